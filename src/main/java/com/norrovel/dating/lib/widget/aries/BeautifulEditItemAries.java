/*
 * Renders a labelled row with a title, a content text that falls back to a hint placeholder, an
 * edit icon or tip, optional arrows and a bottom divider. Both constructors inflate the row layout
 * into this view and fill the annotated view fields by injection; the attribute constructor then
 * styles those views from XML attributes. The hint and isEditAble fields are the shared state that
 * the setContent methods read to choose between the content view and the hint view, and whether
 * the edit icon shows. initView must run before any view field is touched, because the fields stay
 * null until injection.
 */
package com.norrovel.dating.lib.widget.aries;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class BeautifulEditItemAries extends LinearLayout implements
        TypefaceConfig {

    @BindViewById
    private TextView tvTips;

    @BindViewById
    private ImageView ivEditTips;

    @BindViewById
    private TextView tvEditTips;

    @BindViewById
    private TextView tvLabel;

    @BindViewById
    private TextView tvEditContent;

    @BindViewById
    private TextView tvContent;

    @BindViewById
    private LinearLayout lnlEditIcon;

    @BindViewById
    private View vDivider;

    @BindViewById
    private TextView tvLabelWords;

    @BindViewById
    private ImageView ivArrow;
    @BindViewById
    private ImageView ivContentArrow;
    @BindViewById
    private ImageView ivTitleArrow;

    @BindViewById
    private LinearLayout lnlArrowIcon;


    /**
     * Starts true and changes only through setEditAble; setContent(String) reads it only when real
     * content is shown.
     */
    private boolean isEditAble = true;

    /**
     * Read only from the XML attribute, so it stays null under the one-argument constructor;
     * setHint(int) does not change it.
     */
    private String hint;

    public BeautifulEditItemAries(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must come before the attribute reads, since every styling call below dereferences
        // injected views.
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.beautiful);

        hint = typedArray.getString(R.styleable.beautiful_beautiful_edit_item_text_hint);
        if (!TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
        }

        // A value of 0 means no filter, so a fully transparent colour cannot be applied through
        // this attribute.
        int drawableFilterColor = typedArray.getColor(R.styleable.beautiful_drawableFilter, 0);
        if (drawableFilterColor != 0) {
            ivEditTips.setColorFilter(drawableFilterColor);
        }

        int textColor = typedArray.getColor(R.styleable.beautiful_title_text_color, 0);
        if (textColor != 0) {
            tvLabel.setTextColor(textColor);
        }

        // Replaces tvContent's layout params with new match-parent width, wrap-content height and
        // only a top margin, dropping any other params from the layout.
        int marginTop = typedArray.getDimensionPixelSize(R.styleable.beautiful_contentMarginTop, 0);
        if (marginTop != 0) {
            LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentParams.setMargins(0, marginTop, 0, 0);
            tvContent.setLayoutParams(contentParams);
        }

        // Falls back to the dimen resource; the size is applied in pixels so it is not scaled a
        // second time.
        float textSize = typedArray.getDimensionPixelSize(R.styleable.beautiful_title_text_size, context.getResources().getDimensionPixelSize(R.dimen.edit_item_title_size));
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int contentTextColor = typedArray.getColor(R.styleable.beautiful_content_text_color, ViewUtils.getColor(R.color.theme_primary_text_color));
        tvContent.setTextColor(contentTextColor);

        // Only a positive multiplier is applied, with zero extra spacing; the default 0 leaves the
        // layout's spacing.
        float lineSpacingMultiplier = typedArray.getFloat(R.styleable.beautiful_contentLineSpacingMultiplier, 0);
        if (lineSpacingMultiplier > 0) {
            tvContent.setLineSpacing(0, lineSpacingMultiplier);
        }

        boolean isShowDivider = typedArray.getBoolean(R.styleable.beautiful_showDivider, false);
        if (isShowDivider) {
            vDivider.setVisibility(VISIBLE);
        } else {
            vDivider.setVisibility(GONE);
        }

        // TextView applies its filters in setText, so with a limit of 20 a 25-character content is
        // cut to its first 20 characters.
        int contentMaxLen = typedArray.getInt(R.styleable.beautiful_contentMaxLen, ViewUtils.getInteger(R.integer.edit_content_limit));
        tvContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(contentMaxLen)});
        // Recycled only after every attribute above has been read.
        typedArray.recycle();
    }

    public void showBottomDivider(boolean isShow) {
        if (isShow) {
            vDivider.setVisibility(VISIBLE);
        } else {
            vDivider.setVisibility(GONE);
        }
    }

    /**
     * No attributes are applied here, so hint stays null and the divider and content views keep
     * their layout defaults.
     */
    public BeautifulEditItemAries(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // Passing this as root attaches the inflated children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.beautiful_edit_item_view_aries, this);

        // Fills every @BindViewById field of this view from the inflated hierarchy.
        MasonViewUtils.getInstance(context).inject(this, this);
    }

    public void setTitle(String title) {
        tvLabel.setText(title);
    }

    public void setTitleGravity(int gravity) {
        tvLabel.setGravity(gravity);
    }

    public void setTitle(int title) {
        tvLabel.setText(title);
    }

    /**
     * Same hint fallback as setContent(String), but it leaves the edit icon untouched. With null
     * content and no hint, tvContent is shown empty.
     */
    public void setContentWithBold(String content) {
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            // Null becomes "" so the span can be built with a length of 0.
            if (content == null) content = "";
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            // The medium sans-serif family is requested only on Lollipop and later; older versions
            // get plain sans-serif.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ssb.setSpan(new TypefaceSpan("sans-serif-medium"), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            else
                ssb.setSpan(new TypefaceSpan("sans-serif"), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(ssb);
        }
    }

    /**
     * With content "" and a hint of "Add", the hint view shows and the edit icon hides; any
     * non-empty content shows tvContent and the icon follows isEditAble.
     */
    public void setContent(String content) {
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
            lnlEditIcon.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(content);
            lnlEditIcon.setVisibility(isEditAble ? VISIBLE : GONE);
        }
    }

    /**
     * Shows the hint and the edit icon whatever isEditAble holds; with a null hint the placeholder
     * is simply empty.
     */
    public void setContent() {
        tvEditContent.setText(hint);
        tvEditContent.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(VISIBLE);
    }

    /**
     * Resolves the string resource, then follows the same rules as setContent(String).
     */
    public void setContent(int content) {
        setContent(getContext().getString(content));
    }

    /**
     * Displays the resource text without storing it, so a later setContent("") shows the attribute
     * hint, or tvContent if none was set.
     */
    public void setHint(int hint) {
        tvEditContent.setText(hint);
        tvEditContent.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(GONE);
    }


    /**
     * The text tip takes the place of the icon tip.
     */
    public void setEditTipsText(int editTips) {
        ivEditTips.setVisibility(GONE);
        tvEditTips.setVisibility(VISIBLE);
        tvEditTips.setText(editTips);
    }

    /**
     * The SRC_IN tint overrides any colour filter set from the drawableFilter attribute.
     */
    public void setEditTipsDrawable(int editTips) {
        tvTips.setText("");
        tvEditTips.setVisibility(VISIBLE);
        ivEditTips.setImageDrawable(ViewUtils.getDrawable(editTips));
        ivEditTips.setColorFilter(ViewUtils.getColor(R.color.color_c8a766), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Storing the flag makes later setContent(String) calls keep the icon in step with it.
     */
    public void setEditAble(boolean isEditAble) {
        this.isEditAble = isEditAble;
        if (!isEditAble) {
            lnlEditIcon.setVisibility(GONE);
        } else {
            lnlEditIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Expects a View visibility constant.
     */
    public void setEditVisible(int visible) {
        tvTips.setVisibility(visible);
    }

    public void setEditIconVisible(int visible) {
        ivEditTips.setVisibility(visible);
    }

    /**
     * Shows the icon container and icon while hiding the tvTips text.
     */
    public void setShowIconTitleAndHideIConContent() {
        lnlEditIcon.setVisibility(VISIBLE);
        ivEditTips.setVisibility(VISIBLE);
        tvTips.setVisibility(GONE);
    }

    public void setLabelWords(String txt) {
        tvLabelWords.setText(txt);
    }

    public void showOrHideArrow(boolean isShow) {
        ivArrow.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showOrHideContentArrow(boolean isShow) {
        ivContentArrow.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Toggles the container lnlArrowIcon, not ivTitleArrow itself.
     */
    public void showOrHideTitleArrow(boolean isShow) {
        lnlArrowIcon.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setTitleArrowWithThemeColor() {
        ivTitleArrow.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Changes made through this view bypass the hint and edit-icon rules of the setContent
     * methods.
     */
    public TextView getTvContent() {
        return tvContent;
    }
}
