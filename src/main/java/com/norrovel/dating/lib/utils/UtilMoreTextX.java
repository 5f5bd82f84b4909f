/*
 * Truncates long text in a TextView to showLine * 43 characters and ends it with a clickable "read
 * more" suffix; tapping the suffix expands the text and adds a "Less" link that collapses it
 * again. The constructor shows the full text right away, and the setters only change state, so
 * createString must run after them to apply the truncation and make the span clickable. With
 * needGold set and a non-golden user, the same span opens a payment page instead of expanding. A
 * listener set through setOnClickListener replaces all of this behavior.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;

public class UtilMoreTextX {
    private String mOriMsg;
    private TextView mTextView;
    private Context mContext;
    private boolean needGold = false;//如果需要Gold头像才能查看更多，就需要这个参数true
    /**
     * True while collapsed. It decides both which suffix length getSpannableString colors and
     * which way a click toggles.
     */
    private boolean spread = true;
    private String mTextOpen = "...Read more";
    private String mGoldTextOpen = "...Upgrade to read more";
    private String mTextClose = "Less";
    /**
     * Multiplied by 43 to give the character budget of the collapsed text; the rendered line count
     * is not measured.
     */
    private int showLine = 2;

    public UtilMoreTextX(Context context, TextView textView, String text) {
        super();
        mContext = context;
        mTextView = textView;
        mOriMsg = text;
        mTextView.setText(text);
    }

    /**
     * Passing true swaps the suffix to the upgrade wording, while passing false leaves any earlier
     * suffix in place. Calling setReadmoreString afterwards overrides the wording either way.
     */
    public UtilMoreTextX setNeedGold(boolean needGold) {
        if (needGold) mTextOpen = mGoldTextOpen;
        this.needGold = needGold;
        return this;
    }

    public UtilMoreTextX setReadmoreString(int resId) {
        mTextOpen = mContext.getString(resId);
        return this;
    }


    public void setShowLine(int showLine) {
        this.showLine = showLine;
    }

    /**
     * When set, a click on the span is only forwarded here, with no expanding and no page opened.
     */
    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private float getTextWidth(String txtinfo) {
        TextPaint FontPaint = new TextPaint();
        FontPaint.setTextSize(18 * mContext.getResources().getDisplayMetrics().scaledDensity);
        return FontPaint.measureText(mOriMsg);
    }

    public void createString() {
        // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpan.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(compressedWithString());
    }

    /**
     * 截取语句+显示all,并染色
     */
    private SpannableString compressedWithString() {
        String tempSrc = "";
        // Example with showLine 2 and "...Read more" (12 chars): the budget is 86, so text longer
        // than 86 chars keeps its first 74 chars plus the 12-char suffix. Text of 86 chars or
        // fewer is shown whole without a link.
        if (!TextUtils.isEmpty(mOriMsg) && mOriMsg.length() > showLine * 43) {
            tempSrc = !TextUtils.isEmpty(mOriMsg) ? mOriMsg.substring(0, showLine * 43 - mTextOpen.length()) + mTextOpen : "";
            return getSpannableString(tempSrc);
        } else {
            tempSrc = !TextUtils.isEmpty(mOriMsg) ? mOriMsg : "";
            return new SpannableString(tempSrc);
        }
    }

    private SpannableString getSpannableString(CharSequence string) {
        SpannableString spanString = new SpannableString(string);
        // While collapsed, the span skips the three leading characters of the suffix, so "Read
        // more" is clickable but "..." is not. While expanded, it covers the last
        // mTextClose.length() characters. onClick flips spread before calling this, so the correct
        // length is used.
        spanString.setSpan(new SpanTextClickable(), string.length() - (spread ? mTextOpen.length() - 3 : mTextClose.length()), string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    class SpanTextClickable extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (onClickListener != null) {
                onClickListener.onClick(widget);
                return;
            }
            // A non-golden user on a gold-gated text gets the half-price page only when
            // discounting is allowed, the countdown is above zero and the resource flag is on;
            // otherwise the upgrade page opens.
            if (needGold && !App.getUser_2().isGolden()) {
                UserProfileStatusBean discountBean = App.getUser_2().getComplete_profile_info().getStatus();
                if (discountBean.getCan_discount() == 1 && discountBean.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment");
                } else {
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade");
                }
            } else {
                // Expanding shows the full text plus "Less"; collapsing rebuilds the truncated
                // form from mOriMsg.
                if (spread) {
                    spread = false;
                    mTextView.setText(getSpannableString(mOriMsg + mTextClose));
                } else {
                    spread = true;
                    mTextView.setText(compressedWithString());
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in the theme color without the underline ClickableSpan would
            // otherwise add.
            ds.setColor(ContextCompat.getColor(mContext, R.color.text_theme));
            ds.setUnderlineText(false);
        }
    }
}
