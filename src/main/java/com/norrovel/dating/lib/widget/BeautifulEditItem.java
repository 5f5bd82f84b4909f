/*
 * Shows one editable profile row: a title, a content line that falls back to a hint text when
 * empty, an edit icon area, optional arrows, brackets and tips, plus a separate block of gender,
 * age, distance, weight and relationship views. Both constructors inflate the layout and bind the
 * annotated fields first. The attribute constructor then applies styling and sets the initial
 * hint-or-content visibility. The hint field and the isEditAble flag are shared state: the
 * setContent variants read them to decide whether tvEditContent (the hint) or tvContent (the
 * value) is visible and whether lnlEditIcon shows. Setters for the profile block check for null,
 * so they also work on layouts that lack those views.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

public class BeautifulEditItem extends LinearLayout implements TypefaceConfig {
    @BindViewById
    private LinearLayout lnlArrowIcon;
    @BindViewById
    private ImageView ivEditTips;
    @BindViewById
    private TextView tvEditTips;
    @BindViewById
    private TextView tvTips;
    @BindViewById
    private ImageView ivTitleArrow;
    @BindViewById
    private View afterBrackets;
    @BindViewById
    private View preBrackets;
    @BindViewById
    private ImageView ivContentArrow;
    @BindViewById
    private LinearLayout llEditContent;
    @BindViewById
    private TextView tvEditContent;
    @BindViewById
    private LinearLayout lnlEditIcon;
    @BindViewById
    private TextView tvContent;
    @BindViewById
    private TextView tvLabel;
    @BindViewById
    private ImageView ivArrow;
    @BindViewById
    private TextView tvLabelWords;
    @BindViewById
    private View vDivider;
    /**
     * Read by setContent(String) to set the edit icon's visibility. Only setEditAble changes it,
     * so it starts true and the icon shows by default once content is set.
     */
    private boolean isEditAble = true;
    @BindViewById
    private TextView tvGender;
    @BindViewById
    private TextView tvAge;
    @BindViewById
    private TextView tvDistance;
    @BindViewById
    private ImageView imgDistance;
    @BindViewById
    private View imgRelationship;
    @BindViewById
    private ImageView imgWeight;
    @BindViewById
    private TextView tvWeight;
    @BindViewById
    private TextView tvRelationship;
    @BindViewById
    private View contentDivide;
    @BindViewById
    private ConstraintLayout clLookingFor;
    /**
     * Stays null when the one-argument constructor is used, so the empty-content fallback in
     * setContent and setContentWithBold never triggers there. setHint does not change it.
     */
    private String hint;

    /**
     * No attributes are read here, so every visibility stays as the inflated layout defines it.
     */
    public BeautifulEditItem(Context context) {
        super(context);
        initView(context);
    }

    public BeautifulEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // The TypedArray is recycled at the end of this constructor, so all attribute reads must
        // happen before that call.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.beautiful);

        hint = a.getString(R.styleable.beautiful_beautiful_edit_item_text_hint);
        // With a hint the row starts in its empty state, showing the hint in place of the value.
        if (!TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
        }

        int drawableFilter = a.getColor(R.styleable.beautiful_drawableFilter, 0);
        // A color attribute of 0 cannot be told apart from an unset one, so a fully transparent
        // tint is ignored and the icon keeps its own colors; the title color below follows the
        // same rule.
        if (drawableFilter != 0) {
            ivEditTips.setColorFilter(drawableFilter);
        }

        int titleColor = a.getColor(R.styleable.beautiful_title_text_color, 0);
        if (titleColor != 0) {
            tvLabel.setTextColor(titleColor);
        }

        int marginTop = a.getDimensionPixelSize(R.styleable.beautiful_contentMarginTop, 0);
        if (marginTop != 0) {
            // Replaces any layout params tvContent had with match_parent width, wrap_content
            // height and only this top margin. A margin of 0 leaves the inflated params untouched.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, marginTop, 0, 0);
            tvContent.setLayoutParams(layoutParams);
        }

        // The fallback size is read in pixels and applied with COMPLEX_UNIT_PX, so a dimension
        // resolving to, for example, 42px stays 42px instead of being scaled again by density.
        int tempTextSize = context.getResources().getDimensionPixelSize(R.dimen.edit_item_title_size);
        float titleTextSize = a.getDimensionPixelSize(R.styleable.beautiful_title_text_size, tempTextSize);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        // Unlike the title color, the content color is always applied, and defaults to the theme's
        // primary text color.
        int contentTextColor = a.getColor(R.styleable.beautiful_content_text_color, ViewUtils.getColor(R.color.theme_primary_text_color));
        tvContent.setTextColor(contentTextColor);

        float contentLineSpacingMultiplier = a.getFloat(R.styleable.beautiful_contentLineSpacingMultiplier, 0);
        if (contentLineSpacingMultiplier > 0) {
            tvContent.setLineSpacing(0, contentLineSpacingMultiplier);
        }
        boolean showBottomDivider = a.getBoolean(R.styleable.beautiful_showDivider, false);
        if (showBottomDivider) {
            vDivider.setVisibility(VISIBLE);
        } else {
            vDivider.setVisibility(GONE);
        }

        boolean isLookingForItem = a.getBoolean(R.styleable.beautiful_isLookingForItem, false);
        // If either view is not bound, both keep their layout visibility. Otherwise exactly one of
        // the looking-for block and the edit content is shown.
        if (clLookingFor != null && llEditContent != null) {
            if (isLookingForItem) {
                clLookingFor.setVisibility(VISIBLE);
                llEditContent.setVisibility(GONE);
            } else {
                clLookingFor.setVisibility(GONE);
                llEditContent.setVisibility(VISIBLE);
            }
        }
        a.recycle();
    }

    /**
     * 是否显示底部分隔线
     *
     * @param showBottomDivider
     */
    public void showBottomDivider(boolean showBottomDivider) {
        if (showBottomDivider) {
            vDivider.setVisibility(VISIBLE);
        } else {
            vDivider.setVisibility(GONE);
        }
    }

    private void initView(Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Inflating with this as root attaches the layout's children to this view. The annotated
        // fields are never assigned elsewhere in this class, so the next call must bind them
        // before any other method uses them.
        LayoutInflater.from(context).inflate(R.layout.beautiful_edit_item_view, this);
        MasonViewUtils.getInstance(context).inject(this, this);
    }

    public void setTitle(String title) {
        tvLabel.setText(title);
    }

    public void setTitleGravity(int titleGravity) {
        tvLabel.setGravity(titleGravity);
    }

    public void setTitle(int resId) {
        tvLabel.setText(resId);
    }

    /**
     * Empty content with a hint shows the hint. Without a hint the span branch runs, with null
     * content taken as empty.
     */
    public void setContentWithBold(String content) {
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);

        } else {
            // Unlike setContent(String), this branch and its counterpart leave lnlEditIcon as it
            // is.
            tvEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            if (content == null) {
                content = "";
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            // From API 21 the span selects the medium-weight sans-serif family; below that it
            // selects regular sans-serif. Either span covers the whole string, and for empty
            // content it spans 0 to 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ssb.setSpan(new TypefaceSpan("sans-serif-medium"), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(new TypefaceSpan("sans-serif"), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvContent.setText(ssb);
        }
    }

    public void setContent(String content) {
        // Empty or null content falls back to the hint only when a hint exists. With hint "Add"
        // and content "", the hint shows; with no hint, tvContent is shown with the empty text.
        // Both branches apply isEditAble to the edit icon.
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(hint)) {
            tvEditContent.setText(hint);
            tvEditContent.setVisibility(VISIBLE);
            tvContent.setVisibility(GONE);
            lnlEditIcon.setVisibility(isEditAble ? VISIBLE : GONE);
        } else {
            tvEditContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(content);
            lnlEditIcon.setVisibility(isEditAble ? VISIBLE : GONE);
        }
    }

    public void setContentVisibility(int visibility) {
        llEditContent.setVisibility(visibility);
    }

    public void setContentDivide(int visibility) {
        contentDivide.setVisibility(visibility);
    }

    /**
     * Forces the empty state and shows the edit icon regardless of isEditAble. The text is
     * whatever hint holds, which may be null.
     */
    public void setContent() {
        tvEditContent.setText(hint);
        tvEditContent.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(VISIBLE);
    }

    public void setContent(int resId) {
        // Goes through setContent(String), so an empty resource string also falls back to the
        // hint.
        setContent(getContext().getString(resId));
    }

    public void setHint(int resId) {
        // The text shown here is not stored in hint, so a later setContent with empty content
        // shows the attribute hint instead. The edit icon is hidden regardless of isEditAble.
        tvEditContent.setText(resId);
        tvEditContent.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
        lnlEditIcon.setVisibility(GONE);
    }

    public void setContentTextStyle(int style) {
        tvContent.setTypeface(Typeface.defaultFromStyle(style));
    }

    public void setEditTipsText(int resId) {
        // Switches the tip from its icon form to its text form.
        ivEditTips.setVisibility(GONE);
        tvEditTips.setVisibility(VISIBLE);
        tvEditTips.setText(resId);
    }

    public void setEditTipsDrawable(int resId) {
        tvTips.setText("");
        tvEditTips.setVisibility(VISIBLE);
        ivEditTips.setImageDrawable(ViewUtils.getDrawable(resId));
        // SRC_IN keeps the drawable's alpha shape and paints it with this color, replacing any
        // tint set from the drawableFilter attribute. The tip text is cleared first.
        ivEditTips.setColorFilter(ViewUtils.getColor(R.color.color_c8a766), PorterDuff.Mode.SRC_IN);
    }

    public void setEditAble(boolean editAble) {
        // Stored for later setContent(String) calls and also applied to the icon right away.
        isEditAble = editAble;
        if (!editAble) {
            lnlEditIcon.setVisibility(GONE);
        } else {
            lnlEditIcon.setVisibility(VISIBLE);
        }
    }

    public void setEditVisible(int visibility) {
        tvTips.setVisibility(visibility);
    }

    public void setEditIconVisible(int visibility) {
        ivEditTips.setVisibility(visibility);
    }

    /**
     * Shows the edit area with its icon while hiding the tip text.
     */
    public void setShowIconTitleAndHideIConContent() {
        lnlEditIcon.setVisibility(VISIBLE);
        ivEditTips.setVisibility(VISIBLE);
        tvTips.setVisibility(GONE);
    }

    public void setTipContent(String tip) {
        tvTips.setText(tip);
        tvTips.setVisibility(VISIBLE);
    }

    public void setLabelWords(String labelWords) {
        tvLabelWords.setText(labelWords);
    }

    public void showOrHideArrow(boolean show) {
        ivArrow.setVisibility(show ? VISIBLE : GONE);
    }

    public void showOrHideContentArrow(boolean show) {
        ivContentArrow.setVisibility(show ? VISIBLE : GONE);
    }

    public void showOrHideTitleArrow(boolean show) {
        lnlArrowIcon.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitleArrowWithThemeColor() {
        ivTitleArrow.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Returns the live view. Text set on it directly bypasses the hint and edit-icon handling of
     * the setContent methods.
     */
    public TextView getTvContent() {
        return tvContent;
    }

    public void setGenderText(String gender) {
        // The null checks here and in the following setters let them run on layouts that lack the
        // profile block.
        if (tvGender != null) {
            tvGender.setText(gender);
        }
    }

    public void setAgeText(String age) {
        if (tvAge != null) {
            tvAge.setText(age);
        }
    }

    public void setDistanceText(String distance) {
        // Null or empty distance hides both the icon and the text. Otherwise the icon is shown
        // only together with a bound tvDistance.
        if (TextUtils.isEmpty(distance)) {
            if (imgDistance != null) {
                imgDistance.setVisibility(GONE);
            }
            if (tvDistance != null) {
                tvDistance.setVisibility(GONE);
            }
        } else {
            if (tvDistance != null) {
                if (imgDistance != null) {
                    imgDistance.setVisibility(VISIBLE);
                }
                tvDistance.setVisibility(VISIBLE);
                tvDistance.setText(distance);
            }
        }
    }

    public void setWeightText(String weight) {
        // Shows both views even for empty or null weight, unlike distance and relationship, which
        // hide on empty input.
        if (tvWeight != null) {
            tvWeight.setVisibility(VISIBLE);
            tvWeight.setText(weight);
        }
        if (imgWeight != null) {
            imgWeight.setVisibility(VISIBLE);
        }
    }

    public void setRelationshipText(String relationship) {
        if (tvRelationship != null) {
            // Empty or null relationship hides both the text and its icon; otherwise both show.
            if (!TextUtils.isEmpty(relationship)) {
                tvRelationship.setText(relationship);
                tvRelationship.setVisibility(VISIBLE);
                imgRelationship.setVisibility(VISIBLE);
            } else {
                imgRelationship.setVisibility(GONE);
                tvRelationship.setVisibility(GONE);
            }
        }
    }

    /**
     * 显示和取消显示括号
     */
    public void showBrackets(int visibility) {
        // Both brackets always get the same visibility, so they show or hide as a pair.
        preBrackets.setVisibility(visibility);
        afterBrackets.setVisibility(visibility);
    }
}
