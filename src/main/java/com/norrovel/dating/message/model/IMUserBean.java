/*
 * Holds one conversation entry for the message list as a Realm object: the other user's id and
 * profile fields, the last message's body, type and ids, an unread count, and block and hide
 * flags. Most public getters and setters go through a realmGet$/realmSet$ pair instead of touching
 * the field. When Realm supplies a proxy subclass that overrides those pairs, reads and writes
 * reach the stored row. On a plain instance the pairs just read and write the fields below.
 * isGuest, message_fromme, fetchTime, can_reply and online skip the pairs and use their fields
 * directly. Only the two-argument constructor fills ownerID, userid and the combined imUserID key.
 */
package com.norrovel.dating.message.model;

import io.realm.IMUserBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Implementing the proxy interface is why every realmGet$/realmSet$ method is declared further
 * down, each named and typed after its field.
 */
public class IMUserBean extends RealmObject implements IMUserBeanRealmProxyInterface {

    public static final int UNREAD = 0;
    public static final int READ = 1;

    private boolean isOpenProfile;
    /**
     * A String rather than a boolean, and getIsGuest/setIsGuest use it directly with no realm pair
     * in between.
     */
    private String isGuest;
    private boolean hasDivideLine;
    private String message_type;
    private String is_from_me; // from me or from other
    /**
     * Public, and also reachable through getFetchTime/setFetchTime; both paths use this field
     * itself.
     */
    public long fetchTime;
    private Date time;
    private Integer userid; // chat with user id
    /**
     * senderId, receiverId and userid are boxed Integers, so they can be null, and unboxing a null
     * one into an int throws NullPointerException.
     */
    private Integer senderId;
    private String senderName;
    private Integer receiverId;
    private String username;
    private String body;
    private String photo;
    private String gender;
    private String age;
    private String country;
    private String state;
    private String city;
    /**
     * newMsgCount and block are both reset to 0 by each constructor through their realm setters.
     */
    private int newMsgCount;
    private int block;
    private String block_by_me;
    private String hide_by_me;
    private String hide_from_me;
    private int approved;
    private int reject;
    private int iswinked;
    /**
     * message_fromme and can_reply are public, and their accessors read and write the fields
     * without a realm pair.
     */
    public String message_fromme;
    public Integer can_reply;
    private String messageId; // last message id, used to block message by this messageId
    private String online; // online status
    /**
     * Starts as null in both constructors, and only the two-argument constructor gives it a value.
     */
    private String ownerID;
    /**
     * Both constructors write false here through realmSet$isSync.
     */
    private boolean isSync;
    /**
     * Both constructors set this to -1 rather than leaving Java's default of 0.
     */
    private long severMessageId;

    /**
     * Only the two-argument constructor builds this value, and setOwnerID and setUserid do not
     * rebuild it.
     */
    private String imUserID; // unique id: ownerID + userid

    /**
     * Realm needs a public no-argument constructor. This one leaves ownerID, userid and imUserID
     * null.
     */
    public IMUserBean() {
        // A proxy gets its object context injected first, so that the realmSet$ calls below, which
        // a proxy overrides, run with that context in place.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults are written through realmSet$ rather than by plain assignment, so a proxy
        // receives them too.
        realmSet$ownerID(null);
        realmSet$isSync(false);
        realmSet$imUserID(null);
        realmSet$newMsgCount(0);
        realmSet$block(0);
        realmSet$severMessageId(-1L);
    }

    /**
     * Writes the same defaults as the no-argument constructor, then overwrites ownerID, userid and
     * imUserID with the given values.
     */
    public IMUserBean(String ownerID, Integer userid) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$ownerID(null);
        realmSet$isSync(false);
        realmSet$imUserID(null);
        realmSet$newMsgCount(0);
        realmSet$block(0);
        realmSet$severMessageId(-1L);
        // userid must not be null. setUserid stores it, but intValue() on the next line then
        // throws NullPointerException before imUserID is set.
        setOwnerID(ownerID);
        setUserid(userid);
        // String concatenation with no separator: ownerID "42" and userid 7 give "427", and a null
        // ownerID contributes the text "null", giving "null7".
        setImUserID(ownerID + userid.intValue());
    }


    public boolean isOpenProfile() {
        return realmGet$isOpenProfile();
    }

    public void setOpenProfile(boolean openProfile) {
        realmSet$isOpenProfile(openProfile);
    }

    public boolean isHasDivideLine() {
        return realmGet$hasDivideLine();
    }

    public void setHasDivideLine(boolean hasDivideLine) {
        realmSet$hasDivideLine(hasDivideLine);
    }

    /**
     * Returns the field directly, unlike getUsername and most other getters, which call a
     * realmGet$ method.
     */
    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }


    /**
     * Can return null, because userid is an Integer.
     */
    public Integer getUserid() {
        return realmGet$userid();
    }

    /**
     * Leaves imUserID unchanged. After changing userid, call setImUserID if the combined key has
     * to match.
     */
    public void setUserid(Integer userid) {
        realmSet$userid(userid);
    }

    public String getUsername() {
        return realmGet$username();
    }

    public void setUsername(String username) {
        realmSet$username(username);
    }

    public String getPhoto() {
        return realmGet$photo();
    }

    public void setPhoto(String photo) {
        realmSet$photo(photo);
    }

    public String getGender() {
        return realmGet$gender();
    }

    public void setGender(String gender) {
        realmSet$gender(gender);
    }


    public String getBody() {
        return realmGet$body();
    }

    public void setBody(String body) {
        realmSet$body(body);
    }


    public String getCountry() {
        return realmGet$country();
    }

    public void setCountry(String country) {
        realmSet$country(country);
    }

    public String getState() {
        return realmGet$state();
    }

    public void setState(String state) {
        realmSet$state(state);
    }

    public String getCity() {
        return realmGet$city();
    }

    public void setCity(String city) {
        realmSet$city(city);
    }


    public String getAge() {
        return realmGet$age();
    }


    public void setAge(String age) {
        realmSet$age(age);
    }

    public Date getTime() {
        return realmGet$time();
    }

    public void setTime(Date time) {
        realmSet$time(time);
    }

    public int getNewMsgCount() {
        return realmGet$newMsgCount();
    }

    /**
     * Stores any int, including negatives, with no clamping.
     */
    public void setNewMsgCount(int newMsgCount) {
        realmSet$newMsgCount(newMsgCount);
    }

    public int getBlock() {
        return realmGet$block();
    }

    public void setBlock(int block) {
        realmSet$block(block);
    }

    public String getBlock_by_me() {
        return realmGet$block_by_me();
    }

    public void setBlock_by_me(String block_by_me) {
        realmSet$block_by_me(block_by_me);
    }

    public String getHide_by_me() {
        return realmGet$hide_by_me();
    }

    public void setHide_by_me(String hide_by_me) {
        realmSet$hide_by_me(hide_by_me);
    }

    public String getHide_from_me() {
        return realmGet$hide_from_me();
    }

    public void setHide_from_me(String hide_from_me) {
        realmSet$hide_from_me(hide_from_me);
    }

    /**
     * Reads the public field directly rather than through a realm pair.
     */
    public String getMessage_fromme() {
        return message_fromme;
    }

    public void setMessage_fromme(String message_fromme) {
        this.message_fromme = message_fromme;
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

    public int getApproved() {
        return realmGet$approved();
    }

    public void setApproved(int approved) {
        realmSet$approved(approved);
    }

    public int getReject() {
        return realmGet$reject();
    }

    public void setReject(int reject) {
        realmSet$reject(reject);
    }

    public String getIs_from_me() {
        return realmGet$is_from_me();
    }

    public void setIs_from_me(String is_from_me) {
        realmSet$is_from_me(is_from_me);
    }

    public int getIswinked() {
        return realmGet$iswinked();
    }

    public void setIswinked(int iswinked) {
        realmSet$iswinked(iswinked);
    }

    public String getMessage_type() {
        return realmGet$message_type();
    }

    public void setMessage_type(String message_type) {
        realmSet$message_type(message_type);
    }

    /**
     * Reads the field directly, with no realmGet$ method behind it.
     */
    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public Integer getSenderId() {
        return realmGet$senderId();
    }

    public void setSenderId(Integer senderId) {
        realmSet$senderId(senderId);
    }

    public String getSenderName() {
        return realmGet$senderName();
    }

    public void setSenderName(String senderName) {
        realmSet$senderName(senderName);
    }

    public Integer getReceiverId() {
        return realmGet$receiverId();
    }

    public void setReceiverId(Integer receiverId) {
        realmSet$receiverId(receiverId);
    }

    public String getMessageId() {
        return realmGet$messageId();
    }

    public void setMessageId(String messageId) {
        realmSet$messageId(messageId);
    }

    public String getOwnerID() {
        return realmGet$ownerID();
    }

    /**
     * As with setUserid, imUserID keeps its old value.
     */
    public void setOwnerID(String ownerID) {
        realmSet$ownerID(ownerID);
    }

    public boolean isSync() {
        return realmGet$isSync();
    }

    public void setSync(boolean sync) {
        realmSet$isSync(sync);
    }

    public long getSeverMessageId() {
        return realmGet$severMessageId();
    }

    public void setSeverMessageId(long severMessageId) {
        realmSet$severMessageId(severMessageId);
    }

    public String getImUserID() {
        return realmGet$imUserID();
    }

    /**
     * Stores the key as given; nothing checks it against ownerID and userid.
     */
    public void setImUserID(String imUserID) {
        realmSet$imUserID(imUserID);
    }

    // Realm proxy accessors

    @Override
    public String realmGet$age() {
        // On a plain instance this returns the field. A Realm proxy subclass overrides these
        // methods, so the public accessors above read and write the stored row instead. The same
        // holds for every accessor below.
        return age;
    }

    @Override
    public int realmGet$approved() {
        return approved;
    }

    @Override
    public int realmGet$block() {
        return block;
    }

    @Override
    public String realmGet$block_by_me() {
        return block_by_me;
    }

    @Override
    public String realmGet$body() {
        return body;
    }

    @Override
    public String realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$country() {
        return country;
    }

    @Override
    public String realmGet$gender() {
        return gender;
    }

    @Override
    public boolean realmGet$hasDivideLine() {
        return hasDivideLine;
    }

    @Override
    public String realmGet$hide_by_me() {
        return hide_by_me;
    }

    @Override
    public String realmGet$hide_from_me() {
        return hide_from_me;
    }

    @Override
    public String realmGet$imUserID() {
        return imUserID;
    }

    @Override
    public boolean realmGet$isOpenProfile() {
        return isOpenProfile;
    }

    @Override
    public boolean realmGet$isSync() {
        return isSync;
    }

    @Override
    public String realmGet$is_from_me() {
        return is_from_me;
    }

    @Override
    public int realmGet$iswinked() {
        return iswinked;
    }

    @Override
    public String realmGet$messageId() {
        return messageId;
    }

    @Override
    public String realmGet$message_type() {
        return message_type;
    }

    @Override
    public int realmGet$newMsgCount() {
        return newMsgCount;
    }

    @Override
    public String realmGet$ownerID() {
        return ownerID;
    }

    @Override
    public String realmGet$photo() {
        return photo;
    }

    @Override
    public Integer realmGet$receiverId() {
        return receiverId;
    }

    @Override
    public int realmGet$reject() {
        return reject;
    }

    @Override
    public Integer realmGet$senderId() {
        return senderId;
    }

    @Override
    public String realmGet$senderName() {
        return senderName;
    }

    @Override
    public long realmGet$severMessageId() {
        return severMessageId;
    }

    @Override
    public String realmGet$state() {
        return state;
    }

    @Override
    public Date realmGet$time() {
        return time;
    }

    @Override
    public Integer realmGet$userid() {
        return userid;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    /**
     * Setters like this one assign with no checks, so null, empty and repeated values are all
     * stored as given.
     */
    @Override
    public void realmSet$age(String age) {
        this.age = age;
    }

    @Override
    public void realmSet$approved(int approved) {
        this.approved = approved;
    }

    @Override
    public void realmSet$block(int block) {
        this.block = block;
    }

    @Override
    public void realmSet$block_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$city(String city) {
        this.city = city;
    }

    @Override
    public void realmSet$country(String country) {
        this.country = country;
    }

    @Override
    public void realmSet$gender(String gender) {
        this.gender = gender;
    }

    @Override
    public void realmSet$hasDivideLine(boolean hasDivideLine) {
        this.hasDivideLine = hasDivideLine;
    }

    @Override
    public void realmSet$hide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }

    @Override
    public void realmSet$hide_from_me(String hide_from_me) {
        this.hide_from_me = hide_from_me;
    }

    @Override
    public void realmSet$imUserID(String imUserID) {
        this.imUserID = imUserID;
    }

    @Override
    public void realmSet$isOpenProfile(boolean isOpenProfile) {
        this.isOpenProfile = isOpenProfile;
    }

    @Override
    public void realmSet$isSync(boolean isSync) {
        this.isSync = isSync;
    }

    @Override
    public void realmSet$is_from_me(String is_from_me) {
        this.is_from_me = is_from_me;
    }

    @Override
    public void realmSet$iswinked(int iswinked) {
        this.iswinked = iswinked;
    }

    @Override
    public void realmSet$messageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public void realmSet$message_type(String message_type) {
        this.message_type = message_type;
    }

    @Override
    public void realmSet$newMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    @Override
    public void realmSet$ownerID(String ownerID) {
        this.ownerID = ownerID;
    }

    @Override
    public void realmSet$photo(String photo) {
        this.photo = photo;
    }

    @Override
    public void realmSet$receiverId(Integer receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public void realmSet$reject(int reject) {
        this.reject = reject;
    }

    @Override
    public void realmSet$senderId(Integer senderId) {
        this.senderId = senderId;
    }

    @Override
    public void realmSet$senderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Accepts -1, the value both constructors write, as well as any other long.
     */
    @Override
    public void realmSet$severMessageId(long severMessageId) {
        this.severMessageId = severMessageId;
    }

    @Override
    public void realmSet$state(String state) {
        this.state = state;
    }

    @Override
    public void realmSet$time(Date time) {
        this.time = time;
    }

    @Override
    public void realmSet$userid(Integer userid) {
        this.userid = userid;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }
}
