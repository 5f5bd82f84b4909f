/*
 * Shows short messages in a custom view inflated from popup_snack_top, placed at the top of the
 * screen and stretched across its width. The textToast overloads fill in defaults (App's context,
 * short duration, failure level) and resolve int resource ids to strings before reaching topToast,
 * which can bold a range of the text. The textToastOnce overloads take a separate path that drops
 * calls arriving within MIN_INTERVAL_BETWEEN_TWO_TOAST of the last toast it showed. Both paths
 * share the static mToast and cancel whatever it holds before showing, so each new toast replaces
 * the previous one.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.am.utility.utils.Loger;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

import java.util.Date;

/**
 * 弹出消息提示工具
 * 
 */
public class ToastUtils {
	/**
	 * Holds only the toast last shown, so that cancelToast can dismiss it; it is nulled before
	 * each show, so a new Toast is built every time.
	 */
	private static Toast mToast = null;
	private static int LENGTH_SHORT = Toast.LENGTH_SHORT;
	public static int LENGTH_LONG = Toast.LENGTH_LONG;
	private static long MIN_INTERVAL_BETWEEN_TWO_TOAST = 2000; // 两个相邻弹出的Toast最小间隔时间为2秒钟
	/**
	 * Only textToastOnce sets this; it starts at 0, so the first throttled call always passes.
	 */
	private static long timeOfLastToast; // 保存上次Toast时间的记录
	/**
	 * Any level other than TOAST_LEVEL_SUCCESS keeps the layout's own background; SUCCESS swaps in
	 * wait_for_approval_color.
	 */
	public static int TOAST_LEVEL_FAIL = -10;
	public static int TOAST_LEVEL_SUCCESS = 10;

	/**
	 * Does nothing when no toast is held; both show paths call it right before showing.
	 */
	public static void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
			Loger.e("销毁了");
		}
	}

	public static void textToast(Context context, CharSequence text) {
		// Appending "" turns a null text into "null", so null is not caught here; topToast drops
		// it.
		if(StringUtils.isEmpty(text + "")) return;
		textToast(context, text, TOAST_LEVEL_FAIL);
	}

	public static void textToast(Context context, CharSequence text, int level) {
		if(StringUtils.isEmpty(text + "")) return;
		topToast(context, text, LENGTH_SHORT, level, 0);
	}

	public static void textToast(CharSequence text) {
		if(StringUtils.isEmpty(text + "")) return;
		textToast(text, TOAST_LEVEL_FAIL);
	}

	public static void textToast(CharSequence text, int boldStart, int boldEnd) {
		if(StringUtils.isEmpty(text + "")) return;
		textToast(text, TOAST_LEVEL_FAIL, boldStart, boldEnd);
	}
	
	public static void textToast(CharSequence text, int level) {
		if(StringUtils.isEmpty(text + "")) return;
		textToast(App.getInstance(), text, LENGTH_SHORT, level);
	}
	
	public static void textToast(CharSequence text, int level, int boldStart, int boldEnd) {
		if(StringUtils.isEmpty(text + "")) return;
		textToast(App.getInstance(), text, LENGTH_SHORT, level, boldStart, boldEnd);
	}

	public static void textToast(Context context, int text) {
		// Negative ids are dropped; any other int is treated as a string resource id and resolved
		// through ViewUtils.getString.
		if(text < 0) return;
		textToast(context, text, TOAST_LEVEL_FAIL);
	}
	
	public static void textToast(Context context, int text, int level) {
		if(text < 0) return;
		textToast(context, ViewUtils.getString(text), level);
	}
	
	public static void textToast(int text) {
		if(text < 0) return;
		textToast(ViewUtils.getString(text));
	}
	
	public static void textToast(int text, int level) {
		if(text < 0) return;
		textToast(ViewUtils.getString(text), level);
	}

	/**
	 * Passes 0 as padding, which topToast uses as the vertical offset from the top edge.
	 */
	public static void textToast(Context context, CharSequence text, int duration, int level) {
		topToast(context, text, duration, level, 0);
	}

	public static void textToast(Context context, CharSequence text, int duration, int level, int boldStart, int boldEnd) {
		topToast(context, text, duration, level, 0, boldStart, boldEnd);
	}

	private static void topToast(Context context, CharSequence text, int duration, int level, int padding) {
		topToast(context, text, duration, level, padding, 0, 0);
	}

	private static void topToast(Context context, CharSequence text, int duration, int level, int padding, int boldStart, int boldEnd) {
		// Apart from null or empty text, any message containing "Session expired" is dropped, and
		// so is a call with a null context, before anything is inflated.
		if(text == null || StringUtils.isEmpty(text.toString())) return;
		if(text.toString().contains("Session expired")) return;
		if(context == null){
			return;
		}
		View mView = LayoutInflater.from(context).inflate(R.layout.popup_snack_top, null);
		
		LinearLayout mLinearLayout = (LinearLayout) mView.findViewById(R.id.content_layout);
        TextView tv = (TextView) mView.findViewById(R.id.tvPrompt);
        setToastBoldTextView(tv, text, boldStart, boldEnd);
        if(level == TOAST_LEVEL_SUCCESS){
        	mLinearLayout.setBackgroundResource(R.color.wait_for_approval_color);
        }
        
        // Cancelling sets mToast to null, so the check below always builds a new Toast for this
        // context.
        cancelToast();
		if (mToast == null) {
			mToast = new Toast(context);
		}
		// TOP with FILL_HORIZONTAL spans the screen width, and padding becomes the y offset in
		// pixels.
		mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, padding);
		mToast.setDuration(duration);
		mToast.setView(mView);
		mToast.show();
	}

	private static void setToastBoldTextView(TextView tv , CharSequence text, int start, int end){
		SpannableString ss = new SpannableString(text);
		// Bold applies only when end exceeds start. end is clamped to the text length but start is
		// not: "Hello" with 2..10 becomes 2..5 and bolds "llo", 7..10 becomes 7..5 and the second
		// check skips it, and the default 0..0 adds no span.
		if((end - start) > 0){
			if(end > text.length()){
				end = text.length();
			}
			if((end - start) > 0){
				StyleSpan ss_span = new StyleSpan(android.graphics.Typeface.BOLD);//设置字体样式为粗体
				ss.setSpan(ss_span,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		tv.setText(ss);
	}
	
	public static void textToastOnce(Context context, CharSequence text){
		textToastOnce(context, text, TOAST_LEVEL_FAIL);
	}
	
	public static void textToastOnce(Context context, CharSequence text, int level) {
		if(StringUtils.isEmpty(text + "")) return;
		textToastOnce(context, text, LENGTH_SHORT, level);
	}
	
	public static void textToastOnce(Context context, int text){
		textToastOnce(context, text, TOAST_LEVEL_FAIL);
	}
	
	public static void textToastOnce(Context context, int text, int level) {
		if(text < 0) return;
		textToastOnce(context, ViewUtils.getString(text), LENGTH_SHORT, level);
	}
	
	public static void textToastOnce(int text){
		textToastOnce(text, TOAST_LEVEL_FAIL);
	}
	
	public static void textToastOnce(int text, int level) {
		textToastOnce(App.getInstance(), text, level);
	}

	public static void textToastOnce(Context context, CharSequence text, int duration, int level) {
		// Unlike topToast, this checks App.getInstance() rather than the given context, and it
		// sets plain text with no bold range.
		if (App.getInstance() == null || TextUtils.isEmpty(text) || text.toString().contains("Session expired"))
			return;

		long curTime = DateUtils.getTimestampMillis(new Date());
		// A call stamped 11,500 after a toast shown at 10,000 has a gap of 1,500, which is below
		// 2,000, so it is dropped. Dropped calls leave timeOfLastToast unchanged, so the gap is
		// always measured from the last toast actually shown.
		if (curTime - timeOfLastToast < MIN_INTERVAL_BETWEEN_TWO_TOAST) {
			return;
		}

		timeOfLastToast = curTime;

		View mView = LayoutInflater.from(context).inflate(R.layout.popup_snack_top, null);
		LinearLayout mLinearLayout = (LinearLayout) mView.findViewById(R.id.content_layout);

	    TextView tv = (TextView) mView.findViewById(R.id.tvPrompt);
	    tv.setText(text);
		
	    if(level == TOAST_LEVEL_SUCCESS){
        	mLinearLayout.setBackgroundResource(R.color.wait_for_approval_color);
        }

		cancelToast();
		if (mToast == null) {
			mToast = new Toast(context);
		}
		mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setView(mView);
		mToast.show();
	}
}
