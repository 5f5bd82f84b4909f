/*
 * Models one entry for a user the owner chats with as a Realm record, keyed by messageId and
 * linked to its owner through ownerID and a composite imUserID. It gathers that user's profile
 * details, relationship and block/hide markers, verification and gold flags, message details such
 * as sender, receiver, type and body, and sync and unread state. The two-argument constructor is
 * the only place imUserID is derived from the owner and user ids; the no-argument constructor,
 * which Realm uses, only sets defaults. Fields marked @Ignore exist on the Java object alone and
 * are not written to Realm.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class IMUser extends RealmObject {

    public static final int READ = 1;
    public static final int UNREAD = 0;

    private String ownerID;

    /**
     * False from both constructors; only setSync changes it.
     */
    private boolean isSync;

    /**
     * Composite id built by the two-argument constructor from ownerID and userid; it is not
     * recomputed when either of those is changed later through their setters.
     */
    private String imUserID;

    /**
     * Boxed, so it stays null after the no-argument constructor; only the two-argument constructor
     * fills it.
     */
    private Integer userid;
    private String username;
    private String photo;
    private String log_time;
    private String gender;
    private String body;
    private String state;
    private String city;
    private String age;
    private String country;
    public int getIs_chatted() {
        return is_chatted;
    }

    public void setIs_chatted(int is_chatted) {
        this.is_chatted = is_chatted;
    }

    private int is_chatted;
    public boolean isOpenProfile() {
        return isOpenProfile;
    }

    public void setOpenProfile(boolean openProfile) {
        isOpenProfile = openProfile;
    }

    private boolean isOpenProfile;

    private boolean hasDivideLine;

    public boolean isHasDivideLine() {
        return hasDivideLine;
    }

    public void setHasDivideLine(boolean hasDivideLine) {
        this.hasDivideLine = hasDivideLine;
    }

    private boolean isDeleted;

    @Ignore
    private String isGuest;

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    private Date time;


    /**
     * Public no-argument constructor that Realm uses; it sets the baseline defaults: no owner or
     * composite id, not synced, zero new messages, online "0" and severMessageId -1 as the
     * starting value.
     */
    public IMUser() {
        ownerID = null;
        isSync = false;
        imUserID = null;
        this.newMsgCount = 0;
        this.online="0";
        this.severMessageId=-1;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLog_time() {
        return log_time;
    }

    public void setLog_time(String log_time) {
        this.log_time = log_time;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * Starts at 0 in both constructors; the setter replaces it with no range check, so negative
     * counts are accepted.
     */
    private int newMsgCount;


    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    /**
     * Block and hide markers are persisted as raw strings; this class does not interpret their
     * values.
     */
    private String block_by_me;
    private String hide_by_me;
    private String hide_from_me;

    @Ignore
    public String message_fromme;

    @Ignore
    private int isSharePrivatePhotos;

    /**
     * Public and ignored by Realm, so it can be read or written directly as well as through
     * getFetchTime and setFetchTime, and it is not persisted.
     */
    @Ignore
    public long fetchTime;

    /**
     * Boxed and ignored by Realm; it is null until set, so unboxing it directly would throw.
     */
    @Ignore
    public Integer can_reply;

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    public String getHide_by_me() {
        return hide_by_me;
    }

    public void setHide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }

    public String getHide_from_me() {
        return hide_from_me;
    }

    public void setHide_from_me(String hide_from_me) {
        this.hide_from_me = hide_from_me;
    }

    public String getMessage_fromme() {
        return message_fromme;
    }

    public void setMessage_fromme(String message_fromme) {
        this.message_fromme = message_fromme;
    }
    private int approved;
    private int reject;
    private String real_username;

    /**
     * Persisted, unlike the similarly named message_fromme field above, which Realm ignores.
     */
    private String is_from_me;
    private int mutually_like;
    private int iswinked;
    private String relationship_status;
    private String photocount;
    private String block_by_user;
    private String message_type;
    private String online;

    /**
     * Builds an entry for a given owner and user id: the first block repeats the no-argument
     * defaults, then the owner, user id and composite imUserID are filled in by string
     * concatenation, e.g. ownerID "12" and id 345 give imUserID "12345"; a null ownerID gives
     * "null345", and a null id throws NullPointerException at intValue().
     */
    public IMUser(String ownerID, Integer iMuserID) {
        this.ownerID = null;
        this.isSync = false;
        this.imUserID = null;
        this.newMsgCount = 0;
        this.online="0";
        this.severMessageId=-1;

        this.ownerID = ownerID;
        this.userid=iMuserID;
        // Composite id: owner id followed by the chat partner's user id
        this.imUserID = ownerID + iMuserID.intValue();
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public int getReject() {
        return reject;
    }

    public void setReject(int reject) {
        this.reject = reject;
    }

    public String getIs_from_me() {
        return is_from_me;
    }

    public void setIs_from_me(String is_from_me) {
        this.is_from_me = is_from_me;
    }

    public int getIswinked() {
        return iswinked;
    }

    public void setIswinked(int iswinked) {
        this.iswinked = iswinked;
    }

    private Integer senderId;

    private String senderName;

    private Integer receiverId;

    /**
     * Realm's primary key is the message id, not imUserID; both constructors leave it null, so it
     * must be set before storing, and Realm keeps at most one record per value.
     */
    @PrimaryKey
    private String messageId;
    /**
     * Separate string id with no link to messageId in this class; setting one does not change the
     * other.
     */
    private String appmessageid;

    /**
     * Starts at -1 in both constructors; as a long it also holds server ids beyond the int range.
     */
    private long severMessageId;


    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Integer getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Integer receiverId) {
        this.receiverId = receiverId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppmessageid() {
        return appmessageid;
    }

    public void setAppmessageid(String appmessageid) {
        this.appmessageid = appmessageid;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public long getSeverMessageId() {
        return severMessageId;
    }

    public void setSeverMessageId(long severMessageId) {
        this.severMessageId = severMessageId;
    }

    public String getImUserID() {
        return imUserID;
    }

    /**
     * Overwrites the composite id without checking it against ownerID and userid.
     */
    public void setImUserID(String imUserID) {
        this.imUserID = imUserID;
    }


    /**
     * Int flags defaulting to 0; of these only isGold has a boolean helper, which treats 1 as
     * true.
     */
    private int isFaved;
    private int isVerifyPhoto;
    private int isVerifyIncome;
    private int isGold;

    public int getIsFaved() {
        return isFaved;
    }

    public void setIsFaved(int isFaved) {
        this.isFaved = isFaved;
    }

    public int getIsVerifyPhoto() {
        return isVerifyPhoto;
    }

    public void setIsVerifyPhoto(int isVerifyPhoto) {
        this.isVerifyPhoto = isVerifyPhoto;
    }

    public int getIsVerifyIncome() {
        return isVerifyIncome;
    }

    public void setIsVerifyIncome(int isVerifyIncome) {
        this.isVerifyIncome = isVerifyIncome;
    }

    public void setIsGold(int isGold) {
        this.isGold = isGold;
    }

    public int getIsGold() {
        return isGold;
    }

    /**
     * True only when the stored value is exactly 1; 0, 2 or -1 all give false, while getIsGold
     * returns the raw int.
     */
    public boolean isGold() {
        return 1==isGold;
    }

    private String privatealbumUrl;

    public String getPrivatealbumUrl() {
        return privatealbumUrl;
    }

    public void setPrivatealbumUrl(String privatealbumUrl) {
        this.privatealbumUrl = privatealbumUrl;
    }

    public String getBlock_by_user() {
        return block_by_user;
    }

    public void setBlock_by_user(String block_by_user) {
        this.block_by_user = block_by_user;
    }

    public int getIsSharePrivatePhotos() {
        return isSharePrivatePhotos;
    }

    public void setIsSharePrivatePhotos(int isSharePrivatePhotos) {
        this.isSharePrivatePhotos = isSharePrivatePhotos;
    }

    public long getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    public Integer getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply) {
        this.can_reply = can_reply;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public String getPhotocount() {
        return photocount;
    }

    public void setPhotocount(String photocount) {
        this.photocount = photocount;
    }

    public String getReal_username() {
        return real_username;
    }

    public void setReal_username(String real_username) {
        this.real_username = real_username;
    }

    public int getMutually_like() {
        return mutually_like;
    }

    public void setMutually_like(int mutually_like) {
        this.mutually_like = mutually_like;
    }

    /**
     * Returns the stored flag only; setDeleted does not remove the record, so marked records still
     * appear in Realm queries unless the query filters on this field.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
