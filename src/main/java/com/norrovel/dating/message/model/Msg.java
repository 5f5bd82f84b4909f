/*
 * Defines the Realm-stored record of one message, with int constants for direction, read state,
 * send state and server error codes. Every field is saved by Realm except the @Ignore one.
 * appmessageid is the primary key, so each stored row needs a distinct value. The constructor
 * fills myID with a random UUID string. All other fields are set through plain setters with no
 * checks, so callers decide which constant goes into each int.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.UUID;

public class Msg extends RealmObject {

    /**
     * FROMETRUE and FROMEFALSE form a 1/0 pair, as do READ and UNREAD. fromMe and unread are plain
     * ints, so nothing here stops other values from being stored in them.
     */
    public final static int FROMETRUE = 1;
    public final static int FROMEFALSE = 0;
    public final static int UNREAD = 0;
    public final static int READ = 1;
    /**
     * The state constants run from -1 down to -7 and are all negative, so they never equal the 0/1
     * flags above when compared against the same int.
     */
    public final static int SENDSUCCESS = -1;
    public final static int SENDFAIL = -2;
    public final static int MYBLOCK = -3; // 我封锁了此人
    public final static int MYHIDE = -4; // 我隐藏了此人
    public final static int HIDEFROMIT = -5; // 此人屏蔽了我
    public final static int DRAFT= -6; // 邮件草稿
    public final static int SENDING= -7; // 邮件发送中
    /**
     * The error codes are positive and share no value with the state constants. This class only
     * defines them and does not compare any field against them.
     */
    public final static int ERROR_CODE_1001=1001;
    public final static int ERROR_CODE_2006=2006;//不同等级试用邮件次数限制
    public final static int ERROR_CODE_2002=2002;//邮件被对方屏蔽
    private Date time;
    private String type;
    private int unread;
    private int fromMe;
    private String body;
    /**
     * A new Msg holds 0 here, which equals none of the negative state constants until a setter
     * assigns one.
     */
    private int sendState;// -1 success, -2 fail,
    /**
     * This is the Realm primary key, so its values must be distinct across stored Msg rows. It
     * should hold a value before the object is written.
     */
    @PrimaryKey
    private String appmessageid;
    /**
     * This is a Realm link to an IMUser object; null leaves the message with no attached user.
     */
    private IMUser imUser;
    private Picture picture;
    private String link;
    private String emailId;
    private String myID;
    private int bussinessType;

    private int ix;
    private int iy;
    @Ignore
    private int isShow;// 是否显示满足等级显示  1代表显示
    private String messageid;
    private String errMsg;
    /**
     * These boxed Integer ids can be null, unlike the int fields that default to 0, so code that
     * unboxes them needs a null check first.
     */
    private Integer receiverid;
    private Integer senderId;
    private String emailTitle; //email title

    public Msg() {
        // Each new Msg gets a fresh random UUID string, and setMyID can replace it later.
        myID = UUID.randomUUID().toString();
    }

    public IMUser getImUser() {
        return imUser;
    }

    public void setImUser(IMUser imUser) {
        this.imUser = imUser;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    /**
     * Although it is declared among the methods, sender is still a persisted Realm field like the
     * others.
     */
    private String sender;

    public String getMyID() {
        return myID;
    }

    public void setMyID(String myID) {
        this.myID = myID;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public Integer getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(Integer receiverid) {
        this.receiverid = receiverid;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public int getBussinessType() {
        return bussinessType;
    }

    public void setBussinessType(int bussinessType) {
        this.bussinessType = bussinessType;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }
}
