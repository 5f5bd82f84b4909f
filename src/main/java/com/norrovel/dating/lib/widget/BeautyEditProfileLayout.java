/*
 * An edit-profile row with a title, a content text, a small extra label, an edit arrow and a left
 * icon, styled from the beautiful attributes. The constructor keeps the background style in
 * backgroundType, applies it, and sets the title text, colour and icon; setEnableClick reads the
 * stored style to choose the disabled background. The showContent overloads fill the content and
 * choose between showing the edit arrow and resetting the title colour. The later setters check
 * each view for null before changing it.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class BeautyEditProfileLayout extends BeautyLayout {
    private static final String TAG = "BeautyEditProfileLayout";
    /**
     * Read once in the constructor and consulted only by setEnableClick; setBackgroundType leaves
     * it unchanged.
     */
    private int backgroundType;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvContent;
    @BindViewById
    private TextView tvCute;
    @BindViewById
    private ImageView ivEdit;
    @BindViewById
    private ImageView ivIcon;
    @BindViewById
    private RelativeLayout rlRootView;
    @BindViewById
    private LinearLayout lnlContentView;

    public BeautyEditProfileLayout(Context context, AttributeSet attr) {
        super(context, attr);

        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.beautiful);
        backgroundType = ta.getInt(R.styleable.beautiful_beautiful_background_type, 3);
        setBackgroundType(backgroundType);

        String title = ta.getString(R.styleable.beautiful_title_text);
        tvTitle.setText(title);

        int colorTitle = ta.getColor(R.styleable.beautiful_title_text_color, ViewUtils.getColor(R.color.beautiful_textview_title_text));
        tvTitle.setTextColor(colorTitle);

        ta.getBoolean(R.styleable.beautiful_showGold, false);
        // Applied even when the attribute is absent, in which case the null drawable clears the
        // icon.
        Drawable icon = ta.getDrawable(R.styleable.beautiful_srcRes);
        ivIcon.setImageDrawable(icon);
        ta.recycle();
    }

    @Override
    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.beautiful_edit_profile_item_leo, this);
    }

    @Override
    public void setBackgroundType(int type) {
        // Uses the same mapping as the other beautiful rows. 0, 1 and 2 give the grouped textbox
        // top, middle and bottom; 3, the XML default, gives the full textbox. 4 and 5 give the
        // bottom selector with a cleared or margined separator on the content row, 6 gives the
        // profile separator, and anything else gives item_background_light.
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

    public void showContent(String content, int color) {
        showContent(content, false, color);
    }

    /**
     * Unlike BeautyEditLayout, the one-argument form keeps the edit icon visible and uses
     * text_theme instead of the default content colour.
     */
    public boolean showContent(String content) {
        return showContent(content, false, ViewUtils.getColor(R.color.text_theme));
    }

    public boolean showContent(String content, boolean needShowEditIcon) {
        return showContent(content, needShowEditIcon, ViewUtils.getColor(R.color.beautiful_content_color));
    }

    /**
     * Always shows the content and returns false; when the flag is true, the arrow is hidden and
     * the title colour is reset.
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
    }

    public String getText() {
        return tvContent.getText().toString();
    }

    public void rightTitle() {
        tvTitle.setTextColor(ViewUtils.getColor(R.color.beautiful_textview_title_text));
    }

    @Override
    public void setBackground(Drawable background) {
        // While rlRootView is null, as during superclass construction, the drawable goes to this
        // layout itself.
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
     * With disableSetClickable true, this layout's clickable flag is left as it is and only
     * colours and background change; re-enabling does not restore the background.
     */
    public void setEnableClick(boolean isEnable, boolean disableSetClickable) {
        if (!disableSetClickable) {
            setClickable(isEnable);
        }
        if (isEnable) {
            tvTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            tvContent.setTextColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
        } else {
            tvTitle.setTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setHintTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setTextColor(ViewUtils.getColor(R.color.colorDisable));
            if (backgroundType == 4) {
                lnlContentView.setBackgroundResource(R.drawable.bg_null);
                rlRootView.setBackgroundResource(R.drawable.public_hsep_normal);
            } else {
                rlRootView.setBackgroundResource(R.color.item_normal);
            }
        }
    }

    public void setTvCuteVisibility(boolean visibility) {
        // The null branch logs an error instead of throwing.
        if (tvCute != null) {
            tvCute.setVisibility(visibility ? VISIBLE : GONE);
        } else {
            Log.e(TAG, "setTvCuteVisibility: tvCute is null");
        }
    }

    /**
     * Does nothing when tvCute is null.
     */
    public void setTvCuteText(String tvCuteText) {
        if (tvCute != null) {
            tvCute.setText(tvCuteText);
        }
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Takes a colour resource id such as R.color.text_theme and resolves it through ViewUtils,
     * unlike showContent's color argument, which is already a colour value.
     */
    public void setTvTitleColor(int color) {
        if (tvTitle != null) {
            tvTitle.setTextColor(ViewUtils.getColor(color));
        }
    }

    public void setTitle(int resourceId) {
        if (tvTitle != null) {
            tvTitle.setText(resourceId);
        }
    }

    /**
     * As with setTvTitleColor, the argument is a colour resource id, not an ARGB value.
     */
    public void setTvContentColor(int contentColor) {
        if (tvContent != null) {
            tvContent.setTextColor(ViewUtils.getColor(contentColor));
        }
    }

    /**
     * The parameter shadows the field, so this.ivIcon refers to the view; a null drawable clears
     * the icon.
     */
    public void setIvIcon(Drawable ivIcon) {
        if (this.ivIcon != null) {
            this.ivIcon.setImageDrawable(ivIcon);
        }
    }
}
