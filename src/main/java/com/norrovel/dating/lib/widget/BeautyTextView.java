/*
 * Builds a settings-style row from the inflated beautiful_item layout: a title block with optional
 * subtitles, a content text, and right-side arrow, gold and lock icons. The constructor reads the
 * beautiful styleable attributes once to set texts, colors, sizes, icon visibility, background and
 * content margins. Afterwards callers move the row between states with showContent,
 * showContentWithEmptyText, noContent, resetContent and setEnableClick, which toggle the content
 * text and arrow and recolor the title. itemType and backgroundType are fixed by the attributes
 * and later choose the title color in rightTitle and the disabled background in setEnableClick.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class BeautyTextView extends BeautyLayout {
    private Context mContext;
    @BindViewById
    private ImageView ivArrow;
    @BindViewById
    private ImageView ivGold;
    @BindViewById
    private ImageView ivLock;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private LinearLayout lnlTitle;
    @BindViewById
    private TextView tvSubtitle;
    @BindViewById
    private TextView tvContent;
    @BindViewById
    private TextView tvSubtitleRight;
    @BindViewById
    private View mContainer;
    @BindViewById
    private View mContentView;

    /**
     * Color from the title_text_color attribute; it is applied only in the constructor, and later
     * recoloring methods set theme colors instead of restoring it.
     */
    private int titleColor;
    /**
     * Color from content_text_color; showContentWithEmptyText puts it back when real text replaces
     * the red-less "add" label color.
     */
    private int contentColor;
    /**
     * Set only in the constructor; calling setBackgroundType(int) later does not update it, so
     * setEnableClick checks the attribute value.
     */
    private int backgroundType;
    /**
     * Attribute value (default 0) that rightTitle uses to pick the title color.
     */
    private int itemType;
    private boolean rightUsePadding;

    public TextView getTitle() {
        return tvTitle;
    }

    public BeautyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        //内容初始取消
        tvContent.setVisibility(INVISIBLE);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.beautiful);
        // Default 3 selects textbox_background in setBackgroundType.
        backgroundType = ta.getInt(R.styleable.beautiful_beautiful_background_type, 3);
        setBackgroundType(backgroundType);

        // Applied after the type, so an explicit backgroundRes replaces the container background
        // the type chose, because setBackground is redirected to mContainer.
        Drawable resoure = ta.getDrawable(R.styleable.beautiful_backgroundRes);
        if (resoure != null) {
            setBackground(resoure);
        }

        Drawable arrowDrawable = ta.getDrawable(R.styleable.beautiful_arrow_resoure);
        if (arrowDrawable != null) {
            ivArrow.setImageDrawable(arrowDrawable);
        }

        itemType = ta.getInteger(R.styleable.beautiful_beautiful_item_type, 0);
        String title = ta.getString(R.styleable.beautiful_title_text);
        //普通文本颜色
        titleColor = ta.getColor(R.styleable.beautiful_title_text_color,
                ViewUtils.getColor(R.color.theme_primary_text_color));
        tvTitle.setText(title);
        tvTitle.setTextColor(titleColor);

        // Sizes are read in pixels and applied with COMPLEX_UNIT_PX so they are not scaled a
        // second time.
        int titleSize = ta.getDimensionPixelSize(R.styleable.beautiful_title_text_size,
                ViewUtils.getDimensionPixelSize(R.dimen.title_text_size));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        //内容文本颜色
        contentColor =
                ta.getColor(R.styleable.beautiful_content_text_color, ViewUtils.getColor(R.color.theme_secondary_text_color));
        tvContent.setTextColor(contentColor);
        String subTitle = ta.getString(R.styleable.beautiful_subtitle_text);
        if (!TextUtils.isEmpty(subTitle)) {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(subTitle);
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }

        String subTitleRight = ta.getString(R.styleable.beautiful_subtitle_text_right);
        if (!TextUtils.isEmpty(subTitleRight)) {
            tvSubtitleRight.setVisibility(VISIBLE);
            tvSubtitleRight.setText(subTitleRight);
        } else {
            tvSubtitleRight.setVisibility(GONE);
        }

        // One size is shared by both subtitles and falls back to the title size.
        int subTitleSize = ta.getDimensionPixelSize(R.styleable.beautiful_subtitle_text_size,
                ViewUtils.getDimensionPixelSize(R.dimen.title_text_size));
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);
        tvSubtitleRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);

        if (ta.getBoolean(R.styleable.beautiful_showGold, false)) {
            ivGold.setVisibility(VISIBLE);
        } else {
            ivGold.setVisibility(GONE);
        }
        // A color of 0 is treated as no filter, so the arrow keeps its own colors.
        int drawableFilter = ta.getColor(R.styleable.beautiful_drawableFilter, 0);
        if (drawableFilter != 0) {
            ivArrow.setColorFilter(drawableFilter);
        }
        boolean isShowArrow = ta.getBoolean(R.styleable.beautiful_isShowArrow, true);
        ivArrow.setVisibility(isShowArrow ? VISIBLE : GONE);

        rightUsePadding = ta.getBoolean(R.styleable.beautiful_rightUsePadding, false);
        // The cast requires mContentView to sit in a RelativeLayout in beautiful_item; any other
        // parent would throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
        int margin = ViewUtils.getDimensionPixelSize(R.dimen.beauty_content_margin);
        // With margin m: true gives left margin m, right margin 0 and right padding m, so
        // mContentView's own background reaches the right edge; false puts m outside the view on
        // both sides.
        if (rightUsePadding) {
            layoutParams.setMargins(margin, 0, 0, 0);
            mContentView.setPadding(0, 0, margin, 0);
        } else {
            layoutParams.setMargins(margin, 0, margin, 0);
        }

        // Must come after the last attribute read; the TypedArray cannot be used once recycled.
        ta.recycle();
    }

    @Override
    protected View getContentView() {
        // Inflating with this as root attaches the layout's children to this view and returns this
        // view.
        return LayoutInflater.from(getContext()).inflate(R.layout.beautiful_item, this);
    }

    @Override
    public void setBackgroundType(int backgroundType) {
        // Cases 4 and 5 also set mContentView's background; case 7 leaves both backgrounds
        // untouched; any value outside 0 to 7 uses item_background_light.
        switch (backgroundType) {
            case 0:
                mContainer.setBackgroundResource(R.drawable.textbox_top);
                break;
            case 1:
                mContainer.setBackgroundResource(R.drawable.textbox_middle);
                break;
            case 2:
                mContainer.setBackgroundResource(R.drawable.textbox_bottom);
                break;
            case 3:
                mContainer.setBackgroundResource(R.drawable.textbox_background);
                break;
            case 4:
                mContentView.setBackgroundResource(R.drawable.bg_null);
                mContainer.setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);
                break;
            case 5:
                mContentView.setBackgroundResource(R.drawable.public_hsep_with_margin);
                mContainer.setBackgroundResource(R.drawable.beautiful_text_view_bottom_selector);
                break;
            case 6:

                mContainer.setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
                break;
            case 7:

                break;
            default:
                mContainer.setBackgroundResource(R.drawable.item_background_light);
                break;
        }
    }

    //注意清除除mContentView，只适合item
    public void clearLayoutMargin() {
        // The same cast rule as in the constructor applies; setting the params back makes the
        // zeroed margins take effect in the next layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mContentView.setLayoutParams(layoutParams);

    }

    /**
     * forceClickable true leaves the clickable state alone and only recolors. Enabling restores
     * theme colors, not titleColor or contentColor, and keeps whatever background disabling set;
     * disabling also grays the hint text.
     */
    public void setEnableClick(boolean isEnable, boolean forceClickable) {
        if (!forceClickable) {
            setClickable(isEnable);
        }
        if (isEnable) {
            tvTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
            tvContent.setTextColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
        } else {
            tvTitle.setTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setHintTextColor(ViewUtils.getColor(R.color.colorDisable));
            tvContent.setTextColor(ViewUtils.getColor(R.color.colorDisable));
            // Checks the constructor-time type, so a row of type 4 keeps a separator look instead
            // of the flat item_normal color.
            if (backgroundType == 4) {
                mContentView.setBackgroundResource(R.drawable.bg_null);
                mContainer.setBackgroundResource(R.drawable.public_hsep_normal);
            } else {
                mContainer.setBackgroundResource(R.color.item_normal);
            }
        }
    }

    public void setEnableClick(boolean isEnable) {
        setEnableClick(isEnable, false);
    }

    public void disableArrow() {
        ivArrow.setVisibility(GONE);
    }

    public void enableArrow() {
        ivArrow.setVisibility(VISIBLE);
    }

    /**
     * Short overloads default the missing flags to true.
     */
    public boolean showContent(String content) {
        return showContent(content, true, true);
    }

    public boolean showContent(String content, boolean useArrow) {
        return showContent(content, useArrow, true);
    }

    public boolean showContent(String content, boolean useArrow, boolean displayArrow){
        return showContent(content,useArrow,displayArrow,true);
    }

    /**
     * useArrow true hides the arrow and, when enableClick is also true, recolors the title through
     * rightTitle, clearing the red from errorTitle; false shows the arrow. displayArrow false
     * clears mContentView's background whatever the type set. The result is always false.
     */
    public boolean showContent(String content, boolean useArrow, boolean displayArrow, boolean enableClick) {
        tvContent.setText(content);
        tvContent.setVisibility(VISIBLE);
        if (useArrow) {
            ivArrow.setVisibility(GONE);
            if (enableClick) {
                rightTitle();
            }

        } else {
            ivArrow.setVisibility(VISIBLE);
        }
        if (!displayArrow) {
            mContentView.setBackground(null);
        }
        return false;
    }

    /**
     * Null or empty text shows the label_add string in text_theme color; otherwise the text in
     * contentColor. Unlike showContent, isTitleEnable alone decides both the arrow and the title
     * recolor.
     */
    public boolean showContentWithEmptyText(String text, boolean isTitleEnable) {
        tvContent.setVisibility(VISIBLE);
        if (isTitleEnable) {
            ivArrow.setVisibility(View.GONE);
            rightTitle();
        } else {
            ivArrow.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(text)) {
            tvContent.setText(R.string.label_add);
            tvContent.setTextColor(ViewUtils.getColor(R.color.text_theme));
        } else {
            tvContent.setText(text);
            tvContent.setTextColor(contentColor);
        }
        return false;
    }

    public void setSingleLine(boolean isSingleLine) {
        tvContent.setSingleLine(isSingleLine);
    }

    public void setMultiLines(int lines) {
        tvContent.setLines(lines);
    }

    public String getText() {
        return tvContent.getText().toString();
    }

    /**
     * Hides the content while keeping its space, shows the arrow and paints the title red; always
     * returns true. resetContent does the same without touching the title color.
     */
    public boolean noContent() {
        tvContent.setVisibility(View.INVISIBLE);
        ivArrow.setVisibility(View.VISIBLE);
        errorTitle();
        return true;
    }

    public boolean resetContent(){
        tvContent.setVisibility(INVISIBLE);
        ivArrow.setVisibility(VISIBLE);
        return true;
    }

    public void errorTitle() {
        tvTitle.setTextColor(Color.RED);
    }
    public void rightTitle() {
        // Only itemType 4 gets a different color; every other value, including unknown ones, uses
        // R.color.text.
        switch (itemType) {
            case 0:
                tvTitle.setTextColor(ViewUtils.getColor(R.color.text));
                break;
            case 1:
                tvTitle.setTextColor(ViewUtils.getColor(R.color.text));
                break;
            case 2:
                tvTitle.setTextColor(ViewUtils.getColor(R.color.text));
                break;
            case 3:
                tvTitle.setTextColor(ViewUtils.getColor(R.color.text));
                break;
            case 4:
                tvTitle.setTextColor(ViewUtils.getColor(R.color.beautiful_textview_title_text));
                break;
            default:
                tvTitle.setTextColor(ViewUtils.getColor(R.color.text));
                break;
        }
    }


    @Override
    public void setBackground(Drawable background) {
        // setBackground can be reached before mContainer is bound, so it falls back to this view's
        // own background until then.
        if (mContainer == null) {
            super.setBackground(background);
            return;
        }
        mContainer.setBackground(background);
    }

    public void setShowGold(boolean isShow) {
        if (isShow) {
            ivGold.setVisibility(VISIBLE);
        } else {
            ivGold.setVisibility(GONE);
        }
    }

    public void setGoldIcon(int image) {
        ivGold.setImageResource(image);
    }

    /**
     * The lock and the arrow are shown one at a time; hiding the lock always brings the arrow
     * back, whatever its earlier state.
     */
    public void showLockIcon(boolean isShow) {
        if (isShow) {
            ivLock.setVisibility(VISIBLE);
            ivArrow.setVisibility(GONE);
        } else {
            ivLock.setVisibility(GONE);
            ivArrow.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes a color resource id, not a color value; setContentColor likewise expects a resource
     * id.
     */
    public void setTitleColor(int color) {
        tvTitle.setTextColor(ContextCompat.getColor(mContext, color));
    }

    public void setContentColor(int color) {
        tvContent.setTextColor(ViewUtils.getColor(color));
    }

    public void setTitleText(int textId) {
        tvTitle.setText(textId);
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void setTitleAppearance(int style) {
        // A style of 0 is ignored; API 23 and later use the single-argument overload, older
        // releases need the Context overload.
        if (style != 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                tvTitle.setTextAppearance(style);
            } else {
                tvTitle.setTextAppearance(mContext, style);
            }
        }
    }

    public void setSubtitleText(int textId) {
        // Shows the subtitle even when the constructor hid it for missing text.
        tvSubtitle.setVisibility(VISIBLE);
        tvSubtitle.setText(textId);
    }

    public void setSubtitleText(String subTitle) {
        tvSubtitle.setVisibility(VISIBLE);
        tvSubtitle.setText(subTitle);
    }

    public void setTitleOrientation(int orientation) {
        lnlTitle.setOrientation(orientation);
    }
}
