/*
 * Shows a small focusable popup just below an anchor view with two choices, online and invisible.
 * It hands the chosen one to a ChangeChatroomStatusCallBack and then closes. The content is
 * measured once at construction, so show can centre the popup on the anchor before the popup has
 * been laid out.
 */
package com.norrovel.dating.message.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.message.R;

public class ChatroomStatusPopupWindow extends PopupWindow implements View.OnClickListener {

	private Context context;
	private ChangeChatroomStatusCallBack changeChatroomStatusCallBack;
	private View mOnlineBtn;
	private View mInvisibleBtn;
	private int popupHeight;
	private int popupWidth;

	public ChatroomStatusPopupWindow(Context context
			, ChangeChatroomStatusCallBack changeChatroomStatusCallBack
			){
		// Inflated with a null parent, and the window wraps its content. The last argument makes
		// the window focusable.
		super(LayoutInflater.from(context).inflate(R.layout.popupwindow_chatroom_status_layout, null), RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		this.changeChatroomStatusCallBack = changeChatroomStatusCallBack;
		mOnlineBtn = this.getContentView().findViewById(R.id.mOnlineBtn);
		mInvisibleBtn = this.getContentView().findViewById(R.id.mInvisibleBtn);

		mOnlineBtn.setOnClickListener(this);
		mInvisibleBtn.setOnClickListener(this);

		setPopConfig();
	}

	private void setPopConfig(){
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		this.setBackgroundDrawable(new BitmapDrawable());
		// Measuring with zero specs (UNSPECIFIED) gives the content's natural size. That size is
		// needed because the content has not been laid out when show computes the position.
		this.getContentView().measure(0,0);

		popupHeight = this.getContentView().getMeasuredHeight();
		popupWidth = this.getContentView().getMeasuredWidth();
	}

	public void show(View relyView) {
		int[] loc = new int[2];
		relyView.getLocationOnScreen(loc);
		// Centres the popup horizontally on the anchor and places its top 3dp above the anchor's
		// bottom edge. Example: an anchor at x=100 with width 80 and a popup 120 wide gives x =
		// 100 - 60 + 40 = 80, so both centres sit at 140.
		this.showAtLocation(relyView, Gravity.NO_GRAVITY, loc[0] - popupWidth / 2 + relyView.getMeasuredWidth() / 2, loc[1] + relyView.getHeight() - ScreenUtils.dpToPx(3));
	}

	@Override
	public void onClick(View v) {
		if (R.id.mOnlineBtn == v.getId()){
            if (changeChatroomStatusCallBack != null){
                changeChatroomStatusCallBack.online();
            }
            dismiss();
        }else if (R.id.mInvisibleBtn == v.getId()){
            if (changeChatroomStatusCallBack != null){
                changeChatroomStatusCallBack.invisible();
            }
            dismiss();
        }
	}

    public interface ChangeChatroomStatusCallBack {
        void online();
        void invisible();
    }
}
