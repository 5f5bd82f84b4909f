/*
 * Describes one error with a numeric code, title, description and long timestamp, kept as a Realm
 * record and serializable, with an extra list of further errors of the same type.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.io.Serializable;
import java.util.List;

public class ErrorInfoBean extends RealmObject implements Serializable {

    private int errorCode;
    private String title;
    private String desc;
    private long timestamp;
    // Not persisted by Realm
    @Ignore
    private List<ErrorInfoBean> res;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<ErrorInfoBean> getRes() {
        return res;
    }

    /**
     * The list is not stored with the record, so it exists only on the Java object it was set on.
     */
    public void setRes(List<ErrorInfoBean> res) {
        this.res = res;
    }
}
