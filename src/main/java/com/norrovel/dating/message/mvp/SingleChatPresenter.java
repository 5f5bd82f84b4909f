/*
 * Drives a one-to-one chat screen and reports every result to an ISingleChatView. It first
 * resolves the chat partner as an IMUser, either from the local Realm store or from a profile
 * bean, and then opens a Smack Chat to that partner. It also starts a live Realm query of the
 * conversation, whose changes are forwarded to the view. Sending saves the message locally before
 * a send task is queued. History pages are fetched over XMPP on a single worker thread, and the
 * results are written to Realm back on the main handler. REST calls change favorite, block and
 * private-photo state, and EventBus subscribers keep chatUser in step with other screens. The
 * constructor registers with EventBus. init or initByUserName must run before most other calls,
 * because they use chatUser. close() unregisters and releases everything.
 */
package com.norrovel.dating.message.mvp;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.IMChatUIEvent;
import com.norrovel.dating.lib.event.IMConversationDeleteEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.IMRetractLoadMessagesEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.ReportSendPhotoEvent;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.event.SendMessageEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.IMUtils;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.iq.HistorySendIQ;
import com.norrovel.dating.message.im.iq.MsgListResultIQ;
import com.norrovel.dating.message.im.provider.MsgHistoryProvider;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.singlechat.task.IMClearUnreadTask;
import com.norrovel.dating.message.singlechat.task.IMSendMessageTask;
import com.norrovel.dating.message.util.DateFormatUtils;
import com.norrovel.dating.message.util.IMTool;
import com.orhanobut.logger.Logger;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the ChatMessageListener of the Chat built in initChatManager, so stanzas on that chat
 * reach processMessage.
 */
public class SingleChatPresenter implements ChatMessageListener {

    private static final String TAG = "SingleChatPresenter";
    /**
     * Set to null by close(). Asynchronous callbacks therefore check it before use, though some
     * synchronous paths call it directly.
     */
    private ISingleChatView singleChatView;
    /**
     * Owns the Realm used on the main thread. Writes check isClosed() first because close() shuts
     * this Realm while network callbacks may still be pending.
     */
    private MessageDao mMessageDao;
    /**
     * Stays null until initUserInfo, initByUserName or processRequestResults assigns it. Most
     * public methods and event handlers dereference it with no null check, so they need a
     * successful init first.
     */
    private IMUser chatUser;
    /**
     * Chat bound to the partner's JID and handed to every IMSendMessageTask. It is rebuilt when an
     * IM login succeeds.
     */
    private Chat mChat;
    /**
     * Live query of this conversation's messages. Besides feeding the view, getMinDate,
     * getMoreMenuList, getLastMsg and isShowUpgradeTips read it.
     */
    private RealmResults<Msg> mDataArrays;
    /**
     * A single thread, so the history loads started by recall and syncMessages run one at a time
     * and off the main thread.
     */
    private ExecutorService singleExecutors = Executors.newSingleThreadExecutor();

    /**
     * Holds the bean passed to init. initUserProfileItemFromIMUser reuses and overwrites it, so
     * any fields that method does not set keep their earlier values.
     */
    private UserProfileItemBean mUserProfileItemBean;
    //用户信息请求返回的状态码
    private String userStatus = "0";

    /**
     * Registration happens at construction, so the subscribers can fire before init. Only close()
     * unregisters the presenter.
     */
    public SingleChatPresenter(ISingleChatView singleChatView) {
        EventBus.getDefault().register(this);
        this.singleChatView = singleChatView;
        mMessageDao = new MessageDao();
    }

    /**
     * Needs either a positive userId or a bean with a non-empty id. For example, userId 0 with a
     * null bean fails at once. The order matters: the chat needs the partner's real username, the
     * history query needs the partner's id, and loadUserInfo then refreshes chatUser from the
     * server.
     */
    public void init(int userId, UserProfileItemBean bean) {
        if (userId <= 0 && (bean == null || TextUtils.isEmpty(bean.getUsr_id()))) {
            singleChatView.initImUserFailure();
            return;
        }
        this.initUserInfo(userId, bean);
        // initUserInfo may already have reported failure to the view, so nothing further may run
        // without a partner.
        if (chatUser == null) {
            return;
        }
        this.initChatManager();
        this.initChatHistory();
        this.loadUserInfo();
    }

    /**
     * The store key is the current user's id joined as text with the partner's id, so "12" and
     * "345" give "12345". When both are given, the numeric userId wins over the bean id.
     */
    private void initUserInfo(int userId, UserProfileItemBean bean) {
        if (userId > 0 || (bean != null && !TextUtils.isEmpty(bean.getUsr_id()))) {
            mUserProfileItemBean = bean;
            String mineUserId = App.getUser_2().getUsr_id();
            if (userId > 0) {
                chatUser = mMessageDao.getIMUser(mineUserId + userId);
            } else if (!TextUtils.isEmpty(bean.getUsr_id())) {
                chatUser = mMessageDao.getIMUser(mineUserId + bean.getUsr_id());
            }
            // When there is no stored user, one is built from the profile bean. With no bean, init
            // fails, and init() stops before the later steps.
            if (chatUser == null) {
                if (bean != null) {
                    // Uses mUserProfileItemBean, which was just set to bean. The IMUser built here
                    // is not written to Realm.
                    initIMUserFromUserProfileItem();
                    singleChatView.initImUserSuccess(chatUser);
                } else {
                    singleChatView.initImUserFailure();
                }
            } else {
                singleChatView.initImUserSuccess(chatUser);
            }
        } else {
            singleChatView.initImUserFailure();
        }
    }

    /**
     * Only the local store is searched. On a hit, the chat and history are set up at once, and the
     * server refresh passes false so they are not set up a second time.
     */
    public void initByUserName(String userName) {
        IMUser gotUser = mMessageDao.getIMUserByUserName(userName);
        if (gotUser == null) {
            singleChatView.initImUserByUserNameFailure();
        } else {
            chatUser = gotUser;
            singleChatView.initImUserByUserNameSuccess(gotUser);
            initChatManager();
            initChatHistory();
            loadUserInfoByUserName(userName, false);
        }
    }

    /**
     * Looks up the partner by numeric id and merges the reply into chatUser through
     * processRequestResults. A null response body counts as a failure.
     */
    public void loadUserInfo() {
        RestClient.getIMUserInfo(chatUser.getUserid() + "").enqueue(new CustomCallBack<UserInfoXMPPBean>() {
            @Override
            public void onSuccess(Call<UserInfoXMPPBean> call, UserInfoXMPPBean response) {
                userStatus = "0";
                if (processRequestResults(response)) {
                    if (singleChatView != null) {
                        singleChatView.loadUserInfoSuccess();
                    }
                } else {
                    if (singleChatView != null) {
                        singleChatView.loadUserInfoFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoXMPPBean> call, Throwable e) {
                if (singleChatView != null) {
                    singleChatView.loadUserInfoFailure();
                }
            }

            @Override
            public void onError(BaseBean error) {
                if (singleChatView != null) {
                    // The error code is only kept while a view is attached.
                    userStatus = error.getErrcode();
                    singleChatView.loadUserInfoFailure();
                }
            }
        });
    }

    /**
     * This overload passes true, so the chat and history are set up again after a successful
     * fetch.
     */
    public void loadUserInfoByUserName(String userName) {
        loadUserInfoByUserName(userName, true);
    }

    /**
     * With isNeedInitChat true, the chat and history are set up only after processRequestResults
     * has filled chatUser. That method may have created chatUser when none existed before.
     */
    public void loadUserInfoByUserName(String userName, final boolean isNeedInitChat) {
        RestClient.getIMUserInfoByName(userName).enqueue(new CustomCallBack<UserInfoXMPPBean>() {
            @Override
            public void onSuccess(Call<UserInfoXMPPBean> call, UserInfoXMPPBean response) {
                if (processRequestResults(response)) {
                    if (isNeedInitChat) {
                        initChatManager();
                        initChatHistory();
                    }
                    if (singleChatView != null) {
                        singleChatView.loadUserInfoByNameSuccess();
                    }
                } else {
                    if (singleChatView != null) {
                        singleChatView.loadUserInfoByNameFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoXMPPBean> call, Throwable e) {
                if (singleChatView != null) {
                    singleChatView.loadUserInfoByNameFailure();
                }
            }

            @Override
            public void onError(BaseBean error) {
                if (singleChatView != null) {
                    userStatus = error.getErrcode();
                    singleChatView.loadUserInfoByNameFailure();
                }
            }
        });
    }

    /**
     * Returns true for any non-null response. The changes are written to Realm only when the DAO
     * is open and a record with this key already exists, so a partner first built from fetched
     * data is not inserted here.
     */
    private boolean processRequestResults(UserInfoXMPPBean response) {
        if (response != null) {
            if (chatUser == null) {
                if (App.getUser_2() != null) {
                    // Integer.valueOf throws NumberFormatException if the server id is not
                    // numeric. The partner is only created when the current user is known.
                    chatUser = new IMUser(App.getUser_2().getUsr_id(), Integer.valueOf(response.getUsr_id()));
                }
            }

            chatUser.setUserid(response.getUsr_id());
            chatUser.setUsername(response.getUsername());
            chatUser.setReal_username(response.getReal_username());

            // With no picture object, the photo is set to an empty string rather than left
            // unchanged.
            if (response.getPicture() != null) {
                chatUser.setPhoto(response.getPicture().getPicture());
            } else {
                chatUser.setPhoto("");
            }
            chatUser.setBlock_by_user(response.getBlock_by_user());
            chatUser.setGender(response.getGender());
            chatUser.setAge(response.getAge());
            chatUser.setHide_by_me(response.getHide_by_me());
            // The profile counts as open only for the exact string "1".
            chatUser.setOpenProfile(response.getIsOpenProfile().equals("1"));
            chatUser.setBlock_by_me(response.getBlock_by_me());

            chatUser.setIsGuest(response.getIsGuest());
            chatUser.setOnline(response.getOnline());
            // A null or empty favorite flag is treated as "0". Any other non-numeric text makes
            // parseInt throw.
            chatUser.setIsFaved(Integer.parseInt(TextUtils.isEmpty(response.getIsFavorited()) ? "0" : response.getIsFavorited()));
            chatUser.setHide_from_me(response.getHide_from_me());
            chatUser.setCountry(response.getCountry());
            // Only the first private picture's URL is kept. An empty or null list leaves the
            // earlier URL in place.
            if (response.getPrivate_pictures() != null && response.getPrivate_pictures().size() > 0) {
                chatUser.setPrivatealbumUrl(response.getPrivate_pictures().get(0).getPicture());
            }
            chatUser.setCity(response.getCity());
            chatUser.setRelationship_status(response.getRelationship_status());
            chatUser.setPhotocount(response.getPhotos_count());
            chatUser.setState(response.getState());
            chatUser.setCan_reply(response.getCan_reply());
            chatUser.setIs_chatted(response.getIs_chatted());
            chatUser.setIsSharePrivatePhotos(response.getUser_can_access_my_private_ablum());
            chatUser.setFetchTime(System.currentTimeMillis());
            if (!mMessageDao.isClosed() && mMessageDao.getIMUser(chatUser.getImUserID()) != null) {
                // The write is an explicit begin/commit pair on the DAO's own Realm, so it must
                // run on the thread that owns that Realm.
                mMessageDao.mRealm.beginTransaction();
                mMessageDao.mRealm.insertOrUpdate(chatUser);
                mMessageDao.mRealm.commitTransaction();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The chat is created only when a connection exists and chatUser is set. Otherwise mChat keeps
     * its previous value, possibly null, until onIMLoginStateEventThread builds it after a login.
     */
    public void initChatManager() {
        XMPPTCPConnection connection = IMManager.getInstance().getConnection();
        if (connection != null && chatUser != null) {
            mChat = ChatManager.getInstanceFor(connection).createChat(IMManager.getJIDName(chatUser.getReal_username()), this);
        }
    }

    public void initChatHistory() {
        mMessageDao.getAllMatch(chatUser.getImUserID());
        // The query key is built the same way as in initUserInfo: the current user's id followed
        // by the partner's id, as text.
        mDataArrays = mMessageDao.getMsgList(App.getUser_2().getUsr_id() + chatUser.getUserid());
        // Later inserts, such as synced history, reach the view through this listener. The
        // listener checks for a null view because close() detaches it.
        mDataArrays.addChangeListener(new RealmChangeListener<RealmResults<Msg>>() {
            @Override
            public void onChange(RealmResults<Msg> msgs) {
                if (singleChatView != null) {
                    singleChatView.messageListChanged(msgs);
                }
            }
        });
        // The view gets the current list at once, and later updates arrive only through the
        // listener.
        singleChatView.initMessageHistorySuccess(mDataArrays);
    }

    public boolean hasChatHistory() {
        if (mDataArrays != null && mDataArrays.size() >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Converts chatUser back into the profile-bean shape for FavoriteEvent and
     * getUserProfileItemBean. The profile-hidden flag is the inverse of isOpenProfile: an open
     * profile gives "0" and a closed one gives "1". Blocked is true only when block_by_me is "1".
     */
    private UserProfileItemBean initUserProfileItemFromIMUser() {
        if (mUserProfileItemBean == null) {
            mUserProfileItemBean = new UserProfileItemBean();
        }

        mUserProfileItemBean.setUsr_id(chatUser.getUserid() + "");
        mUserProfileItemBean.setUsername(chatUser.getUsername());
        mUserProfileItemBean.setReal_username(chatUser.getReal_username());

        mUserProfileItemBean.setGender(chatUser.getGender());
        mUserProfileItemBean.setCity(chatUser.getCity());

        mUserProfileItemBean.setOnline(chatUser.getOnline());
        mUserProfileItemBean.setIsGuest(chatUser.getIsGuest());
        mUserProfileItemBean.setState(chatUser.getState());
        mUserProfileItemBean.setCountry(chatUser.getCountry());
        mUserProfileItemBean.setIs_chatted(chatUser.getIs_chatted());
        mUserProfileItemBean.setBlocked("1".equals(chatUser.getBlock_by_me()));
        mUserProfileItemBean.setHide_by_me(chatUser.getHide_by_me());

        String profile_hidden = chatUser.isOpenProfile() ? "0" : "1";
        mUserProfileItemBean.setIsProfileHidden(profile_hidden);
        mUserProfileItemBean.setAge(chatUser.getAge());
        PictureBean _picture = new PictureBean();
        _picture.setPicture(chatUser.getPhoto());
        mUserProfileItemBean.setPicture(_picture);

        if (chatUser.getIsFaved() == 1) {
            mUserProfileItemBean.setIsFavorited();
        } else {
            mUserProfileItemBean.setIsUnFavorited();
        }

        // Private-album access is written only when the current user has an active private photo,
        // the partner's profile is open and the partner is not blocked. Otherwise the bean keeps
        // whatever value it had. This assumes the current user's complete profile info is present.
        if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())
                && chatUser.isOpenProfile() && !"1".equals(chatUser.getBlock_by_me())) {
            if (chatUser.getIsSharePrivatePhotos() == 1) {
                mUserProfileItemBean.setUser_can_access_my_private_ablum(1);
            } else {
                mUserProfileItemBean.setUser_can_access_my_private_ablum(0);
            }
        }
        return mUserProfileItemBean;
    }

    /**
     * Needs mUserProfileItemBean to be set with a numeric id, since parseInt throws otherwise. The
     * gender is turned into text by string concatenation.
     */
    private void initIMUserFromUserProfileItem() {
        int userId = Integer.parseInt(mUserProfileItemBean.getUsr_id());

        chatUser = new IMUser(App.getUser_2().getUsr_id(), userId);
        chatUser.setUsername(mUserProfileItemBean.getUsername());
        chatUser.setReal_username(mUserProfileItemBean.getReal_username());

        chatUser.setGender(mUserProfileItemBean.getGender() + "");
        // With no picture, or no URL on it, the photo field is left unset.
        if (mUserProfileItemBean.getPicture() != null && mUserProfileItemBean.getPicture().getPicture() != null) {
            chatUser.setPhoto(mUserProfileItemBean.getPicture().getPicture());
        }
        chatUser.setAge(mUserProfileItemBean.getAge());
        // The bean's profile-hidden flag feeds both hide_from_me and the open-profile flag. Any
        // value other than "1" counts as open.
        chatUser.setHide_from_me(mUserProfileItemBean.getIsProfileHidden());
        chatUser.setHide_by_me(mUserProfileItemBean.getHide_by_me());
        chatUser.setOpenProfile(!mUserProfileItemBean.getIsProfileHidden().equals("1"));
        chatUser.setBlock_by_me(mUserProfileItemBean.isBlocked() ? "1" : "0");

        chatUser.setIswinked(mUserProfileItemBean.getIsWinked());
        chatUser.setIsGuest(mUserProfileItemBean.getIsGuest());
        chatUser.setOnline(mUserProfileItemBean.getOnline());
        chatUser.setIsFaved(mUserProfileItemBean.getIs_favorite());
        chatUser.setCountry(mUserProfileItemBean.getCountry());
        chatUser.setCity(mUserProfileItemBean.getCity());
        // A missing about section gives an empty relationship status. The photo count is the
        // number of pictures as text, so three pictures give "3" and none gives "0".
        chatUser.setRelationship_status(mUserProfileItemBean.getAbout() != null ? mUserProfileItemBean.getAbout().getRelationship_status() : "");
        chatUser.setPhotocount(mUserProfileItemBean.getPictures() != null ? ("" + mUserProfileItemBean.getPictures().size()) : "0");

        chatUser.setState(mUserProfileItemBean.getState());
        chatUser.setIs_chatted(mUserProfileItemBean.getIs_chatted());
        chatUser.setIsSharePrivatePhotos(mUserProfileItemBean.getUser_can_access_my_private_ablum());
        chatUser.setFetchTime(System.currentTimeMillis());
    }

    /**
     * Scans the list in order and stops at the first picture whose active flag is 1. An empty list
     * gives false, and a null list would throw.
     */
    private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> lists) {
        boolean has = false;
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getActive() == 1) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Only error-type stanzas are handled. Their SendXInfoExtension carries the app message id
     * that sendMsg generated, and that message's send state is set to -2. Stanzas without the
     * extension are ignored.
     */
    @Override
    public void processMessage(Chat chat, Message message) {
        Message.Type type = message.getType();

        //发送异常(error错误)-->更新数据库中的消息发送状态
        if (type == Message.Type.error) {
            SendXInfoExtension sendInfo = (SendXInfoExtension) message.getExtension(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace);
            if (sendInfo == null) {
                return;
            }
            String appMessageId = sendInfo.getAppMessageId();
            // Uses its own MessageDao rather than the presenter's shared one.
            MessageDao messageDao = new MessageDao();
            messageDao.updateMsgSendState(appMessageId, -2);
        }
    }

    public void sendMsg(Context context, String body) {
        // Plain text is sent with both size values set to 0.
        sendMsg(context, body, MsgType.TYPE.CHAT, 0, 0);
    }

    public void sendPhoto(Context context, String body, int ix, int iy) {
        sendMsg(context, body, MsgType.TYPE.IMAGE, ix, iy);
    }

    public void sendMsg(Context context, String body, MsgType.TYPE mMsgType, int imSize, int ix) {
        // Rejects null or empty text, text made only of spaces, and text made only of newlines. A
        // mix such as " \n" passes, because removing either character alone leaves the other.
        if (TextUtils.isEmpty(body) || "".equals(body.replace(" ", "")) || "".equals(body.replace("\n", ""))) {
            return;
        }

        // The connection is checked before anything is saved, so no local record is created while
        // offline.
        if (!checkIMConnection(context)) {
            return;
        }

        // A new outgoing message starts as from-me and unread, with send state -7. Its server
        // message id is "0" until the server assigns one, and recallMsgHasMessageId treats "0" as
        // having no id.
        Msg mMsg = new Msg();
        mMsg.setFromMe(1);
        Date date = DateFormatUtils.getMessageSendDate();
        mMsg.setTime(date);
        mMsg.setType(mMsgType.toString());
        mMsg.setUnread(1);
        mMsg.setImUser(chatUser);
        mMsg.setSendState(-7);

        // The same UUID is used as both the local id and the app id. The app id that
        // processMessage reads and the local id used by resendMsg therefore find the same record.
        final String appMessageId = UUID.randomUUID().toString();
        mMsg.setMyID(appMessageId);
        mMsg.setMessageid("0");
        mMsg.setAppmessageid(appMessageId);

        mMsg.setIx(ix);
        mMsg.setIy(imSize);
        //保存本地图片地址
        if (MsgType.TYPE.IMAGE.toString().equals(mMsg.getType())) {
            body = IMTool.copyImageFileToPri(App.getInstance(), body, appMessageId);
            Picture picture = new Picture();
            picture.setId(UUID.randomUUID().toString());
            picture.setUri("file://" + body);
            picture.setFromLocal(mMsg.getFromMe());
            mMsg.setPicture(picture);
            mMsg.setBody("file://" + body);
        } else {
            mMsg.setBody(body);
        }

        chatUser.setBody(body);
        chatUser.setAppmessageid(appMessageId);
        chatUser.setTime(date);
        chatUser.setMessage_type(mMsg.getType());
        chatUser.setIs_from_me("1");
        mMsg.setImUser(chatUser);

        // A separate DAO is opened for the save and closed right after. The message is stored with
        // its pending state before the send starts.
        final MessageDao messageDao = new MessageDao();
        messageDao.saveMsg(mMsg);
        messageDao.closeRealm();

        EventUtils.post(new UpdateMessageIconEvent("" + chatUser.getUserid()));

        // The send task gets the local id, the partner and the current chat. Its outcome is not
        // awaited here.
        new IMSendMessageTask(mMsg.getMyID(), chatUser, mChat).enqueue();
        singleChatView.sendANewMessage();
    }

    /**
     * Returns false in two cases. The first is when the Utils network helper returns true. The
     * second is when XMPP is not connected: a toast is shown and a RESTART login is requested,
     * unless the cached login state equals CONNECTION.
     */
    public boolean checkIMConnection(Context context) {
        if (Utils.isConnectAndJumpToSetting(context)) {
            return false;
        } else if (!IMManager.getInstance().isConnected()) {
            ToastUtils.textToast(R.string.network_offline_msg);
            //重新连一下
            String state = CacheUtils.getInstance().isIMLoginState();
            if (!IMType.IMLOGINTYPE.CONNECTION.toString().equals(state)) {
                RestClient.login(StartServiceType.TYPE.RESTART.toString());
            }
            return false;
        }
        return true;
    }

    /**
     * An image whose body contains the fixed host substring is marked with state -1. Every other
     * message is marked -7. The same send task is then queued again under the message's local id.
     */
    public void resendMsg(final Msg msg) {
        if ("image".equals(msg.getType())) {
            if (msg.getBody().contains("s.chatimages.example")) {
                mMessageDao.updateMsgSendState(msg.getMyID(), -1);
            } else {
                mMessageDao.updateMsgSendState(msg.getMyID(), -7);
            }
        } else {
            mMessageDao.updateMsgSendState(msg.getMyID(), -7);
        }
        new IMSendMessageTask(msg.getMyID(), chatUser, mChat).enqueue();
    }

    /**
     * If the message already has a server id, the retraction is sent at once. Otherwise the view
     * is told to wait, the latest 20 history messages are fetched (getMinDate(0) is always null),
     * and they are merged on the main handler. The message is then looked up again by app id and
     * retracted once a server id has arrived; if not, failure is reported.
     */
    public void recall(final Msg msg) {
        if (recallMsgHasMessageId(msg)) {
            return;
        }

        singleChatView.retractMessageNeedASync();
        final Date minDate = getMinDate(0);
        singleExecutors.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Msg> messages = loadMessages(20, minDate);
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Realm writes happen only inside the posted Runnable. That keeps
                            // mMessageDao on the main thread while the fetch runs on the executor.
                            if (messages != null && !mMessageDao.isClosed()) {
                                mMessageDao.insertOrUpdateMessages(messages);
                                Msg sMsg = mMessageDao.getMsgByAppMessageIdOrMsgID(msg.getAppmessageid(), null);
                                // recallMsgHasMessageId sends the retraction itself as a side
                                // effect. A false return means the message still has no server id.
                                if (sMsg == null || !recallMsgHasMessageId(sMsg)) {
                                    if (singleChatView != null) {
                                        singleChatView.retractMessageFailure();
                                    }
                                }
                            } else {
                                if (singleChatView != null) {
                                    singleChatView.retractMessageFailure();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (singleChatView != null) {
                                singleChatView.retractMessageFailure();
                            }
                        }
                    });
                }
            }
        });
    }

    //撤回当前消息
    private boolean recallMsgHasMessageId(Msg msg) {
        // Returns false only when there is no server id (empty or "0"). Otherwise it returns true
        // even when the retraction fails, after reporting success or failure to the view itself.
        if (TextUtils.isEmpty(msg.getMessageid()) || "0".equals(msg.getMessageid())) {
            return false;
        }
        if (IMManager.getInstance().getConnection().isConnected()) {
            try {
                sendRetractMessageAndSave(msg);
                singleChatView.retractMessageSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                singleChatView.retractMessageFailure();
            }
        } else {
            singleChatView.retractMessageFailure();
        }
        return true;
    }

    /**
     * minDate is the time of the message imSize places from the end, and ix is the page size. For
     * example, with 50 local messages, imSize 20 and ix 20, the message at index 30 gives minDate.
     * A reply of 20 messages then reports 40 to the view.
     */
    public void syncMessages(final int imSize, final int ix) {
        final Date minDate = getMinDate(imSize);
        singleExecutors.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<Msg> messages = loadMessages(ix, minDate);
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Null means no reply, a reply of another type, or an empty list. A
                            // non-null but empty list, where every item was filtered out, still
                            // counts as success.
                            if (messages != null) {
                                if (!mMessageDao.isClosed()) {
                                    mMessageDao.insertOrUpdateMessages(messages);
                                }
                                if (singleChatView != null) {
                                    singleChatView.syncMessageSuccess(imSize + messages.size());
                                }
                            } else {
                                if (singleChatView != null) {
                                    singleChatView.syncMessageFailure();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (singleChatView != null) {
                                singleChatView.syncMessageFailure();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 拉取消息
     */
    private List<Msg> loadMessages(int pagerSize, Date minDate) throws Exception {
        // The IQ carries the partner's id, minDate (which may be null) and the page size.
        HistorySendIQ iq = new HistorySendIQ(chatUser.getUserid(), minDate, pagerSize);
        // The provider is registered on every call, so the reply parses as MsgListResultIQ.
        ProviderManager.addIQProvider(HistorySendIQ.ElementName, HistorySendIQ.NameSpace, new MsgHistoryProvider());
        // The collector, filtered by this IQ's stanza id and IQ type, is created before the send
        // so a fast reply is not missed.
        PacketCollector mPacketCollector = IMManager.getInstance().getConnection().createPacketCollector(
                new AndFilter(new StanzaIdFilter(iq.getStanzaId()), new StanzaTypeFilter(IQ.class)));
        IMManager.getInstance().getConnection().sendStanza(iq);

        // nextResult returns null when nothing arrives within Smack's default reply timeout.
        IQ result = (IQ) mPacketCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
        MsgListResultIQ resultIQ = null;
        if (result != null) {
            if (result instanceof MsgListResultIQ) {
                resultIQ = (MsgListResultIQ) result;
            }
        }
        // The collector is cancelled whether or not a reply arrived, which detaches it from the
        // connection. An exception thrown earlier skips this step.
        mPacketCollector.cancel();

        if (resultIQ != null && resultIQ.getList() != null && resultIQ.getList().size() != 0) {
            int size = resultIQ.getList().size();
            List<Msg> needSaveMsgList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                MsgServerBean xmlMsg = resultIQ.getList().get(i);
                // Skips WINK_BEEN_DELETED messages sent by the current user, and any message with
                // an empty body. Items that the converter turns into null are dropped as well.
                if (!(MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(xmlMsg.getType())
                        && App.getUser_2().getUsr_id().equals(xmlMsg.getSenderid() + ""))
                        && !TextUtils.isEmpty(xmlMsg.getBody())) {
                    Msg msg = IMUtils.msgIQConvertor(xmlMsg, chatUser, null);//转换为本地
                    if (msg != null) {
                        needSaveMsgList.add(msg);
                    }
                }
            }
            return needSaveMsgList;
        } else {
            return null;
        }
    }

    /**
     * Returns null when imSize is 0 or less, when the list is empty, or when imSize is larger than
     * the list. For example, with a size of 50, imSize 20 reads index 30, imSize 50 reads index 0,
     * and imSize 60 gives index -10 and so null.
     */
    private Date getMinDate(int imSize) {
        Date minDate = null;
        if (imSize > 0) {
            if (mDataArrays != null && mDataArrays.size() > 0) {
                int index = mDataArrays.size() - imSize;
                if (index >= 0 && index < mDataArrays.size()) {
                    Msg minMsg = mDataArrays.get(index);
                    if (minMsg != null) {
                        minDate = minMsg.getTime();
                    }
                }
            }
        }
        return minDate;
    }

    //收藏用户
    public void favoriteChatUser() {
        // On success the flag is set inside a transaction on the DAO's Realm, and a FavoriteEvent
        // is posted with a rebuilt profile bean. This presenter also subscribes to FavoriteEvent,
        // so onEventFavUI handles the same post. If chatUser is null or the DAO is closed, the
        // view gets no callback.
        RestClient.addFavor(chatUser.getUserid() + "").enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onSuccess(Call<FaveResultBean> call, FaveResultBean response) {
                if (chatUser != null && !mMessageDao.isClosed()) {
                    mMessageDao.mRealm.beginTransaction();
                    chatUser.setIsFaved(1);
                    mMessageDao.mRealm.commitTransaction();

                    FavoriteEvent favoriteEvent = new FavoriteEvent(initUserProfileItemFromIMUser());
                    EventBus.getDefault().post(favoriteEvent);
                    if (singleChatView != null) {
                        singleChatView.favoriteChatUserSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                if (singleChatView != null) {
                    singleChatView.favoriteChatUserFailure();
                }
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean error) {
                if (singleChatView != null) {
                    singleChatView.favoriteChatUserFailure();
                }
            }
        });
    }

    //取消收藏
    public void unFavoriteChatUser() {
        // Mirrors favoriteChatUser with the flag set to 0. onEventUserBlockThread also calls it
        // when a blocked partner was a favorite.
        RestClient.removeFavor(chatUser.getUserid() + "").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (chatUser != null && !mMessageDao.isClosed()) {
                    mMessageDao.mRealm.beginTransaction();
                    chatUser.setIsFaved(0);
                    mMessageDao.mRealm.commitTransaction();

                    FavoriteEvent favoriteEvent = new FavoriteEvent(initUserProfileItemFromIMUser());
                    EventBus.getDefault().post(favoriteEvent);
                    if (singleChatView != null) {
                        singleChatView.unFavoriteChatUserSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (singleChatView != null) {
                    singleChatView.unFavoriteChatUserFailure();
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean error) {
                if (singleChatView != null) {
                    singleChatView.unFavoriteChatUserFailure();
                }
            }
        });
    }

    public void blockUser() {
        // Unlike unBlockUser, this call is not null-checked.
        singleChatView.startProgress();
        // endProgress can run in both the outcome callback and onFinish. Success posts a
        // UserBlockEvent with "1", which onEventUserBlockThread turns into blockUserSuccess plus
        // an unfavorite if needed. Failure and error post "0", which that handler turns into
        // unBlockUserSuccess.
        RestClient.block("block", chatUser.getUserid() + "").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (singleChatView != null) {
                    singleChatView.endProgress();
                }
                chatUser.setBlock_by_me("1");
                updateUserBlock();
                EventBus.getDefault().post(new UserBlockEvent(chatUser.getUserid() + "", "1"));
                EventUtils.post(new LetMeetRemoveEvent(chatUser.getUserid() + ""));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (singleChatView != null) {
                    singleChatView.endProgress();
                }
                EventBus.getDefault().post(new UserBlockEvent(chatUser.getUserid() + "", "0"));
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (singleChatView != null) {
                    singleChatView.endProgress();
                }
            }

            @Override
            public void onError(BaseBean error) {
                if (singleChatView != null) {
                    singleChatView.endProgress();
                }
                EventBus.getDefault().post(new UserBlockEvent(chatUser.getUserid() + "", "0"));
            }
        });
    }

    /**
     * Copies chatUser's block flag onto the stored record fetched inside the transaction. The
     * write is skipped when the record is missing or has no user id or real username.
     * executeTransaction commits on its own.
     */
    private void updateUserBlock() {
        if (mMessageDao != null && !mMessageDao.isClosed()) {
            mMessageDao.mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    IMUser iMUser = mMessageDao.getIMUserReaml(chatUser.getUserid());
                    if (iMUser == null || iMUser.getUserid() == null || iMUser.getReal_username() == null) {
                        return;
                    }
                    iMUser.setBlock_by_me(chatUser.getBlock_by_me());
                }
            });
        }
    }

    public void unBlockUser() {
        if (singleChatView != null) {
            singleChatView.startProgress();
        }
        // On success the block flag becomes "0" and is persisted. onFailure posts nothing, while
        // onError posts "1" so the view is put back into the blocked state.
        RestClient.block("un_block", chatUser.getUserid() + "").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (singleChatView != null) {
                    singleChatView.endProgress();
                }
                chatUser.setBlock_by_me("0");
                updateUserBlock();
                EventBus.getDefault().post(new UserBlockEvent(chatUser.getUserid() + "", "0"));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (singleChatView != null) {
                    singleChatView.endProgress();
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (singleChatView != null) {
                    singleChatView.endProgress();
                }
            }

            @Override
            public void onError(BaseBean error) {
                if (singleChatView != null) {
                    singleChatView.endProgress();
                }
                EventBus.getDefault().post(new UserBlockEvent(chatUser.getUserid() + "", "1"));
            }
        });
    }

    public void sharePrivatePhotos() {
        // Success also reaches onRefuseApproveEvent in this presenter, which calls
        // sharePrivatePhotosSuccess again. onError does nothing, and onFailure keeps
        // CustomCallBack's default handling.
        RestClient.openPrivateAlbumToUser(chatUser.getUserid() + "").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                chatUser.setIsSharePrivatePhotos(1);
                RefuseApproveEvent event = new RefuseApproveEvent(1);
                event.setFromUserChatActivity(true);
                EventUtils.post(event);
                if (singleChatView != null) {
                    singleChatView.sharePrivatePhotosSuccess();
                }
            }

            @Override
            public void onError(BaseBean error) {

            }
        });
    }

    public void unSharePrivatePhotos() {
        // Calls the approvePrivateAlbumRequest endpoint and, on success, sets the share flag to 0.
        // The posted event also carries whether the partner is blocked by the current user.
        RestClient.approvePrivateAlbumRequest(chatUser.getUserid() + "").enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                chatUser.setIsSharePrivatePhotos(0);
                RefuseApproveEvent event = new RefuseApproveEvent(0);
                event.setBlock("1".equals(chatUser.getBlock_by_me()));
                event.setFromUserChatActivity(true);
                EventUtils.post(event);
                if (singleChatView != null) {
                    singleChatView.unSharePrivatePhotosSuccess();
                }
            }

            @Override
            public void onError(BaseBean error) {
            }
        });
    }

    public void deleteConversion() {
        // Retrofit calls onResponse for any HTTP reply, error codes included, so the cleanup runs
        // unless the call fails outright. That cleanup asks the server to delete the history,
        // posts the delete event and removes the local partner record.
        HttpApiClient.reminderOfDeleteWink(chatUser.getUserid() + "").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                IMUtils.deleteMsgIQ(chatUser);
                IMConversationDeleteEvent event = new IMConversationDeleteEvent("" + chatUser.getUserid());
                EventBus.getDefault().post(event);

                if (mMessageDao != null && !mMessageDao.isClosed()) {
                    mMessageDao.deleteIMUser(chatUser.getImUserID());
                } else {
                    // If the shared DAO is already closed, a temporary DAO is opened and closed
                    // just for the delete.
                    mMessageDao = new MessageDao();
                    mMessageDao.deleteIMUser(chatUser.getImUserID());
                    mMessageDao.closeRealm();
                }

                if (singleChatView != null) {
                    singleChatView.deleteConversationSuccess();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (singleChatView != null) {
                    singleChatView.deleteConversationFailure();
                }
            }
        });
    }

    public Msg getLastMsg() {
        // Needs initChatHistory to have run. It returns null once the Realm is closed, and
        // last(null) gives null for an empty list.
        if (mDataArrays.isValid()) {
            return mDataArrays.last(null);
        }
        return null;
    }

    public IMUser getChatUser() {
        return chatUser;
    }

    public UserProfileItemBean getUserProfileItemBean() {
        return initUserProfileItemFromIMUser();
    }

    /**
     * Each entry keeps the text after its first "_" when it has one, so "x_Report" becomes
     * "Report". Delete-messages is added only when messages exist, and block or unblock is added
     * next, each just before the last entry. For [A,B,C] with messages and no block, the result is
     * [A,B,Delete,Block,C]. The string array must not be empty.
     */
    public List<String> getMoreMenuList() {
        String[] messageType = ViewUtils.getStringArray(R.array.messageTypeOption);
        List<String> menuList = new ArrayList<>();
        for (int i = 0; i < messageType.length; i++) {
            if (messageType[i].contains("_")) {
                menuList.add(messageType[i].split("_")[1]);
            } else {
                menuList.add(messageType[i]);
            }
        }
        if (mDataArrays != null && mDataArrays.size() > 0) {
            String deleteMessage = ViewUtils.getString(R.string.message_menu_deletemessages);
            deleteMessage = deleteMessage.split("_")[1];
            menuList.add(menuList.size() - 1, deleteMessage);
        }
        if (isBlockByMe()) {
            menuList.add(menuList.size() - 1, ViewUtils.getString(R.string.label_unblock));
        } else {
            menuList.add(menuList.size() - 1, ViewUtils.getString(R.string.label_block));
        }
        return menuList;
    }

    @Subscribe
    public void shareOrUnSharePrivatePhoto(RefuseApproveEvent event) {
        if (event != null && event.isFromUserProfile() && chatUser != null) {
            if (event.isSharePhotos == 0) {
                chatUser.setIsSharePrivatePhotos(0);
            } else if (event.isSharePhotos == 1) {
                chatUser.setIsSharePrivatePhotos(1);
            }
        }
    }

    /**
     * The share or unshare item is inserted at index 1, or at index 0 for an empty list. This
     * happens only when the current user has an active private photo and neither side has blocked
     * the other.
     */
    public void initSharePrivatePhotoMenu(List<String> menuList) {
        if (menuList != null && isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())
                && !"1".equals(chatUser.getBlock_by_me()) && !"1".equals(chatUser.getBlock_by_user())) {
            int index = 0;
            if (menuList.size() > 0) {
                index = 1;
            }
            if (chatUser.getIsSharePrivatePhotos() == 1) {
                menuList.add(index, ViewUtils.getString(R.string.unshare_private_photos));
            } else {
                menuList.add(index, ViewUtils.getString(R.string.share_private_photos));
            }
        }
    }

    public String getDraft() {
        // Drafts are keyed by the partner's id as text.
        return ScreenUtils.MessageDraftUtils.fetch(chatUser.getUserid() + "");
    }

    public void storeDraft(String draft) {
        // A null or empty draft is stored as an empty string, which replaces any earlier draft.
        if (!TextUtils.isEmpty(draft)) {
            ScreenUtils.MessageDraftUtils.store(chatUser.getUserid() + "", draft);
        } else {
            ScreenUtils.MessageDraftUtils.store(chatUser.getUserid() + "", "");
        }
    }

    public boolean isSystemUser() {
        if (chatUser == null) {
            return false;
        }
        // This is the only partner check here that tolerates a null chatUser.
        return LibIMUtils.isSystemUser(chatUser.getReal_username());
    }

    public boolean isBlockByMe() {
        return "1".equals(chatUser.getBlock_by_me());
    }

    public boolean isCanWink() {
        // Winking is allowed only when the partner's profile is open and no wink is recorded yet.
        return chatUser.isOpenProfile() && chatUser.getIswinked() == 0;
    }

    public boolean isCanReply() {
        // A null or 0 reply flag both mean the current user cannot reply.
        if (chatUser == null || chatUser.getCan_reply() == null || chatUser.getCan_reply() == 0) {
            return false;
        }
        return true;
    }

    public boolean isGold() {
        // True only when isGuest is exactly "0". isChatUserGold is looser: a null value is false
        // here but true there.
        if (chatUser == null || chatUser.getIsGuest() == null || !chatUser.getIsGuest().equals("0")) {
            return false;
        }
        return true;
    }

    public boolean isSupport() {
        return LibIMUtils.isSupport(chatUser.getReal_username());
    }

    public boolean isLiveSupport() {
        return LibIMUtils.isLiveSupport(chatUser.getReal_username());
    }

    public boolean isChatUserGold() {
        // Anything other than "1", null included, counts as gold.
        return !"1".equals(chatUser.getIsGuest());
    }

    /**
     * With no usable message list, returns true when the partner is a guest or the current user is
     * not golden. Otherwise a break leaves false and any message that passes without one sets
     * true. A golden user gets false at once for a non-guest partner, or on the first listed type
     * not sent by them. A non-golden user gets false on the first listed type they sent. An
     * all-pass loop returns true.
     */
    public boolean isShowUpgradeTips() {
        //空信息显示
        if (mDataArrays == null || mMessageDao.isClosed() || !mDataArrays.isValid() || mDataArrays.size() == 0) {
            if ("1".equals(chatUser.getIsGuest()) || !App.getUser_2().isGolden()) {
                return true;
            } else {
                return false;
            }
        }

        boolean isHide = false;
        for (Msg msg : mDataArrays) {
            if (App.getUser_2().isGolden()) {
                if (!"1".equals(chatUser.getIsGuest())) {
                    isHide = false;
                    break;
                }
                if (MsgType.TYPE.CHAT.toString().equals(msg.getType()) || MsgType.TYPE.IMAGE.toString().equals(msg.getType())
                        || MsgType.TYPE.EMAIL.toString().equals(msg.getType()) || MsgType.TYPE.WINK.toString().equals(msg.getType())
                        || MsgType.TYPE.RETRACTED.toString().equals(msg.getType()) || MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())) {
                    if (msg.getFromMe() != 1) {
                        isHide = false;
                        break;
                    }
                }
                Logger.d(TAG, isHide);
            } else {
                if (MsgType.TYPE.CHAT.toString().equals(msg.getType()) || MsgType.TYPE.IMAGE.toString().equals(msg.getType())
                        || MsgType.TYPE.EMAIL.toString().equals(msg.getType()) || MsgType.TYPE.RETRACTED.toString().equals(msg.getType())) {
                    if (msg.getFromMe() == 1) {
                        isHide = false;
                        break;
                    }
                }
                Logger.d(TAG, isHide);
            }
            isHide = true;
        }

        return isHide;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFavUI(FavoriteEvent event) {
        if (event != null && event.itemBean != null) {
            if ((chatUser.getUserid() + "").equals(event.itemBean.getUsr_id())) {
                chatUser.setIsFaved(event.itemBean.getIsFavorited());
                if (1 == chatUser.getIsFaved()) {
                    singleChatView.favoriteChatUserSuccess();
                } else {
                    singleChatView.unFavoriteChatUserSuccess();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMLoginStateEventThread(IMLoginStateEvent event) {
        if (event.isState.equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
            mChat = ChatManager.getInstanceFor(IMManager.getInstance().getConnection()).createChat(IMManager.getJIDName(chatUser.getReal_username()), this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSendPhotoEvent(ReportSendPhotoEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSuccessEvent(ReportSuccessEvent event) {
        if (event != null && !TextUtils.isEmpty(event.reportType)) {
            if ("message".equals(event.reportType)) {
                singleChatView.reportPhotoSuccess();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserBlockThread(UserBlockEvent event) {
        if (event != null && (chatUser.getUserid() + "").equals(event.userId)) {
            chatUser.setBlock_by_me(event.blockState);
            if ("1".equals(event.blockState)) {
                singleChatView.blockUserSuccess();
                if (chatUser.getIsFaved() == 1) {
                    unFavoriteChatUser();
                }
            } else {
                singleChatView.unBlockUserSuccess();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEventWink(UserWinkEvent event) {
        if (event.winkState == 1 && (chatUser.getUserid() + "").equals(event.userId)) {
            chatUser.setIswinked(event.winkState);
            singleChatView.hasANewWink();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenProfileEvent(OpenProfileEvent event) {
        singleChatView.openProfile();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefuseApproveEvent(RefuseApproveEvent event) {
        if (event.isSharePhotos == 1) {
            singleChatView.sharePrivatePhotosSuccess();
            chatUser.setIsSharePrivatePhotos(1);
        } else {
            singleChatView.unSharePrivatePhotosSuccess();
            chatUser.setIsSharePrivatePhotos(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event.isGold) {
            singleChatView.becomeGold();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageEventThread(SendMessageEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMRetractLoadMessagesEvent event) {
        Msg msg = mMessageDao.getMsgByAppMessageIdOrMsgID(event.getAppMessageID(), null);
        if (msg == null) {
            singleChatView.retractMessageFailure();
        } else {
            recall(msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(IMChatUIEvent event) {
        if (chatUser.getUserid().equals(event.chatUserID)) {
            if (event.isNewMessage) {
                singleChatView.hasANewMessage();
            }
        }
    }

    /**
     * 发送撤回消息-->更新该消息状态及用户对应消息状态
     */
    public void sendRetractMessageAndSave(Msg msg) throws Exception {
        // The retraction is a chat stanza to the partner's JID whose RetractExtension names the
        // server message id. If the send throws, the local save below does not happen.
        Message message = new Message();
        message.setType(Message.Type.chat);
        message.setTo(IMManager.getJIDName(msg.getImUser().getReal_username()));
        message.addExtension(new RetractExtension(msg.getMessageid()));
        IMManager.getInstance().getConnection().sendStanza(message);
        saveAsRetractMessage(msg);
    }

    /**
     * copyFromRealm gives a detached copy, so changing the type does not need a transaction. The
     * partner's stored summary changes only when the retracted message is the partner's latest,
     * matched by server id or app id.
     */
    public void saveAsRetractMessage(Msg msg) {
        Msg retractMsg = mMessageDao.mRealm.copyFromRealm(msg);
        retractMsg.setType(MsgType.TYPE.RETRACTED.toString());

        mMessageDao.saveOrUpdate(retractMsg);

        //update chatuser status
        if ((msg.getMessageid() != null && msg.getMessageid().equals(chatUser.getMessageId()))
                || (msg.getAppmessageid() != null && msg.getAppmessageid().equals(chatUser.getAppmessageid()))) {
            chatUser.setMessageId(msg.getMessageid());
            chatUser.setMessage_type(MsgType.TYPE.RETRACTED.toString());
            mMessageDao.saveOrUpdate(chatUser);
        }
    }

    public void cancelChatUserNotifications() {

        NotificationManager nm = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The partner's user id doubles as the notification id.
        nm.cancel(chatUser.getUserid());
    }

    /**
     * Does nothing once the DAO is closed. It clears the partner's unread count, recomputes the
     * total, and both caches that total and posts it in a NoticeEvent.
     */
    public void clearUnread() {
        if (chatUser == null || mMessageDao == null || mMessageDao.isClosed()) {
            return;
        }
        mMessageDao.clearUserUnreadMsgCount(chatUser.getUserid());
        int allUnreadMsgNum = mMessageDao.getAllUnreadMsgCount();
        NoticeEvent event = new NoticeEvent();
        App.getInstance().cache_noticeBean.message_count = allUnreadMsgNum;
        event.messagePoint = allUnreadMsgNum;
        EventBus.getDefault().post(event);
    }

    /**
     * The order matters. clearUnread needs the DAO open, so it runs before closeRealm. Nulling the
     * view last makes pending callbacks skip their view calls.
     */
    public void close() {
        if (chatUser != null) {
            new IMClearUnreadTask(chatUser.getReal_username(), chatUser.getImUserID()).enqueue();
        }
        clearUnread();

        EventBus.getDefault().unregister(this);
        if (mChat != null) {
            mChat.close();
        }

        if (mMessageDao != null) {
            mMessageDao.closeRealm();
        }
        singleChatView = null;
    }

    public boolean isHiddenFromMe() {
        // Only the exact value "1" counts as hidden.
        return "1".equals(chatUser.getHide_from_me());
    }

    public boolean isHiddenByMe() {
        return "1".equals(chatUser.getHide_by_me());
    }
}
