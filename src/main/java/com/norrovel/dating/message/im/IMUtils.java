/*
 * Static helpers for XMPP IQ exchanges over the shared connection from IMManager, and for turning
 * server messages into local Msg objects. The room history and delete requests register a provider
 * and open a collector filtered on the outgoing stanza id and IQ type before sending. They then
 * block for one reply, up to Smack's default reply timeout. Read receipts are sent without waiting
 * for a reply. Server messages are mapped through BeanMapper, winks are checked against the
 * MessageDao, a send state is set, and some self-sent types are dropped.
 */
package com.norrovel.dating.message.im;

import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserSerializeBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.iq.ChatroomHistorySendIQ;
import com.norrovel.dating.message.im.iq.ChatroomMsgListResultIQ;
import com.norrovel.dating.message.im.iq.DeleteMsgSendIQ;
import com.norrovel.dating.message.im.iq.MsgListResultIQ;
import com.norrovel.dating.message.im.iq.ReadSendIQ;
import com.norrovel.dating.message.im.iq.ReadUserSendIQ;
import com.norrovel.dating.message.im.provider.ChatroomHistoryProvider;
import com.norrovel.dating.message.im.provider.MsgHistoryProvider;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.util.BeanMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class IMUtils
{
	public static List<RoomMsg> getChatRoomHository(final String roomJID, Date date)
	{
		try
		{
			//先注销再注册Provider
			ProviderManager.removeIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace);
			//接受服务器房间消息历史记录响应IQ
			ProviderManager.addIQProvider(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace, new ChatroomHistoryProvider());

			ChatroomHistorySendIQ queryIQ = new ChatroomHistorySendIQ(roomJID, "");

			// The collector must exist before sendStanza so that a fast reply is not missed;
			// matching on the stanza id ties the reply to this request alone.
			AndFilter filter = new AndFilter(new StanzaIdFilter(queryIQ.getStanzaId()), new StanzaTypeFilter(IQ.class));
			PacketCollector collector = IMManager.getInstance().getConnection().createPacketCollector(filter);

			IMManager.getInstance().getConnection().sendStanza(queryIQ);

			// If no reply arrives in time, nextResult gives null and the exception from getList
			// lands in the catch, so the caller receives an empty list rather than an error.
			ChatroomMsgListResultIQ msgListResultIQ = (ChatroomMsgListResultIQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
			collector.cancel();
			List<RoomMsg> list = BeanMapper.roomMsgIQConvertor(msgListResultIQ.getList());
			// The iterator lets null entries be removed during the walk, and "&apos;" entities in
			// bodies become apostrophes, so "it&apos;s" turns into "it's".
			for (Iterator<RoomMsg> iterator = list.iterator(); iterator.hasNext(); ) {
				RoomMsg m = iterator.next();
				if(m == null){
					iterator.remove();
				}else {
					m.setBody(m.getBody().replace("&apos;", "'"));
					m.setImUserBean(m.getImUserBean());
				}
			}
			return list;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return new ArrayList<RoomMsg>();
	}
	
	public static void deleteMsgIQ(final IMUser messageUser){
		// Runs on a new thread because waiting for the reply can block for the whole reply
		// timeout; the caller gets no result, and failures are only printed.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					DeleteMsgSendIQ messageQuerySendIQ = new DeleteMsgSendIQ(messageUser.getUserid() + "");
					messageQuerySendIQ.setFrom(IMManager.getJIDName(App.getUser_2().getUsername()));
					ProviderManager.removeIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace);
					ProviderManager.addIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace, new MsgHistoryProvider());

					AndFilter filter = new AndFilter(new StanzaIdFilter(messageQuerySendIQ.getStanzaId()), new StanzaTypeFilter(IQ.class));
					PacketCollector collector = IMManager.getInstance().getConnection().createPacketCollector(filter);

					IMManager.getInstance().getConnection().sendStanza(messageQuerySendIQ);

					MsgListResultIQ msgListResultIQ = (MsgListResultIQ) collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
					collector.cancel();

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Sends a read receipt for one message and returns without waiting; nothing is sent when the
	 * message or its id is null, and NotConnectedException reaches the caller.
	 */
	public static void sendReadIQ(final Msg msg) throws SmackException.NotConnectedException {
		if(msg != null && msg.getMessageid() != null ){
			ReadSendIQ messageQuerySendIQ = new ReadSendIQ();
			messageQuerySendIQ.setMessageID(msg.getMessageid());
			messageQuerySendIQ.setFrom(IMManager.getJIDName((UserSerializeBean.userBean.getUserName())));

			XMPPTCPConnection connection =IMManager.getInstance().getConnection() ;
			Log.i("XMPPTCPConnection","XMPPTCPConnectionCode:"+connection.hashCode());
			Log.i("XMPPTCPConnection","isConnected:"+connection.isConnected());
			Log.i("XMPPTCPConnection","isAuthenticated:"+connection.isAuthenticated());
			connection.sendStanza(messageQuerySendIQ);
		}
	}
	/**
	 * Names the other user's JID instead of a message id, and is sent without awaiting a reply.
	 */
	public static void sendUserReadIQ(String username) throws SmackException.NotConnectedException {
		ReadUserSendIQ messageQuerySendIQ = new ReadUserSendIQ();
		messageQuerySendIQ.setUserName(IMManager.getJIDName(username));
		messageQuerySendIQ.setFrom(IMManager.getJIDName((UserSerializeBean.userBean.getUserName())));
		IMManager.getInstance().getConnection().sendStanza(messageQuerySendIQ);
	}

	public static Msg msgIQConvertorAndProcessWinkMessage(MsgServerBean homeBean, IMUser messageUser, MessageDao msgDao)
	{
		return msgIQConvertor(homeBean, messageUser, msgDao);
	}

	/**
	 * 将服务器消息转换为Msg，wink消息会先做处理（删除7天内未发送成功的上一条wink）。
	 * 自己发出的匹配成功消息和wink被删除消息返回null。
	 * @param serverBean 服务器消息
	 * @param messageUser 会话用户
	 * @param msgDao 为null时新建MessageDao
	 * @return 转换后的消息，或null
	 */
	public static Msg msgIQConvertor(MsgServerBean serverBean, IMUser messageUser,MessageDao msgDao) {
		Msg msg = BeanMapper.msgIQConvertor(serverBean, messageUser);
		if (msg != null && MsgType.TYPE.WINK.toString().equals(msg.getType())) {
			// A new MessageDao is created only when a wink needs the stored-message lookup and the
			// caller passed null.
			msgDao = msgDao == null ? new MessageDao() : msgDao;
			processWinkMessage(messageUser, msgDao, msg);
		}
		setSendState(msg);

		if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType()) && 1 == msg.getFromMe()) {
			return null;
		}
		if (MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(msg.getType()) && 1 == msg.getFromMe() ) {
			return null;
		}
		return msg;
	}

	private static void processWinkMessage(IMUser messageUser, MessageDao msgDao, Msg msg) {
		if (MsgType.TYPE.WINK.toString().equals(msg.getType())) {
			// Fetches the last stored wink for this user in the same direction, which is sent or
			// received by the value of getFromMe. It is deleted only if its message id is empty or
			// "0" and the new wink is less than seven days later. The limit is 7*24*60*60*1000 =
			// 604,800,000 ms, so an old wink 3 days earlier (259,200,000 ms) is deleted, while one
			// 8 days earlier is kept.
			Msg oldMsg = msgDao.getLastWink(messageUser.getImUserID(), msg.getFromMe());
			if (oldMsg != null) {
				if (TextUtils.isEmpty(oldMsg.getMessageid()) || "0".equals(oldMsg.getMessageid())) {
					long gapMilliSecond = msg.getTime().getTime() - oldMsg.getTime().getTime();

					if (oldMsg != null && gapMilliSecond < 7 * 24 * 60 * 60 * 1000) {
						msgDao.deleteMsg(oldMsg);
					}
				}
			}
		}

		// A wink whose body contains the selection text gets the standard wink text when its
		// from-me value equals 0.
		if (msg.getBody().contains(App.getInstance().getString(R.string.wink_select_message))) {
			if (0 == msg.getFromMe()) {

				msg.setBody(App.getInstance().getString(R.string.wink_message));
			}
		}
	}

	private static void setSendState(Msg msg) {
		msg.setSendState(-1);
		if (msg.getBody().contains("file:///")) {
			msg.setSendState(-2);
		}
	}
}
