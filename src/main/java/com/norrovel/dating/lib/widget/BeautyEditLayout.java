/*
 * A title/value row for edit screens: a title, a content text, an edit arrow and an optional gold
 * badge, styled from the same beautiful attributes. The constructor stores the background style in
 * backgroundType and applies it; setEnableClick later reads that stored value to choose the
 * disabled background. The showContent overloads fill the content text and decide whether the
 * arrow is shown or the title colour is reset. setSingleLine, setTvContentMaxLines and
 * setTvContentGravity control how long content wraps and aligns.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class BeautyEditLayout extends BeautyLayout {
    /**
     * Holds the value read from XML in the constructor; setBackgroundType does not change it, so
     * setEnableClick keeps using the XML style even after a later setBackgroundType call.
     */
    private int backgroundType;

    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvContent;
    @BindViewById
    private ImageView ivEdit;
    @BindViewById
    private ImageView ivGold;
    @BindViewById
    private RelativeLayout rlRootView;
    @BindViewById
    private LinearLayout lnlContentView;

    public BeautyEditLayout(Context context, AttributeSet attr) {
        super(context, attr);

        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.beautiful);
        backgroundType = ta.getInt(R.styleable.beautiful_beautiful_background_type, 3);
        setBackgroundType(backgroundType);

        String title = ta.getString(R.styleable.beautiful_title_text);
        tvTitle.setText(title);

        int colorTitle = ta.getColor(R.styleable.beautiful_title_text_color, ViewUtils.getColor(R.color.beautiful_textview_title_text));
        tvTitle.setTextColor(colorTitle);

        boolean showGold = ta.getBoolean(R.styleable.beautiful_showGold, false);
        ivGold.setVisibility(showGold ? VISIBLE : GONE);
        // A custom arrow is applied only when the attribute is set; otherwise the layout's own
        // edit icon stays.
        Drawable arrowIcon = ta.getDrawable(R.styleable.beautiful_arrow_resoure);
        if (arrowIcon != null) {
            ivEdit.setImageDrawable(arrowIcon);
        }
        ta.recycle();
        // Runs after the attributes, so when the app_is_mm flag is true it overrides any
        // arrow_resoure icon with a tinted details_arrow and a 10dp left margin. The cast requires
        // ivEdit's parent to be a LinearLayout; any other parent throws ClassCastException.
        if(ViewUtils.getBoolean(R.bool.app_is_mm)){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivEdit.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dpToPx(10), 0, 0, 0);
            ivEdit.setLayoutParams(layoutParams);
            ivEdit.setImageDrawable(ViewUtils.getDrawable(R.drawable.details_arrow));
            // SRC_IN keeps the arrow's shape and replaces its colours with the tint.
            ivEdit.setColorFilter(ViewUtils.getColor(R.color.color_ffbebebe), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.beautiful_edit_textview_item, this);
    }

    @Override
    public void setBackgroundType(int type) {
        // 0, 1 and 2 give the grouped textbox top, middle and bottom. 3 gives the full textbox. 4
        // and 5 put the bottom selector on the root and clear or add a separator on the content
        // row; they are the only cases that touch lnlContentView. 6 gives a profile separator.
        // Other values give item_background_light.
        switch (type) {
            case 0:
                rlRootView.setBackgroundResource(R.drawable.textbox_top);
                break;
            case 1:
                rlRootView.setBackgroundResource(R.drawable.textbox_middle);
                break;
            case 2:
                rlRootView.setBackgroundResource(R.drawable.textbox_bottom);
                break;
            case 3:
                rlRootView.setBackgroundResource(R.drawable.textbox_background);
                break;
            case 4:
                lnlContentView.setBackgroundResource(R.drawable.bg_null);
                rlRootView.setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);
                break;
            case 5:
                lnlContentView.setBackgroundResource(R.drawable.public_hsep_with_margin);
                rlRootView.setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);
                break;
            case 6:
                rlRootView.setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
                break;
            default:
                rlRootView.setBackgroundResource(R.drawable.item_background_light);
                break;

        }
    }

    /**
     * Passes false, so the edit icon stays visible; unlike the other overloads it returns nothing.
     */
    public void showContent(String content, int color) {
        showContent(content, false, color);
    }

    /**
     * Passes true and the default content colour; like every overload, it returns false.
     */
    public boolean showContent(String content) {
        return showContent(content, true, ViewUtils.getColor(R.color.beautiful_content_color));
    }

    public boolean showContent(String content, boolean needShowEditIcon) {
        return showContent(content, needShowEditIcon, ViewUtils.getColor(R.color.beautiful_content_color));
    }

    /**
     * Always makes the content visible and always returns false.
     */
    public boolean showContent(String content, boolean needShowEditIcon, int color) {
        tvContent.setText(content);
        tvContent.setTextColor(color);
        tvContent.setVisibility(VISIBLE);
        if (needShowEditIcon) {
            ivEdit.setVisibility(GONE);
            rightTitle();
        } else {
            ivEdit.setVisibility(VISIBLE);
        }
        return false;
    }

    public void setSingleLine(boolean singleLine) {
        tvContent.setSingleLine(singleLine);
        if (!singleLine) {
            // Multi-line content is capped at 100 lines.
            tvContent.setMaxLines(100);
        }
    }

    public String getText() {
        return tvContent.getText().toString();
    }

    public void rightTitle() {
        tvTitle.setTextColor(ViewUtils.getColor(R.color.beautiful_textview_title_text));
    }

    @Override
    public void setBackground(Drawable background) {
        // The superclass constructor can call setBackground while rlRootView is still null. In
        // that case the drawable goes to this layout itself; afterwards it goes to the root row.
        if (rlRootView == null) {
            super.setBackground(background);
            return;
        }
        rlRootView.setBackground(background);
    }

    public void setEnableClick(boolean isEnable) {
        setEnableClick(isEnable, false);
    }

    /**
     * With disableSetClickable true, only colours and background change, and this layout's
     * clickable flag stays as the caller set it.
     */
    public void setEnableClick(boolean isEnable, boolean disableSetClickable) {
        if (!disableSetClickable) {
            setClickable(isEnable);
        }
        // Re-enabling restores the text colours only; the background replaced by the disabled
        // branch is not put back.
        if (isEnable) {
            tvTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            tvContent.setTextColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
        } else {
            tvTitle.setTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setHintTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setTextColor(ViewUtils.getColor(R.color.colorDisable));
            // Only style 4 gets a separator background when disabled; every other style, including
            // 5, gets the plain item colour instead of its own background.
            if(backgroundType==4){
                lnlContentView.setBackgroundResource(R.drawable.bg_null);
                rlRootView.setBackgroundResource(R.drawable.public_hsep_normal);
            }else{
                rlRootView.setBackgroundResource(R.color.item_normal);
            }
        }
    }

    public void setShowGold(boolean isShowGold) {
        if (isShowGold)
            ivGold.setVisibility(VISIBLE);
        else
            ivGold.setVisibility(GONE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * A limit above 1 switches the content to start alignment so that wrapped lines line up; 1 or
     * less leaves the gravity as it was.
     */
    public void setTvContentMaxLines(int maxLines) {
        if(tvContent!=null) {
            tvContent.setMaxLines(maxLines);
            if(maxLines>1){
                tvContent.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
            }
        }
    }

    /**
     * getLineCount is 0 until the text has been laid out, so calling this before layout always
     * picks end alignment. It must run after layout for wrapped text to get start alignment.
     */
    public void setTvContentGravity(){
        if(tvContent!=null) {
            if(tvContent.getLineCount()>1){
                tvContent.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
            }else{
                tvContent.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
            }
        }
    }
}
