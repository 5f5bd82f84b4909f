/*
 * Offers copy and recall actions for a chat message, built for either a private Msg or a chatroom
 * RoomMsg. Copy puts the message body on the clipboard, and recall is handed to a
 * MessagePopCallBack. Which actions are visible depends on the message. The content is measured at
 * construction so show can place the popup above the anchor.
 */
package com.norrovel.dating.message.popupwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;

public class MessagePopupWindow extends PopupWindow implements View.OnClickListener {
	private TextView copyTextView;
	public TextView recallTextView;
	private Context context;
	private Msg msg;
	private RoomMsg roomMsg;
	private int popupHeight;
	private int popupWidth;
	private Boolean isShowRecall = true;
	private MessagePopCallBack messagePopCallBack;
	private View upTriangle;
	private View copyRoot;
	private View downTriangle;

	//私聊
	public MessagePopupWindow(Context context, Msg msg,MessagePopCallBack messagePopCallBack){
		this(context,msg,null,messagePopCallBack);
	}
	//群聊
	public MessagePopupWindow( Context context, RoomMsg roomMsg,MessagePopCallBack messagePopCallBack){
		this(context,null,roomMsg,messagePopCallBack);
	}
	/**
	 * Through the public constructors, exactly one of msg and roomMsg is non-null. init runs
	 * before setPopConfig so that rows it hides are already GONE when the content is measured.
	 */
	private MessagePopupWindow( Context context, Msg msg,RoomMsg roomMsg,MessagePopCallBack messagePopCallBack){
		super(LayoutInflater.from(context).inflate(R.layout.popupwindow_recall_layout,null), RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		this.msg = msg;
		this.roomMsg = roomMsg;
		this.messagePopCallBack = messagePopCallBack;
        init();
		setPopConfig();
	}

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void init(){
        copyRoot = this.getContentView().findViewById(R.id.copyRoot);
        copyTextView = (TextView) this.getContentView().findViewById(R.id.copy);
        recallTextView = (TextView) this.getContentView().findViewById(R.id.recall);
        upTriangle = this.getContentView().findViewById(R.id.upTriangle);
        downTriangle = this.getContentView().findViewById(R.id.downTriangle);

        copyTextView.setOnClickListener(this);
        recallTextView.setOnClickListener(this);
        
		// Image messages have no text to copy, so the copy row is hidden. Room messages never get
		// the recall row here.
		if (msg != null){
			if (MsgType.TYPE.IMAGE.toString().equals(msg.getType())){
				copyRoot.setVisibility(View.GONE);
			}
        }
        if (roomMsg != null){
            recallTextView.setVisibility(View.GONE);
        }else {
            recallTextView.setVisibility(View.VISIBLE);
        }
    }

	private void setPopConfig(){
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// A non-null background lets outside touches dismiss the window on older platform
		// versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.getContentView().measure(0,0);

		popupHeight = this.getContentView().getMeasuredHeight();
		popupWidth = this.getContentView().getMeasuredWidth();
	}

	public void show(View relyView) {
	    // A popup built for a RoomMsg returns here without appearing.
	    if (msg == null){
            return;
        }
	    // Recall is offered only for a message sent by this user whose send state is -1, and only
	    // when the message_support_recall resource is true. This overrides the visibility set in
	    // init.
	    if (msg.getSendState() == -1 && msg.getFromMe() == 1 && ViewUtils.getBoolean(R.bool.message_support_recall)){
			recallTextView.setVisibility(View.VISIBLE);
        }else {
			recallTextView.setVisibility(View.GONE);
        }
		int[] loc = new int[2];
		relyView.getLocationOnScreen(loc);
		upTriangle.setVisibility(View.GONE);
		// The popup sits above the anchor and overlaps it by 12dp. Own messages are centred on the
		// anchor. For other messages the anchor's centre falls a quarter of the popup width from
		// the popup's left edge. Example: with the anchor at x=100, width 80 and a popup 120 wide,
		// own messages get x=80 and others get 100 - 30 + 40 = 110.
		if (msg.getFromMe() == 1){
			this.showAtLocation(relyView, Gravity.NO_GRAVITY, loc[0] - popupWidth / 2 + relyView.getMeasuredWidth() / 2, loc[1] - popupHeight + ScreenUtils.dpToPx(12));
		}else {
			this.showAtLocation(relyView, Gravity.NO_GRAVITY, loc[0] - popupWidth / 4 + relyView.getMeasuredWidth() / 2, loc[1] - popupHeight + ScreenUtils.dpToPx(12));
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.copy == v.getId()) {
			// The body comes from whichever message is set. If neither is set, null text is
			// copied.
			String highlightContent = null;
			if (msg != null) {
				highlightContent = msg.getBody();
			} else if (roomMsg != null) {
                highlightContent = roomMsg.getBody();
            }
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("Label", highlightContent));
			dismiss();
		}else if (R.id.recall == v.getId()) {
            // Without a callback, clicking recall only closes the popup.
            if (messagePopCallBack != null){
                if (msg != null){
                    messagePopCallBack.recall(msg);
                }else if (roomMsg != null){
                    messagePopCallBack.recall(roomMsg);
                }
            }
            dismiss();
        }
    }

	/**
	 * recall has one overload for each message kind, matching the two public constructors.
	 */
	public interface MessagePopCallBack {
        void recall(Msg msg);
        void recall(RoomMsg roomMsg);
        void showRecall(View relyView, Msg msg);
    }
}
