/*
 * Holds one group chat's data as a Realm record: two names, a new-message count, a time, a user id
 * and name, an owner, a message body and type, and an admin count, with plain getters and setters
 * and no checks on any value.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;

import java.io.Serializable;
import java.util.Date;

public class GroupChatBean extends RealmObject implements Serializable {

    private String groupChatName;
    private String groupChatNaturalName;

    private int newMsgCount;
    private Date time;
    /**
     * Integer rather than int, so the id can be null when unset, while the int fields default to
     * 0.
     */
    private Integer userid;
    private String username;
    private String owner;
    private String body;
    private String message_type;
    private int adminCount;


    /**
     * Realm needs a public no-argument constructor to create instances when reading records.
     */
    public GroupChatBean() {
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public String getGroupChatNaturalName() {
        return groupChatNaturalName;
    }

    public void setGroupChatNaturalName(String groupChatNaturalName) {
        this.groupChatNaturalName = groupChatNaturalName;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getAdminCount() {
        return adminCount;
    }

    public void setAdminCount(int adminCount) {
        this.adminCount = adminCount;
    }
}
