/*
 * Backs the single-chat ListView with a window over the tail of a message list and turns each
 * message into a row through a per-type helper. getCount caps the window at showSize, and getItem
 * maps window positions onto the last entries of msgList. getItemViewType classifies each message
 * by direction (getFromMe) and MsgType string into an id. getView marks whether a time header
 * shows, picks the sent or received head-click listener, then switches on that id to a
 * get_..._View method. Each of those builds a fresh helper object per call and hands it
 * convertView plus whichever callbacks that row type uses.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;

import java.util.List;

public class ChatListAdapter extends BaseAdapter
{
	public BaseActivity context;
	/**
	 * The adapter holds this reference rather than a copy, so the caller's changes show up in the
	 * next getCount or getItem.
	 */
	private List<Msg> msgList;
	private IMUser userInfo;
	/**
	 * Sent chat rows and sent image rows are the only rows given this callback.
	 */
	private MessageChatResend resend;
	/**
	 * Reassigned at the start of every getView to the sent or received listener and read by the
	 * get_..._View helpers. Those helpers therefore depend on getView having set it first.
	 */
	public AdapterUtils.OnHeadClickListener onHeadClickListener = null;
	// ListView加载时，显示的大小
	private int showSize = 0;
	/**
	 * Both listeners are built once per adapter: the received one passes false and the sent one
	 * true as the third argument. The fourth argument is false except in the constructor taking
	 * onlyReceive.
	 */
	private AdapterUtils.OnHeadClickListener onReceiveMsgHeadListener = null;
	private AdapterUtils.OnHeadClickListener onSendMsgHeadListener = null;
	private Runnable onHeadClickUserListener = null;
	private Runnable onHeadClickMeListener = null;
	/**
	 * Only the constructor that takes it sets this; received wink rows get it, and it stays null
	 * with the other constructors.
	 */
	private AdapterUtils.RefreshUI mRefreshUI;

	public MessagePopupWindow.MessagePopCallBack messagePopCallBack;
	/**
	 * Forwarded to image rows; the third constructor never sets it, so it stays false there.
	 */
	private boolean blockByMe;

	/**
	 * Null unless the presenter constructor is used; it is passed to sent chat and sent image
	 * rows.
	 */
	public SingleChatPresenter presenter;

	public interface MessageChatResend {
		/**
		 * 再次发送消息
		 **/
		public void sendMessageAgain(Msg msg, Runnable resendSuccess);
	}

	public ChatListAdapter(BaseActivity context, List<Msg> msgList, IMUser userInfo, MessageChatResend resend, MessagePopupWindow.MessagePopCallBack messagePopCallBack, boolean blockByMe)
	{
		this.context = context;
		this.msgList = msgList;
		this.userInfo = userInfo;
		this.resend = resend;
		onReceiveMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo, false, false);
		onSendMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo, true, false);
		this.messagePopCallBack=messagePopCallBack;
		this.blockByMe=blockByMe;
	}

	/**
	 * Same as the first constructor, but also keeps the presenter that sent chat and sent image
	 * rows receive.
	 */
	public ChatListAdapter(BaseActivity context, List<Msg> msgList, IMUser userInfo, MessageChatResend resend, MessagePopupWindow.MessagePopCallBack messagePopCallBack, boolean blockByMe,SingleChatPresenter chatPresenter)
	{
		this.context = context;
		this.msgList = msgList;
		this.userInfo = userInfo;
		this.resend = resend;
		onReceiveMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo, false, false);
		onSendMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo, true, false);
		this.messagePopCallBack=messagePopCallBack;
		this.blockByMe=blockByMe;
		this.presenter=chatPresenter;

	}

	/**
	 * Takes mRefreshUI and onlyReceive instead of blockByMe and presenter, and passes onlyReceive
	 * into both head listeners. blockByMe keeps its default false and presenter stays null.
	 */
	public ChatListAdapter(BaseActivity context, List<Msg> msgList, IMUser userInfo, MessageChatResend resend, AdapterUtils.RefreshUI mRefreshUI, boolean onlyReceive, MessagePopupWindow.MessagePopCallBack messagePopCallBack)
	{
		this.context = context;
		this.msgList = msgList;
		this.userInfo = userInfo;
		this.resend = resend;
		this.mRefreshUI = mRefreshUI;
		onReceiveMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo, false, onlyReceive);
		onSendMsgHeadListener = new AdapterUtils.OnHeadClickListener(context, userInfo, true, onlyReceive);
		this.messagePopCallBack=messagePopCallBack;
	}

	@Override
	public int getCount()
	{
		try
		{
			// Returns the smaller of showSize and the list size. For example, showSize 20 over 50
			// messages gives 20, and over 5 messages gives 5. Any exception here, such as a null
			// list, yields 0 rows.
			return showSize > msgList.size() ? msgList.size() : showSize;
		} catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	public int setShowSize(int size)
	{
		// A size larger than the list is accepted. The returned value is the clamped count,
		// telling the caller how many rows will actually show.
		showSize = size;
		return getCount();
	}

	public int getShowSize()
	{
		// Returns the clamped count, not the raw showSize.
		return getCount();
	}

	@Override
	public Msg getItem(int position)
	{
		// Offsets into the tail of the list. With 50 messages and a count of 20, position 0 reads
		// index 30 and position 19 reads index 49, the last entry. Raising showSize therefore
		// reveals older messages above the existing ones.
		return msgList.get(msgList.size() - getCount() + position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions within the window, so they change whenever showSize or the list
		// changes.
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// ListView needs every id from getItemViewType to lie in 0..count-1. Ids here reach 22, so
		// this count must be at least one more than the highest id.
		return 23;
	}

	// The returned view type ids are dispatched in getView
	@Override
	public int getItemViewType(int position)
	{
		// Types are compared as strings through MsgType.TYPE.toString(), so a null or unrecognised
		// type falls to the last branch of its side.
		Msg info = getItem(position);

		// Only a value of exactly 1 means sent; every other value is treated as received.
		if (info.getFromMe() == 1)
		{
			if (MsgType.TYPE.WINK.toString().equals(info.getType()))
			{
				return 4;
			}
			else if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(info.getType()))
			{
				return 12;
			}
			else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(info.getType()))
			{
				return 14;
			}
			else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(info.getType()))
			{
				return 16;
			}
			else if (MsgType.TYPE.ALBUM_REJECT.toString().equals(info.getType()))
			{
				return 21;
			}
			else if (MsgType.TYPE.EMAIL.toString().equals(info.getType()))
			{
				return 13;
			}
			else if (MsgType.TYPE.IMAGE.toString().equals(info.getType()))
			{
				return 8;
			}
			else if (MsgType.TYPE.RETRACTED.toString().equals(info.getType()))
			{
				return 20;
			}
			else
			{
				// Any other sent type, including plain chat, renders as a sent chat row.
				return 0;
			}
		}
		else
		{
			{
				if (MsgType.TYPE.EMAIL.toString().equals(info.getType()))
				{
					return 2;
				}
				else if (MsgType.TYPE.CHAT.toString().equals(info.getType()))
				{
					return 1;
				}
				else if (MsgType.TYPE.ADD_FREE_MEMBERSHIP.toString().equals(info.getType()))
				{
					// ADD_FREE_MEMBERSHIP shares id 1 with CHAT, so it is drawn as an ordinary
					// received chat row.
					return 1;
				}
				else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(info.getType()))
				{
					return 10;
				}
				else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(info.getType()))
				{
					return 11;
				}
				else if (MsgType.TYPE.ALBUM_REJECT.toString().equals(info.getType()))
				{
					return 22;
				}
				else if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(info.getType()))
				{
					// Match-success (12) and retracted (20) messages get the same id on both
					// sides, so one layout serves either direction.
					return 12;
				}
				else if (MsgType.TYPE.SYSINFO.toString().equals(info.getType()))
				{
					return 15;
				}
				else if (MsgType.TYPE.WINK.toString().equals(info.getType()))
				{
					return 3;
				}
				else if (MsgType.TYPE.IMAGE.toString().equals(info.getType()))
				{
					return 6;
				}
				else if (MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(info.getType()))
				{
					return 19;
				}
				else if (MsgType.TYPE.RETRACTED.toString().equals(info.getType()))
				{
					return 20;
				}
				else
				{
					// Unrecognised received types go to the unknown-type row rather than the chat
					// row.
					return 5;
				}
			}
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{

		Msg msg = getItem(position);
		// The first row of the window always shows its time, since it has no earlier row to
		// compare against.
		if (position >= 1)
		{
			Msg previousMsg = getItem(position - 1);

			// A header shows when more than 180000 ms separate this message from the row above.
			// For example, a gap of 181000 ms sets isShow to 1, while exactly 180000 ms sets 0.
			// The flag is written onto the Msg object itself.
			if (msg.getTime().getTime() - previousMsg.getTime().getTime() > 180000L)
				msg.setIsShow(1);
			else
				msg.setIsShow(0);
		}
		else
			msg.setIsShow(1);
		// This must come before the switch, because the helpers read this field instead of taking
		// the listener as an argument.
		onHeadClickListener = (msg.getFromMe() == 1) ? onSendMsgHeadListener : onReceiveMsgHeadListener;

		/**
		 * 消息的展示逻辑，分为收到和发出，来源分为用户和系统（管理员），具体展示逻辑根据消息的不同视图，来各自进行逻辑区分展示。
		 *
		 * @see MsgType
		 */
		switch (getItemViewType(position))
		{
			// chat
			case 1:
				view = get_LEFT_REV_CHAT_View(msg, view);
				break;
			case 0:
				view = get_RIGHT_SENT_CHAT_View(msg, view);
				break;

			// mail
			case 2:
				view = get_LEFT_REV_MAIL_View(msg, view);
				break;
			case 13:
				view = get_RIGHT_SEND_MAIL_View(msg, view);
				break;

			// MatchSuccessView
			case 12:
				view = get_LEFT_MATCH_SUCCESS_View(msg, view);
				break;

			// wink
			case 3:
				view = get_LEFT_REV_WINK_View(msg, view);
				break;
			case 4:
				view = get_RIGHT_SENT_WINK_View(msg, view);
				break;

			// image
			case 6:
				view = get_LEFT_REV_IMAGE_View(msg, view,blockByMe);
				break;
			case 8:
				view = get_RIGHT_SENT_IMAGE_View(msg, view,blockByMe);
				break;

			// html
			case 7:
				view = get_LEFT_REV_HTML_View(msg, view);
				break;
			case 9:
				view = get_RIGHT_SENT_HTML_View(msg, view);
				break;

			// request album
			case 10:
				view = get_LEFT_REV_REQUEST_ALBUM_View(msg, view);
				break;
			case 14:
				// Sent album requests (id 14) render through get_RIGHT_SENT_ACCEPT_ALBUM_View, and
				// sent accepts (id 16) through get_RIGHT_SHARE_ACCEPT_ALBUM_View.
				view = get_RIGHT_SENT_ACCEPT_ALBUM_View(msg, view);
				break;

			// accept album
			case 11:
				view = get_LEFT_REV_ACCEPT_ALBUM_View(msg, view);
				break;
			case 16:
				view = get_RIGHT_SHARE_ACCEPT_ALBUM_View(msg, view);
				break;

			// reject album
			case 22:
				view = get_LEFT_REV_REJECT_ALBUM_View(msg, view);
				break;
			case 21:
				view = get_RIGHT_SENT_REJECT_ALBUM_View(msg, view);
				break;

			// special
			case 5:
				view = get_LEFT_UNKNOWTYPE_View(msg, view);
				break;
			case 17:
				view = get_LEFT_REV_QUALITY_View(msg, view);
				break;
			case 18:
				view = get_RIGHT_SENT_QUALITY_View(msg, view);
				break;
			case 15:
				view = get_LEFT_REV_SYSINFO_View(msg, view);
				break;
			case 19:
				view = get_LEFT_REV_WINK_BEEN_DELETED_View(msg, view);
				break;
			case 20:
				view = get_RETRACTED_INFO_View(msg, view);
				break;

		}

		// Every id that getItemViewType produces has a case above.
		return view;
	}

	public View get_RIGHT_SENT_CHAT_View(Msg msg, View convertView)
	{
		// Each helper builds a new row object per call and passes convertView along; sent chat
		// rows also get the resend callback and presenter.
		return new SentAdapter(context, msg, convertView, messagePopCallBack,presenter).get(resend, onHeadClickListener);
	}
	public View get_LEFT_REV_CHAT_View(Msg msg, View convertView,boolean blockByMe){
		return new ReceiveAdapter(context, msg, convertView, messagePopCallBack,blockByMe).get(onHeadClickListener);
	}
	public View get_LEFT_REV_CHAT_View(Msg msg, View convertView){
		// getView uses this two-argument form, so received chat rows always get false here. Image
		// rows, by contrast, get the adapter's blockByMe field.
		return get_LEFT_REV_CHAT_View(msg,convertView,false);
	}


	public View get_RIGHT_SEND_MAIL_View(Msg msg, View convertView)
	{
		return new SendMailAdapter(context, msg, convertView).get(onHeadClickListener);

	}

	public View get_LEFT_REV_MAIL_View(Msg msg, View convertView)
	{
		return new ReceiveMailAdapter(context, msg, convertView).get(onHeadClickListener);

	}

	public View get_LEFT_REV_WINK_View(Msg msg, View convertView)
	{
		return new ReceiveWinkAdapter(context, msg, userInfo, convertView, mRefreshUI).get(onHeadClickListener);
	}

	public View get_RIGHT_SENT_WINK_View(Msg msg, View convertView)
	{
		return new SentWinkAdapter(context, msg, convertView).get(onHeadClickListener);
	}

	public View get_LEFT_UNKNOWTYPE_View(Msg msg, View convertView)
	{
		return new UnknownTypeAdapter(context, msg, convertView).get(onHeadClickListener);
	}

	/**************************************** image ********************************************************/

	public View get_LEFT_REV_IMAGE_View(Msg msg, View convertView,boolean blockByMe,boolean showHead)
	{
		// Image rows receive the whole msgList as well as the current message.
		return new ReceiveImageAdapter(context, msgList, msg, convertView, blockByMe,showHead).get(onHeadClickListener);
	}

	public View get_LEFT_REV_IMAGE_View(Msg msg, View convertView, boolean blockByMe){
		// getView uses this form, so showHead is false for received images.
		return get_LEFT_REV_IMAGE_View(msg, convertView, blockByMe, false);
	}

	public View get_LEFT_REV_HTML_View(Msg msg, View convertView)
	{
		return new ReceiveHtmlAdapter(context, msg, convertView).get(onHeadClickListener);
	}

	public View get_RIGHT_SENT_IMAGE_View(Msg bundle, View convertView,boolean blockByMe)
	{
		// Sent image rows get both the resend callback and the presenter, as well as the whole
		// msgList.
		return new SentImageAdapter(context, msgList, bundle, convertView, messagePopCallBack,blockByMe,presenter).get(onHeadClickListener, resend);
	}

	public View get_RIGHT_SENT_HTML_View(Msg msg, View convertView)
	{
		return new SentHtmlAdapter(context, msg, convertView).get(onHeadClickListener);
	}

	public View get_LEFT_REV_REQUEST_ALBUM_View(Msg msg, View convertView)
	{
		return new RequestAlbumAdapter(context, msg, convertView).get(onHeadClickListener);
	}

	public View get_LEFT_MATCH_SUCCESS_View(Msg msg, View convertView)
	{
		// Match-success rows are built without a head-click listener, as are the share,
		// wink-deleted and retracted rows.
		return new MatchMessageAdapter(context, msg, convertView).get();
	}

	public View get_LEFT_REV_ACCEPT_ALBUM_View(Msg msg, View convertView)
	{
		return new ReceiveAlbumAdapter(context, msg, userInfo, convertView).get(onHeadClickListener);
	}

	public View get_RIGHT_SENT_ACCEPT_ALBUM_View(Msg msg, View convertView)
	{
		return new SentAlbumAdapter(context, msg, convertView).get(onHeadClickListener);
	}

	public View get_LEFT_REV_REJECT_ALBUM_View(Msg msg, View convertView)
	{
		return new ReceiveRejectAlbumAdapter(context, msg, userInfo, convertView).get(onHeadClickListener);
	}

	public View get_RIGHT_SHARE_ACCEPT_ALBUM_View(Msg msg, View convertView)
	{
		return new ShareAlbumAdapter(context, msg, userInfo, convertView).get();
	}

	public View get_RIGHT_SENT_REJECT_ALBUM_View(Msg msg, View convertView)
	{
		return new SendRejectAlbumAdapter(context, msg, convertView).get(onHeadClickListener);
	}

	public View get_LEFT_REV_SYSINFO_View(Msg msg, View convertView)
	{
		return new SystemInfoAdapter(context, msg, convertView).get(onHeadClickListener);
	}

	/******************************************** quality *******************************/

	public View get_LEFT_REV_QUALITY_View(Msg msg, View convertView)
	{
		return new ReceiveQualityAdapter(context, msg, convertView).get(onHeadClickListener);
	}

	public View get_RIGHT_SENT_QUALITY_View(Msg msg, View convertView)
	{
		return new SentQualityAdapter(context, msg, convertView).get(onHeadClickListener);
	}

	public View get_LEFT_REV_WINK_BEEN_DELETED_View(Msg msg, View convertView)
	{
		return new WinkBeenDeletedAdapter(context, msg, convertView).get();
	}

	public View get_RETRACTED_INFO_View(Msg msg, View view)
	{
		return new RetractedAdapter(context, msg, view).get();
	}

	public List<Msg> getColl()
	{
		// Returns the adapter's own list reference, so changes made through it appear in later
		// getCount and getItem calls.
		return msgList;
	}
}
