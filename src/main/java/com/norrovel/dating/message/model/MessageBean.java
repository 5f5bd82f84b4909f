/*
 * Represents one chat message as a row of the MessageBean table, mapped by xUtils DbUtils
 * annotations, with a foreign link to its MessageUser through the userid column. Besides plain
 * accessors, a few getters fill in defaults so callers never get null there: an empty message id,
 * the CHAT type and a new MessageUser. getDataType sorts each message into one of fourteen
 * view-type codes from its direction, type and body, and getDataTypeCount reports that count for
 * the AdapterModel interface.
 */
package com.norrovel.dating.message.model;

import com.am.pullview.adapter.AdapterModel;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.util.IMTool;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.MixNoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "MessageBean")
public class MessageBean implements AdapterModel {
    public static final int UNREAD = 0;

    public static final int READ = 1;

    /**
     * Values for fromMe. The boolean getters treat any nonzero fromMe as from me.
     */
    public static final int FROMETRUE = 1;
    public static final int FROMEFALSE = 0;

    /**
     * sendState codes, all negative, running from -1 to -7.
     */
    public static final int SENDSUCCESS = -1;
    public static final int SENDFAIL = -2;
    public static final int MYBLOCK = -3;
    public static final int MYHIDE = -4;
    public static final int HIDEFROMIT = -5;
    public static final int DRAFT = -6;
    public static final int SENDING = -7;

    @MixNoIncrement
    int id;
    @Column(column = "messageid")
    @Id
    String messageid;
    @Column(column = "msgid")
    String msgid;
    @Column(column = "fromMe")
    int fromMe;
    @Column(column = "type")
    String type;
    @Column(column = "receiverid")
    String receiverid;
    @Column(column = "body")
    String body;
    @Column(column = "unread")
    int unread;
    @Column(column = "time")
    String time;
    @Column(column = "link")
    String link;
    @Column(column = "ix")
    int ix;
    @Column(column = "iy")
    int iy;
    @Column(column = "appmessageid")
    String appmessageid;
    @Column(column = "sendState")
    int sendState;
    @Column(column = "isShow")
    int isShow;
    @Column(column = "errMsg")
    String errMsg;
    @Column(column = "request_album_status")
    String requestAlbumStatus;
    /**
     * Stored as a userid column that refers to MessageUser's userid.
     */
    @Foreign(column = "userid", foreign = "userid")
    private MessageUser messageUser;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String id) {
        this.msgid = id;
    }

    /**
     * Replaces a null id with "" and keeps that in the field, so later calls also see the empty
     * string.
     */
    public String getMessageid() {
        if (messageid == null) {
            messageid = "";
        }
        return messageid;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    /**
     * Returns the raw int, so 2 stays 2, whereas the two boolean forms below turn any nonzero
     * value into true.
     */
    public int isFromMe() {
        return fromMe;
    }

    public boolean isFromeMeBoolean() {
        return fromMe != 0;
    }

    public boolean getIsFromMe() {
        return fromMe != 0;
    }

    /**
     * A null type is reported as CHAT, so getDataType treats an untyped message as a chat message.
     */
    public String getType() {
        return type == null ? MsgType.TYPE.CHAT.toString() : type;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public void setReceiverid(String receiverid) {
        this.receiverid = receiverid;
    }

    /**
     * On the first call with none set, creates and stores an empty MessageUser, so the result is
     * never null.
     */
    public MessageUser getMessageUser() {
        if (messageUser == null) {
            messageUser = new MessageUser();
        }
        return messageUser;
    }

    public void setMessageUser(MessageUser messageUser) {
        this.messageUser = messageUser;
    }

    public int getFromMe() {
        return fromMe;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public String getRequestAlbumStatus() {
        return requestAlbumStatus;
    }

    public void setRequestAlbumStatus(String requestAlbumStatus) {
        this.requestAlbumStatus = requestAlbumStatus;
    }

    @Override
    public Object getDataType() {
        // Codes run from 0 to 13. For messages from me, WINK gives 4, EMAIL 13 and MATCH_SUCCESS
        // 12. Any other type, album types included, goes to the body checks: image 8, HTML 9,
        // otherwise 0.
        if (getIsFromMe()) {
            if (MsgType.TYPE.WINK.toString().equals(getType())) {
                return 4;
            }else if (getType().equals(MsgType.TYPE.EMAIL.toString())) {
                return 13;
            }else if (getType().equals(MsgType.TYPE.MATCH_SUCCESS.toString())){
                return 12;
            }
            else if (IMTool.isMessageImg(getBody())) {
                return 8;
            } else if (IMTool.isMessageHtml(getBody())) {
                return 9;
            } else {
                return 0;
            }

        } else {
            // For the other side's messages the type decides first, and only CHAT and SYSINFO
            // bodies are inspected. A CHAT message with a plain text body returns 1.
            if (getType().equals(MsgType.TYPE.EMAIL.toString())) {
                return 2;
            }else if (getType().equals(MsgType.TYPE.WINK.toString())) {
                return 3;
            }else if (getType().equals(MsgType.TYPE.CHAT.toString()) || getType().equals(MsgType.TYPE.SYSINFO.toString())) {
                // Image is tested before HTML, so a body that passes both checks gets the image
                // code, in this branch and in the from-me branch above.
                if (IMTool.isMessageImg(getBody())) {
                    return 6;
                } else if (IMTool.isMessageHtml(getBody())) {
                    return 7;
                } else {
                    return 1;
                }
            }else if (getType().equals(MsgType.TYPE.ALBUM_REQUEST.toString())) {
                return 10;
            } else if (getType().equals(MsgType.TYPE.ALBUM_ACCEPT.toString())) {
                return 11;
            }else if (getType().equals(MsgType.TYPE.MATCH_SUCCESS.toString())){
                return 12;
            }
            // Any other incoming type, including types not named here, falls through to 5.
            return 5;
        }
    }


    /**
     * Matches the fourteen distinct codes, 0 through 13, that getDataType can return; adding a
     * code means raising this number.
     */
    @Override
    public int getDataTypeCount() {
        return 14;
    }


}
