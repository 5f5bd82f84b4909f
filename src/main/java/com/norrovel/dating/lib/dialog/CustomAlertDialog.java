/*
 * Builds the alert's whole view tree in code, not from a layout: builder() creates the views and
 * the Dialog and keeps them in fields, each setter then changes one of those views or a flag, and
 * show() calls setLayout() to decide which buttons appear and how a lone button looks before the
 * window opens. Every setter and show() read fields that builder() fills, so calling any of them
 * first throws a NullPointerException. The button flags only ever go from false to true, so a
 * button once set stays shown for the dialog's life.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;

/**
 * The app's alert: an optional icon, a title, a message and up to two buttons (negative left,
 * positive right). builder() makes the views and must be called before any setter; the setters
 * return the dialog so they can be chained. A button runs its listener and then closes the
 * dialog; a dialog shown without buttons gets an OK button.
 */
public class CustomAlertDialog {

    /** Handles the back key of a dialog instead of the default cancel. */
    public interface OnPressBackListener {
        void onBack(Dialog dialog);
    }

    /**
     * Serves three uses: the dp conversion, resource lookups for strings and colours, and the
     * BaseActivity check that stops show() and dismiss() on a finished activity.
     */
    private final Context mContext;
    /**
     * Null until builder() runs; isShowing() and dismiss() check for that, but the cancel and
     * listener setters call into it directly.
     */
    private Dialog mDialog;
    private LinearLayout lnlAlertDialogRootView;
    private ImageView ivAlertDialogIcon;
    private TextView tvAlertDialogTitle;
    private TextView tvAlertDialogMsg;
    private View vAlertDialogDivider;
    private View vAlertDialogButtonDivider;
    private TextView btnAlertDialogNegative;
    private TextView btnAlertDialogPositive;

    /**
     * Set to true by the set*Button methods and read only in setLayout(); nothing sets them back
     * to false.
     */
    private boolean showPositive = false;
    private boolean showNegative = false;
    /**
     * These three only matter when the positive button is the only one shown; with two buttons
     * setLayout ignores them.
     */
    private boolean isThemeSingleButton = false;
    private Drawable singlePositiveBackground;
    /**
     * A colour resource id, resolved in setLayout; 0 means unset, and the lone button's text then
     * becomes white.
     */
    private int singlePositiveTextColor = 0;

    public CustomAlertDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Converts dp to pixels by screen density and truncates toward zero; for example, dp(16) at
     * density 1.5 gives 24 px and at 2.75 gives 44 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    /** Makes the dialog and its views; call it first. */
    public CustomAlertDialog builder() {
        // One spacing unit is used for side padding and top margins; the message gets half of it
        // on top so it sits closer to the title.
        int pad = dp(16);
        lnlAlertDialogRootView = new LinearLayout(mContext);
        lnlAlertDialogRootView.setOrientation(LinearLayout.VERTICAL);
        lnlAlertDialogRootView.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        lnlAlertDialogRootView.setBackground(background);

        ivAlertDialogIcon = new ImageView(mContext);
        ivAlertDialogIcon.setVisibility(View.GONE);
        // The icon is 64 dp square by default and stays GONE until setIcon gets a non-null
        // drawable.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(64), dp(64));
        iconParams.topMargin = pad;
        lnlAlertDialogRootView.addView(ivAlertDialogIcon, iconParams);

        tvAlertDialogTitle = new TextView(mContext);
        tvAlertDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvAlertDialogTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvAlertDialogTitle.setTextColor(Color.BLACK);
        tvAlertDialogTitle.setGravity(Gravity.CENTER);
        tvAlertDialogTitle.setPadding(pad, pad, pad, 0);
        // The title is hidden until setTitle gives non-empty text, so an alert with only a message
        // does not show an empty padded row.
        tvAlertDialogTitle.setVisibility(View.GONE);
        lnlAlertDialogRootView.addView(tvAlertDialogTitle, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        tvAlertDialogMsg = new TextView(mContext);
        tvAlertDialogMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvAlertDialogMsg.setTextColor(Color.DKGRAY);
        tvAlertDialogMsg.setGravity(Gravity.CENTER);
        tvAlertDialogMsg.setPadding(pad, pad / 2, pad, 0);
        tvAlertDialogMsg.setVisibility(View.GONE);
        lnlAlertDialogRootView.addView(tvAlertDialogMsg, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The divider is one pixel high, not one dp, so it stays a hairline on every density.
        vAlertDialogDivider = new View(mContext);
        vAlertDialogDivider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_line));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams.topMargin = pad;
        lnlAlertDialogRootView.addView(vAlertDialogDivider, dividerParams);

        // Both buttons get width 0 and weight 1, so the visible ones share the row equally;
        // setLayout sets a missing button to GONE, and the other then fills the whole width.
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnAlertDialogNegative = makeButton();
        vAlertDialogButtonDivider = new View(mContext);
        vAlertDialogButtonDivider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_line));
        btnAlertDialogPositive = makeButton();
        buttons.addView(btnAlertDialogNegative, new LinearLayout.LayoutParams(0, dp(48), 1));
        // A one-pixel line between the buttons; setLayout shows it only when both buttons are
        // shown.
        buttons.addView(vAlertDialogButtonDivider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.addView(btnAlertDialogPositive, new LinearLayout.LayoutParams(0, dp(48), 1));
        lnlAlertDialogRootView.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The root sits inside a FrameLayout so its fixed width is kept as the child's layout
        // params: 80% of the screen, e.g. 864 px on a 1080 px wide display.
        FrameLayout frame = new FrameLayout(mContext);
        frame.addView(lnlAlertDialogRootView, new FrameLayout.LayoutParams(
                (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.80),
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // The window background is made transparent so that only the white rounded-corner drawable
        // of the root shows.
        mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
        mDialog.setContentView(frame);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // By default a touch outside does not close the alert; setCanceledOnTouchOutside can
        // change that after builder().
        mDialog.setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * Buttons start GONE in the theme text colour; whether they appear is decided only in
     * setLayout.
     */
    private TextView makeButton() {
        TextView button = new TextView(mContext);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(ContextCompat.getColor(mContext, R.color.text_theme));
        button.setVisibility(View.GONE);
        return button;
    }

    /**
     * Null or empty text hides the title again, so the title can be removed as well as set.
     */
    public CustomAlertDialog setTitle(String title) {
        tvAlertDialogTitle.setText(title);
        tvAlertDialogTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setTitle(int titleId) {
        return setTitle(mContext.getString(titleId));
    }

    public CustomAlertDialog setTitleColor(int colorId) {
        tvAlertDialogTitle.setTextColor(ContextCompat.getColor(mContext, colorId));
        return this;
    }

    public CustomAlertDialog setTitleBackgorund(Drawable drawable) {
        tvAlertDialogTitle.setBackground(drawable);
        return this;
    }

    /** The message; one with clickable spans gets working links. */
    public CustomAlertDialog setMsg(CharSequence msg) {
        // Only Spanned text gets the link movement method, and it is never taken off, so a later
        // plain message keeps it.
        tvAlertDialogMsg.setText(msg);
        if (msg instanceof Spanned) {
            tvAlertDialogMsg.setMovementMethod(LinkMovementMethod.getInstance());
        }
        tvAlertDialogMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setMsg(int msgId) {
        return setMsg(mContext.getString(msgId));
    }

    public CustomAlertDialog setMsgColor(int colorId) {
        tvAlertDialogMsg.setTextColor(ContextCompat.getColor(mContext, colorId));
        return this;
    }

    /** Size of the message text, in sp. */
    public CustomAlertDialog setMsgSize(int size) {
        tvAlertDialogMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    /** Text appearance (a style) of the message. */
    public CustomAlertDialog setMsgAppearance(int styleId) {
        // Attributes the style defines replace an earlier colour or size, so call setMsgColor or
        // setMsgSize after this one if both are used.
        tvAlertDialogMsg.setTextAppearance(mContext, styleId);
        return this;
    }

    /**
     * Gives direct access to the message view for changes the setters do not cover; it is null
     * before builder().
     */
    public TextView getMsgTextView() {
        return tvAlertDialogMsg;
    }

    public CustomAlertDialog setIcon(Drawable icon) {
        ivAlertDialogIcon.setImageDrawable(icon);
        // Passing null hides the icon and removes the space it took.
        ivAlertDialogIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Width and height are in pixels, not dp; wrap values in a dp conversion to match the 64 dp
     * default.
     */
    public CustomAlertDialog setIconSize(int width, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivAlertDialogIcon.getLayoutParams();
        params.width = width;
        params.height = height;
        ivAlertDialogIcon.setLayoutParams(params);
        return this;
    }

    /** A lone button is drawn filled with the theme colour. */
    public CustomAlertDialog setIsThemeSingleButton(boolean isThemeSingleButton) {
        this.isThemeSingleButton = isThemeSingleButton;
        return this;
    }

    /**
     * A non-null drawable is enough to turn on the lone-button styling in setLayout, even without
     * setIsThemeSingleButton(true).
     */
    public CustomAlertDialog setSinglePostiveBackground(Drawable drawable) {
        this.singlePositiveBackground = drawable;
        return this;
    }

    /**
     * Takes a colour resource id, not a colour value; it is resolved only when show() runs
     * setLayout.
     */
    public CustomAlertDialog setSinglePostiveTextColor(int colorId) {
        this.singlePositiveTextColor = colorId;
        return this;
    }

    /** Visibility (View.VISIBLE, GONE...) of the line above the buttons. */
    public CustomAlertDialog setDividerVisible(int visibility) {
        vAlertDialogDivider.setVisibility(visibility);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, false, listener);
    }

    public CustomAlertDialog setPositiveButton(int textId, View.OnClickListener listener) {
        return setPositiveButton(mContext.getString(textId), false, listener);
    }

    public CustomAlertDialog setPositiveButton(int textId, boolean isBold, View.OnClickListener listener) {
        return setPositiveButton(mContext.getString(textId), isBold, listener);
    }

    /** isBold draws the button text in bold. */
    public CustomAlertDialog setPositiveButton(String text, boolean isBold, View.OnClickListener listener) {
        // Marks the positive button as wanted; it becomes visible only when show() runs setLayout.
        showPositive = true;
        setButton(btnAlertDialogPositive, text, isBold, listener);
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, false, listener);
    }

    public CustomAlertDialog setNegativeButton(int textId, View.OnClickListener listener) {
        return setNegativeButton(mContext.getString(textId), false, listener);
    }

    public CustomAlertDialog setNegativeButton(int textId, boolean isBold, View.OnClickListener listener) {
        return setNegativeButton(mContext.getString(textId), isBold, listener);
    }

    public CustomAlertDialog setNegativeButton(String text, boolean isBold, View.OnClickListener listener) {
        showNegative = true;
        setButton(btnAlertDialogNegative, text, isBold, listener);
        // Gray replaces the theme colour that makeButton set; setButton does not touch the colour,
        // so gray stays.
        btnAlertDialogNegative.setTextColor(Color.GRAY);
        return this;
    }

    /**
     * Each call replaces the click listener set before, so only the last listener given for a
     * button runs.
     */
    private void setButton(TextView button, String text, boolean isBold, final View.OnClickListener listener) {
        button.setText(text);
        button.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog closes after the caller's listener returns, so the listener still
                // sees the open dialog.
                dismiss();
            }
        });
    }

    /**
     * This and the next three setters work on mDialog directly and need builder() to have run
     * first.
     */
    public CustomAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public CustomAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public CustomAlertDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
        return this;
    }

    /** Shows or hides the buttons by what was set; a dialog without buttons gets OK. */
    private void setLayout() {
        // For example, when no button was set this adds an OK positive button, so the row shows OK
        // alone at full width. If setIsThemeSingleButton(true) was also called, that button is
        // filled with the theme colour and gets white text.
        if (!showPositive && !showNegative) {
            setPositiveButton(R.string.label_ok, null);
        }
        btnAlertDialogPositive.setVisibility(showPositive ? View.VISIBLE : View.GONE);
        btnAlertDialogNegative.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        vAlertDialogButtonDivider.setVisibility(showPositive && showNegative ? View.VISIBLE : View.GONE);
        // Lone-button styling needs the positive button without a negative one, plus either the
        // theme flag or a custom background; a custom background wins over the theme colour.
        if (showPositive && !showNegative && (isThemeSingleButton || singlePositiveBackground != null)) {
            if (singlePositiveBackground != null) {
                btnAlertDialogPositive.setBackground(singlePositiveBackground);
            } else {
                btnAlertDialogPositive.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_theme));
            }
            btnAlertDialogPositive.setTextColor(singlePositiveTextColor != 0
                    ? ContextCompat.getColor(mContext, singlePositiveTextColor) : Color.WHITE);
        }
    }

    /**
     * setLayout runs on each show, so a dialog shown again reflects any setters called in between;
     * on a finished BaseActivity nothing is laid out or shown.
     */
    public void show() {
        // A finished activity cannot show a window.
        if (mContext instanceof BaseActivity && ((BaseActivity) mContext).isFinished()) {
            return;
        }
        setLayout();
        mDialog.show();
    }

    /**
     * On a finished BaseActivity this returns without closing the dialog, and a button tap goes
     * through this method as well.
     */
    public void dismiss() {
        if (mContext instanceof BaseActivity && ((BaseActivity) mContext).isFinished()) {
            return;
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Returns false before builder() has run instead of throwing.
     */
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
