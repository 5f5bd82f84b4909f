/*
 * Builds and runs a bottom action sheet: a full-screen dialog whose root FrameLayout holds a
 * tappable background and a vertical panel with an optional header, option rows and a cancel
 * button. The constructor reads style defaults into an Attributes object and creates the empty
 * container. addItems then builds the rows from the flags set so far, so every look-related setter
 * must be called before addItems. showMenu installs the container as the window content, and
 * dismissMenu slides the panel out and dismisses the dialog 300 ms later. Row clicks reach the
 * MenuItemClickListener after the same delay, carrying the row's index in the items array.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;

import java.util.Arrays;
import java.util.List;

public class ActionSheetDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "ActionSheetDialog";

    /**
     * Both out-animation lengths equal the 300 ms delay in dismissMenu and onClick, so the dialog
     * closes just as the slide and fade end.
     */
    private static final int TRANSLATE_DURATION = 300;
    private static final int ALPHA_DURATION = 300;

    /**
     * Base for view ids: the cancel button uses 100 and the row at items index i uses 100 + i + 1,
     * so onClick recovers i by subtracting 101.
     */
    private static final int CANCEL_BUTTON_ID = 100;
    /**
     * Id of the full-screen background view, which onClick checks to apply the outside-touch rule.
     */
    private static final int BG_VIEW_ID = 10;

    private View mView;
    private LinearLayout mPanel;
    private View mBg;
    private Context mContext;
    private String cancelTitle = "";
    private boolean mCancelableOnTouchOutside;
    private MenuItemClickListener mListener;
    /**
     * True while hidden or closing. It starts true so the first showMenu call proceeds, and it
     * guards showMenu and dismissMenu against repeated calls.
     */
    private boolean mDismissed = true;
    private Attributes mAttrs;
    private boolean isCancel = true;
    private String subtitle = "";
    private String tip = "";
    private boolean isShowTip = true;
    /**
     * When true, the header is centred with its title row shown, and createItems adds no cancel
     * button.
     */
    private boolean needshowcenter;
    private boolean needPaddingLeftAndRight;//左右是否需要padding
    private boolean showTipCenter;// 是否显示提示文字居中
    private boolean showItemCenter;// 是否显示Item文字居中
    /**
     * -1 means unset. Otherwise the value is passed to ViewUtils.getColor like the R.color ids
     * used elsewhere, so it is a color resource id rather than an ARGB value.
     */
    private int itemTextColor = -1;//item文字颜色
    /**
     * Index into items, title entry included, whose row gets the sans-serif typeface; -1 means
     * none.
     */
    private int specialFontPosition = -1;//特殊字体item位置

    /**
     * Set once any option row is clicked and never reset here, so after closing it tells a pick
     * from a cancel.
     */
    private boolean okClickDismiss = false;
    private boolean isShowIcon=true;
    /**
     * Fixed-size list backed by the array passed to addItems; index 0 is the title entry when the
     * attributes ask for a title.
     */
    private List<String> items;

    public ActionSheetDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        initViews();
        // Bottom gravity, a fully transparent background drawable and zero decor padding let the
        // content span the screen edge to edge, with the panel at the bottom.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            Drawable d = new ColorDrawable();
            d.setAlpha(0);
            window.setBackgroundDrawable(d);

            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            // Logs the missing window without throwing, leaving the dialog without these layout
            // settings.
            Log.e(TAG, TAG + ": ", new NullPointerException("The window is null"));
        }
    }

    /**
     * 初始化View
     */
    public void initViews() {
        // Hides any open soft keyboard before the views are built. The cast requires the context
        // to be an Activity whenever the input method manager reports itself active; otherwise it
        // throws ClassCastException.
        InputMethodManager imm= (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            View view= ((Activity)mContext).getCurrentFocus();
            if(view!=null){
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
            }
        }
        // Attributes must exist before createView and before any addItems call, since row building
        // reads colors and drawables from them.
        mAttrs = readAttribute();
        mView = createView();
    }

    private Animation createTranslationInAnimation() {
        TranslateAnimation translationAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        translationAnimation.setDuration(TRANSLATE_DURATION);
        return translationAnimation;
    }

    private Animation createAlphaInAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(ALPHA_DURATION);
        return alphaAnimation;
    }

    /**
     * Moves the panel down by one parent height from its place. fillAfter keeps it off-screen
     * until the delayed dismiss runs, so it does not snap back first.
     */
    private Animation createTranslationOutAnimation() {
        TranslateAnimation translationAnimation = new TranslateAnimation
                (Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        translationAnimation.setDuration(TRANSLATE_DURATION);
        translationAnimation.setFillAfter(true);
        return translationAnimation;
    }

    /**
     * Fades the background out and, with fillAfter, holds it transparent until the dialog is
     * dismissed.
     */
    private Animation createAlphaOutAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(ALPHA_DURATION);
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    /**
     * Builds the root once per dialog. The background is added first so the panel draws above it
     * and receives touches on its own area, while taps elsewhere hit the background and reach
     * onClick with BG_VIEW_ID.
     */
    private View createView() {
        FrameLayout parent = new FrameLayout(mContext);
        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentParams.gravity = Gravity.BOTTOM;
        parent.setLayoutParams(parentParams);
        mBg = new View(mContext);
        mBg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mBg.setId(BG_VIEW_ID);
        mBg.setOnClickListener(this);
        mPanel = new LinearLayout(mContext);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.BOTTOM;
        mPanel.setLayoutParams(panelParams);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        parent.addView(mBg);
        parent.addView(mPanel);
        return parent;
    }

    /**
     * Appends a 0.5 dp divider in the themed line color to the panel; callers place it after the
     * header, after the title and after every option row but the last.
     */
    private void generateLine() {
        View line = new View(mContext);
        line.setBackgroundColor(mAttrs.lineColor);
        LinearLayout.LayoutParams lineParams = createButtonLayoutParams();
        lineParams.height = ScreenUtils.dip2px(0.5f);
        lineParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mPanel.addView(line, lineParams);
    }

    /**
     * @Description: 创建head view
     */
    private void createHeadView() {
        // Only called for index 0 when a title is needed and the tip is enabled; it lays out the
        // header from the subtitle, tip and centring flags.
        View headView = View.inflate(mContext, R.layout.layout_actionsheet_head, null);
        LinearLayout lnlTitle = (LinearLayout) headView.findViewById(R.id.lnlTitle);
        TextView tv_title = (TextView) headView.findViewById(R.id.tv_title);
        TextView tvSubtitle = (TextView) headView.findViewById(R.id.tvSubtitle);
        TextView tvTip = (TextView) headView.findViewById(R.id.tvPhotoActionTip);
        ThemeImageView ivClose = (ThemeImageView) headView.findViewById(R.id.iv_close);
        RelativeLayout rl_title = (RelativeLayout) headView.findViewById(R.id.rl_title);
        // Centred mode replaces the panel's bottom gravity with centre gravity, pads the title
        // block 15 dp top and bottom and shows the title row. Otherwise padding is 10 dp on top
        // and 5 dp below (padding / 2), and the row is hidden.
        if(needshowcenter){
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            mPanel.setLayoutParams(param);
            tv_title.setTextColor(ViewUtils.getColor(R.color.white));
            tvSubtitle.setTextColor(ViewUtils.getColor(R.color.white));
            int padding = ScreenUtils.dip2px(mContext, 15F);
            lnlTitle.setPadding(0, padding, 0, padding);
            rl_title.setVisibility(View.VISIBLE);
        }else{
            tv_title.setTextColor(ViewUtils.getColor(R.color.white));
            tvSubtitle.setTextColor(ViewUtils.getColor(R.color.white));
            int padding = ScreenUtils.dip2px(mContext, 10F);
            lnlTitle.setPadding(0, padding, 0, padding / 2);
            rl_title.setVisibility(View.GONE);
        }
        // A null or empty subtitle hides its view.
        if (!TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(subtitle);
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }
        // With the tip enabled but empty, the tip view keeps the text and visibility from its
        // layout; only a disabled tip is hidden.
        if (isShowTip) {
            if (!TextUtils.isEmpty(tip)) {
                if(showTipCenter){
                    // Centred tip padding is 36 dp on both sides, 30 dp above and 10 dp below.
                    int padding = ScreenUtils.dip2px(mContext, 36F);
                    tvTip.setPadding(padding, ScreenUtils.dip2px(mContext, 30F), padding, ScreenUtils.dip2px(mContext, 10F));
                    tvTip.setGravity(Gravity.CENTER);
                }
                tvTip.setText(tip);
            }
        } else {
            tvTip.setVisibility(View.GONE);
        }
        // A boolean resource switches the tip to sans-serif at 14 sp.
        if (ViewUtils.getBoolean(R.bool.app_is_mm)) {
            tvTip.setTypeface(Typeface.SANS_SERIF);
            tvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through dismissMenu so the slide-out animation plays.
                dismissMenu();
            }
        });
        mPanel.addView(headView);
        generateLine();
    }

    /**
     * Builds the panel contents from items and the current flags. It only appends, so a second
     * addItems call adds a second set of rows below the first. With a title enabled, index 0
     * becomes the header or title line and every other index becomes a clickable row; the cancel
     * button ends the list unless the dialog is centred.
     */
    private void createItems() {
        int norMalPadding = ScreenUtils.dip2px(15F);
        int paddingLeft = ScreenUtils.dip2px(20F);
        if (items != null && items.size() > 0) {
            int itemSize = items.size();
            for (int i = 0; i < itemSize; i++) {
                // Choice at index 0: with the tip enabled the inflated head layout is used;
                // otherwise a plain TextView shows the item text styled with Theme_TitleText.
                if (mAttrs.needTitle && i == 0 && isShowTip) {
                    createHeadView();
                } else if (mAttrs.needTitle && i == 0) {
                    TextView title = new TextView(mContext);
                    LinearLayout.LayoutParams params = createButtonLayoutParams();
                    params.topMargin = mAttrs.otherButtonSpacing;
                    title.setLineSpacing(ScreenUtils.dip2px(4F), 1);
                    title.setTextColor(mAttrs.actionSheetTitleTextColor);
                    title.setTextSize(14);
                    title.setBackground(mAttrs.titleBackground);
                    String titleStr = items.get(i);
                    // An empty title string leaves the TextView without text, but it still gets
                    // padding and a divider.
                    if (!TextUtils.isEmpty(titleStr)) {
                        SpannableString spannableString = new SpannableString(titleStr);
                        spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Theme_TitleText), 0, titleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        title.setText(spannableString);
                    }
                    title.setPadding(paddingLeft, norMalPadding, paddingLeft, norMalPadding);
                    mPanel.addView(title, params);
                    generateLine();
                } else {
                    ActionSheetHolder actionSheetHolder = new ActionSheetHolder(mContext);
                    // Example: items index 2 gets id 103, and onClick reports 103 - 100 - 1 = 2.
                    actionSheetHolder.rootView.setId(CANCEL_BUTTON_ID + i + 1);
                    actionSheetHolder.rootView.setOnClickListener(this);
                    // Rows use the position-based background unless there is a gap above the
                    // cancel button and this is the last row. In that case a lone row gets the
                    // single background and a trailing row gets the last-row background.
                    if (mAttrs.cancelButtonMarginTop == 0 || i != items.size() - 1) {
                        actionSheetHolder.rootView.setBackground(getOtherButtonBg(items.toArray(new String[items.size()]), i));
                    } else {
                        if(i==0){
                            actionSheetHolder.rootView.setBackground(mAttrs.otherButtonSingleBackground);
                        }else{
                            actionSheetHolder.rootView.setBackground(mAttrs.lastButtonBackground);
                        }
                    }
                    final String itemValue = items.get(i);
                    // Centred rows drop the text's left margin and hide the icon, so the text sits
                    // in the middle of the full row.
                    if (showItemCenter) {
                        LinearLayout.LayoutParams ImageParams = (LinearLayout.LayoutParams) actionSheetHolder.textView.getLayoutParams();
                        ImageParams.leftMargin = 0;
                        actionSheetHolder.textView.setLayoutParams(ImageParams);
                        actionSheetHolder.imageView.setVisibility(View.GONE);
                        actionSheetHolder.textView.setGravity(Gravity.CENTER);
                    } else {
                        actionSheetHolder.imageView.setVisibility(View.VISIBLE);
                    }
                    if (itemTextColor != -1) {
                        actionSheetHolder.textView.setTextColor(ViewUtils.getColor(itemTextColor));
                    }
                    // The -1 sentinel never matches an index, so only a set position changes the
                    // typeface.
                    if (specialFontPosition != -1 && i == specialFontPosition) {
                        actionSheetHolder.textView.setTypeface(Typeface.SANS_SERIF);
                    }
                    // This resource flag applies after the settings above, forcing sans-serif and
                    // 15 sp on every row.
                    if (ViewUtils.getBoolean(R.bool.app_is_mm)) {
                        actionSheetHolder.textView.setTypeface(Typeface.SANS_SERIF);
                        actionSheetHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    }
                    actionSheetHolder.textView.setText(itemValue);
                    // The icon name comes from the text before the first '(', trimmed, with spaces
                    // turned into underscores and then lower-cased. For example "Block User (2)"
                    // becomes "Block User", then "block_user", which is looked up as
                    // "asd_block_user". If the text starts with '(', the part before it is empty,
                    // so the whole text is used.
                    String tempValue = itemValue;
                    if (itemValue.contains("(")) {
                        String[] strings = itemValue.split("\\(");
                        if (!TextUtils.isEmpty(strings[0])) {
                            tempValue = strings[0].trim();
                        }
                    }
                    String iconValue = tempValue.replaceAll(" ", "_").toLowerCase();
                    if(isShowIcon)
                        actionSheetHolder.imageView.setImageResource(ViewUtils.getResourceIDByName(String.format("asd_%s", iconValue)));
                    mPanel.addView(actionSheetHolder.rootView);
                    // No divider after the last row, so the panel ends on that row or on the
                    // cancel button's top margin.
                    if (i != items.size() - 1) {
                        generateLine();
                    }
                }
            }
        }
        // The cancel button keeps id 100, which onClick treats as a plain close with no listener
        // call. Its text size is in pixels because the attribute is read as a pixel size.
        if (!needshowcenter) {
            Button cancelBtn = new Button(mContext);
            cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAttrs.actionSheetTextSize);
            ViewUtils.setTypeface(mContext, Typeface.ITALIC, cancelBtn);
            cancelBtn.setAllCaps(false);
            cancelBtn.setId(CANCEL_BUTTON_ID);
            cancelBtn.setBackground(mAttrs.cancelButtonBackground);
            cancelBtn.setText(cancelTitle);
            cancelBtn.setTextColor(mAttrs.cancelButtonTextColor);
            cancelBtn.setOnClickListener(this);
            cancelBtn.setPadding(paddingLeft, norMalPadding, paddingLeft, norMalPadding);
            LinearLayout.LayoutParams cancelParams = createButtonLayoutParams();
            cancelParams.topMargin = mAttrs.cancelButtonMarginTop;
            mPanel.addView(cancelBtn, cancelParams);
        }
        mPanel.setBackground(mAttrs.background);
        // Side padding of 20 dp replaces the themed padding, leaving top and bottom at zero.
        if (needPaddingLeftAndRight) {
            int padding = ScreenUtils.dip2px(mContext, 20F);
            mPanel.setPadding(padding, 0, padding, 0);
        } else {
            mPanel.setPadding(mAttrs.padding, mAttrs.padding, mAttrs.padding, mAttrs.bottomPadding);
        }
    }

    /**
     * Holds the views of one inflated option row: the root that takes the click and background,
     * its label and its icon.
     */
    private static class ActionSheetHolder{
        public View rootView;
        public TextView textView;
        public ImageView imageView;
        public ActionSheetHolder(Context context){
            rootView = LayoutInflater.from(context)
                    .inflate(R.layout.item_dialog_report, null);
            textView = (TextView) rootView.findViewById(R.id.item_report_textview);
            imageView=(ImageView)rootView.findViewById(R.id.item_report_icon);
        }
    }

    /**
     * Returns a fresh full-width, wrap-content instance each call, so callers can change its
     * height or margins freely.
     */
    public LinearLayout.LayoutParams createButtonLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Picks a row background by position. Index 0 takes the top background, choosing the titled or
     * untitled variant by needTitle, and later indexes take the middle one. Since createItems
     * passes indexes below the array length and addItems rejects empty input, the final null is
     * not reached from there. For more than two items the middle drawable comes through
     * getOtherButtonMiddleBackground.
     */
    private Drawable getOtherButtonBg(String[] strings, int i) {
        if (mAttrs.needTitle) {
            if (strings.length == 1) {
                return mAttrs.otherButtonTopBackground;
            } else if (strings.length == 2) {
                if (i == 0) {
                    return mAttrs.otherButtonTopBackground;
                } else if (i == 1) {
                    return mAttrs.otherButtonMiddleBackground;
                }
            } else if (strings.length > 2) {
                if (i == 0) {
                    return mAttrs.otherButtonTopBackground;
                } else {
                    return mAttrs.getOtherButtonMiddleBackground();
                }
            }
        } else {
            if (strings.length == 1) {
                return mAttrs.otherButtonTopNoTitleBackground;
            } else if (strings.length == 2) {
                if (i == 0) {
                    return mAttrs.otherButtonTopNoTitleBackground;
                } else if (i == 1) {
                    return mAttrs.otherButtonMiddleBackground;
                }
            } else if (strings.length > 2) {
                if (i == 0) {
                    return mAttrs.otherButtonTopNoTitleBackground;
                } else {
                    return mAttrs.getOtherButtonMiddleBackground();
                }
            }
        }
        return null;
    }

    /**
     * Toggles on the dialog's own showing state rather than mDismissed. A call during the 300 ms
     * close sees the dialog still showing and calls dismissMenu, which returns early.
     */
    public void showOrDismissMenu() {
        if (isShowing()) {
            dismissMenu();
        } else {
            showMenu();
        }
    }

    /**
     * The content view is installed on the window after show(). mDismissed blocks a second call
     * while the sheet is open.
     */
    public void showMenu() {
        if (!mDismissed) {
            return;
        }
        show();
        if (getWindow() != null) {
            getWindow().setContentView(mView);
        }

        mDismissed = false;
    }

    /**
     * Starts the slide and fade, then dismisses the dialog after 300 ms, matching the animation
     * length. mDismissed becomes true at once, so further calls during the animation return early.
     * new Handler() binds to the calling thread's looper, so this must run on a looper thread such
     * as the main thread.
     */
    public void dismissMenu() {
        if (mDismissed) {
            return;
        }
        onDismiss();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 300);
        mDismissed = true;
    }

    private void onDismiss() {
        mPanel.startAnimation(createTranslationOutAnimation());
        mBg.startAnimation(createAlphaOutAnimation());
    }

    /**
     * Read only when createItems builds the cancel button, so set it before addItems.
     */
    public ActionSheetDialog setCancelButtonTitle(String title) {
        cancelTitle = title;
        return this;
    }

    /**
     * Resolves a string resource through the dialog's context.
     */
    public ActionSheetDialog setCancelButtonTitle(int res) {
        return setCancelButtonTitle(mContext.getString(res));
    }

    /**
     * Read at click time, so it may be set before or after addItems. When false, taps on the
     * background are ignored.
     */
    public ActionSheetDialog setCancelableOnTouchMenuOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        return this;
    }

    /**
     * Overrides the themed value in the attributes; it changes the layout only if called before
     * addItems.
     */
    public ActionSheetDialog setNeedTitle(boolean needTitle) {
        mAttrs.needTitle = needTitle;
        return this;
    }

    public ActionSheetDialog setShowInCenter(boolean needshowcenter) {
        this.needshowcenter = needshowcenter;
        return this;
    }

    public ActionSheetDialog setPaddingLeftAndRight(boolean needPaddingLeftAndRight) {
        this.needPaddingLeftAndRight = needPaddingLeftAndRight;
        return this;
    }

    public ActionSheetDialog setSubtitle(String subTitle) {
        this.subtitle = subTitle;
        return this;
    }

    public ActionSheetDialog setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public ActionSheetDialog setShowTip(boolean showTip) {
        this.isShowTip = showTip;
        return this;
    }

    public ActionSheetDialog setShowIcon(boolean isShowIcon) {
        this.isShowIcon = isShowIcon;
        return this;
    }

    public ActionSheetDialog setShowTipCenter(boolean showCenter) {
        this.showTipCenter = showCenter;
        return this;
    }

    public ActionSheetDialog setShowItemCenter(boolean showCenter) {
        this.showItemCenter = showCenter;
        return this;
    }

    public ActionSheetDialog setItemTextColor(int color) {
        this.itemTextColor = color;
        return this;
    }

    /**
     * The position is an index into items, counting the title entry.
     */
    public ActionSheetDialog setItemFont(int position) {
        this.specialFontPosition = position;
        return this;
    }

    /**
     * Null or empty input is ignored and builds nothing, keeping any earlier rows.
     */
    public ActionSheetDialog addItems(String... items) {
        if (null == items || items.length == 0)
            return this;
        this.items = Arrays.asList(items);
        createItems();
        return this;
    }

    /**
     * Read at click time; with no listener, item clicks still close the sheet.
     */
    public ActionSheetDialog setItemClickListener(MenuItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Starts from the Attributes defaults and overrides them from the theme's actionSheetStyle.
     * Drawables are replaced only when the theme supplies one; colors, dimensions and the title
     * flag fall back to the current default.
     */
    private Attributes readAttribute() {
        Attributes attrs = new Attributes(mContext);
        TypedArray a = mContext.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
        Drawable background = a.getDrawable(R.styleable.ActionSheet_actionSheetBackground);
        if (background != null) {
            attrs.background = background;
        }
        Drawable cancelButtonBackground = a.getDrawable(R.styleable.ActionSheet_actionSheetCancelButtonBackground);
        if (cancelButtonBackground != null) {
            attrs.cancelButtonBackground = cancelButtonBackground;
        }
        Drawable otherButtonTopBackground = a.getDrawable(R.styleable.ActionSheet_actionSheetOtherButtonTopBackground);
        if (otherButtonTopBackground != null) {
            attrs.otherButtonTopBackground = otherButtonTopBackground;
        }
        Drawable otherButtonTopNoTitleBackground = a.getDrawable(R.styleable.ActionSheet_actionSheetOtherButtonTopNoTitleBackground);
        if (otherButtonTopNoTitleBackground != null) {
            attrs.otherButtonTopNoTitleBackground = otherButtonTopNoTitleBackground;
        }
        Drawable otherButtonMiddleBackground = a.getDrawable(R.styleable.ActionSheet_actionSheetOtherButtonMiddleBackground);
        if (otherButtonMiddleBackground != null) {
            attrs.otherButtonMiddleBackground = otherButtonMiddleBackground;
        }
        Drawable otherButtonBottomBackground = a.getDrawable(R.styleable.ActionSheet_actionSheetOtherButtonBottomBackground);
        if (otherButtonBottomBackground != null) {
            attrs.otherButtonBottomBackground = otherButtonBottomBackground;
        }
        Drawable otherButtonSingleBackground = a.getDrawable(R.styleable.ActionSheet_actionSheetOtherButtonSingleBackground);
        if (otherButtonSingleBackground != null) {
            attrs.otherButtonSingleBackground = otherButtonSingleBackground;
        }
        Drawable lastBg=a.getDrawable(R.styleable.ActionSheet_actionSheetOtherButtonLastBackground);
        if (lastBg!=null){
            attrs.lastButtonBackground=lastBg;
        }
        Drawable titleBackground = a.getDrawable(R.styleable.ActionSheet_actionSheetTitleBackground);
        if (titleBackground != null) {
            attrs.titleBackground = titleBackground;
        }
        // Unlike the other colors, the fallback here is text_theme rather than the default set in
        // Attributes. A theme without this attribute therefore changes the cancel color from the
        // constructor's choice.
        attrs.cancelButtonTextColor = a.getColor(R.styleable.ActionSheet_actionSheetCancelButtonTextColor, ViewUtils.getColor(R.color.text_theme));
        attrs.otherButtonTextColor = a.getColor(R.styleable.ActionSheet_actionSheetOtherButtonTextColor, attrs.otherButtonTextColor);
        attrs.actionSheetTitleTextColor = a.getColor(R.styleable.ActionSheet_actionSheetTitleTextColor, attrs.actionSheetTitleTextColor);
        attrs.lineColor = a.getColor(R.styleable.ActionSheet_actionSheetLineColor, attrs.lineColor);
        // The casts truncate these float dimensions to whole pixels.
        attrs.padding = (int) a.getDimension(R.styleable.ActionSheet_actionSheetPadding, attrs.padding);
        attrs.bottomPadding = (int) a.getDimension(R.styleable.ActionSheet_actionSheetBottomPadding, attrs.bottomPadding);
        attrs.otherButtonSpacing = (int) a.getDimension(R.styleable.ActionSheet_actionSheetOtherButtonSpacing, attrs.otherButtonSpacing);
        attrs.cancelButtonMarginTop = (int) a.getDimension(R.styleable.ActionSheet_actionSheetCancelButtonMarginTop, attrs.cancelButtonMarginTop);
        attrs.actionSheetTextSize = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetTextSize, (int) attrs.actionSheetTextSize);
        attrs.needTitle = a.getBoolean(R.styleable.ActionSheet_actionSheetNeedTitle, attrs.needTitle);
        // The TypedArray is recycled only after the last read, once all values are copied into
        // attrs.
        a.recycle();
        return attrs;
    }

    @Override
    public void onClick(View v) {
        // Background taps close only when outside cancel is enabled; otherwise they stop here.
        if (v.getId() == BG_VIEW_ID) {
            if (!mCancelableOnTouchOutside) {
                return;
            }
        }
        // Id 101 is items index 0, which createItems renders as the header when a title and tip
        // are enabled, so such a click is ignored.
        if (mAttrs.needTitle && isShowTip && v.getId() == CANCEL_BUTTON_ID + 1) {
            return;
        }
        // Any id other than cancel and background is an option row. The listener gets index id -
        // 101 after 300 ms, once the close animation has run, and okClickDismiss records the pick.
        if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
            if (mListener != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onItemClick(v.getId() - CANCEL_BUTTON_ID - 1);
                    }
                }, 300);
            }
            isCancel = false;
            okClickDismiss = true;
        }
        // Every path not returned above, cancel included, closes with the animation.
        dismissMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, closing with the animation and consuming it.
        // Repeats from a held key and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissMenu();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean isOkClickDismiss() {
        return okClickDismiss;
    }

    /**
     * Receives the index into the items array, so with a title the first option row reports 1.
     */
    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    /**
     * Style values for the sheet: the constructor sets defaults from app resources, and
     * readAttribute replaces them where the theme defines them.
     */
    private class Attributes {
        private Context mContext;
        private Drawable background;
        private Drawable cancelButtonBackground;
        private Drawable otherButtonMiddleBackground;
        private Drawable otherButtonTopBackground;
        private Drawable otherButtonTopNoTitleBackground;
        private Drawable otherButtonBottomBackground;
        private Drawable otherButtonSingleBackground;
        private Drawable titleBackground;
        private int cancelButtonTextColor;
        private int otherButtonTextColor;
        private int actionSheetTitleTextColor;
        private int padding;
        private int bottomPadding;
        private int lineColor;
        private int otherButtonSpacing;
        private int cancelButtonMarginTop;
        private float actionSheetTextSize;
        private Boolean needTitle;
        private Drawable lastButtonBackground;
        //中间按钮背景为StateListDrawable时，从主题中重新读取该属性
        public Drawable getOtherButtonMiddleBackground() {
            // A fresh theme read yields a new drawable object for each caller. A single Drawable
            // keeps one set of state and bounds, so sharing it across rows would mix them.
            if (otherButtonMiddleBackground instanceof StateListDrawable) {
                TypedArray a = mContext.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
                otherButtonMiddleBackground = a.getDrawable(R.styleable.ActionSheet_actionSheetOtherButtonMiddleBackground);
                a.recycle();
            }
            return otherButtonMiddleBackground;
        }

        /**
         * needTitle defaults to true, so index 0 is treated as a title unless the theme or
         * setNeedTitle turns it off.
         */
        public Attributes(Context context) {
            mContext = context;
            background = new ColorDrawable(Color.TRANSPARENT);
            cancelButtonBackground = ViewUtils.getDrawable(R.drawable.actionsheet_bottom_android);
            otherButtonTopBackground = ViewUtils.getDrawable(R.drawable.actionsheet_top_android);
            otherButtonTopNoTitleBackground = ViewUtils.getDrawable(R.drawable.actionsheet_top_notitle_android);
            otherButtonMiddleBackground = ViewUtils.getDrawable(R.drawable.actionsheet_middle_android);
            otherButtonBottomBackground = ViewUtils.getDrawable(R.drawable.actionsheet_bottom_android);
            otherButtonSingleBackground = ViewUtils.getDrawable(R.drawable.actionsheet_single_android);
            titleBackground = ViewUtils.getDrawable(R.drawable.actionsheet_title_android);
            cancelButtonTextColor = ViewUtils.getColor(R.color.theme_primary_text_color);
            otherButtonTextColor = ViewUtils.getColor(R.color.theme_primary_text_color);
            actionSheetTitleTextColor = ViewUtils.getColor(R.color.theme_primary_text_color);
            lineColor = ViewUtils.getColor(R.color.background_gray7);
            padding = ViewUtils.getDimensionPixelSize(R.dimen.action_sheet_dialog_padding);
            bottomPadding = ViewUtils.getDimensionPixelSize(R.dimen.action_sheet_dialog_padding);
            // Spacing and cancel margin default to zero; with a zero margin the last row uses the
            // position-based background.
            otherButtonSpacing = ScreenUtils.dip2px(0F);
            cancelButtonMarginTop = ScreenUtils.dip2px(0F);
            actionSheetTextSize = ViewUtils.getDimensionPixelSize(R.dimen.action_sheet_text_size);
            needTitle = true;
        }
    }
}
