/*
 * Sends one stored outgoing chat message to a conversation partner over an XMPP chat and records
 * the outcome in the local message store. execute loads the message through MessageDao: image
 * messages are first uploaded over HTTP and then sent as a link, while other types are sent
 * directly as text. Delivery results are written back as send-state values on the stored Msg,
 * matched by its app message id, and success or failure is also announced on the EventBus.
 * Failures that reach the catch blocks trigger a RestClient re-login with the RESTART type.
 */
package com.norrovel.dating.message.singlechat.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.MessageSendSuccessfulEvent;
import com.norrovel.dating.lib.event.SendMessageEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.im.extension.MessageTypeExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.ImageBean;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.Picture;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.sm.StreamManagementException;

import retrofit2.Call;

/**
 * Task that carries everything one send needs: the key of the stored message, the conversation
 * partner and the open Chat.
 */
public class IMSendMessageTask extends IMCommonTask {
    private IMUser mConversation = null;
    private Chat mChat;
    private String myId;

    /**
     * The id is only used as the key passed to dao.getAMsg in execute.
     */
    public IMSendMessageTask(String id,IMUser mConversation, Chat mChat) {
        this.myId = id;
        this.mConversation = mConversation;
        this.mChat = mChat;
    }

    @Override
    public void execute(MessageDao dao) {
        final Msg aMsg = dao.getAMsg(myId);
        // Image messages leave this method without posting any SendMessageEvent; their result is
        // recorded only through the upload callbacks.
        if (MsgType.TYPE.IMAGE.toString().equals(aMsg.getType())){
            // The first seven characters of the body are dropped and the rest is read as a local
            // file path; decodeFile returns null for a path it cannot decode.
            Bitmap bitmap = BitmapFactory.decodeFile(aMsg.getBody().substring(7, aMsg.getBody().length()));
            uploadPhoto(bitmap,aMsg.getAppmessageid());
        }else{
            try {
                sendMessage(aMsg.getBody(),aMsg.getAppmessageid(),aMsg.getType());
                // Reached whenever sendMessage returns without throwing, including the case where
                // no stanza was sent because the chat had no listeners.
                EventBus.getDefault().post(new SendMessageEvent(true));
            } catch (SmackException.NotConnectedException e) {
                // Only a not-connected error whose message contains "connected." posts a failure
                // event; the stored state is left as is and no re-login happens.
                if (e.getMessage().contains("connected.")){
                    EventBus.getDefault().post(new SendMessageEvent(false));
                }else{
                    RestClient.login(StartServiceType.TYPE.RESTART.toString());
                    // The dao is closed here when the message is found, so it must not be used
                    // after this call.
                    setFailStateByAppMessageId(aMsg.getAppmessageid(),dao);
                }
            } catch (Exception e) {
                RestClient.login(StartServiceType.TYPE.RESTART.toString());
                setFailStateByAppMessageId(aMsg.getAppmessageid(),dao);
            }
        }
    }

    private void sendMessage(final String messageContent, final String appmessageid, String messageType) throws SmackException.NotConnectedException {
        // The recipient JID is built from the partner's real_username, while the partner's numeric
        // user id travels separately in ReceiverIDExtension.
        String recipient = IMManager.getJIDName(mConversation.getReal_username());
        final Message message = new Message(recipient);
        message.setType(Message.Type.chat);
        message.setBody(messageContent);
        SenderIDExtension senderIDExtension = new SenderIDExtension();
        senderIDExtension.setValue(App.getUser_2().getUsr_id() + "");
        message.addExtension(senderIDExtension);
        SendXInfoExtension sendXInfoExtension = new SendXInfoExtension();
        // The app message id is carried with the stanza, and the acknowledgement and timeout
        // handlers below look the stored message up by this same id.
        sendXInfoExtension.setAppMessageId(appmessageid);
        message.addExtension(sendXInfoExtension);
        ReceiverIDExtension receiverIDExtension = new ReceiverIDExtension();
        receiverIDExtension.setValue(mConversation.getUserid() + "");
        message.addExtension(receiverIDExtension);
        // Whether the message type is attached depends on a boolean resource, so text messages may
        // go out without it.
        if (ViewUtils.getBoolean(R.bool.send_message_need_add_platform)) {
            MessageTypeExtension messageTypeExtension = new MessageTypeExtension(messageType);
            message.addExtension(messageTypeExtension);
        }
        // Sending happens only when the chat has at least one listener; otherwise the method
        // returns without sending or throwing.
        if (mChat.getListeners() != null && mChat.getListeners().size() != 0) {
            if (IMManager.getXMPPTCPConnection().isSmEnabled()){
                try {
                    // The acknowledgement listener is registered before the stanza is sent so that
                    // an early server ack is not missed.
                    IMManager.getXMPPTCPConnection().addStanzaIdAcknowledgedListener(message.getStanzaId(), new StanzaListener() {
                        @Override
                        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                            // Work is moved to the app handler, and a fresh MessageDao is opened
                            // there because Realm instances are tied to the thread that opened
                            // them.
                            App.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    MessageDao messageDao = new MessageDao();
                                    Msg oldMsg = messageDao.getMsgByAppMessageId(appmessageid);
                                    // Only a message still in state -7 is changed, so an ack
                                    // arriving after the timeout handler has already written -2
                                    // leaves that state alone.
                                    if (oldMsg != null && oldMsg.getSendState() == -7) {
                                        // An unmanaged copy is edited so the setter needs no write
                                        // transaction; saveOrUpdate then writes it back.
                                        Msg copyMsg = messageDao.mRealm.copyFromRealm(oldMsg);
                                        copyMsg.setSendState(-1);
                                        messageDao.saveOrUpdate(copyMsg);
                                        EventBus.getDefault().post(new MessageSendSuccessfulEvent(mConversation.getUserid() + ""));
                                    }
                                    messageDao.closeRealm();
                                }
                            });
                        }
                    });
                } catch (StreamManagementException.StreamManagementNotEnabledException e) {
                    e.printStackTrace();
                }
            }
            mChat.sendMessage(message);
            // Fallback: if no ack has changed the state from -7 by the time this runs, the message
            // is set to -2.
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDao messageDao = new MessageDao();
                    Msg oldMsg = messageDao.getMsgByAppMessageId(appmessageid);
                    if (oldMsg != null && oldMsg.getSendState() == -7) {
                        Msg copyMsg = messageDao.mRealm.copyFromRealm(oldMsg);
                        copyMsg.setSendState(-2);
                        messageDao.saveOrUpdate(copyMsg);
                    }
                    messageDao.closeRealm();
                }
            }, IMManager.getXMPPTCPConnection().getMaxSmResumptionTime()+1500);
        }
    }

    private void setFailStateByAppMessageId(String appmessageid,MessageDao messageDao){
        // Unlike the handlers above, this edits the managed object directly, so the setter must
        // sit inside the begin/commit pair.
        Msg oldMsg = messageDao.getOldMsgByAppMessageId(appmessageid);
        if (oldMsg == null) {
            return;
        }
        messageDao.mRealm.beginTransaction();
        oldMsg.setSendState(-2);
        messageDao.mRealm.commitTransaction();
        messageDao.closeRealm();
    }

    public void uploadPhoto(Bitmap bitmap, final String appmessageid) {

        // The upload runs asynchronously, so execute returns before the image message is sent.
        HttpApiClient.uploadImage(bitmap).enqueue(new CustomCallBack<ImageBean>() {
            @Override
            public void onSuccess(Call<ImageBean> call, ImageBean response) {
                final MessageDao messageDao = new MessageDao();
                String recipient = IMManager.getJIDName(mConversation.getReal_username());
                // A response without a picture link is treated as a failed send and the stored
                // message is set to -2.
                if (response.getPicture() != null) {
                    Message message = new Message(recipient);
                    message.setType(Message.Type.chat);
                    // The stanza body is the uploaded link with "?w=720" appended, while
                    // SendImageExtension carries the plain link.
                    message.setBody(response.getPicture()+ "?w=720" );
                    SenderIDExtension senderIDExtension = new SenderIDExtension();
                    senderIDExtension.setValue(App.getUser_2().getUsr_id() + "");
                    message.addExtension(senderIDExtension);
                    ReceiverIDExtension receiverIDExtension = new ReceiverIDExtension();
                    receiverIDExtension.setValue(mConversation.getUserid() + "");
                    message.addExtension(receiverIDExtension);

                    // Image stanzas always carry the type extension, whatever the
                    // send_message_need_add_platform flag says.
                    MessageTypeExtension messageTypeExtension = new MessageTypeExtension(MsgType.TYPE.IMAGE.toString());
                    message.addExtension(messageTypeExtension);

                    SendImageExtension sendImageExtension = new SendImageExtension();
                    sendImageExtension.setLifetime(response.getLifetime());
                    sendImageExtension.setHigh(response.getIy());
                    sendImageExtension.setWidth(response.getIx());
                    sendImageExtension.setLink(response.getPicture());
                    sendImageExtension.setAppMessageId(appmessageid);
                    message.addExtension(sendImageExtension);

                    // If the stored message no longer exists, nothing is sent.
                    Msg oldMsg = messageDao.getOldMsgByAppMessageId(appmessageid);
                    if (oldMsg == null) {
                        return;
                    }
                    messageDao.mRealm.beginTransaction();
                    oldMsg.setAppmessageid(appmessageid);
                    oldMsg.setIx(response.getIx());
                    oldMsg.setIy(response.getIy());
                    oldMsg.setLink(response.getPicture());
                    // A stored message without a Picture gets a new one with a random UUID id; an
                    // existing Picture is updated in place with the new dimensions.
                    if (oldMsg.getPicture() == null) {
                        Picture picture = new Picture();
                        picture.setId(UUID.randomUUID().toString());
                        picture.setFromLocal(oldMsg.getFromMe());
                        picture.setIx(response.getIx());
                        picture.setIy(response.getIy());
                        oldMsg.setPicture(picture);
                    } else {
                        oldMsg.getPicture().setFromLocal(oldMsg.getFromMe());
                        oldMsg.getPicture().setIx(response.getIx());
                        oldMsg.getPicture().setIy(response.getIy());
                    }
                    // The state is set to -1 before sending and is overwritten with -2 if sending
                    // throws, all in the same transaction, so only the final value is committed.
                    oldMsg.setSendState(-1);
                    oldMsg.getImUser().setIs_from_me("1");
                    try {
                        // The stanza is sent while the write transaction is still open; the commit
                        // follows whether sending succeeded or failed.
                        mChat.sendMessage(message);
                    } catch (Exception e) {
                        oldMsg.setSendState(-2);
                        RestClient.login(StartServiceType.TYPE.RESTART.toString());
                    }
                    messageDao.mRealm.commitTransaction();
                } else {
                    messageDao.mRealm.beginTransaction();
                    Msg oldMsg = messageDao.getOldMsgByAppMessageId(appmessageid);
                    oldMsg.setSendState(-2);
                    messageDao.mRealm.commitTransaction();
                }
                messageDao.closeRealm();
            }

            @Override
            public void onError(BaseBean response) {
                MessageDao messageDao = new MessageDao();
                setFailStateByAppMessageId(appmessageid,messageDao);
            }

            @Override
            public void onFailure(Call<ImageBean> call, Throwable t) {
                // Transport failures first run the base callback's handling, then mark the message
                // the same way as onError does.
                super.onFailure(call, t);
                MessageDao messageDao = new MessageDao();
                setFailStateByAppMessageId(appmessageid,messageDao);
            }
        });
    }
}
