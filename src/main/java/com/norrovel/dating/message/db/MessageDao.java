package com.norrovel.dating.message.db;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.message.model.ErrorInfoBean;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.repository.RealmHelper;
import com.norrovel.dating.message.util.DateFormatUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The local message store of the signed-in user: conversations ({@link IMUser}, one row per
 * chat partner, keyed in the code by imUserID = own usr_id + partner id), their messages
 * ({@link Msg}), group chats and their messages, and the error texts. Each instance holds one
 * Realm, used on the thread that made it; close it with {@link #closeRealm()}.
 * <p>
 * Look-ups of conversations (getIMUser...) return detached copies that the caller may change
 * and save again; look-ups of messages and group chats return the stored objects, which are only
 * changed inside a transaction of {@link #mRealm}.
 */
public class MessageDao {

    /** Key prefix of a conversation first stored before any of its messages had a server id. */
    private static final String LOCAL_KEY = "local_";

    public Realm mRealm;

    public MessageDao() {
        mRealm = RealmHelper.getInstance();
    }

    public boolean isClosed() {
        return mRealm.isClosed();
    }

    public void closeRealm() {
        // Closing twice is harmless; a closed Realm is left as is.
        if (!mRealm.isClosed()) {
            mRealm.close();
        }
    }

    /** Runs the change in a write transaction, or in the caller's when one is open. */
    private void write(Runnable change) {
        // Inside the caller's transaction nothing is committed here. A failure propagates to the
        // caller, whose transaction stays open for the caller to cancel.
        if (mRealm.isInTransaction()) {
            change.run();
            return;
        }
        mRealm.beginTransaction();
        try {
            change.run();
            mRealm.commitTransaction();
        } catch (RuntimeException e) {
            // Cancels only if the transaction is still open, so the original exception is the one
            // rethrown.
            if (mRealm.isInTransaction()) {
                mRealm.cancelTransaction();
            }
            throw e;
        }
    }

    private static String ownerId() {
        // With no signed-in user the owner id is "", so the keys are the partner id alone and
        // ownerID queries look for "".
        return App.getUser_2() == null ? "" : App.getUser_2().getUsr_id();
    }

    // ---------------------------------------------------------------- conversations

    private IMUser findIMUser(String imUserID) {
        return mRealm.where(IMUser.class).equalTo("imUserID", imUserID).findFirst();
    }

    private IMUser copy(IMUser user) {
        // A detached copy: changing it does not touch the store until it is saved again.
        return user == null ? null : mRealm.copyFromRealm(user);
    }

    /** The conversation with this key (own usr_id + partner id), or null. */
    public IMUser getIMUser(String imUserID) {
        return copy(findIMUser(imUserID));
    }

    /** The conversation with this partner, or null. */
    public IMUser getIMUser(int userId) {
        // The key is plain concatenation, e.g. owner "123" and partner 45 give "12345".
        return getIMUser(ownerId() + userId);
    }

    /** The stored conversation with this partner, to be changed inside a transaction; or null. */
    public IMUser getIMUserReaml(Integer userId) {
        return findIMUser(ownerId() + userId);
    }

    /** The conversation whose partner has this username (real or display, any case), or null. */
    public IMUser getIMUserByUserName(String userName) {
        for (IMUser user : mRealm.where(IMUser.class).equalTo("ownerID", ownerId()).findAll()) {
            // A null userName matches nothing and yields null. The first match in store order
            // wins.
            if (userName != null && (userName.equalsIgnoreCase(user.getReal_username())
                    || userName.equalsIgnoreCase(user.getUsername()))) {
                return copy(user);
            }
        }
        return null;
    }

    /**
     * The conversation list, newest first: conversations with a message, and with
     * showServiceAccounts the LiveSupport and MMCounselor accounts even before their first
     * message. Live: it follows every change.
     */
    public RealmResults<IMUser> getIMUsers(boolean showServiceAccounts) {
        RealmQuery<IMUser> query = mRealm.where(IMUser.class).equalTo("ownerID", ownerId())
                .beginGroup().isNotNull("time");
        if (showServiceAccounts) {
            query.or().in("real_username", new Object[]{"LiveSupport", "MMCounselor"});
        }
        return query.endGroup().sort("time", Sort.DESCENDING).findAll();
    }

    /**
     * The cursor of the conversation list's next page: the server time of the last message of
     * the oldest conversation among the first (page * size) shown; "" when there is none.
     */
    public String getPageMsg(String ownerID, int page, int size) {
        RealmResults<IMUser> users = mRealm.where(IMUser.class).equalTo("ownerID", ownerID)
                .isNotNull("time").sort("time", Sort.DESCENDING).findAll();
        // E.g. page 2, size 20, 30 conversations: index min(40, 30) - 1 = 29, the oldest of all.
        // Page 0 or no conversations gives -1 and "".
        int index = Math.min(page * size, users.size()) - 1;
        if (index < 0) {
            return "";
        }
        return DateFormatUtils.dateToServerString(users.get(index).getTime());
    }

    public void insertOrUpdate(final IMUser user) {
        write(new Runnable() {
            @Override
            public void run() {
                storeIMUser(user);
            }
        });
    }

    public void saveOrUpdate(IMUser user) {
        insertOrUpdate(user);
    }

    /**
     * Stores the conversations of the server's contact list, completing them from the
     * partners' profiles (matched by usr_id) and marking the partners whose accounts are deleted.
     */
    public void saveORUpdateIMUsers(final List<IMUser> users, final List<UserProfileItemBean> profiles,
                                    Integer[] userIds, final List<String> deletedUserIds) {
        write(new Runnable() {
            @Override
            public void run() {
                for (IMUser user : users) {
                    String id = String.valueOf(user.getUserid());
                    if (profiles != null) {
                        for (UserProfileItemBean profile : profiles) {
                            // Only the first profile with the partner's usr_id is used. A user
                            // without a matching profile is stored as given.
                            if (profile != null && id.equals(profile.getUsr_id())) {
                                fillFromProfile(user, profile);
                                break;
                            }
                        }
                    }
                    // The flag is set on every call, so a partner missing from deletedUserIds (or
                    // a null list) is marked not deleted again.
                    user.setDeleted(deletedUserIds != null && deletedUserIds.contains(id));
                    storeIMUser(user);
                }
            }
        });
    }

    /** Stores the conversations of the server's contact list as they are. */
    public void saveORUpdateIMUsers(final List<IMUser> users, Integer[] userIds) {
        write(new Runnable() {
            @Override
            public void run() {
                for (IMUser user : users) {
                    storeIMUser(user);
                }
            }
        });
    }

    private static void fillFromProfile(IMUser user, UserProfileItemBean profile) {
        user.setUsername(profile.getUsername());
        user.setReal_username(profile.getReal_username());
        user.setGender(profile.getGender());
        user.setAge(profile.getAge());
        user.setCountry(profile.getCountry());
        user.setState(profile.getState());
        user.setCity(profile.getCity());
        user.setOnline(profile.getOnline());
        user.setHide_from_me(profile.getIsProfileHidden());
        user.setBlock_by_me(profile.isBlocked() ? "1" : "0");
        if (profile.getPicture() != null && !TextUtils.isEmpty(profile.getPicture().getPicture())) {
            user.setPhoto(StringUtils.filterDefaultAvatarOfUrl(profile.getPicture().getPicture()));
        } else if (!TextUtils.isEmpty(profile.getIcon())) {
            user.setPhoto(StringUtils.filterDefaultAvatarOfUrl(profile.getIcon()));
        }
    }

    /**
     * Stores a conversation (inside a transaction) and returns the stored row. IMUser's primary
     * key is messageId; a conversation keeps the key it was first stored under, so that every
     * copy of it (the key is set on the given object too) saves into the same row. A new
     * conversation is keyed by the server id of its last message, or by a local key while there
     * is none.
     */
    private IMUser storeIMUser(IMUser user) {
        // An object already in Realm is the stored row itself. Its changes were made inside the
        // transaction.
        if (user.isManaged()) {
            return user;
        }
        IMUser stored = findIMUser(user.getImUserID());
        if (stored != null) {
            // Reuses the stored key so that copyToRealmOrUpdate updates the existing row. A
            // different messageId would add a second row with the same imUserID.
            user.setMessageId(stored.getMessageId());
        } else if (TextUtils.isEmpty(user.getMessageId()) || "0".equals(user.getMessageId())) {
            // E.g. imUserID "12345" gets the key "local_12345".
            user.setMessageId(LOCAL_KEY + user.getImUserID());
        }
        return mRealm.copyToRealmOrUpdate(user);
    }

    /** Removes the conversation and its messages. */
    public void deleteIMUser(final String imUserID) {
        write(new Runnable() {
            @Override
            public void run() {
                // Messages are removed before the conversation. Deleting the conversation first
                // would clear their imUser link, and this query could no longer find them.
                mRealm.where(Msg.class).equalTo("imUser.imUserID", imUserID).findAll().deleteAllFromRealm();
                mRealm.where(IMUser.class).equalTo("imUserID", imUserID).findAll().deleteAllFromRealm();
            }
        });
    }

    /** Sets the block flag (block_by_me, "1" or "0") of the conversation with this partner. */
    public void updateMsgBlockState(final int userId, final String blockState) {
        write(new Runnable() {
            @Override
            public void run() {
                IMUser user = findIMUser(ownerId() + userId);
                if (user != null) {
                    user.setBlock_by_me(blockState);
                }
            }
        });
    }

    /** Number of conversations in which this user has received a message. */
    public int countReceivedConversations() {
        Set<String> conversations = new HashSet<>();
        for (Msg msg : mRealm.where(Msg.class).equalTo("fromMe", Msg.FROMEFALSE)
                .equalTo("imUser.ownerID", ownerId()).findAll()) {
            // The query on imUser.ownerID only returns messages whose imUser is set, so getImUser
            // is not null here.
            conversations.add(msg.getImUser().getImUserID());
        }
        return conversations.size();
    }

    // ---------------------------------------------------------------- unread counts

    /** Unread messages of all conversations and group chats. */
    public int getAllUnreadMsgCount() {
        Number users = mRealm.where(IMUser.class).equalTo("ownerID", ownerId()).sum("newMsgCount");
        Number groups = mRealm.where(GroupChatBean.class).sum("newMsgCount");
        return users.intValue() + groups.intValue();
    }

    public int getUserUnreadMsgCount(Integer userId) {
        IMUser user = findIMUser(ownerId() + userId);
        return user == null ? 0 : user.getNewMsgCount();
    }

    public void clearUserUnreadMsgCount(final Integer userId) {
        write(new Runnable() {
            @Override
            public void run() {
                IMUser user = findIMUser(ownerId() + userId);
                if (user != null) {
                    user.setNewMsgCount(0);
                }
            }
        });
    }

    /** After the read mark went to the server: the conversation's received messages are read. */
    public void uploadReadMsgByUserID(final String imUserID) {
        write(new Runnable() {
            @Override
            public void run() {
                for (Msg msg : mRealm.where(Msg.class).equalTo("imUser.imUserID", imUserID)
                        .equalTo("fromMe", Msg.FROMEFALSE).equalTo("unread", Msg.UNREAD).findAll()) {
                    msg.setUnread(Msg.READ);
                }
                IMUser user = findIMUser(imUserID);
                if (user != null) {
                    user.setNewMsgCount(0);
                }
            }
        });
    }

    // ---------------------------------------------------------------- messages

    /** The conversation's messages, oldest first; live. */
    public RealmResults<Msg> getMsgList(String imUserID) {
        return mRealm.where(Msg.class).equalTo("imUser.imUserID", imUserID).sort("time").findAll();
    }

    /** The conversation's match notices. */
    public RealmResults<Msg> getAllMatch(String imUserID) {
        return mRealm.where(Msg.class).equalTo("imUser.imUserID", imUserID)
                .equalTo("type", MsgType.TYPE.MATCH_SUCCESS.toString()).findAll();
    }

    /** Number of the conversation's messages other than match notices. */
    public long getNotEqualsMatchCount(String imUserID) {
        return mRealm.where(Msg.class).equalTo("imUser.imUserID", imUserID)
                .notEqualTo("type", MsgType.TYPE.MATCH_SUCCESS.toString()).count();
    }

    /** The conversation's newest message, or null. */
    public Msg getLastMsg(String imUserID) {
        return mRealm.where(Msg.class).equalTo("imUser.imUserID", imUserID)
                .sort("time", Sort.DESCENDING).findFirst();
    }

    /** The conversation's newest wink sent (fromMe 1) or received (0), or null. */
    public Msg getLastWink(String imUserID, int fromMe) {
        return mRealm.where(Msg.class).equalTo("imUser.imUserID", imUserID)
                .equalTo("type", MsgType.TYPE.WINK.toString()).equalTo("fromMe", fromMe)
                .sort("time", Sort.DESCENDING).findFirst();
    }

    /** The message with this local id (the app message id of messages sent here). */
    public Msg getAMsg(String myId) {
        // Matches either field, so a message is found by the id it was created with before and
        // after the app message id is set.
        return mRealm.where(Msg.class).equalTo("myID", myId).or().equalTo("appmessageid", myId).findFirst();
    }

    public Msg getMsgByAppMessageId(String appMessageId) {
        return mRealm.where(Msg.class).equalTo("appmessageid", appMessageId).findFirst();
    }

    public Msg getOldMsgByAppMessageId(String appMessageId) {
        return getMsgByAppMessageId(appMessageId);
    }

    /**
     * The message with this app message id or this server message id (either may be null;
     * "0", the id of a message the server has not numbered yet, matches nothing); or null.
     */
    public Msg getMsgByAppMessageIdOrMsgID(String appMessageId, String messageId) {
        Msg msg = null;
        if (!TextUtils.isEmpty(appMessageId)) {
            msg = getMsgByAppMessageId(appMessageId);
        }
        // Looked up by server id only when the app message id found nothing.
        if (msg == null && !TextUtils.isEmpty(messageId) && !"0".equals(messageId)) {
            msg = mRealm.where(Msg.class).equalTo("messageid", messageId).findFirst();
        }
        return msg;
    }

    /** Sets the send state of the message with this local or app message id. */
    public void updateMsgSendState(final String id, final int sendState) {
        write(new Runnable() {
            @Override
            public void run() {
                Msg msg = getAMsg(id);
                if (msg != null) {
                    msg.setSendState(sendState);
                }
            }
        });
    }

    /** Stores a new message and its conversation as the message carries it. */
    public void saveMsg(final Msg msg) {
        write(new Runnable() {
            @Override
            public void run() {
                storeMsg(msg);
            }
        });
    }

    public void saveOrUpdate(Msg msg) {
        saveMsg(msg);
    }

    public void insertOrUpdateMessages(final List<Msg> msgs) {
        if (msgs == null) {
            return;
        }
        write(new Runnable() {
            @Override
            public void run() {
                for (Msg msg : msgs) {
                    storeMsg(msg);
                }
            }
        });
    }

    /**
     * A message without an app message id (its primary key) is stored under its server message
     * id, as IMMessageListenerTask stores it when it arrives, else under its local id.
     */
    private void storeMsg(Msg msg) {
        if (msg.isManaged()) {
            return;
        }
        if (TextUtils.isEmpty(msg.getAppmessageid())) {
            // A message with neither id gets its local id as key.
            msg.setAppmessageid(TextUtils.isEmpty(msg.getMessageid()) ? msg.getMyID() : msg.getMessageid());
        }
        IMUser user = msg.getImUser();
        if (user != null) {
            // Links the message to the stored conversation row, so the conversation is kept under
            // its existing key rather than copied anew.
            msg.setImUser(storeIMUser(user));
        }
        mRealm.copyToRealmOrUpdate(msg);
        // Puts the caller's own conversation object back. The stored row returned above may only
        // be changed inside a transaction.
        msg.setImUser(user);
    }

    public void deleteMsg(final Msg msg) {
        write(new Runnable() {
            @Override
            public void run() {
                // A detached message is found again by its app message id, the key storeMsg gave
                // it.
                Msg stored = msg.isManaged() ? msg : getMsgByAppMessageId(msg.getAppmessageid());
                // A row already deleted is skipped rather than deleted twice.
                if (stored != null && stored.isValid()) {
                    stored.deleteFromRealm();
                }
            }
        });
    }

    /** Removes the image message with this server message id. */
    public void deleteImageMsg(final String messageId) {
        // Without this check an empty id would remove every message stored with an empty server
        // message id.
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        write(new Runnable() {
            @Override
            public void run() {
                mRealm.where(Msg.class).equalTo("messageid", messageId).findAll().deleteAllFromRealm();
            }
        });
    }

    /** Removes every stored object of the class (Msg, IMUser...). */
    public void deleteAll(final Class<? extends RealmObject> type) {
        write(new Runnable() {
            @Override
            public void run() {
                mRealm.delete(type);
            }
        });
    }

    public <E extends RealmObject> RealmResults<E> findAll(Class<E> type) {
        return mRealm.where(type).findAll();
    }

    // ---------------------------------------------------------------- group chats

    /** The stored group chat with this room JID, or null. */
    public GroupChatBean getGroupChatByName(String groupChatName) {
        return mRealm.where(GroupChatBean.class).equalTo("groupChatName", groupChatName).findFirst();
    }

    /** The group chats, newest first; live. */
    public RealmResults<GroupChatBean> getGroupChats() {
        return mRealm.where(GroupChatBean.class).sort("time", Sort.DESCENDING).findAll();
    }

    /**
     * Stores the group chat: its values go into the stored one with the same room JID, which the
     * pages holding it then show, or it is added.
     */
    public void saveOrUpdate(final GroupChatBean groupChat) {
        write(new Runnable() {
            @Override
            public void run() {
                if (groupChat.isManaged()) {
                    return;
                }
                GroupChatBean stored = getGroupChatByName(groupChat.getGroupChatName());
                if (stored == null) {
                    // copyToRealm, not copyToRealmOrUpdate: this path runs only when no chat with
                    // this room JID is stored.
                    mRealm.copyToRealm(groupChat);
                    return;
                }
                // The stored object is changed in place, so live results and pages holding it see
                // the new values. Fields not set here keep their stored values.
                stored.setGroupChatNaturalName(groupChat.getGroupChatNaturalName());
                stored.setNewMsgCount(groupChat.getNewMsgCount());
                stored.setTime(groupChat.getTime());
                stored.setUserid(groupChat.getUserid());
                stored.setUsername(groupChat.getUsername());
                stored.setOwner(groupChat.getOwner());
                stored.setMessage_type(groupChat.getMessage_type());
                stored.setBody(groupChat.getBody());
                stored.setAdminCount(groupChat.getAdminCount());
            }
        });
    }

    /** Removes the group chat and its messages. */
    public void deleteGroupChat(final String groupChatName) {
        write(new Runnable() {
            @Override
            public void run() {
                mRealm.where(RoomMsg.class).equalTo("groupChatName", groupChatName).findAll().deleteAllFromRealm();
                mRealm.where(GroupChatBean.class).equalTo("groupChatName", groupChatName).findAll().deleteAllFromRealm();
            }
        });
    }

    /** The group chat's messages, oldest first; live. */
    public RealmResults<RoomMsg> getRoomMsgList(String groupChatName) {
        return mRealm.where(RoomMsg.class).equalTo("groupChatName", groupChatName).sort("time").findAll();
    }

    /** The group chat's newest message, or null. */
    public RoomMsg getLatestRoomMsg(String groupChatName) {
        return mRealm.where(RoomMsg.class).equalTo("groupChatName", groupChatName)
                .sort("time", Sort.DESCENDING).findFirst();
    }

    public RoomMsg getRoomMsgByMessageID(String messageId) {
        return mRealm.where(RoomMsg.class).equalTo("messageid", messageId).findFirst();
    }

    /** The stored group chat member with this nickname (username), or null. */
    public IMUserBean getRoomIMUser(String userName) {
        return mRealm.where(IMUserBean.class).equalTo("username", userName).findFirst();
    }

    public void saveRoomMsg(final RoomMsg roomMsg) {
        write(new Runnable() {
            @Override
            public void run() {
                if (roomMsg.isManaged()) {
                    return;
                }
                if (TextUtils.isEmpty(roomMsg.getAppmessageid())) {
                    // Unlike storeMsg, a group message without an app message id falls back to its
                    // local id only, never to its server id.
                    roomMsg.setAppmessageid(roomMsg.getMyID());
                }
                mRealm.copyToRealmOrUpdate(roomMsg);
            }
        });
    }

    public void saveOrUpdate(RoomMsg roomMsg) {
        saveRoomMsg(roomMsg);
    }

    // ---------------------------------------------------------------- error texts

    /** Stores the error texts in place of those with the same codes. */
    public void saveOrUpdateBatch(final List<ErrorInfoBean> errorInfos) {
        if (errorInfos == null) {
            return;
        }
        write(new Runnable() {
            @Override
            public void run() {
                for (ErrorInfoBean errorInfo : errorInfos) {
                    // Old rows with the code are deleted before each copy, so a code is stored
                    // once. When the list repeats a code, the last entry wins.
                    mRealm.where(ErrorInfoBean.class).equalTo("errorCode", errorInfo.getErrorCode())
                            .findAll().deleteAllFromRealm();
                    mRealm.copyToRealm(errorInfo);
                }
            }
        });
    }
}
