/*
 * Defines a Realm-stored picture record that Msg and RoomMsg both link to. It holds an id, a uri,
 * two ints, a description and a source flag. The fields are public and also have getters and
 * setters. messageid is marked @Ignore, so it is never saved.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

public class Picture extends RealmObject {
    public String id;
    public String uri;
    /**
     * This field is not persisted, so a messageid set here does not survive a reload from Realm.
     */
    @Ignore
    private String messageid;

    /**
     * local data
     */
    public int ix;
    public int iy;
    public String desc;
    /**
     * fromLocal defaults to 0, the "other" case in its comment, until a setter assigns a source.
     */
    public int fromLocal;// 是否来自网络,1,来自bananative,2来自avatar,3来自picturetopic,0其他

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFromLocal() {
        return fromLocal;
    }

    public void setFromLocal(int fromLocal) {
        this.fromLocal = fromLocal;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }
}
