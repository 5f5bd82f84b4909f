/*
 * Defines the Realm-stored record of a room or group-chat message, parallel to Msg, with the same
 * status constants and most of the same fields. It differs by linking an IMUserBean instead of an
 * IMUser and by adding requestAlbumStatus and groupChatName strings, and it carries no error-code
 * constants. appmessageid is the primary key and isShow is not stored. The constructor gives each
 * new object a random UUID in myID, and setters do no checks.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.UUID;

public class RoomMsg extends RealmObject {

    /**
     * These values match Msg's constants one for one, so a state copied between the two classes
     * keeps its meaning. Changing one set without the other would make them disagree.
     */
    public final static int FROMETRUE = 1;
    public final static int FROMEFALSE = 0;
    public final static int UNREAD = 0;
    public final static int READ = 1;
    /**
     * The send states are all negative, from -1 to -7, so they never equal the 0/1 pairs above.
     */
    public final static int SENDSUCCESS = -1;
    public final static int SENDFAIL = -2;
    public final static int MYBLOCK = -3; // 我封锁了此人
    public final static int MYHIDE = -4; // 我隐藏了此人
    public final static int HIDEFROMIT = -5; // 此人屏蔽了我
    public final static int DRAFT= -6; // 邮件草稿
    public final static int SENDING= -7; // 邮件发送中
    private Date time;
    private String type;
    private int unread;
    private int fromMe;
    private String body;
    /**
     * A new RoomMsg holds 0 here, which matches none of the state constants until a setter assigns
     * one.
     */
    private int sendState;// -1 success, -2 fail,
    /**
     * This is the Realm primary key, so its values must be distinct across stored RoomMsg rows. It
     * should be set before the object is written.
     */
    @PrimaryKey
    private String appmessageid;
    /**
     * These boxed Integer ids can be null rather than 0, so code that unboxes them must check for
     * null first.
     */
    private Integer receiverid;
    private Integer senderId;
    private String emailId;
    /**
     * This is a Realm link to an IMUserBean; null means no user record is attached.
     */
    private IMUserBean imUserBean;
    /**
     * This is kept as a free-form String, and this class defines no allowed values for it.
     */
    private String requestAlbumStatus;//请求相册状态
    private String groupChatName;//群聊名称
    /**
     * It uses the same Picture type as Msg, so a Picture row can be linked from either kind of
     * message.
     */
    private Picture picture;
    private String link;
    private  String myID;
    private int bussinessType;
    private int ix;
    private int iy;
    @Ignore
    private int isShow;// 是否显示满足等级显示  1代表显示
    /**
     * sender is a plain persisted String, kept apart from the boxed senderId.
     */
    private String sender;
    private String messageid;
    private String errMsg;
    private String emailTitle;          //email title

    public RoomMsg() {
        // Each new RoomMsg gets its own random UUID string, and setMyID can overwrite it.
        myID = UUID.randomUUID().toString();
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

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

    public String getRequestAlbumStatus() {
        return requestAlbumStatus;
    }

    public void setRequestAlbumStatus(String requestAlbumStatus) {
        this.requestAlbumStatus = requestAlbumStatus;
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

    public String getGroupChatName() {
        return groupChatName;
    }

    public void setGroupChatName(String groupChatName) {
        this.groupChatName = groupChatName;
    }

    public IMUserBean getImUserBean() {
        return imUserBean;
    }

    /**
     * This replaces the linked user; passing null detaches it from the message.
     */
    public void setImUserBean(IMUserBean imUserBean) {
        this.imUserBean = imUserBean;
    }
}
