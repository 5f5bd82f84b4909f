/*
 * Implements the app's MessageManager on top of a Realm store, reached through MessageDao, and a
 * Smack XMPP connection. Most methods open their own MessageDao, read or write IMUser conversation
 * rows and Msg rows, and close it before returning. Several post EventBus events so views refresh.
 * connectServer starts the IM connection through JobScheduler, or through a started service on
 * older systems, and disconnectServer closes the connection and cancels the same job id.
 * sendMessage builds the peer row with getChatUser, saves the outgoing Msg and hands it to
 * IMSendMessageTask over a Smack chat whose listener marks failed sends.
 */
package com.norrovel.dating.message.manager;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.groupchat.GroupChatManager;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.repository.RealmHelper;
import com.norrovel.dating.message.service.IMConnectionService;
import com.norrovel.dating.message.service.ImConnectionJobService;
import com.norrovel.dating.message.singlechat.task.IMSendMessageTask;
import com.norrovel.dating.message.util.BeanMapper;
import com.norrovel.dating.message.util.DateFormatUtils;
import com.norrovel.dating.message.util.IMTool;

import java.util.Date;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

public class MessageManagerImp implements MessageManager {
    /**
     * One fixed job id is shared by connectServer and disconnectServer. Scheduling again with it
     * replaces any pending connection job instead of adding a second one, and cancel stops that
     * same job.
     */
    private static int mJobId = 10;

    @Override
    public void initDB() {
        RealmHelper.initRealm(App.getInstance());
    }

    @Override
    public void connectServer(String loginServiceType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString("EXTRA_START_LOGIN_SERVICE_TYPE", loginServiceType);
            ComponentName serviceName = new ComponentName(App.getInstance(),
                    ImConnectionJobService.class);
            // The job gets a linear backoff starting at 1000 ms and may run on any network. Its
            // extras carry the login service type to ImConnectionJobService.
            JobInfo jobInfo = new JobInfo.Builder(mJobId, serviceName)
                    .setBackoffCriteria(1000L, JobInfo.BACKOFF_POLICY_LINEAR)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(bundle)
                    .build();
            JobScheduler jobScheduler = (JobScheduler) App.getInstance()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(jobInfo);
        } else {
            Intent intent = new Intent();
            intent.setClassName(App.getInstance().getPackageName(),
                    IMConnectionService.class.getName());
            // Uses the same extra key as the job bundle, so the service path receives the login
            // type under the same name.
            intent.putExtra("EXTRA_START_LOGIN_SERVICE_TYPE", loginServiceType);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                App.getInstance().startForegroundService(intent);
            } else {
                App.getInstance().startService(intent);
            }
        }
    }

    @Override
    public void disconnectServer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both branches close the connection; the Lollipop branch also cancels the scheduled
            // job so the scheduler stops running it.
            IMManager.getInstance().closeConnection(true);
            JobScheduler jobScheduler = (JobScheduler) App.getInstance()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(mJobId);
        } else {
            IMManager.getInstance().closeConnection(true);
        }
    }

    @Override
    public boolean isConnectedServer() {
        return false;
    }

    @Override
    public boolean checkIMStatus(Context context) {
        return false;
    }

    @Override
    public void sendWinkMessage(Object user, String msgId, WinkBean wink) {
        MessageDao dao = new MessageDao();
        IMUser messageUser = BeanMapper.iMUserConvertor(user);
        IMUser localImUser = dao.getIMUser(messageUser.getImUserID());
        if (localImUser != null) {
            messageUser.setNewMsgCount(localImUser.getNewMsgCount());
        }
        messageUser.setMessage_type(MsgType.TYPE.WINK.toString());
        messageUser.setBody(wink.getContent());
        Msg msg = new Msg();
        msg.setBody(wink.getContent());
        msg.setFromMe(1);
        messageUser.setOwnerID(App.getUser_2().getUsr_id());
        messageUser.setBody(msg.getBody());
        msg.setType(MsgType.TYPE.WINK.toString());
        Date date = TimeUtils.getMessageSendDate();
        messageUser.setTime(date);
        messageUser.setIs_from_me("1");
        msg.setMessageid("0");
        msg.setTime(date);
        msg.setUnread(1);
        // The caller's msgId becomes both appmessageid and myID, while messageid stays "0".
        msg.setAppmessageid(msgId);
        msg.setMyID(msgId);
        if ("1".equals(wink.getMail_sent()) || "0".equals(wink.getMail_sent())) {

            messageUser.setIswinked(1);
            msg.setBody(wink.getContent());
            messageUser.setBody(msg.getBody());
            messageUser.setMessage_type(MsgType.TYPE.WINK.toString());
            msg.setImUser(messageUser);
            dao.insertOrUpdate(messageUser);
            dao.saveMsg(msg);
            EventBus.getDefault().post(new UserWinkEvent(messageUser.getUserid() + "", 1));
        }
        dao.closeRealm();
    }


    @Override
    public void sendShareMessage(UserProfileItemBean user, String body) {
        if (user == null) {
            return;
        }
        MessageDao message_dao = new MessageDao();

        IMUser localImUser = message_dao.getIMUser(Integer.parseInt(user.getUsr_id()));
        if (localImUser == null) {
            localImUser = BeanMapper.iMUserConvertor(user);
        }
        localImUser.setMessage_type(MsgType.TYPE.ALBUM_ACCEPT.toString());
        localImUser.setBody(body);
        localImUser.setOwnerID(App.getUser_2().getUsr_id());
        localImUser.setTime(TimeUtils.getMessageSendDate());
        localImUser.setIs_from_me("1");
        localImUser.setAge(user.getAge());
        localImUser.setCountry(user.getCountry());
        localImUser.setState(user.getState());
        localImUser.setCity(user.getCity());
        localImUser.setRelationship_status(user.getAbout() != null ? user.getAbout().getRelationship_status() : "");
        // A list of 3 pictures gives "3", and a missing list gives "0"; a missing about block
        // gives an empty relationship status.
        localImUser.setPhotocount(user.getPictures() != null ? user.getPictures().size() + "" : "0");
        message_dao.saveOrUpdate(localImUser);
        message_dao.closeRealm();
    }

    @Override
    public void openChat(Context context, int messageUserId, String messageUserName) {
        MessageDao messageDao = new MessageDao();
        IMUser imUser = messageDao.getIMUser(messageUserId);
        NotificationManager notificationManager = (NotificationManager) App.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification posted by the app, not only those for this chat.
        notificationManager.cancelAll();
        Log.i("MainBaseActivity_No", "14," + "messageUser :" + (null == imUser));
        // When no row is stored for the id, nothing opens.
        if (imUser != null) {
            Log.i("MainBaseActivity_No", "15," + "messageUser hashcode:"
                    + imUser.hashCode());
            if (!TextUtils.isEmpty(messageUserName)) {
                imUser.setUsername(messageUserName);
            }
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "notification");
            bundle.putBoolean("ismessage", true);
            bundle.putSerializable("messageUserProfile",
                    IMTool.iMUserToUserProfileItemBean(imUser));
            // Opened from the application context, so FLAG_ACTIVITY_NEW_TASK is needed to start
            // the page outside an activity.
            ActivityUtils.getInstance().openPage(App.getInstance(), "Chat", bundle,
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.i("MainBaseActivity_No", "16," + "end");
        }
        messageDao.closeRealm();
    }

    @Override
    public void clearCacheGroupChat() {
        GroupChatManager.getInstance().clearCacheGroupChat();
    }

    @Override
    public void updateUser(UserProfileItemBean userProfileItemBean) {
        MessageDao messageDao = new MessageDao();
        IMUser localImUser = messageDao.getIMUser(Integer.parseInt(userProfileItemBean.getUsr_id()));
        if (localImUser == null) {
            // A missing row is created, owned by the logged-in user, for the profile's id.
            localImUser = new IMUser(App.getUser_2().getUsr_id(),
                    Integer.parseInt(userProfileItemBean.getUsr_id()));
        }
        localImUser.setUsername(userProfileItemBean.getUsername());
        localImUser.setReal_username(userProfileItemBean.getReal_username());
        localImUser.setGender("" + userProfileItemBean.getGender());
        // can_reply follows the logged-in user's golden status, 1 or 0, not the other user's
        // profile.
        localImUser.setCan_reply(App.getUser_2().isGolden() ? 1 : 0);
        if (userProfileItemBean.getPicture() != null) {
            localImUser.setPhoto(userProfileItemBean.getPicture().getPicture());

        }
        localImUser.setBlock_by_me(userProfileItemBean.isBlocked() ? "1" : "0");
        messageDao.insertOrUpdate(localImUser);
        messageDao.closeRealm();
    }

    @Override
    public void deleteAllUser() {
        MessageDao msgDao = new MessageDao();
        // Removes all messages and conversation rows, whoever owns them.
        msgDao.deleteAll(Msg.class);
        msgDao.deleteAll(IMUser.class);
        msgDao.closeRealm();
    }

    @Override
    public void updateBlockStatus(int userId, int blockStatus) {
        // -1 in either argument means no value, and the call does nothing.
        if (userId == -1 || blockStatus == -1) {
            return;
        }
        MessageDao messageDao = new MessageDao();
        messageDao.updateMsgBlockState(userId, "" + blockStatus);
        messageDao.closeRealm();
    }

    @Override
    public void approvePrivateAlbumRequest(int userId) {
        if (userId == -1) {
            return;
        }
        MessageDao messageDao = new MessageDao();
        IMUser imUser = messageDao.getIMUser(userId);
        if (imUser != null) {
            imUser.setReject(1);
            // A second lookup by the row's own user id supplies the iswinked value copied onto the
            // updated row.
            IMUser privateImUser = messageDao.getIMUser(imUser.getUserid().intValue());
            if (privateImUser != null) {
                imUser.setIswinked(privateImUser.getIswinked());
            }
            messageDao.insertOrUpdate(imUser);
        }
        messageDao.closeRealm();
    }

    @Override
    public void approvePrivateAlbumRequest(String imSimpleUserId) {
        if (TextUtils.isEmpty(imSimpleUserId)) {
            return;
        }
        MessageDao messageDao = new MessageDao();
        IMUser imUser = messageDao.getIMUser(imSimpleUserId);
        if (imUser != null) {
            imUser.setReject(1);
            messageDao.insertOrUpdate(imUser);
        }
        messageDao.closeRealm();
    }

    @Override
    public void approvePrivateAlbumRequest(String userId, String simpleId) {
        MessageDao messageDao = new MessageDao();
        // The key is userId followed by simpleId, so "12" and "34" look up "1234", the same
        // owner-plus-user form that getChatUser uses.
        IMUser imUser = messageDao.getIMUser(userId + simpleId);
        if (imUser == null) {
            imUser = new IMUser(userId, Integer.parseInt(simpleId));
        }
        imUser.setApproved(1);
        // The saved system message supplies the conversation's preview body and type.
        Msg msg = addMessageBean(messageDao, imUser);
        imUser.setBody(msg.getBody());
        imUser.setMessage_type(msg.getType());
        messageDao.insertOrUpdate(imUser);
        messageDao.closeRealm();

    }

    private Msg addMessageBean(MessageDao messageDao, IMUser imUser) {
        // Builds and saves a from-me ALBUM_ACCEPT message whose body is the private-photo access
        // text formatted with the user's name. Its messageid is the current time in milliseconds
        // as a string.
        Msg msg = new Msg();
        msg.setBody(ViewUtils.getString(R.string.private_photos_access_message_body, imUser.getUsername()));
        msg.setFromMe(1);
        msg.setImUser(imUser);
        msg.setTime(TimeUtils.getMessageSendDate());
        msg.setType(MsgType.TYPE.ALBUM_ACCEPT.toString());
        msg.setUnread(1);
        msg.setMessageid(System.currentTimeMillis() + "");
        messageDao.saveMsg(msg);
        return msg;
    }

    @Override
    public void getUnreadMessage() {
        int newMessageCount = 0;
        // With no logged-in user id the count stays 0; the cached notice bean and the posted event
        // always get the same value.
        if (!TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            MessageDao messageDao = new MessageDao();
            newMessageCount = messageDao.getAllUnreadMsgCount();
            messageDao.closeRealm();
        }
        NoticeEvent noticeEvent = new NoticeEvent();
        App.getInstance().cache_noticeBean.message_count = newMessageCount;
        noticeEvent.messagePoint = newMessageCount;
        EventUtils.post(noticeEvent);

    }

    @Override
    public void sendMessage(UserProfileBean currentUser, UserProfileItemBean messageUserProfile, String body) {

        ChatManager chatManager = ChatManager.getInstanceFor(IMManager.getInstance().getConnection());
        final Chat chat = chatManager.createChat(IMManager.getJIDName(messageUserProfile.getUsername()), new ChatMessageListener() {
            @Override
            public void processMessage(Chat chat, Message message) {
                // A returned error marks the outgoing message as failed
                if (message.getType() == Message.Type.error) {
                    SendXInfoExtension sendXInfoExtension = (SendXInfoExtension)
                            message.getExtension(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace);
                    // Without this extension the failed stanza cannot be matched to a saved
                    // message, so it is ignored.
                    if (sendXInfoExtension == null) {
                        return;
                    }
                    String appMessageId = sendXInfoExtension.getAppMessageId();
                    MessageDao mDao = new MessageDao();
                    // Marks the saved message with this appmessageid as send state -2.
                    mDao.updateMsgSendState(appMessageId, -2);
                }
            }
        });

        // getChatUser returns null when the profile has no id; nothing is then saved or sent.
        IMUser messageUser = getChatUser(currentUser, messageUserProfile);
        if (messageUser == null) {
            return;
        }
        Msg msg = new Msg();
        msg.setFromMe(1);
        Date date = DateFormatUtils.getMessageSendDate();
        msg.setTime(date);
        msg.setType(MsgType.TYPE.CHAT.toString());
        msg.setUnread(1);
        msg.setImUser(messageUser);
        // New messages start at send state -7; the error listener above later sets -2 for a failed
        // one.
        msg.setSendState(-7);
        // One random UUID serves as myID and as appmessageid on both the Msg and the IMUser,
        // linking the saved row to the conversation preview and to failure updates.
        String messageId = UUID.randomUUID().toString();
        msg.setMyID(messageId);
        msg.setMessageid("0");
        msg.setAppmessageid(messageId);
        msg.setIx(0);
        msg.setIy(0);
        msg.setBody(body);
        messageUser.setBody(body);
        messageUser.setAppmessageid(messageId);
        messageUser.setTime(date);
        messageUser.setMessage_type(msg.getType());
        messageUser.setIs_from_me("1");
        msg.setImUser(messageUser);

        MessageDao msgDao = new MessageDao();
        // The message is saved before the icon event and the send task, so both find the stored
        // row.
        msgDao.saveMsg(msg);
        msgDao.closeRealm();
        EventUtils.post(new UpdateMessageIconEvent(messageUser.getUserid() + ""));
        new IMSendMessageTask(msg.getMyID(), messageUser, chat).enqueue();
    }


    /**
     * Returns null when the profile has no usr_id or no user is logged in. Otherwise it loads the
     * stored row keyed by owner id plus user id, or creates one, and fills it from the peer
     * profile and the current user's status, privacy and private pictures. The existing row is
     * written back only when it is already stored.
     */
    private IMUser getChatUser(UserProfileBean current_user, UserProfileItemBean messageUserProfile) {
        if (TextUtils.isEmpty(messageUserProfile.getUsr_id()) || App.getUser_2() == null) {
            return null;
        }

        MessageDao msgDao = new MessageDao();
        IMUser imUser = null;
        int user_id = Integer.parseInt(messageUserProfile.getUsr_id());


        String ownerId = App.getUser_2().getUsr_id();
        // A zero or negative id skips the lookup and always gets a fresh row.
        if (user_id > 0) {
            imUser = msgDao.getIMUser(ownerId + user_id);
        }
        if (imUser == null && App.getUser_2() != null) {
            imUser = new IMUser(ownerId, user_id);
        }


        imUser.setUserid(Integer.parseInt(messageUserProfile.getUsr_id()));
        imUser.setUsername(messageUserProfile.getUsername());
        imUser.setReal_username(messageUserProfile.getReal_username());
        if (messageUserProfile.getPicture() != null) {
            imUser.setPhoto(messageUserProfile.getPicture().getPicture());
        } else {
            imUser.setPhoto("");
        }
        imUser.setBlock_by_user(current_user.getStatus().getBlock_by_user());
        imUser.setGender(messageUserProfile.getGender());
        imUser.setAge(messageUserProfile.getAge());
        imUser.setHide_by_me(messageUserProfile.getHide_by_me());
        // Open profile is true only when the privacy flag equals "1"; that flag must be non-null.
        imUser.setOpenProfile(current_user.getPrivacy().getIsOpenProfile().equals("1"));
        imUser.setBlock_by_me(messageUserProfile.isBlocked() ? "1" : "0");
        imUser.setIsGuest(messageUserProfile.getIsGuest());
        imUser.setOnline(messageUserProfile.getOnline());
        imUser.setIsFaved(messageUserProfile.getIsFavorited());
        imUser.setCountry(messageUserProfile.getCountry());
        // The first private picture becomes the album URL, and the photo count is the size of the
        // private picture list, for example 2 pictures give "2".
        if (current_user.getPrivate_pictures() != null && current_user.getPrivate_pictures().size() > 0) {
            imUser.setPrivatealbumUrl(current_user.getPrivate_pictures().get(0).getPicture());
        }
        imUser.setCity(messageUserProfile.getCity());
        imUser.setRelationship_status(current_user.getAbout().getRelationship_status());
        if (current_user.getPrivate_pictures() != null) {
            imUser.setPhotocount(current_user.getPrivate_pictures().size() + "");
        }
        imUser.setState(messageUserProfile.getState());
        imUser.setCan_reply(current_user.getStatus().getCan_reply());
        imUser.setIs_chatted(messageUserProfile.getIs_chatted());
        imUser.setIsSharePrivatePhotos(messageUserProfile.getUser_can_access_my_private_ablum());
        // Records when this profile data was fetched, in milliseconds.
        imUser.setFetchTime(System.currentTimeMillis());
        // Only refresh the stored copy when the user already exists locally
        if (!msgDao.isClosed() && msgDao.getIMUser(imUser.getImUserID()) != null) {
            msgDao.mRealm.beginTransaction();
            msgDao.mRealm.insertOrUpdate(imUser);
            msgDao.mRealm.commitTransaction();
        }
        // log_time is set after the write-back, so it is not part of that stored update and is
        // only on the returned object.
        imUser.setLog_time(messageUserProfile.getLog_time());
        msgDao.closeRealm();
        return imUser;
    }
}
