/*
 * A titled content row built on BeautyLayout that supplies its own child layout through
 * getContentView and styles the title, gold icon and edit icon from XML attributes in its
 * constructor. Every showContent overload funnels into the three-argument form, which sets the
 * text and color and decides whether the edit icon shows. setEnableClick recolors the row and,
 * when disabling, picks backgrounds by the background type read at construction.
 */
package com.norrovel.dating.lib.widget.virgo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautyLayout;

public class BeautyEditLayoutVirgo extends BeautyLayout {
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

    /**
     * Read once from XML (default 3); setEnableClick compares it with 4 to choose the disabled
     * backgrounds.
     */
    private int backgroundType;

    public BeautyEditLayoutVirgo(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.beautiful);

        // set type of background
        backgroundType = a.getInt(R.styleable.beautiful_beautiful_background_type, 3);

        setBackgroundType(backgroundType);

        // title of the item
        String title = a.getString(R.styleable.beautiful_title_text);
        // A missing attribute gives null, which shows as empty text.
        tvTitle.setText(title);

        // The title is white when no color is given.
        int textColor = a.getColor(R.styleable.beautiful_title_text_color, ViewUtils.getColor(R.color.white));
        tvTitle.setTextColor(textColor);

        boolean showGoldIcon = a.getBoolean(R.styleable.beautiful_showGold, false);
        ivGold.setVisibility(showGoldIcon ? VISIBLE : GONE);

        // edit icon
        Drawable arrowResource = a.getDrawable(R.styleable.beautiful_arrow_resoure);
        // Without the attribute, the edit icon keeps the image from the inflated layout.
        if (arrowResource != null) {
            ivEdit.setImageDrawable(arrowResource);
        }
        a.recycle();
    }

    @Override
    protected View getContentView() {
        // Inflating with this view as root attaches the children directly, so the returned view is
        // this layout itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.beautiful_edit_textview_item_virgo, this);
    }

    public void showContent(String text, int contentCollor) {
        // noArrow is false here, so the edit icon stays visible.
        showContent(text, false, contentCollor);
    }

    public boolean showContent(String text) {
        // Hides the edit icon and uses the default content color.
        return showContent(text, true, ViewUtils.getColor(R.color.beautiful_content_color));
    }

    public boolean showContent(String text, boolean noArrow) {

        return showContent(text, noArrow, ViewUtils.getColor(R.color.beautiful_content_color));
    }

    /**
     * The content is always made visible. With noArrow the edit icon is hidden and the title reset
     * to white through rightTitle, and the result is false in every case.
     */
    public boolean showContent(String text, boolean noArrow, int contentColor) {
        tvContent.setText(text);
        tvContent.setTextColor(contentColor);
        tvContent.setVisibility(VISIBLE);

        if (noArrow) {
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
            // Multi-line mode is capped at 100 lines.
            tvContent.setMaxLines(100);
        }
    }

    public String getText() {
        // Returns the displayed text as a plain String without spans.
        return tvContent.getText().toString();
    }

    public void rightTitle() {
        tvTitle.setTextColor(ViewUtils.getColor(R.color.white));
    }

    @Override
    public void setBackground(Drawable drawable) {
        // Sends the background to the inner root view once it is bound, so the outer layout keeps no
        // background of its own; before that the background stays on the outer layout.
        if (rlRootView == null) {
            super.setBackground(drawable);
            return;
        }
        rlRootView.setBackground(drawable);
    }

    @Override
    public void setBackgroundType(int type) {
        switch (type) {
            default:
                break;
        }
    }

    public void setEnableClick(boolean enable) {
        setEnableClick(enable, false);
    }

    public void setEnableClick(boolean enable, boolean neverChangeIcon) {
        // With neverChangeIcon true, the clickable state is left as it is and only colors and
        // backgrounds change.
        if (!neverChangeIcon)
            setClickable(enable);
        if (enable) {
            tvTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            tvContent.setTextColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
        } else {
            tvTitle.setTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setHintTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setTextColor(ViewUtils.getColor(R.color.colorDisable));
            // Type 4 clears the content background and puts the separator drawable on the root;
            // any other type gets a flat item_normal background. Enabling again only resets the
            // text colors, not these backgrounds.
            if (backgroundType == 4) {
                lnlContentView.setBackgroundResource(R.drawable.bg_null);
                rlRootView.setBackgroundResource(R.drawable.public_hsep_normal);
            } else {
                rlRootView.setBackgroundResource(R.color.item_normal);
            }
        }
    }

    public void setShowGold(boolean gold) {
        if (gold) {
            ivGold.setVisibility(VISIBLE);
        } else {
            ivGold.setVisibility(GONE);
        }
    }
}
