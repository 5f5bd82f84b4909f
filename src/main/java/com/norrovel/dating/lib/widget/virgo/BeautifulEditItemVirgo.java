/*
 * A labelled row that inflates its own layout into this LinearLayout and then switches between two
 * modes: a content line, or a hint line with its own icon. The hint read from XML is kept in a
 * field, so later setContent calls with empty text fall back to it. isEditAble decides whether the
 * edit-icon container comes back when real text is set. Other attributes tune title and content
 * colors, title size, content margin, line spacing and the bottom divider, while most public
 * methods each toggle the text or visibility of one or two child views.
 */
package com.norrovel.dating.lib.widget.virgo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class BeautifulEditItemVirgo extends LinearLayout implements TypefaceConfig {

    @BindViewById
    private TextView tvLabel;
    @BindViewById
    private TextView tvEditContent;
    @BindViewById
    private ImageView ivArrow;
    @BindViewById
    private ImageView ivContentArrow;
    @BindViewById
    private ImageView ivTitleArrow;
    @BindViewById
    private View vDivider;
    @BindViewById
    private ImageView ivEditTips;
    @BindViewById
    private TextView tvEditTips;
    @BindViewById
    private TextView tvTips;
    @BindViewById
    private ImageView ivEditContent;
    @BindViewById
    private TextView tvContent;
    @BindViewById
    private LinearLayout lnlEditIcon;
    @BindViewById
    private LinearLayout lnlArrowIcon;
    @BindViewById
    private TextView tvLabelWords;

    /**
     * Read by setContent(String) only when real text is shown; setting false also hides the edit
     * icon container at once, while setting true waits for the next setContent call to show it.
     */
    private boolean isEditAble = true;
    /**
     * Taken from the XML attribute; it stays null with the one-argument constructor, so setContent
     * then never falls back to the hint line.
     */
    private String hint;

    public BeautifulEditItemVirgo(Context context) {
        super(context);
        initView(context);
    }

    public BeautifulEditItemVirgo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run first, because every step below uses the child views it inflates and
        // binds.
        initView(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.beautiful);

        hint = a.getString(R.styleable.beautiful_beautiful_edit_item_text_hint);
        // With a hint the row starts in hint mode (hint text plus its icon, content hidden);
        // without one the empty content view is shown instead.
        if (!TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            ivEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            ivEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
        }

        // Zero means "not set" here and for the title color, so a fully transparent color given in
        // XML is ignored.
        int drawableFilter = a.getColor(R.styleable.beautiful_drawableFilter, 0);
        if (drawableFilter != 0) {
            ivEditTips.setColorFilter(drawableFilter);
        }

        int textColor = a.getColor(R.styleable.beautiful_title_text_color, 0);
        if (textColor != 0) {
            tvLabel.setTextColor(textColor);
        }

        // The new params replace whatever tvContent had from the inflated layout: full width, wrap
        // height, and only a top margin.
        int marginTop = a.getDimensionPixelSize(R.styleable.beautiful_contentMarginTop, 0);
        if (marginTop != 0) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, marginTop, 0, 0);
            tvContent.setLayoutParams(params);
        }

        // Uses the attribute's pixel size, else the edit_item_title_size dimension, and sets it in
        // pixels so no further scaling is applied.
        float titleSize = a.getDimensionPixelSize(R.styleable.beautiful_title_text_size, context.getResources().getDimensionPixelSize(R.dimen.edit_item_title_size));
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        int contentColor = a.getColor(R.styleable.beautiful_content_text_color, ViewUtils.getColor(R.color.color_ff777777));
        tvContent.setTextColor(contentColor);

        float contentLineSpace = a.getFloat(R.styleable.beautiful_contentLineSpacingMultiplier, 0);
        if (contentLineSpace > 0.0f) {
            tvContent.setLineSpacing(0.0f, contentLineSpace);
        }

        boolean showDivider = a.getBoolean(R.styleable.beautiful_showDivider, false);
        if (showDivider) {
            vDivider.setVisibility(VISIBLE);
        } else {
            vDivider.setVisibility(GONE);
        }

        // The TypedArray must not be read after recycling.
        a.recycle();

    }

    public void showBottomDivider(boolean showDivider) {
        if (showDivider) {
            vDivider.setVisibility(VISIBLE);
        } else {
            vDivider.setVisibility(GONE);
        }
    }

    private void initView(Context context) {
        // Full width and wrap height by default; a parent that assigns its own params later
        // replaces these.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.beautiful_edit_item_view_virgo, this);
        MasonViewUtils.getInstance(context).inject(this, this);
    }

    public void setTitle(String text) {
        tvLabel.setText(text);
    }

    public void setTitleGravity(int gravity) {
        tvLabel.setGravity(gravity);
    }

    public void setTitle(int id) {
        tvLabel.setText(id);
    }

    /**
     * Unlike setContent, this leaves the edit icon container as it is. A null text with no hint
     * is shown as empty.
     */
    public void setContentWithBold(String text) {
        // Empty or null text falls back to the hint line only when a hint came from XML.
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            ivEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            ivEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            if (text == null) {
                text = "";
            }

            // The span covers the whole text, for example 0 to 4 for a four-letter name. API 21
            // and later use the medium sans-serif family; older releases get plain sans-serif.
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSpan(new TypefaceSpan("sans-serif-medium"), 0, text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new TypefaceSpan("sans-serif"), 0, text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvContent.setText(builder);
        }
    }

    public void setContent(String text) {
        // This is the same switch as setContentWithBold, but in hint mode the edit icon container
        // is hidden, and with real text it follows isEditAble. Example: with hint "Add", text ""
        // shows the hint with no edit icon, while text "Tom" with isEditAble false shows "Tom"
        // with the container hidden.
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            ivEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
            lnlEditIcon.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            ivEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(text);
            lnlEditIcon.setVisibility(isEditAble ? VISIBLE : GONE);
        }
    }

    /**
     * Shows the stored hint (no text if none was set) without its icon but with the edit icon
     * container visible, whatever isEditAble holds.
     */
    public void setContent() {
        tvEditContent.setText(hint);
        tvEditContent.setVisibility(VISIBLE);
        ivEditContent.setVisibility(GONE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(VISIBLE);
    }

    /**
     * Resolves the string resource, then follows the same empty-or-hint rules as
     * setContent(String).
     */
    public void setContent(int id) {
        setContent(getContext().getString(id));
    }

    /**
     * Shows the resource in the hint view but leaves the stored hint unchanged, so a later empty
     * setContent still falls back to the XML hint.
     */
    public void setHint(int resId) {
        tvEditContent.setText(resId);
        tvEditContent.setVisibility(VISIBLE);
        ivEditContent.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(GONE);
    }

    /**
     * Replaces the tips icon with the tips text.
     */
    public void setEditTipsText(int resId) {
        ivEditTips.setVisibility(GONE);
        tvEditTips.setVisibility(VISIBLE);
        tvEditTips.setText(resId);
    }

    /**
     * Clears tvTips and shows tvEditTips. The drawable goes into ivEditTips, tinted with SRC_IN so
     * only its shape takes the color, and is sized 14 by 16 dp, converted to pixels by
     * ScreenUtils.
     */
    public void setEditTipsDrawable(int resId) {
        tvTips.setText("");
        tvEditTips.setVisibility(VISIBLE);
        ivEditTips.setImageDrawable(ViewUtils.getDrawable(resId));
        ivEditTips.setColorFilter(ViewUtils.getColor(R.color.color_ffc247a7), PorterDuff.Mode.SRC_IN);
        ivEditTips.getLayoutParams().height = ScreenUtils.dip2px(16);
        ivEditTips.getLayoutParams().width = ScreenUtils.dip2px(14);
    }

    public void setEditAble(boolean isEditAble) {
        this.isEditAble = isEditAble;
        if (!isEditAble)
            lnlEditIcon.setVisibility(GONE);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to tvTips.
     */
    public void setEditVisible(int visible) {
        tvTips.setVisibility(visible);
    }

    public void setEditIconVisible(int visible) {
        ivEditTips.setVisibility(visible);
    }

    /**
     * Shows the edit container with its tips icon and hides both the content-side icon and tvTips,
     * leaving the text views as they are.
     */
    public void setShowIconTitleAndHideIConContent() {
        lnlEditIcon.setVisibility(VISIBLE);
        ivEditTips.setVisibility(VISIBLE);
        ivEditContent.setVisibility(GONE);
        tvTips.setVisibility(GONE);
    }

    public void setLabelWords(String string) {
        tvLabelWords.setText(string);
    }

    public void showOrHideArrow(boolean show) {
        ivArrow.setVisibility(show ? VISIBLE : GONE);
    }

    public void showOrHideContentArrow(boolean show) {
        ivContentArrow.setVisibility(show ? VISIBLE : GONE);
    }

    public void showOrHideTitleArrow(boolean show) {
        // Toggles the whole title-arrow container rather than ivTitleArrow itself.
        lnlArrowIcon.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitleArrowWithThemeColor() {
        // The SRC_IN tint keeps the arrow's shape and paints it in the
        // left_menu_text_color_activity color.
        ivTitleArrow.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
    }

}
