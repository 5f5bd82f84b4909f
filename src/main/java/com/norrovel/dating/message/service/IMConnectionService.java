package com.norrovel.dating.message.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.usercenter.TokenBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindRes;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.groupchat.GroupChatManager;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.MyMessageListener;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.iq.UnreadMsgListResultIQ;
import com.norrovel.dating.message.im.iq.UnreadMsgSendIQ;
import com.norrovel.dating.message.im.provider.UnreadMsgProvider;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.BeanMapper;
import com.norrovel.dating.message.xmpp.XMPPReconnectionListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.ping.PingManager;

import retrofit2.Response;

public class IMConnectionService extends Service {

    private static final String TAG = "IMConnectionService";

    public static final int IM_RECONNECT_TIMES = 4;
    public static final int RE_LOGIN_TIMES = 4;
    private static ExecutorService singleThread;
    private Handler mHandler;
    public static final String CHANGE_USERNAME_ERROR_CODE = "128";

    static {
        singleThread = Executors.newSingleThreadExecutor();
    }

    public IMConnectionService() {
        mHandler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    private static final int INITIAL_CAPACITY = 16;

    private XMPPTCPConnection conn;

    @BindRes(name = "ic_launcher", type = "drawable")
    private int icLauncher;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = NotifyUtil.createNotificationChannel(ViewUtils.getString(R.string.im_connection_service), true);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), channelId);
            icLauncher = getResources().getIdentifier("ic_launcher", "drawable", getPackageName());
            builder.setSmallIcon(icLauncher);
            startForeground(ViewUtils.getInteger(R.integer.service_notify_id), builder.build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "start servicing:" + startId);
        if (intent != null) {
            final CharSequence type = intent.getCharSequenceExtra("EXTRA_START_LOGIN_SERVICE_TYPE");
            if (type != null) {
                startConnection(type.toString());
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startConnection(final String type) {
        singleThread.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> tokenMap = getToken(type);
                String loginType;
                // get token success
                if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(tokenMap.get("state"))) {
                    loginType = IMType.IMLOGINTYPE.CONNECTION.toString();
                    int num = 0;
                    while (num < IM_RECONNECT_TIMES
                            && loginType.equals(IMType.IMLOGINTYPE.CONNECTION.toString())) {
                        num++;
                        String im_token = tokenMap.get("token");
                        if (im_token == null) {
                            im_token = "";
                        }
                        loginType = loginIM(App.getUser_2().getRealUsername(), im_token);
                        if (num >= IM_RECONNECT_TIMES && IMType.IMLOGINTYPE.CONNECTION.toString().equals(loginType)) {
                            loginType = IMType.IMLOGINTYPE.FAIL.toString();
                        }
                    }
                    if (loginType.equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
                        if (conn.isConnected() && conn.isAuthenticated()) {
                            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.SUCCESS.toString());
                            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.SUCCESS.toString()));
                        } else {
                            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                        }
                    } else {
                        CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                        EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                    }
                } else {
                    CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                    EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                    EventUtils.post(new ReLoginEvent(false));
                }
                stopSelf();
            }
        });
    }


    private HashMap<String, String> getToken(String type) {
        HashMap<String, String> tokenMap = new HashMap<>(INITIAL_CAPACITY);
        if (StartServiceType.TYPE.RESTART.toString().equals(type)) {
            int num = 0;
            String loginType = IMType.IMLOGINTYPE.CONNECTION.toString();
            while (num < IM_RECONNECT_TIMES
                    && loginType.equals(IMType.IMLOGINTYPE.CONNECTION
                    .toString())) {
                num++;
                // check session can effect
                if (validationSession().equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
                    // use old session get new im_token
                    TokenBean tokenBean = getNewIMToken();
                    // get new token success ,and then login IM
                    if (tokenBean != null) {
                        tokenMap.put("state", IMType.IMLOGINTYPE.SUCCESS.toString());
                        tokenMap.put("token", tokenBean.getSig());
                        if (App.getUser_2() != null) {
                            App.getUser_2().setIm_token(tokenBean.getSig());
                            App.saveUser();
                        }
                        return tokenMap;
                    } else {
                        loginType = IMType.IMLOGINTYPE.CONNECTION.toString();
                    }
                } else {
                    loginType = IMType.IMLOGINTYPE.CONNECTION.toString();
                }
                if (num >= IM_RECONNECT_TIMES
                        && !IMType.IMLOGINTYPE.SUCCESS.toString().equals(
                        loginType)) {
                    loginType = IMType.IMLOGINTYPE.OVERDUE.toString();
                }
            }

            if (loginType
                    .equals(IMType.IMLOGINTYPE.OVERDUE.toString())) {
                getSessionOverdueStateImToken(tokenMap, loginType);
            } else {
                tokenMap.put("state", IMType.IMLOGINTYPE.FAIL.toString());
                tokenMap.put("token", "");
            }

        } else {
            tokenMap.put("state", IMType.IMLOGINTYPE.SUCCESS.toString());
            UserBean user = App.getUser_2();
            if (!TextUtils.isEmpty(user.getIm_token())) {
                tokenMap.put("token", user.getIm_token());
            } else {
                tokenMap.put("token", user.getSession_id().substring(1));
            }
        }

        return tokenMap;
    }

    private void getSessionOverdueStateImToken(
            HashMap<String, String> tokenMap, String loginType) {
        int num = 0;
        String type = IMType.IMLOGINTYPE.CONNECTION.toString();
        while (num < IM_RECONNECT_TIMES
                && type.equals(IMType.IMLOGINTYPE.CONNECTION.toString())) {
            num++;
            String loginFlag = loginData(App.getUser_2());
            if (loginFlag.equals(IMType.IMLOGINTYPE.SUCCESS.toString())) {
                UserBean user = App.getUser_2();
                tokenMap.put("state", loginFlag);
                if (!TextUtils.isEmpty(user.getIm_token())) {
                    tokenMap.put("token", user.getIm_token());
                } else {
                    tokenMap.put("token", user.getSession_id().substring(1));
                }
                break;
            } else {
                type = IMType.IMLOGINTYPE.CONNECTION.toString();
            }
            if (num >= IM_RECONNECT_TIMES
                    && !IMType.IMLOGINTYPE.SUCCESS.toString().equals(loginType)) {
                type = IMType.IMLOGINTYPE.FAIL.toString();
                tokenMap.put("state", type);
                tokenMap.put("token", "");
            }
        }
    }

    private static final String STRING_SESSION_OVERDUE_ERROR_CODE = "100";
    private static final int VALIDATION_SESSION_TIMES = 4;

    private String validationSession() {
        try {
            Response<NoticeBean> response = RestClient.getNewMessages().execute();
            NoticeBean noticeBean = response.body();
            if (noticeBean != null && TextUtils.isEmpty(noticeBean.getErrcode())) {
                return IMType.IMLOGINTYPE.SUCCESS.toString();
            } else if (noticeBean != null && STRING_SESSION_OVERDUE_ERROR_CODE.equals(noticeBean.getErrcode())) {
                return IMType.IMLOGINTYPE.OVERDUE.toString();
            } else {
                return IMType.IMLOGINTYPE.CONNECTION.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return IMType.IMLOGINTYPE.CONNECTION.toString();
        }
    }

    private TokenBean getNewIMToken() {
        try {
            Response<TokenBean> response = RestClient.getSig().execute();
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String loginData(UserBean oldUser) {
        if (!TextUtils.isEmpty(oldUser.getPassword())
                || !TextUtils.isEmpty(oldUser.getFacebookToken())) {
            String userName = oldUser.getUsername();
            String password = oldUser.getPassword();
            String facebookId = oldUser.getFacebookId();
            String loginNum = IMType.IMLOGINTYPE.FAIL.toString();
            UserBean bean;
            try {
               Response<UserBean> response;
                if (!TextUtils.isEmpty(password)) {
                    response = RestClient.login(userName, password).execute();
                } else {
                    response = RestClient.loginFB(facebookId, oldUser.getFacebookToken()).execute();
                }

                if (response == null) {
                    return IMType.IMLOGINTYPE.CONNECTION.toString();
                }

                if (!response.isSuccessful()) {
                    loginNum = IMType.IMLOGINTYPE.CONNECTION.toString();
                } else {
                    bean = response.body();

                    if (bean != null) {
                        if (!TextUtils.isEmpty(bean.getErrcode())) {
                            if (CHANGE_USERNAME_ERROR_CODE.equals(bean.getErrcode())) {
                                String str = bean.getErrmsg();
                                String username = str.substring(str.lastIndexOf(":") + 1).trim();
                                showUsernameChangedDialog(username);
                                return IMType.IMLOGINTYPE.FAIL.toString();
                            }
                            back2LoginActivity();
                            loginNum = IMType.IMLOGINTYPE.LOGOUT.toString();
                            Log.i(TAG, "password  error,logout");
                            stopSelf();
                        } else {
                            if (!TextUtils.isEmpty(password)) {
                                bean.setPassword(password);
                            } else {
                                if (!TextUtils.isEmpty(oldUser.getFacebookToken())) {
                                    bean.setFacebookToken(oldUser.getFacebookToken());
                                } else {
                                    return IMType.IMLOGINTYPE.CONNECTION.toString();
                                }
                            }
                            App.saveUser(bean);
                            Log.i(TAG, "user_session updated");
                            if (!oldUser.isGolden() && bean.isGolden()) {
                                UserGoldServiceEvent userGoldServiceEvent = new UserGoldServiceEvent();
                                userGoldServiceEvent.isGold = true;
                                EventUtils.post(userGoldServiceEvent);
                            } else if (oldUser.isGolden() && !bean.isGolden()) {
                                UserGoldServiceEvent userGoldServiceEvent = new UserGoldServiceEvent();
                                userGoldServiceEvent.isGold = false;
                                EventUtils.post(userGoldServiceEvent);
                            }

                            EventUtils.post(new ReLoginEvent(true));

                            loginNum = IMType.IMLOGINTYPE.SUCCESS.toString();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                loginNum = IMType.IMLOGINTYPE.CONNECTION.toString();
            }
            return loginNum;
        }

        return IMType.IMLOGINTYPE.FAIL.toString();
    }


    private String loginIM(final String userName, final String imToken) {
        Log.i("LoginIM_name_token:", "userName:" + userName);
        try {
            if (conn == null) {
                conn = IMManager.getInstance().getConnection();
            }

            Log.i("LoginIM_conn_hash_code:", "" + conn.hashCode());

            if (!conn.isConnected() || conn.isSocketClosed()) {
                conn.connect();
            }
            Log.i("LoginIM_isConnected：", "" + conn.isConnected());
            Log.i("LoginIM_Authenticated:", "" + conn.isAuthenticated());

            if (conn.isAuthenticated()) {
                return IMType.IMLOGINTYPE.SUCCESS.toString();
            }

            IMManager.enableAutoReconnect(true);
            conn.addConnectionListener(XMPPReconnectionListener.getConnectionListener());

            conn.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    if (packet instanceof Message) {
                        final Message message = (Message) packet;
                        if (message.getType() == Message.Type.error) {
                            final String appMessageId;
                            final XMPPError error = message.getError();
                            ExtensionElement extension = message.getExtension(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace);
                            if (extension instanceof SendXInfoExtension) {
                                appMessageId = ((SendXInfoExtension) extension).getAppMessageId();
                            } else if (extension instanceof SendImageExtension) {
                                appMessageId = ((SendImageExtension) extension).getAppMessageId();
                            } else {
                                appMessageId = "";
                            }
                            int errorCode = -2;
                            if (!TextUtils.isEmpty(error.getErrorGenerator())) {
                                errorCode = Integer.parseInt(error.getErrorGenerator());
                            }

                            if (!TextUtils.isEmpty(appMessageId)) {
                                final int tempErrorCode = errorCode;
                                App.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageDao db = new MessageDao();
                                        db.updateMsgSendState(appMessageId, tempErrorCode);
                                        db.closeRealm();
                                    }
                                });
                            }
                        }
                    }
                }
            }, new StanzaFilter() {
                @Override
                public boolean accept(Stanza packet) {
                    return true;
                }
            });
            ChatManager.getInstanceFor(conn).addChatListener(IMManager.getInstance()
                    .new ChatManagerListenerPublicImpl());
            PingManager.getInstanceFor(conn).setPingInterval(20);
            if (App.getUser_2() == null
                    || TextUtils.isEmpty(userName)
                    || TextUtils.isEmpty(imToken)) {
                Log.i("LoginIM_fail:", "f.getUser(),userName, imtoken or sessionId is null ");
                return IMType.IMLOGINTYPE.FAIL.toString();
            } else {
                conn.login(App.getUser_2().getRealUsername() + IMManager.JID, imToken);
                IMManager.sendPresense();
                CarbonManager carbonManager = CarbonManager.getInstanceFor(conn);
                carbonManager.enableCarbons();
                if (ViewUtils.getBoolean(R.bool.is_multiple_login)) {
                    pullUnreadMsg();
                }
                GroupChatManager.getInstance().initAllGroupChat();
                return IMType.IMLOGINTYPE.SUCCESS.toString();
            }
        } catch (Exception e) {
            Log.i("LoginIM_Exception:", e.toString());
            if (e.getMessage().toLowerCase().contains("not-authorized")
                    || e.getMessage().toLowerCase().contains("java.net.unknownhostexception")) {
                if (conn != null && conn.isConnected()) {
                    conn.disconnect();
                }
                return IMType.IMLOGINTYPE.FAIL.toString();
            }else if(e.getMessage().toLowerCase().contains("client is already connected")){
                return IMType.IMLOGINTYPE.SUCCESS.toString();
            } else if(e.getMessage().toLowerCase().contains("sasl") ){
                IMManager.getInstance().closeConnection(true);
                return IMType.IMLOGINTYPE.FAIL.toString();
            }
            if (conn != null && conn.isConnected()) {
                conn.disconnect();
            }
            return IMType.IMLOGINTYPE.CONNECTION.toString();
        }
    }


    private void pullUnreadMsg() {
        try {
            ProviderManager.removeIQProvider(UnreadMsgSendIQ.ElementName, UnreadMsgSendIQ.NameSpace);
            ProviderManager.addIQProvider(UnreadMsgSendIQ.ElementName, UnreadMsgSendIQ.NameSpace, new UnreadMsgProvider());
            UnreadMsgSendIQ unreadMsgSendIQ = new UnreadMsgSendIQ();
            AndFilter filter = new AndFilter(new StanzaIdFilter(unreadMsgSendIQ.getStanzaId()), new StanzaTypeFilter(IQ.class));
            PacketCollector packetCollector = IMManager.getInstance().getConnection().createPacketCollector(filter);
            IMManager.getInstance().getConnection().sendStanza(unreadMsgSendIQ);
            UnreadMsgListResultIQ iq = (UnreadMsgListResultIQ) packetCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            packetCollector.cancel();
            List<Msg> list = BeanMapper.msgIQConvertor(iq.getList());
            for (Iterator<Msg> iterator = list.iterator(); iterator.hasNext(); ) {
                Msg msg = iterator.next();
                if (msg == null) {
                    iterator.remove();
                    continue;
                }
                MyMessageListener.processMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUsernameChangedDialog(final String newUserName) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = App.getInstance().currentActivity();
                if (activity instanceof BaseActivity) {
                    String title = getString(R.string.change_username_title_when_logged);
                    String message = ViewUtils.getString(R.string.change_username_tip_when_logged, newUserName);
                    ((BaseActivity)activity).showUsernameChangedDialog(title, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            App.getUser_2().setUsername(newUserName);
                            App.saveUser();
                            RestClient.closeIMConnection();
                            RestClient.login(StartServiceType.TYPE.RESTART.toString());
                        }
                    });
                }
            }
        });
    }

    private void back2LoginActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("target_tab", 1);
        Utils.logout(App.getInstance(), bundle, "Login", false);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
