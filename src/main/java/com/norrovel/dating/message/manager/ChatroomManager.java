/*
 * Manages one XMPP multi-user chat room through Smack: joining it, loading history, sending and
 * receiving room messages, and tracking who is present and their online or invisible state.
 * joinChatRoom must succeed first, because it stores the MultiUserChat and registers this object
 * as the room's message and participant listener; most other methods do nothing or report failure
 * while that chat is null. Incoming messages are matched to user profiles (from a local cache or
 * via RestClient), converted to RoomMsg and handed to the ProcessRoomMessageListener. Presence
 * changes are posted on EventBus, then fed back into processUsersOnlineStatus to keep the sorted
 * member list up to date. Join and history requests run on a single background thread, and their
 * callbacks are posted through App.getHandler().
 */
package com.norrovel.dating.message.manager;

import android.text.TextUtils;
import android.util.Log;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.IMChatroomUserPresenceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.MessageIDExtension;
import com.norrovel.dating.message.im.extension.ProfileIdExtension;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.extension.TimestampExtension;
import com.norrovel.dating.message.im.iq.ChatroomHistorySendIQ;
import com.norrovel.dating.message.im.iq.ChatroomMsgListResultIQ;
import com.norrovel.dating.message.im.provider.ChatroomHistoryProvider;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.util.BeanMapper;
import com.norrovel.dating.message.util.DateFormatUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.muc.MultiUserChat;

import retrofit2.Call;

public class ChatroomManager implements PresenceListener, MessageListener {
    /**
     * Lazily created singleton, so every caller shares the same joined chat, listener and profile
     * cache.
     */
    private static ChatroomManager instance;
    /**
     * Set by joinChatRoom and read by the send, receive and member-list methods; while it is null,
     * incoming messages are dropped and getOnlineUsers reports failure.
     */
    private MultiUserChat multiUserChat;

    /**
     * Receives converted room messages and retraction ids; when it is null, incoming messages are
     * still resolved and cached but not delivered.
     */
    private ProcessRoomMessageListener processRoomMessageListener;

    /**
     * Profile cache keyed by user id, by real username, and by its lower-cased form, so one
     * profile can be found from a profile-id extension or from the nickname in a sender address.
     */
    private HashMap<String, UserProfileBean> cacheUser = new HashMap<>();

    private ChatroomManager() {
    }

    /**
     * Runs join and history tasks one at a time in submission order, so a history request queued
     * after a join starts only once the join task has finished.
     */
    private ExecutorService singleThread = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized ChatroomManager getInstance() {
        if (instance == null)
            instance = new ChatroomManager();
        return instance;
    }

    public interface JoinChatroomCallBack {
        void success();

        void failue();
    }

    /**
     * Joins the room on the background thread and reports the outcome through the callback; the
     * callback may be null.
     */
    public void joinChatRoom(final JoinChatroomCallBack callBack) {
        singleThread.submit(new Runnable() {
            // Posts the outcome through App.getHandler(); success is reported only if
            // multiUserChat is still non-null when the posted runnable runs, otherwise failue() is
            // called.
            public void result(final boolean result) {
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result && callBack != null && multiUserChat != null) {
                            callBack.success();
                        } else if (callBack != null)
                            callBack.failue();
                    }
                });
            }

            @Override
            public void run() {
                // With no connection the join is not attempted and failure is reported at once.
                if (IMManager.getInstance().isConnected()) {
                    try {
                        multiUserChat = IMManager.getMultiUserChat();
                        // When no MultiUserChat is available, failure is reported before returning.
                        if (multiUserChat == null) {
                            result(false);
                            return;
                        }
                        if (!multiUserChat.isJoined()) {
                            Field field = multiUserChat.getClass().getDeclaredField("joined");
                            field.setAccessible(true);
                            field.set(multiUserChat, true);
                            // 为了离开聊天室能让openfire收到unavailable的Presence。 因为如果joined=false, smack会认为还没有进入聊天室，那么离开聊天室就不会给openfire端发送unavailable的presence. 另外PresenceListener的presence(Presence presence)方法也不会被调用
                            multiUserChat.leave();
                        }
                        // Listeners are registered before joining, so presence and messages that
                        // arrive during the join already reach this manager.
                        multiUserChat.addParticipantListener(ChatroomManager.this);
                        multiUserChat.addMessageListener(ChatroomManager.this);

                        // If the chat still counts as joined, success is reported without sending
                        // another join; otherwise it joins with the user's real username as
                        // nickname.
                        if (multiUserChat != null && multiUserChat.isJoined()) {
                            result(true);
                        } else if (multiUserChat != null) {
                            multiUserChat.join(App.getUser_2().getRealUsername());
                            result(true);
                        } else
                            result(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result(false);
                    }
                } else
                    result(false);
            }
        });
    }

    public interface SyncHistoryCallBack {
        void success(List<RoomMsg> roomMsgList);

        void failue();
    }

    /**
     * Requests the room's stored history with a custom IQ and returns the parsed messages; the
     * callback is called without a null check, so it must not be null.
     */
    public void getChatroomHistory(final SyncHistoryCallBack callBack) {
        singleThread.submit(new Runnable() {
            private void result(final List<RoomMsg> result) {
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null)
                            callBack.success(result);
                        else
                            callBack.failue();
                    }
                });
            }

            @Override
            public void run() {
                try {
                    // Removing and re-adding the provider makes sure replies with this element
                    // name and namespace are parsed by ChatroomHistoryProvider into a
                    // ChatroomMsgListResultIQ.
                    ProviderManager.removeIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace);
                    ProviderManager.addIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace, new ChatroomHistoryProvider());

                    ChatroomHistorySendIQ chatroomHistorySendIQ = new ChatroomHistorySendIQ(IMManager.webName, "");
                    // The collector accepts only an IQ whose stanza id matches the request, and it
                    // is created before sending so a fast reply is not missed.
                    AndFilter andFilter = new AndFilter(new StanzaIdFilter(chatroomHistorySendIQ.getStanzaId()), new StanzaTypeFilter(IQ.class));
                    PacketCollector collector = IMManager.getInstance().getConnection().createPacketCollector(andFilter);
                    IMManager.getInstance().getConnection().sendStanza(chatroomHistorySendIQ);

                    // Waits up to Smack's default reply timeout; on timeout the result is null, so
                    // the getList call below throws and the catch ends in failue(). A reply of
                    // another IQ type fails the cast in the same way.
                    ChatroomMsgListResultIQ roomMsgListResultIQ  = collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
                    // Cancelling removes the collector from the connection, whatever the outcome.
                    collector.cancel();

                    List<RoomMsg> list = BeanMapper.roomMsgIQConvertor(roomMsgListResultIQ.getList());
                    Iterator<RoomMsg> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        RoomMsg roomMsg = iterator.next();
                        // Null entries from the mapper are dropped, so the callback list holds no
                        // nulls.
                        if (roomMsg == null)
                            iterator.remove();
                        else {
                            // Turns the XML apostrophe entity back into a literal apostrophe, so
                            // "it&apos;s" is shown as "it's".
                            roomMsg.setBody(roomMsg.getBody().replace("&apos;", "'"));
                            roomMsg.setImUserBean(roomMsg.getImUserBean());
                        }
                    }
                    // The return skips the failure report below; only a path that throws reaches
                    // result(null).
                    result(list);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result(null);
            }

        });
    }

    /**
     * Sends a text message to the joined room with the user's id attached as a SenderIDExtension;
     * without a chat, or for an empty message, nothing is sent. Send errors are thrown to the
     * caller.
     */
    public void sendRoomMessage(String message) throws Exception {
        if (multiUserChat != null && !TextUtils.isEmpty(message)) {
            Message newMessage = multiUserChat.createMessage();
            SenderIDExtension senderIDExtension = new SenderIDExtension();
            senderIDExtension.setValue(App.getUser_2().getUsr_id() + "");
            newMessage.addExtension(senderIDExtension);
            newMessage.setBody(message);
            multiUserChat.sendMessage(newMessage);
        }
    }

    /**
     * Smack calls this for each room message. A message without a body is treated only as a
     * possible retraction; any other message is matched to a sender profile before it is
     * delivered.
     */
    @Override
    public void processMessage(final Message message) {
        if (multiUserChat == null)
            return;
        if (message.getBody() == null) {
            // The retracted message's id is passed to the listener; a retraction without an id, or
            // one arriving while no listener is set, is ignored.
            ExtensionElement messageRetractExtensionElement = message.getExtension("retract", "urn:xmpp:message-retract:0");
            if (messageRetractExtensionElement instanceof RetractExtension) {
                String messageId = ((RetractExtension) messageRetractExtensionElement).getId();
                if (!TextUtils.isEmpty(messageId) && processRoomMessageListener != null)
                    processRoomMessageListener.recallRoomMessage(messageId);
            }
            return;
        }
        String from = message.getFrom();
        String userId = null;
        // The sender is resolved by profile id in this order: the cache, then the logged-in user's
        // own profile, then an asynchronous RestClient request.
        ProfileIdExtension profileIdExtension = message.getExtension(ProfileIdExtension.ElementName, ProfileIdExtension.NameSpace);
        if (profileIdExtension != null) {
            userId = profileIdExtension.getValue();
            if (!TextUtils.isEmpty(userId)) {
                if (cacheUser.get(userId) != null)
                    processMessage(cacheUser.get(userId), message);
                else if (App.getUser_2().getUsr_id().equals(userId)) {
                    processMessage(App.getUser_2().getComplete_profile_info(), message);
                } else
                    RestClient.getUserProfile(userId).enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                            processMessage(response, message);
                        }

                        @Override
                        public void onError(BaseBean error) {
                            // An error object that is itself a UserProfileBean is still used as a
                            // profile; any other error drops the message.
                            if (error != null && error instanceof UserProfileBean)
                                processMessage((UserProfileBean) error, message);
                        }
                    });
            }
        }
        // Fallback when there is no usable profile id: the nickname after the last "/" in the
        // sender address is used, so "room/Alice" gives "Alice", and it is looked up in the cache
        // or by name through RestClient.
        if (TextUtils.isEmpty(userId)) {
            int position = from.lastIndexOf("/");
            // A sender address without "/" carries no nickname, and the message is dropped.
            if (position == -1)
                return;
            position += 1;
            final String userName = from.substring(position, from.length());
            if (cacheUser.get(userName) != null)
                processMessage(cacheUser.get(userName), message);
            else
                RestClient.getUserProfileByName(userName).enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        processMessage(response, message);
                    }

                    @Override
                    public void onError(BaseBean error) {
                        if (error != null && error instanceof UserProfileBean)
                            processMessage((UserProfileBean) error, message);
                    }
                });
        }
    }

    /**
     * Builds a RoomMsg from a resolved profile and the raw message, then delivers it; it runs on
     * whatever thread resolved the profile, either Smack's or the REST callback's.
     */
    private void processMessage(UserProfileBean response, Message message) {
        // A profile without an account or user id is not cached and the message is dropped.
        if (response == null || response.getAccount() == null || TextUtils.isEmpty(response.getAccount().getUsr_id()))
            return;
        // Caching happens before the sender check below, so even a profile that does not match
        // this message's sender is kept for later lookups.
        cacheUser.put(response.getAccount().getUsr_id(), response);
        if (!TextUtils.isEmpty(response.getAccount().getReal_username())) {
            cacheUser.put(response.getAccount().getReal_username().toLowerCase(), response);
            cacheUser.put(response.getAccount().getReal_username(), response);
        }
        String from = message.getFrom();
        int position = from == null ? -1 : from.lastIndexOf("/");
        // Delivers only when the sender's nickname matches the profile's real username, ignoring
        // case: "room/alice" with username "Alice" passes, "room/bob" does not. A sender without
        // "/" skips this check.
        if (position != -1 && !from.substring(position + 1).equalsIgnoreCase(response.getAccount().getReal_username()))
            return;
        final RoomMsg chatRoomMessageBean = new RoomMsg();
        // A server-assigned message id is kept so later retractions can find this message; without
        // one, a random UUID makes the id unique, but a retraction cannot match it.
        MessageIDExtension messageIDExtension = (MessageIDExtension) message.getExtension(MessageIDExtension.NameSpace);
        if (messageIDExtension != null)
            chatRoomMessageBean.setMessageid(messageIDExtension.getValue());
        else
            chatRoomMessageBean.setMessageid(UUID.randomUUID().toString());

        // The user's own id is turned into a string before comparing, so a numeric id 42 matches
        // the profile id "42" and fromMe becomes 1.
        if (("" + App.getUser_2().getUsr_id()).equals(response.getAccount().getUsr_id())) {
            chatRoomMessageBean.setFromMe(1);
        } else {
            chatRoomMessageBean.setFromMe(0);
        }
        chatRoomMessageBean.setType(MsgType.TYPE.CHAT.toString());
        chatRoomMessageBean.setBody(message.getBody());

        // The profile's user id must parse as an integer, or Integer.valueOf throws and the
        // message is not delivered.
        IMUserBean imUserBean = new IMUserBean(App.getUser_2().getUsr_id(), Integer.valueOf(response.getAccount().getUsr_id()));
        imUserBean.setUsername(response.getAccount().getReal_username());
        if (response.getPhoto() != null)
            imUserBean.setPhoto(response.getPhoto().getPicture());
        imUserBean.setGender(response.getAccount().getGender());

        imUserBean.setAge(response.getAccount().getAge());
        // Without status data the sender counts as not blocked ("0"); the profile counts as open
        // only when the privacy flag is exactly "1".
        imUserBean.setBlock_by_me(response.getStatus() != null ? response.getStatus().getIsBlocked() : "0");
        imUserBean.setOpenProfile(response.getPrivacy() != null && "1".equals(response.getPrivacy().getIsOpenProfile()));

        TimestampExtension timestampExtension = (TimestampExtension) message.getExtension(TimestampExtension.NameSpace);
        // The time comes from the timestamp extension when present, so history and live messages
        // are dated by the server; otherwise the current send date is used.
        if (timestampExtension != null)
            chatRoomMessageBean.setTime(DateFormatUtils.stringToDateLocal(timestampExtension.getValue()));
        else
            chatRoomMessageBean.setTime(TimeUtils.getMessageSendDate());

        chatRoomMessageBean.setImUserBean(imUserBean);

        if (processRoomMessageListener != null) {
            // Delivery is posted through App.getHandler(), so the listener runs on that handler's
            // thread, not on the network thread.
            App.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    processRoomMessageListener.receiverRoomMessage(chatRoomMessageBean);
                }
            });
        }
    }

    /**
     * The presence status texts this manager sends and compares; any status other than INVISIBLE
     * counts as online in getOnlineUsers.
     */
    public final static String ONLINE = "online";
    public final static String INVISIBLE = "invisible";
    /**
     * Cache key for the user's invisible choice, built once when the class is first loaded, from
     * the user id current at that moment.
     */
    public static String offline_status = App.getUser_2().getUsr_id() + "_chatroom_offline";

    /**
     * Turns room presence into an IMChatroomUserPresenceEvent of nickname and status. A presence
     * is dropped if it has no sender, or if it has no status and is not unavailable.
     */
    @Override
    public void processPresence(Presence presence) {
        if (presence == null || (TextUtils.isEmpty(presence.getStatus()) && !Presence.Type.unavailable.equals(presence.getType())) || TextUtils.isEmpty(presence.getFrom()))
            return;
        String from = presence.getFrom();
        int position = from.lastIndexOf("/");
        if (position == -1)
            return;
        position += 1;
        String userName = from.substring(position, from.length());
        if (TextUtils.isEmpty(userName))
            return;
        String status = presence.getStatus();
        // An unavailable presence without a status is reported as INVISIBLE, so a user leaving the
        // room looks the same as one going invisible; an empty status can reach this point only on
        // an unavailable presence, so the ONLINE branch applies only to non-empty statuses already
        // handled.
        if (TextUtils.isEmpty(status)) {
            if (Presence.Type.unavailable.equals(presence.getType()))
                status = INVISIBLE;
            else
                status = ONLINE;
        }
        EventBus.getDefault().post(new IMChatroomUserPresenceEvent(userName, status));
    }

    public interface ChangeStatusCallBack {
        void setUserOnlineSuccess();

        void setUserOnlineFailed();

        void setUserInvisibleSuccess();

        void setUserInvisibleFailed();
    }

    /**
     * Announces the user as online in the room and records that choice for initUserChatroomStatus;
     * without an authenticated connection it reports failure and sends nothing.
     */
    public void sendOnline(ChangeStatusCallBack changeStatusCallBack) {
        if (!IMManager.getInstance().getConnection().isConnected() || !IMManager.getInstance().getConnection().isAuthenticated()) {
            if (changeStatusCallBack != null)
                changeStatusCallBack.setUserOnlineFailed();
            return;
        }
        /*
		 * 当前聊天室使用带昵称的jid。
         */
        Presence presence = new Presence(Presence.Type.available);

        // The presence goes to the room address with this user's nickname; without a chat object
        // it is sent with no recipient.
        MultiUserChat muc = IMManager.getMultiUserChat();
        if (muc != null)
            presence.setTo(IMManager.CHATROMM_JID + "/" + muc.getNickname());

        presence.setStatus(ONLINE);
        try {
            IMManager.getInstance().getConnection().sendStanza(presence);
            // The flag is written only after a successful send, so a failed send leaves the stored
            // choice unchanged.
            ACache.get(App.getInstance()).put(offline_status, "false");
            if (changeStatusCallBack != null)
                changeStatusCallBack.setUserOnlineSuccess();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            if (changeStatusCallBack != null)
                changeStatusCallBack.setUserOnlineFailed();
        }
    }

    /**
     * Announces the user as invisible by sending an available presence with status INVISIBLE;
     * other clients' getOnlineUsers treat that status as offline while the user stays in the room.
     */
    public void sendInvisible(ChangeStatusCallBack changeStatusCallBack) {
        if (!IMManager.getInstance().getConnection().isConnected() || !IMManager.getInstance().getConnection().isAuthenticated()) {
            if (changeStatusCallBack != null)
                changeStatusCallBack.setUserInvisibleFailed();
            return;
        }
        /*
		 * 当前聊天室使用带昵称的jid。
         */
        Presence presence = new Presence(Presence.Type.available);

        // Unlike sendOnline, the address uses the chat stored by joinChatRoom, so before a join
        // the presence has no recipient.
        if (multiUserChat != null)
            presence.setTo(IMManager.CHATROMM_JID + "/" + multiUserChat.getNickname());

        presence.setStatus(INVISIBLE);
        try {
            IMManager.getInstance().getConnection().sendStanza(presence);
            ACache.get(App.getInstance()).put(offline_status, "true");
            if (changeStatusCallBack != null)
                changeStatusCallBack.setUserInvisibleSuccess();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            if (changeStatusCallBack != null)
                changeStatusCallBack.setUserInvisibleFailed();
        }
    }

    /**
     * Restores the last choice: only the stored text "true" gives invisible; a missing or any
     * other value sends online.
     */
    public void initUserChatroomStatus(ChangeStatusCallBack changeStatusCallBack) {
        String offlineStatus = ACache.get(App.getInstance()).getAsString(offline_status);
        if ("true".equals(offlineStatus))
            sendInvisible(changeStatusCallBack);
        else
            sendOnline(changeStatusCallBack);
    }

    public interface OnLineUserCallBack {
        void onLineUsers(List<UserProfileItemBean> list);

        void onFailure(BaseBean error);
    }

    /**
     * Collects the nicknames of room occupants who are not invisible, always including the user's
     * own, and fetches their profiles in one request.
     */
    public void getOnlineUsers(final OnLineUserCallBack callBack) {
        if (multiUserChat == null || !multiUserChat.isJoined()) {
            if (callBack != null)
                callBack.onFailure(new BaseBean());
            return;
        }
        List<String> list = multiUserChat.getOccupants();
        // 处理离线
        List<String> listOnline = new ArrayList<>();
        // 获取jid集合
        for (String str : list) {
            // Occupants with no known presence are left out, as are those whose status is
            // INVISIBLE.
            Presence presence = multiUserChat.getOccupantPresence(str);
            if (presence != null) {
                String status = presence.getStatus();
                if (!INVISIBLE.equals(status))
                    listOnline.add(str);
                else
                    Log.e("offline user", status);
            }
        }

        // Builds a comma-separated nickname list, so occupants "room/Bob" and "room/amy" give
        // "Bob,amy"; the user's own name is appended if it was not among them, compared ignoring
        // case.
        String userNames = "";

        boolean isContainSelf = false;
        for (String str : listOnline) {
            int position = str.lastIndexOf("/");
            if (position == -1)
                continue;
            position += 1;
            String s = str.substring(position, str.length());
            if (TextUtils.isEmpty(userNames))
                userNames += s;
            else
                userNames += "," + s;
            if (App.getUser_2().getRealUsername().equalsIgnoreCase(s)) {
                isContainSelf = true;
            }
        }
        // 如果自己不在列表里，就加自己
        if (!isContainSelf) {
            if (TextUtils.isEmpty(userNames))
                userNames += App.getUser_2().getRealUsername();
            else
                userNames += "," + App.getUser_2().getRealUsername();
        }
        final List<UserProfileItemBean> dataList = new ArrayList<>();
        RestClient.getUsersProfileByUserName(userNames).enqueue(new CustomCallBack<UsersProfileItemBean>() {
            @Override
            public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean response) {
                // Only a non-empty result is cleaned and sorted; the callback always gets the
                // list, which may be empty.
                if (response.getData() != null && response.getData().size() > 0) {
                    dataList.addAll(response.getData());
                    memberListProccess(dataList);
                }
                if (callBack != null)
                    callBack.onLineUsers(dataList);
            }

            @Override
            public void onError(BaseBean error) {
                if (callBack != null)
                    callBack.onFailure(error);
            }
        });
    }

    /**
     * 处理在线用户在线离线状态变化
     */
    public void processUsersOnlineStatus(final List<UserProfileItemBean> list, final IMChatroomUserPresenceEvent event, final ReceiveStatusChangeCallBack callBackChanged) {
        // Updates a member list in place from one presence event and then calls the callback.
        // Events about the user themself, and statuses other than ONLINE and INVISIBLE, return
        // without calling it.
        if (event == null || list == null)
            return;
        final String eventUserName = event.getUserName();
        final String myName = App.getUser_2().getRealUsername();
        // 如果接收到的用户上线
        if (ONLINE.equals(event.getStatus())) {
            // 如果是自己就不再处理
            if (eventUserName.equalsIgnoreCase(myName))
                return;
            // Fetches the newly online user's profile by name; the callback is called on both
            // success and error.
            RestClient.getUsersProfileByUserName(eventUserName).enqueue(new CustomCallBack<UsersProfileItemBean>() {
                @Override
                public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean response) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        // Removes any existing entry for that user before adding the fresh one, so
                        // a user coming online twice is not listed twice; only the first match is
                        // removed.
                        Iterator<UserProfileItemBean> iterato = list.iterator();
                        while (iterato.hasNext()) {
                            UserProfileItemBean bean = iterato.next();
                            if (bean == null)
                                continue;
                            if (eventUserName.equalsIgnoreCase(bean.getReal_username())) {
                                iterato.remove();
                                break;
                            }
                        }
                        // Appended profiles are filtered and placed in order by
                        // memberListProccess.
                        list.addAll(response.getData());
                        memberListProccess(list);
                    }
                    if (callBackChanged != null)
                        callBackChanged.processUserStatusComplete();
                }

                @Override
                public void onError(BaseBean error) {
                    if (callBackChanged != null)
                        callBackChanged.processUserStatusComplete();
                }
            });
        } else if (INVISIBLE.equals(event.getStatus())) {// 用户离开
            if (myName.equalsIgnoreCase(eventUserName))
                return;
            // Removes the first entry whose real username matches the event's name ignoring case;
            // if none matches, the list is unchanged.
            Iterator<UserProfileItemBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                UserProfileItemBean bean = iterator.next();
                if (bean.getReal_username().equalsIgnoreCase(eventUserName)) {
                    iterator.remove();
                    break;
                }
            }
            if (callBackChanged != null)
                callBackChanged.processUserStatusComplete();
        }

    }

    public interface ReceiveStatusChangeCallBack {
        void processUserStatusComplete();
    }

    /**
     * 删除 usr_id 或者 real_username 为 空 或者 null的用户数据
     */
    private void deleteInvalidUser(List<UserProfileItemBean> list) {
        // Null entries are left in place; memberListProccess skips them later.
        if (list == null)
            return;
        Iterator<UserProfileItemBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            UserProfileItemBean bean = iterator.next();
            if (bean == null) {
                continue;
            }
            String usr_id = bean.getUsr_id();
            String real_username = bean.getReal_username();
            if (TextUtils.isEmpty(usr_id) || TextUtils.isEmpty(real_username))
                iterator.remove();
        }
    }

    /**
     * Cleans, sorts and reorders the member list in place, so callers holding the same list see
     * the result. Blocked users and users who blocked this user are removed; the user comes first,
     * then any LiveSupport entry, then everyone else in name order.
     */
    private void memberListProccess(List<UserProfileItemBean> list) {
        if (list.size() == 0)
            return;
        deleteInvalidUser(list);
        Collections.sort(list, new Comparator<UserProfileItemBean>() {
            public int compare(UserProfileItemBean o1, UserProfileItemBean o2) {
                // Sorting upper-cases both names, so the order ignores case: "amy" comes before
                // "Bob".
                return o1.getReal_username().toUpperCase().compareTo(o2.getReal_username().toUpperCase());
            }
        });
        List<UserProfileItemBean> finishList = new ArrayList<UserProfileItemBean>();

        for (int index = 0; index < list.size(); index++) {
            UserProfileItemBean bean = list.get(index);
            if (bean == null || bean.getUsr_id() == null || bean.isBlocked() || bean.isBlockMe())
                continue;
            if (bean.getUsr_id().equals(App.getUser_2().getUsr_id())) {// 自己
                bean.setIcon(StringUtils.filterDefaultAvatarOfUrl(bean.getIcon()));
                finishList.add(0, bean);
            } else {
                // The LiveSupport entry goes right after the user when the user is already first,
                // otherwise to the front; if the result list is still empty at that point, it is
                // not added.
                if ("LiveSupport".equalsIgnoreCase(bean.getReal_username())) {
                    if (finishList.size() > 0) {
                        if (finishList.get(0).getUsr_id().equals(App.getUser_2().getUsr_id())) {
                            finishList.add(1, bean);
                        } else {
                            finishList.add(0, bean);
                        }
                    }
                } else {
                    // Example: sorted names amy, LiveSupport and the user's own name zed give
                    // [amy], then [LiveSupport, amy], then [zed, LiveSupport, amy].
                    bean.setIcon(StringUtils.filterDefaultAvatarOfUrl(bean.getIcon()));
                    finishList.add(bean);
                }
            }
        }
        // Replaces the contents rather than returning a new list, so the reference given to
        // callbacks stays valid.
        list.clear();
        list.addAll(finishList);
    }

    /**
     * Clears the block flag on a cached profile found by key; profiles are cached by id, so later
     * messages from that user carry the new flag.
     */
    public void unBlockUser(String usr_id) {
        UserProfileBean profileBean = cacheUser.get(usr_id);
        if (profileBean != null)
            profileBean.getStatus().setIsBlocked("0");
    }

    /**
     * Sets the cached profile's block flag to "1", which processMessage copies into later
     * IMUserBean instances for that sender.
     */
    public void blockUser(String usr_id) {
        UserProfileBean profileBean = cacheUser.get(usr_id);
        if (profileBean != null)
            profileBean.getStatus().setIsBlocked("1");
    }

    public ProcessRoomMessageListener getProcessRoomMessageListener() {
        return processRoomMessageListener;
    }

    public void setProcessRoomMessageListener(ProcessRoomMessageListener processMessageListener) {
        this.processRoomMessageListener = processMessageListener;
    }

    public interface ProcessRoomMessageListener {
        public void receiverRoomMessage(RoomMsg chatRoomMessageBean);

        public void recallRoomMessage(String messageId);
    }
}
