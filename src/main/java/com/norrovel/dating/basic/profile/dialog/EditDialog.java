/*
 * Full-screen text editor dialog whose views are bound by field name through MasonViewUtils
 * injection in initView. Callers set the title, hint, optional length limit and initial content,
 * then attach a done listener through setOKOnClickListener. Done closes the dialog without calling
 * that listener when the text is non-empty and, once trimmed, equals the content first given.
 * Otherwise the click goes to the caller. The back arrow and the hardware back key both hide the
 * soft keyboard and cancel.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.githang.statusbar.StatusBarCompat;

/**
 * Full-screen dialog for editing a profile text
 */

public class EditDialog extends Dialog {
    @BindViewById
    private ThemeImageView ivBack;

    @BindViewById
    private TextView tvTitle;

    @BindViewById
    public EditText etContent;
    @BindViewById
    private Button btnDone;
    @BindViewById
    public View action_bar;
    private String emptyTip;
    private String OldContent = "";


    public EditDialog(Context context) {
        this(context, R.style.fullscreen_dialog);
    }

    public EditDialog(Context context, int theme) {
        super(context, theme);
        // Marshmallow and later tint the status bar with the toolbar background colour, earlier
        // versions with black, and the flag passed differs between the two branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarColor = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), statusBarColor, false);

        } else {
            int statusBarColor = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), statusBarColor, true);
        }


        initView(context);
    }

    @Override
    public void show() {
        // Runs after super.show. A boolean resource switches on the gradient background and
        // transparent status bar, and the styling is skipped when getWindow returns null.
        super.show();
        if (ViewUtils.getBoolean(R.bool.status_bar_is_transparent)) {
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(ViewUtils.getDrawable(R.drawable.shape_gradient_layout_list_activity_bg));
                StatusBarUtil.transparentStatusBar(window);
            }
        }


    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_edit_view, null);
        this.setContentView(view);
        // Injection fills the @BindViewById fields from view. Every later use of those fields
        // depends on this call having run.
        MasonViewUtils.getInstance(context).inject(this, view);

        tvTitle.setText(R.string.EDIT_PROFILE);
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        ivBack.setImageDrawable(ViewUtils.getDrawable(R.drawable.tool_bar_back_button_select));
        ivBack.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity));


    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        tvTitle.setText(titleId);
    }

    public void setEmptyTip(String emptyTip) {
        this.emptyTip = emptyTip;
    }

    public void setHint(String hint) {
        etContent.setHint(hint);
    }

    public void setHint(int hintId) {
        etContent.setHint(hintId);
    }

    public void setContent(String content) {
        // OldContent keeps the full string as given, before any length filter trims the shown
        // text. The done button compares against it.
        OldContent = content;
        etContent.setText(content);
        // setText passes through any length filter, so the text may come out shorter than content.
        // Taking the caret index from the shown text keeps setSelection inside the text,
        // because a caret past the end throws.
        final int editContentLimit = ViewUtils.getInteger(R.integer.edit_content_limit);
        if (content.length() >= editContentLimit) {
            content = content.substring(0, editContentLimit);
        }
        etContent.setSelection(etContent.getText().length());
    }

    public void setContent(int contentId) {
        setContent(getContext().getString(contentId));
    }

    /**
     * Returns trimmed text, so leading and trailing spaces never reach the caller.
     */
    public String getContent() {
        return etContent.getText().toString().trim();
    }

    public void setOKOnClickListener(final View.OnClickListener onClickListener) {

        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String ed = etContent.getText().toString();
                // Empty text never takes the close branch, so a cleared field still reaches the
                // caller's listener. With content "Ann", typing " Ann " trims to "Ann", matches,
                // and just cancels.
                if (!TextUtils.isEmpty(ed) && ed.trim().equals(OldContent.trim())) {
                    EditDialog.this.cancel();
                } else {
                    // With a null listener, a changed text makes done do nothing.
                    if (onClickListener != null)
                        onClickListener.onClick(view);
                }


            }
        });
    }

    @Override
    public void cancel() {
        // The keyboard is hidden before super.cancel, while the dialog window still exists.
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.cancel();
    }

    public void setLetterMaxCount(int count) {
        // Replaces every filter on the field with a single length filter of count characters.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here, and the event still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * btnDone is listed, but only ivBack is acted on here. Done clicks are handled by the listener
     * from setOKOnClickListener.
     */
    @OnClickEvent(ids = {"ivBack", "btnDone"})
    public void onClickEvent(View view) {
        int i = view.getId();
        if (i == R.id.ivBack) {
            back();
        }
    }

    private void back() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        cancel();
    }

    public View getDilogHead() {
        return action_bar;
    }
}
