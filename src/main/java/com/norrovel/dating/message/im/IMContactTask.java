/*
 * Runs one contact-list sync over the XMPP connection and stores the result through MessageDao. It
 * first asks the server for its time to update IMManager.TimeDifference, then sends a
 * ContactSendIQ and waits for the matching ContactResultIQ. Each listed user becomes an IMUser,
 * unseen last messages are queued for saving, and a newer locally stored last message wins over
 * the server's. Profiles of non-system users are then fetched over REST to fill missing names and
 * ages before users and messages are saved. Only a task from the no-argument constructor reports
 * login states, and only tasks with a uiState above -1 post an IMContactUIEvent at the end.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMContactUIEvent;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CollectionUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.im.iq.ContactResultIQ;
import com.norrovel.dating.message.im.iq.ContactSendIQ;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.util.BeanMapper;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.time.packet.Time;

import retrofit2.Response;

public class IMContactTask extends IMCommonTask {
    /**
     * Stays -1 unless a constructor sets it; the finally block posts the UI event only for values
     * above -1, and value 4 also enables paging from the local database.
     */
    public int mUIState = -1;/*0:刷新 1：更新，2：移除，4:new_popup*/
    public String mOwnerID = null;
    /**
     * Page number starting at 1; the stored-message lookup uses mPage - 1, so the default page 1
     * reads index 0.
     */
    private int mPage = 1;
    private int mSize = 10;
    /**
     * True only for the no-argument constructor, which also leaves mUIState at -1; it gates every
     * login-state update below.
     */
    private Boolean mNeedLoading = false;

    public IMContactTask() {
        mNeedLoading = true;
    }

    public IMContactTask(int uiState) {
        this.mUIState = uiState;
    }

    public IMContactTask(String ownerID, int uiState, int page, int size) {
        this.mUIState = uiState;
        this.mOwnerID = ownerID;
        this.mPage = page;
        this.mSize = size;
    }

    public IMContactTask(String ownerID, int uiState, int size) {
        this.mUIState = uiState;
        this.mOwnerID = ownerID;
        this.mSize = size;
    }

    @Override
    public void execute(MessageDao messageDao) {
        if (mNeedLoading) {
            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.LOADING.toString());
            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.LOADING.toString()));
        }
        boolean isUpdated = false;
        IMContactUIEvent event = new IMContactUIEvent(mUIState);
        event.page = mPage;
        event.size = mSize;

        PacketCollector collector = null;
        try {
            // The Time request is matched by its stanza id and IQ type, so only its own reply is
            // collected.
            Time timeIQ = new Time();
            AndFilter andFilter = new AndFilter(//
                    new StanzaIdFilter(timeIQ.getStanzaId()), //
                    new StanzaTypeFilter(IQ.class));
            collector = IMManager.getInstance().getConnection().createPacketCollector(andFilter);
            IMManager.getInstance().getConnection().sendStanza(timeIQ);
            // This wait uses whatever Smack default timeout is current; the 10-second value set
            // further down only takes effect for later waits.
            Time result = (Time) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            collector.cancel();

            if (result != null && result.getTime() != null) {
                long laptopTime = System.currentTimeMillis();
                // TimeDifference is server time minus device time in milliseconds: a server at
                // 1,000,500 and a device at 1,000,000 give +500. A missing reply leaves the
                // previous value in place.
                IMManager.TimeDifference = result.getTime().getTime() - laptopTime;
            }

            String messageCts = "";
            // Only a uiState 4 task with an owner id sends a paging value from the database; every
            // other task sends an empty string.
            if (mUIState == 4 && !TextUtils.isEmpty(mOwnerID)) {
                messageCts = messageDao.getPageMsg(mOwnerID, mPage - 1, mSize);
            }
            ContactSendIQ contactSendIQ = new ContactSendIQ(messageCts, mSize);
            // Reassigns collector, so the finally block only cancels this second collector; the
            // first was cancelled right after its reply.
            collector = IMManager.getInstance().getConnection().createPacketCollector(//
                    new AndFilter(//
                            new StanzaIdFilter(contactSendIQ.getStanzaId()), //
                            new StanzaTypeFilter(IQ.class)));
            IMManager.getInstance().getConnection().sendStanza(contactSendIQ);

            // Sets Smack's process-wide default reply timeout to 10,000 ms, which also governs any
            // later wait that reads the default.
            SmackConfiguration.setDefaultPacketReplyTimeout(10000);
            ContactResultIQ receivedResult = (ContactResultIQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            // A timeout (null) or an error reply ends the sync with nothing saved, yet the login
            // state is set to SUCCESS and the finally block still posts the UI event with
            // isUpdated false.
            if (receivedResult == null || receivedResult.getType() == IQ.Type.error) {
                collector.cancel();
                if (mNeedLoading) {
                    CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.SUCCESS.toString());
                    EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.SUCCESS.toString()));
                }
                event.isUpdated = isUpdated;
                return;
            }
            // The list is reversed in place, so entries are converted and saved in the opposite
            // order to the server's.
            Collections.reverse(receivedResult.getList());
            int imUserListSize = receivedResult.getList().size();
            isUpdated = imUserListSize > 0;

            if (imUserListSize == 0) {
                // With nothing returned, a uiState 4 task becomes 4 | 2 = 6, so the final event
                // carries both the new_popup and remove bits.
                if (mUIState == 4) {
                    mUIState |= 2;//1：更新， 2：移除， 4:new_popup
                }
                if (mNeedLoading) {
                    CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                    EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                }
                return;
            }

            List<Msg> newContactList = new ArrayList<>();

            List<IMUser> imUserList = new ArrayList<>(imUserListSize);
            // userIdList is indexed by server position i, not by imUserList, so a skipped entry
            // leaves a null slot: ids 7, 0, 9 give [7, null, 9] while imUserList holds two users.
            Integer[] userIdList = new Integer[imUserListSize];

            StringBuilder usersStr = new StringBuilder("");
            for (int i = 0; i < imUserListSize; i++) {
                IMUser imUser = BeanMapper.imUserIQConvertor(messageDao, receivedResult.getList().get(i));
                // 跳过无效的userid
                if (imUser.getUserid() > 0) {
                    imUserList.add(imUser);
                    userIdList[i] = imUser.getUserid();

                    // System users are still saved with the others but are left out of the profile
                    // lookup.
                    if (!LibIMUtils.isSystemUser(imUser.getReal_username().toLowerCase())) {
                        usersStr.append(userIdList[i] + ",");
                    }
                    MsgServerBean msgServerBean = receivedResult.getList().get(i).getMsgServerBean();
                    Msg newcontactLastMsg = messageDao.getMsgByAppMessageIdOrMsgID(msgServerBean.getAppmessageid(), msgServerBean.getMessageid());
                    // A message already stored under its app message id or message id is reused as
                    // it is; only unseen ones are converted and queued for insertion after the
                    // profile step.
                    if (newcontactLastMsg == null) {
                        newcontactLastMsg = IMUtils.msgIQConvertorAndProcessWinkMessage(receivedResult.getList().get(i).getMsgServerBean(), imUser, messageDao);
                        if (newcontactLastMsg != null) {
                            newContactList.add(newcontactLastMsg);//保存到数据库里面
                        }
                    }
                    Msg oldcontactLastMsg = messageDao.getLastMsg(App.getUser_2().getUsr_id() + imUser.getUserid());
                    // Without a stored last message, or when the server entry could not be
                    // converted, the IMUser keeps the values built from the server entry.
                    if (oldcontactLastMsg == null || newcontactLastMsg == null) {
                        continue;
                    }
                    // The stored message's id, body, type and time replace the server's only if
                    // its send state is not -1 and it is strictly newer: a local message at 10:05
                    // beats a server one at 10:00.
                    if (oldcontactLastMsg.getSendState() != -1 && oldcontactLastMsg.getTime() != null && newcontactLastMsg.getTime() != null && oldcontactLastMsg.getTime().getTime() > newcontactLastMsg.getTime().getTime()) {
                        imUser.setMessageId(oldcontactLastMsg.getMessageid());
                        imUser.setBody(oldcontactLastMsg.getBody());
                        imUser.setMessage_type(oldcontactLastMsg.getType());
                        imUser.setTime(oldcontactLastMsg.getTime());
                    }
                }
            }

            Logger.d("ContactServiceSave User imUserList Size:" + imUserList.size());

            if (usersStr.length() > 0) {
                // Drops the trailing comma, turning "12,34," into "12,34".
                usersStr.deleteCharAt(usersStr.length() - 1);
                String userIds = usersStr.toString();
                // execute() blocks this thread on the HTTP call; a network failure throws and
                // lands in the catch block below.
                Response<UsersProfileItemBean> response = RestClient.getUsersProfileByIds(userIds).execute();
                UsersProfileItemBean userProfileBeans = response.body();
                if (userProfileBeans == null) {
                    // Without a profile body the users are saved as the server listed them, and
                    // the new messages below are saved too.
                    messageDao.saveORUpdateIMUsers(imUserList, userIdList);
                } else {
                    ArrayList<UserProfileItemBean> userProfileList = userProfileBeans.getData();
                    ArrayList<String> deletedUsrIdList = userProfileBeans.getDeleted_usr_id();
                    // Without a current user the task stops here with FAIL, so neither the users
                    // nor the new messages are saved.
                    if (App.getUser_2() == null) {
                        if (mNeedLoading) {
                            CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                            EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
                        }
                        return;
                    }
                    if (CollectionUtils.isNotEmpty(imUserList) && CollectionUtils.isNotEmpty(userProfileList)) {
                        for (IMUser imUser : imUserList) {
                            // Only users lacking a username or an age are filled, from the first
                            // profile that has both fields set and whose real username matches
                            // ignoring case.
                            if (imUser != null && (TextUtils.isEmpty(imUser.getUsername()) || TextUtils.isEmpty(imUser.getAge()))) {
                                for (UserProfileItemBean userProfileItemBean : userProfileList) {
                                    if (userProfileItemBean != null && !TextUtils.isEmpty(userProfileItemBean.getReal_username()) && !TextUtils.isEmpty(userProfileItemBean.getAge())) {
                                        if (imUser.getReal_username().equalsIgnoreCase(userProfileItemBean.getReal_username())) {
                                            imUser.setUsername(userProfileItemBean.getUsername());
                                            imUser.setAge(userProfileItemBean.getAge());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The deleted user ids from the profile response are passed along with the
                    // profiles.
                    messageDao.saveORUpdateIMUsers(imUserList, userProfileList, userIdList, deletedUsrIdList);// 保存各个usr_id和messageId的关系
                }
                // New messages are written only on this path; when every listed user is a system
                // user no lookup is made, and the branch below saves the users alone.
                messageDao.insertOrUpdateMessages(newContactList);
            } else if (imUserList.size() > 0) {
                messageDao.saveORUpdateIMUsers(imUserList, userIdList);// 保存各个usr_id和messageId的关系
            }
            collector.cancel();
            if (mNeedLoading) {
                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.SUCCESS.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.SUCCESS.toString()));
            }
            event.isUpdated = isUpdated;
        } catch (Exception e) {
            e.printStackTrace();
            if (mNeedLoading) {
                CacheUtils.getInstance().setIMLoginState(IMType.IMLOGINTYPE.FAIL.toString());
                EventBus.getDefault().post(new IMLoginStateEvent(IMType.IMLOGINTYPE.FAIL.toString()));
            }
            EventBus.getDefault().post(new IMContactUIEvent(IMContactUIEvent.IM_CONTACT_NO_FAILURE));
            CacheUtils.getInstance().setIMContactState("8");// 通知失败
        } finally {
            if (collector != null) {
                collector.cancel();
            }
            // Runs on every exit path, including early returns, and posts mUIState as modified
            // above, for example 6 after an empty reply to a uiState 4 task.
            if (mUIState > -1) {
                event.uiState = mUIState;
                EventUtils.post(event);
            }
        }
    }
}
