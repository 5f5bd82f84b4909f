/*
 * Turns incoming XMPP chat stanzas into stored app messages and, when the app is in the
 * background, into system notifications. Smack calls processMessage(Chat, Message), which handles
 * group-chat invitations and message retractions on its own and returns early for them. Every
 * other stanza with a body goes through transformMessage, which builds a Msg and its IMUser from
 * the stanza's extensions, then through the static processMessage(Msg). That method decides
 * whether to notify and hands the message to IMMessageListenerTask. Notifications are built
 * asynchronously: requestUserInfo fetches the peer's profile and avatar, then calls
 * createNewMessageNotification exactly once per outcome.
 */
package com.norrovel.dating.message.im;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CollectionUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.groupchat.GroupChatManager;
import com.norrovel.dating.message.im.extension.DelayTimestampExtension;
import com.norrovel.dating.message.im.extension.MessageIDExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.ReceiverQualityExtension;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.extension.TimestampExtension;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.util.DateFormatUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;
import org.jivesoftware.smackx.muc.packet.GroupChatInvitation;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import retrofit2.Call;

/**
 * Instances keep a small name cache across calls, so one listener should be reused for a chat
 * rather than recreated per stanza.
 */
public class MyMessageListener implements ChatMessageListener {
    /**
     * Holds the profile id whose name lookup last succeeded, as a string, or "" after a failed
     * lookup; setUserName compares it against each message's profile id to decide whether to skip
     * the REST call.
     */
    private String hasRequestProfileId = "";
    /**
     * Maps profile ids to the usernames returned by the profile lookup; entries are only appended
     * and never removed.
     */
    private SparseArray<String> profileNickNameMap = new SparseArray<>();


    /**
     * Error stanzas are ignored entirely. Invitations and retractions are consumed here and never
     * reach the general message path.
     */
    @Override
    public void processMessage(Chat chat, final org.jivesoftware.smack.packet.Message message) {
        if (message.getType() != org.jivesoftware.smack.packet.Message.Type.error) {
            // The MUC user extension carries the invite; the room address itself is read from the
            // separate conference extension below.
            Object extension = message.getExtension("x", "http://jabber.org/protocol/muc#user");

            if (extension instanceof MUCUser) {
                MUCUser mucUser = (MUCUser) extension;
                if (mucUser.getInvite() != null) {//监听到有邀请信息
                    extension = message.getExtension("x", "jabber:x:conference");
                    if (extension instanceof GroupChatInvitation) {
                        GroupChatInvitation groupChatInvitation = (GroupChatInvitation) extension;
                        MessageDao messageDao = new MessageDao();
                        // A room that is already stored locally is never re-created, so duplicate
                        // invitations are harmless.
                        GroupChatBean abstractGroupChatBean = messageDao.getGroupChatByName(groupChatInvitation.getRoomAddress());
                        // The invite reason doubles as the room's display name, so an invitation
                        // with an empty reason is dropped without creating anything.
                        if (abstractGroupChatBean == null &&
                                !TextUtils.isEmpty(mucUser.getInvite().getReason())) {
                            GroupChatBean bean = new GroupChatBean();
                            bean.setGroupChatName(groupChatInvitation.getRoomAddress());
                            bean.setGroupChatNaturalName(mucUser.getInvite().getReason());
                            Object object = message.getExtension(TimestampExtension.NameSpace);
                            Date time = null;
                            if (object != null) {
                                TimestampExtension timestampExtension = (TimestampExtension) object;
                                // The parsed timestamp is kept in a local as well, because it is
                                // passed on to the tips record; when the extension is absent the
                                // bean gets the current date while the tips call receives null.
                                time = DateFormatUtils.stringToDateLocal(timestampExtension.getValue());
                                bean.setTime(time);
                            } else {
                                bean.setTime(new Date());
                            }
                            // The group is saved before joining and bookmarking, so the local row
                            // exists even if the join or the bookmark later fails.
                            messageDao.saveOrUpdate(bean);
                            GroupChatManager.getInstance().saveLocalCreateGroupChatTips(messageDao, bean.getGroupChatName(), null, null, time, true);
                            GroupChatManager.getInstance().joinGroupChatAsync(bean.getGroupChatName());
                            try {
                                // Bookmarks the room with autojoin set to true and no nickname or
                                // password; any failure is only printed and does not undo the
                                // saved group.
                                BookmarkManager.getBookmarkManager(IMManager.getInstance().getConnection()).addBookmarkedConference(bean.getGroupChatNaturalName(), bean.getGroupChatName(), true, null, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs whether or not a group was created, so the DAO opened above is
                        // always closed on this path.
                        messageDao.closeRealm();
                    }
                    // Any stanza with an invite returns here, even when the conference extension
                    // is missing, so invitations are never treated as chat messages.
                    return;
                }
            }
            // A retraction names the target message id; its own body, if any, is never stored.
            extension = message.getExtension("retract", "urn:xmpp:message-retract:0");
            if (extension instanceof RetractExtension) {
                RetractExtension retractExtension = (RetractExtension) extension;
                String messageId = retractExtension.getId();
                if (!TextUtils.isEmpty(messageId)) {
                    MessageDao mMessageDao = new MessageDao();
                    // The lookup passes null for the app message id, so only the server message id
                    // is used to find the target.
                    Msg msg = mMessageDao.getMsgByAppMessageIdOrMsgID(null, messageId);

                    if (msg != null) {
                        // Works on a detached copy so the type change is applied through
                        // saveOrUpdate instead of editing the managed Realm object in place.
                        Msg copydata = mMessageDao.mRealm.copyFromRealm(msg);
                        copydata.setType(MsgType.TYPE.RETRACTED.toString());
                        mMessageDao.saveOrUpdate(copydata);

                        //判断相关联的会话的内容
                        IMUser userBean = msg.getImUser();
                        if (userBean != null) {
                            //同一条消息
                            if (messageId.equals(msg.getMessageid())) {
                                // The conversation summary is only changed when the retracted
                                // message is still the latest one; retracting an older message
                                // leaves the preview unchanged.
                                Msg lastMsg = mMessageDao.getLastMsg(userBean.getImUserID());
                                if (lastMsg != null && messageId.equals(lastMsg.getMessageid())) {
                                    IMUser copydataUser = mMessageDao.mRealm.copyFromRealm(userBean);
                                    copydataUser.setMessage_type(MsgType.TYPE.RETRACTED.toString());
                                    mMessageDao.saveOrUpdate(copydataUser);
                                }
                            }
                        }
                    }

                    mMessageDao.closeRealm();
                }
                // Retraction stanzas always end here, whether or not a matching message was found.
                return;
            }
            // Stanzas without a body are dropped, since transformMessage reads the body
            // unconditionally.
            if (message.getBody() == null) return;
            processMessage(transformMessage(message));
        }

    }

    /**
     * 公共入口，消息处理（包括全部消息的处理，包括聊天消息，相册访问设置的消息）
     *
     * @param message
     */
    public static void processMessage(Msg message) {
        // Messages with an empty body are discarded with no notification and no storage.
        if (!TextUtils.isEmpty(message.getBody())) {
            UserBean user = App.getUser_2();
            // Lets every message through except a WINK_BEEN_DELETED whose sender is the logged-in
            // user. For example, with user id "15", such a message with senderId 15 is dropped,
            // while one with senderId 20 continues.
            if (!MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(message.getType()) ||
                    user == null || !user.getUsr_id().equals("" + message.getSenderId())) {
                if (MsgType.TYPE.ADD_FREE_MEMBERSHIP.toString().equals(message.getType())) {
                    // Asks for the user's own profile to be reloaded, so the new membership state
                    // is picked up; processing of the message still continues.
                    EventUtils.post(new RequestMyProfileEvent());
                }
                boolean showNotice = true;
                // A value of "0" means the switch is off. With general notices off, CHAT or IMAGE
                // messages stay silent, but MATCH_SUCCESS and album messages are still governed by
                // their own switches below.
                if (user != null && "0".equals(user.getMessage_notice_on())
                        && !MsgType.TYPE.MATCH_SUCCESS.toString().equals(message.getType())
                        && !MsgType.TYPE.ALBUM_REQUEST.toString().equals(message.getType())
                        && !MsgType.TYPE.ALBUM_ACCEPT.toString().equals(message.getType())) {
                    showNotice = false;
                }
                // For example, connection_notice_on "0" with type MATCH_SUCCESS sets showNotice to
                // false, even though the general switch allowed it.
                if (user != null && "0".equals(user.getConnection_notice_on())
                        && MsgType.TYPE.MATCH_SUCCESS.toString().equals(message.getType())) {//关闭相互锁定消息提醒开关，相互锁定消息不提醒
                    showNotice = false;
                }
                if (user != null && "0".equals(user.getPrivate_album_req_notice_on())
                        && (MsgType.TYPE.ALBUM_REQUEST.toString().equals(message.getType())
                        || MsgType.TYPE.ALBUM_ACCEPT.toString().equals(message.getType()))) {//关闭相册请求开关，相册请求或相册访问消息不提醒
                    showNotice = false;
                }


                // Replaces the body of a wink that carries the selectable wink text with the fixed
                // wink message, before it is notified or stored.
                if (MsgType.TYPE.WINK.toString().equals(message.getType())
                        && message.getBody().contains(ViewUtils.getString(R.string.wink_select_message))) {
                    message.setBody(ViewUtils.getString(R.string.wink_message));
                }

                if (App.getUser_2() != null && showNotice) {
                    //显示消息提醒
                    if (App.isApplicationBroughtToBackground()) {
                        MessageDao messageDao = new MessageDao();
                        //检查本地是否已经存在相同的消息
                        Msg bean = messageDao.getMsgByAppMessageIdOrMsgID(message.getAppmessageid(), message.getMessageid());
                        if (bean == null) {
                            showNewMessageNotification(message);
                        }
                        messageDao.closeRealm();
                    }
                }
                // A body containing this host text or a local file URI is retyped as IMAGE,
                // overriding any type parsed from the extensions.
                if (message.getBody().contains("s.images.example")
                        || message.getBody().contains("file:///")) {

                    message.setType(MsgType.TYPE.IMAGE.toString());
                    if (message.getBody().contains("file:///")) {
                        // A local file body is marked with send state -2 instead of the -1 set in
                        // transformMessage.
                        message.setSendState(-2);
                    }
                }
                //检查是否有本地图片文件路径
                IMMessageListenerTask task = new IMMessageListenerTask(message);
                task.enqueue();
            }
        }
    }


    /**
     * 消息处理，包括取的消息体的message，extension
     *
     * @param message
     */
    private Msg transformMessage(Message message) {
        // Both branches build the same Msg fields; they differ in which packet is read, which JID
        // names the peer, and which id is used for the name lookup.
        Msg msg = new Msg();
        // A carbon is a copy of a message sent from this account, possibly on another device, so
        // the real content sits in the forwarded packet.
        ExtensionElement carbons = message.getExtension("urn:xmpp:carbons:2");
        if (carbons != null) {//我发送的信息，或者同步同一个用户发送的信息（发给同一个用户的所有消息）
            CarbonExtension carbonExtension = (CarbonExtension) carbons;
            Message forwarded = (Message) carbonExtension.getForwarded().getForwardedPacket();
            // Un-escapes entities in this order; because &amp; is handled last, "&amp;quot;"
            // becomes "&quot;" rather than a double quote.
            msg.setBody(forwarded.getBody().replaceAll("&apos;", "'")
                    .replaceAll("&quot;", "\"")
                    .replaceAll("&amp;", "&"));
            // Carbon copies are marked as sent by this user, with fromMe and unread both 1;
            // received messages below get 0 for both.
            msg.setFromMe(1);
            msg.setUnread(1);
            // For a carbon the peer is the recipient, so the id is taken from the "to" JID: the
            // text before the first occurrence of IMManager.JID plus "@", lowercased.
            String userID = forwarded.getTo().split(IMManager.JID + "@")[0].toLowerCase();
            msg.setSendState(-1);
            // Must run before setUserName and getImUser, because it creates the IMUser and reads
            // the receiver and sender ids from the extensions.
            transformMessageExtension(msg, forwarded, true);
            // The receiver id is used here because, for a sent copy, the conversation partner is
            // the receiver.
            setUserName(msg, userID, msg.getReceiverid());
            msg.getImUser().setReal_username(userID);
            msg.getImUser().setBody(msg.getBody());

        } else {//接收的普通信息
            msg.setBody(message.getBody().replaceAll("&apos;", "'")
                    .replaceAll("&quot;", "\"")
                    .replaceAll("&amp;", "&"));
            msg.setFromMe(0);
            msg.setUnread(0);
            // For a received message the peer is the sender, so its id comes from the "from" JID
            // and the name lookup uses the sender id.
            String userID = message.getFrom().split(IMManager.JID + "@")[0].toLowerCase();
            msg.setSendState(-1);
            transformMessageExtension(msg, message, false);
            setUserName(msg, userID, msg.getSenderId());
            msg.getImUser().setReal_username(userID);
            msg.getImUser().setBody(msg.getBody());
        }
        return msg;
    }

    /**
     * 设置用户名
     *
     * @param msg
     * @param userId
     * @param profileId
     */
    private void setUserName(Msg msg, String userId, Integer profileId) {
        //返回的用户名是nickname
        //设置用户名
        if (hasRequestProfileId.equals(profileId.toString())) {
            // For a repeated id the cached name is used. If the cache has no name for it, the
            // JID-derived id becomes the username and the marker is cleared, so the next message
            // will query the server again.
            String name = profileNickNameMap.get(profileId);
            if (TextUtils.isEmpty(name)) {
                msg.getImUser().setUsername(userId);
                hasRequestProfileId = "";
            } else {
                msg.getImUser().setUsername(name);
            }
        } else {//根据Id再次请求服务器，拿到用户名
            try {
                // Makes a blocking Retrofit call with execute(), so the calling thread waits for
                // the response.
                UsersProfileItemBean usersProfileItemBean = RestClient.getUsersProfileByIds(profileId.toString()).execute().body();
                // A null body leaves the marker unchanged and falls back to the JID-derived id.
                if (usersProfileItemBean == null) {
                    msg.getImUser().setUsername(userId);
                    return;
                }
                ArrayList<UserProfileItemBean> items = usersProfileItemBean.getData();
                if (CollectionUtils.isEmpty(items)) {
                    msg.getImUser().setUsername(userId);
                    hasRequestProfileId = "";
                    return;
                }
                // Only the first profile in the response is used, because the request asks for a
                // single id.
                UserProfileItemBean bean = items.get(0);
                if (bean != null) {
                    String username = bean.getUsername();
                    msg.getImUser().setUsername(username);
                    //避免多次对同一Id请求拿到name
                    hasRequestProfileId = profileId.toString();

                    // Example: the first message from profile 42 fetches its name, sets the marker
                    // to "42" and caches it; a second message from 42 skips the request. A message
                    // from 7 then triggers a new request and moves the marker to "7".
                    profileNickNameMap.append(profileId, username);
                } else {
                    msg.getImUser().setUsername(userId);
                    hasRequestProfileId = "";
                }

            } catch (IOException e) {
                // A network failure is not rethrown; the message still gets the JID-derived id as
                // its username.
                e.printStackTrace();
                msg.getImUser().setUsername(userId);
                hasRequestProfileId = "";
            }
        }
    }

    /**
     * 解析消息扩展
     *
     * @param msg
     * @param message
     * @param carbons
     */
    public void transformMessageExtension(Msg msg, Message message, boolean carbons) {
        // Without a logged-in user no ids, time or IMUser are filled in, and the method returns
        // immediately.
        UserBean userBean = App.getUser_2();
        if (userBean == null) {
            return;
        }
        Object object = message.getExtension(MessageIDExtension.NameSpace);
        if (object != null) {
            msg.setMessageid(((MessageIDExtension) object).getValue());
        }
        // Reuses object, so the delay check below still sees whether a server timestamp was
        // present.
        object = message.getExtension(TimestampExtension.NameSpace);
        if (object != null) {
            msg.setTime(DateFormatUtils.stringToDateLocal(((TimestampExtension) object).getValue()));
        }
        Object objectDelay = message.getExtension(DelayTimestampExtension.NameSpace);
        // The delayed-delivery time is only a fallback used when there is no timestamp extension;
        // if neither exists, a send date from TimeUtils is used.
        if (object == null && objectDelay != null) {
            msg.setTime(DateFormatUtils.stringToDateLocal(((DelayTimestampExtension) objectDelay).getValue()));
        }
        if (msg.getTime() == null) {
            msg.setTime(TimeUtils.getMessageSendDate());
        }

        // Stays 0 when the sender extension is absent, and that 0 then becomes the peer id of a
        // received message's IMUser.
        int senderId = 0;
        object = message.getExtension(SenderIDExtension.ElementName, SenderIDExtension.NameSpace);
        if (object != null) {
            // Integer.parseInt throws on a non-numeric id; this method has no catch, so the
            // exception propagates to the caller.
            senderId = Integer.parseInt(((SenderIDExtension) object).getValue());
            msg.setSenderId(senderId);
        }
        object = message.getExtension(ReceiverIDExtension.ElementName, ReceiverIDExtension.NameSpace);
        if (object != null) {
            msg.setReceiverid(Integer.parseInt(((ReceiverIDExtension) object).getValue()));
        }
        object = message.getExtension(ReceiverQualityExtension.ElementName, ReceiverQualityExtension.NameSpace);
        if (object != null) {
            ReceiverQualityExtension receiverQuality = (ReceiverQualityExtension) object;
            // Link and size are copied only when a link exists; the image extension handled below
            // can overwrite them.
            if (receiverQuality.getLink() != null) {
                msg.setLink(receiverQuality.getLink());
                msg.setIx(receiverQuality.getWidth());
                msg.setIy(receiverQuality.getHeight());
            }
        }

        // The conversation owner is the logged-in user. The peer is the receiver for carbon copies
        // and the sender otherwise.
        IMUser imUser = new IMUser(userBean.getUsr_id(), carbons ? msg.getReceiverid() : senderId);
        imUser.setBody(msg.getBody());
        imUser.setTime(msg.getTime());
        // Marks the conversation entry as coming from a sync copy whenever the stanza was a
        // carbon.
        imUser.setSync(carbons);
        msg.setImUser(imUser);

        //图片
        object = message.getExtension(SendImageExtension.NameSpace);
        if (object != null) {
            SendImageExtension sendImageExtension = (SendImageExtension) object;
            // The app message id is recorded whatever kind of payload the extension carries, so
            // duplicate detection can match on it.
            msg.setAppmessageid(sendImageExtension.getAppMessageId());
            if (sendImageExtension.getLink() != null) {
                msg.setType(MsgType.TYPE.IMAGE.toString());
                msg.setLink(sendImageExtension.getLink());
                msg.setIx(sendImageExtension.getWidth());
                msg.setIy(sendImageExtension.getHigh());
                Picture picture = new Picture();
                picture.setId(UUID.randomUUID().toString());
                // Drops any query string from the body to form the picture URI; for example
                // "pic.jpg?w=200" becomes "pic.jpg".
                picture.setUri(msg.getBody().split("[?]")[0]);
                picture.setFromLocal(msg.getFromMe());
                picture.setMessageid(msg.getMessageid());
                msg.setPicture(picture);
            } else if (!TextUtils.isEmpty(sendImageExtension.getMail_title())) {
                msg.setEmailTitle(sendImageExtension.getMail_title());
                // A mail title marks an email-style message; its type still comes from the chat
                // extension or the stanza type.
                processChatMsg(msg, message, carbons, true);
            } else if (!TextUtils.isEmpty(sendImageExtension.getSubtype())) {
                // For album subtypes the type is fixed here, so processChatMsg is told not to
                // replace it; an unrecognised subtype skips processChatMsg entirely and leaves the
                // type unset.
                String requestType = MsgType.TYPE.ALBUM_REQUEST.toString();
                String acceptType = MsgType.TYPE.ALBUM_ACCEPT.toString();
                String rejectType = MsgType.TYPE.ALBUM_REJECT.toString();
                if (requestType.equals(sendImageExtension.getSubtype())) {
                    msg.setType(requestType);
                    processChatMsg(msg, message, carbons, false);
                } else if (acceptType.equals(sendImageExtension.getSubtype())) {
                    msg.setType(acceptType);
                    processChatMsg(msg, message, carbons, false);
                } else if (rejectType.equals(sendImageExtension.getSubtype())) {
                    msg.setType(rejectType);
                    processChatMsg(msg, message, carbons, false);
                }
            } else {
                processChatMsg(msg, message, carbons, true);
            }
        } else {
            processChatMsg(msg, message, carbons, true);
        }
    }

    /**
     * @param msg
     * @param message
     * @param carbons     是否是正常的聊天内容，还是为了满足同一个用户消息同步功能
     * @param includeType
     */
    private void processChatMsg(Msg msg, Message message, boolean carbons, boolean includeType) {
        try {
            // The custom chat extension is read as raw XML and parsed with DOM, because its
            // ext-info children are not mapped to typed fields.
            Object object = message.getExtension("chat:xmpp:extend");
            if (object != null) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Entity references are left unexpanded while the serialized extension is parsed.
                dbf.setExpandEntityReferences(false);
                DocumentBuilder builder = dbf.newDocumentBuilder();
                StringReader sr = new StringReader(((ExtensionElement) object).toXML().toString());
                InputSource is = new InputSource(sr);
                Document document = builder.parse(is);
                NodeList nodeList = document.getElementsByTagName("ext-info");
                int len = nodeList.getLength();
                Element element;
                // Each ext-info element is applied in turn, so when several carry the same field,
                // the last one wins.
                for (int i = 0; i < len; i++) {
                    element = (Element) nodeList.item(i);

                    // Each field is read only when the tag exists and has a text child;
                    // includeType false keeps a type already set by the caller.
                    if (includeType && element.getElementsByTagName("type") != null
                            && element.getElementsByTagName("type").getLength() > 0
                            && element.getElementsByTagName("type").item(0).getFirstChild() != null) {
                        msg.setType(MsgType.TYPE.getTYPE(element.getElementsByTagName("type").item(0).getFirstChild().getNodeValue()));
                    }
                    if (element.getElementsByTagName("msgid") != null
                            && element.getElementsByTagName("msgid").getLength() > 0
                            && element.getElementsByTagName("msgid").item(0).getFirstChild() != null) {
                        msg.setEmailId(element.getElementsByTagName("msgid").item(0).getFirstChild().getNodeValue());
                    }
                    if (element.getElementsByTagName("id") != null
                            && element.getElementsByTagName("id").getLength() > 0
                            && element.getElementsByTagName("id").item(0).getFirstChild() != null) {
                        // An id here overwrites the message id taken from the MessageID extension.
                        msg.setMessageid(element.getElementsByTagName("id").item(0).getFirstChild().getNodeValue());
                    }
                    if (element.getElementsByTagName("link") != null
                            && element.getElementsByTagName("link").getLength() > 0
                            && element.getElementsByTagName("link").item(0).getFirstChild() != null) {
                        msg.setLink(element.getElementsByTagName("link").item(0).getFirstChild().getNodeValue());
                    }
                }
            }
            // Falls back to the stanza's own Smack type text, such as "chat", when nothing set a
            // type; this step is skipped if parsing threw earlier.
            if (TextUtils.isEmpty(msg.getType())) {
                msg.setType(message.getType().toString());
            }
        } catch (Exception e) {
            // Parse errors are only printed, leaving any fields set before the failure in place.
            e.printStackTrace();
        }
    }

    /**
     * 显示新消息提醒
     */
    private static void showNewMessageNotification(Msg messageBean) {
        // Every notification first loads the peer's profile, so the name and avatar shown come
        // from the server rather than from the message.
        requestUserInfo(messageBean);
    }

    private static void createNewMessageNotification(Msg messageBean, Bitmap result, String isGuest, String isOpenProfile) {
        // No notification is shown while the current activity's class name contains
        // InitUserProfileActivity.
        if (App.getInstance() != null
                && App.getInstance().currentActivity() != null
                && App.getInstance().currentActivity().getComponentName().getClassName().contains("InitUserProfileActivity")) {
            return;
        }
        String id = "" + messageBean.getImUser().getUserid();
        String mTitle = messageBean.getImUser().getUsername();
        String pushType = messageBean.getType();
        String content;
        final Bitmap icon;
        String mGender = messageBean.getImUser().getGender();
        // The avatar is shown when the gender is empty or isOpenProfile is anything but "0"; with
        // a known gender and isOpenProfile "0", both the icon and the gender are cleared.
        if (TextUtils.isEmpty(mGender) || !"0".equals(isOpenProfile)) {
            icon = result;
        } else {
            icon = null;
            mGender = "";
        }
        Log.i("DevTest", "===============pushType: " + pushType);
        // Each known type picks its own content and title; title strings that take an argument get
        // the peer's username, and the remaining types keep the username as the title.
        if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(pushType)) {
            content = ViewUtils.getString(R.string.notice_match_content);
            mTitle = ViewUtils.getString(R.string.notice_match_title);
        } else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(pushType)) {
            content = ViewUtils.getString(R.string.notice_private_photo_request_content);
            mTitle = ViewUtils.getString(R.string.notice_private_photo_request_title, mTitle);
        } else if (MsgType.TYPE.CHAT.toString().equals(pushType) || MsgType.TYPE.IMAGE.toString().equals(pushType)) {
            // Reads the peer's unread count from the database. For example, a count of 3 produces
            // the message_send_form text with 3, while 0 or 1 gives the single-message text.
            int count = getMessageNum(messageBean.getImUser().getUserid());
            if (count <= 1) {
                content = ViewUtils.getString(R.string.notice_new_message_content);
            } else {
                content = String.format(ViewUtils.getString(R.string.message_send_form), count);
            }
        } else if (MsgType.TYPE.WINK.toString().equals(pushType)) {
            content = ViewUtils.getString(R.string.notice_wink_content);
            mTitle = ViewUtils.getString(R.string.notice_wink_title, mTitle);
        } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(pushType)) {
            content = ViewUtils.getString(R.string.notice_private_photo_access_content);
            mTitle = ViewUtils.getString(R.string.notice_private_photo_request_title, mTitle);
        } else {
            content = ViewUtils.getString(R.string.notice_new_message_content);
        }

        // The peer's user id is the notification key, and the final argument 2 is passed through
        // to NotifyUtil unchanged.
        NotifyUtil.showNotification(id, messageBean.getImUser().getReal_username(), icon, mGender, content, mTitle, 2);
    }


    private static void requestUserInfo(Msg messageBean) {
        // The request is asynchronous, so the notification appears later, on whichever thread runs
        // the callback.
        Call<UserInfoXMPPBean> call = RestClient.getIMUserInfo("" + messageBean.getImUser().getUserid());
        call.enqueue(new CustomCallBack<UserInfoXMPPBean>() {
            @Override
            public void onSuccess(Call<UserInfoXMPPBean> call, UserInfoXMPPBean userBean) {
                // Each branch below ends in a single createNewMessageNotification call, with null
                // bitmap and flags whenever profile data or the avatar is missing.
                if (userBean != null) {
                    if (!TextUtils.isEmpty(userBean.getUsername())) {
                        // A server username replaces the one set from the cache or JID, but only
                        // when it is not empty.
                        messageBean.getImUser().setUsername(userBean.getUsername());
                    }
                    if (userBean.getPicture() == null || TextUtils.isEmpty(userBean.getPicture().getIcon())) {
                        createNewMessageNotification(messageBean, null, null, userBean.getIsOpenProfile());
                    } else {
                        //得到头像
                        String icon = userBean.getPicture().getIcon();
                        if (!TextUtils.isEmpty(icon)) {
                            try {
                                // Loads the avatar as a bitmap through Glide with the application
                                // context; the notification is only posted from the callback once
                                // the load succeeds or fails.
                                Glide.with(App.getInstance())
                                        .asBitmap()
                                        .load(icon)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                createNewMessageNotification(messageBean, resource, userBean.getIsGuest(), userBean.getIsOpenProfile());
                                            }

                                            @Override
                                            public void onLoadFailed(Drawable errorDrawable) {
                                                // On a failed avatar load, isOpenProfile is null, so
                                                // the icon branch is taken with a null bitmap and
                                                // the gender is kept.
                                                createNewMessageNotification(messageBean, null, null, null);
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            createNewMessageNotification(messageBean, null, null, null);
                        }
                    }
                } else {
                    createNewMessageNotification(messageBean, null, null, null);
                }
            }

            @Override
            public void onFailure(Call<UserInfoXMPPBean> call, Throwable e) {
                createNewMessageNotification(messageBean, null, null, null);
            }

            @Override
            public void onError(BaseBean bean) {
                createNewMessageNotification(messageBean, null, null, null);
            }
        });
    }

    /**
     * Opens its own DAO and closes it before returning, so callers don't share its Realm.
     */
    public static int getMessageNum(Integer userid) {
        MessageDao messageDao = new MessageDao();
        int badge = messageDao.getUserUnreadMsgCount(userid);
        messageDao.closeRealm();
        return badge;
    }
}
