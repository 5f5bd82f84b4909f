/*
 * Full-screen dialog for entering a new user name together with the password, with views bound by
 * field name through MasonViewUtils. The dialog watches both fields and enables done only when
 * both trimmed fields are non-empty and the name differs from the content first given to
 * setContent. Clicks on done and on forgot-password go straight to listeners supplied by the
 * caller, who reads getContent and getPassword. The back arrow, the back label and the hardware
 * back key all hide the keyboard and cancel.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.githang.statusbar.StatusBarCompat;

/**
 * Full-screen dialog for changing the user name, confirmed with the password
 */

public class EditDialogChangeUserNameLibra extends Dialog implements TextWatcher {
    @BindViewById
    private ThemeImageView ivBack;

    @BindViewById
    private TextView tvTitle;

    @BindViewById
    public EditText etContent;

    @BindViewById
    public EditText etPassword;
    @BindViewById
    private ScrollView scrollView;

    @BindViewById
    private Button btnDone;
    @BindViewById
    private TextView tvForgot;

    @BindViewById
    public View action_bar;
    private String OldContent = "";


    public EditDialogChangeUserNameLibra(Context context) {
        this(context, R.style.fullscreen_dialog);
    }

    public EditDialogChangeUserNameLibra(Context context, int theme) {
        super(context, theme);
        // Both branches pass true as the flag, and only the colour differs: the toolbar colour
        // from Marshmallow on, black before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarColor = ViewUtils.getColor(R.color.theme_tool_bar_bg);
            StatusBarCompat.setStatusBarColor(getWindow(), statusBarColor, true);
        } else {
            int statusBarColor = ViewUtils.getColor(R.color.black);
            StatusBarCompat.setStatusBarColor(getWindow(), statusBarColor, true);
        }

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_edit_chang_user_name_libra, null);
        this.setContentView(view);
        // Injection fills the @BindViewById fields from view, so the field calls below depend on
        // it.
        MasonViewUtils.getInstance(context).inject(this, view);

        tvTitle.setText(R.string.EDIT_PROFILE);

        // The dialog watches both fields, so afterTextChanged re-checks done after an edit in
        // either one.
        etPassword.addTextChangedListener(this);
        etContent.addTextChangedListener(this);
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        // Done starts off. setContent triggers afterTextChanged, but the still-empty password
        // keeps done disabled.
        btnDone.setEnabled(false);
    }


    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        tvTitle.setText(titleId);
    }

    public void setHint(String hint) {
        etContent.setHint(hint);
    }

    public void setHint(int hintId) {
        etContent.setHint(hintId);
    }


    public void setContent(String content) {
        // afterTextChanged compares the trimmed name against this stored value.
        OldContent = content;
        etContent.setText(content);
        // The caret index comes from content, not from the shown text, so content must fit any
        // length filter already set. setSelection throws for an index past the end.
        etContent.setSelection(content.length());
    }

    public void setContent(int contentId) {
        setContent(getContext().getString(contentId));
    }

    public String getContent() {
        // Both getters trim, matching the trimmed checks that enable done.
        return etContent.getText().toString().trim();
    }

    public String getPassword() {
        return etPassword.getText().toString().trim();
    }

    public void setOKOnClickListener(View.OnClickListener onClickListener) {
        // Replaces any earlier listener. The enabled state set in afterTextChanged decides whether
        // a click can reach it.
        btnDone.setOnClickListener(onClickListener);
    }

    public void setForgetOnClickListener(View.OnClickListener onClickListener) {
        tvForgot.setOnClickListener(onClickListener);
    }

    @Override
    public void cancel() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.cancel();
    }

    public void setLetterMaxCount(int count) {
        // Replaces every filter on the name field with a single length filter. Later edits that
        // would exceed count are cut off.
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

    @OnClickEvent(ids = {"ivBack", "tvBack"})
    public void onClickEvent(View view) {
        int id = view.getId();
        // The back arrow and the back label both lead to back().
        if (id == R.id.ivBack ||
                id == R.id.tvBack) {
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

    public void setScrollViewMinHeight(int scrollViewMinHeight) {
        // Takes a value in dp and sets the ScreenUtils pixel conversion of it as the scroll view's
        // minimum height.
        int height = ScreenUtils.dpToPx(scrollViewMinHeight);
        scrollView.setMinimumHeight(height);
    }


    public void setContentGravity() {
        // Places the text at the top-start corner, as suited to multi-line input.
        etContent.setGravity(Gravity.START | Gravity.TOP);
    }

    public void setInputType(int inputType) {
        etContent.setInputType(inputType);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads both fields rather than s, so one method serves both watchers. Either field blank
        // after trimming disables done, and a name equal to OldContent after trimming also
        // disables it. With OldContent "Ann" and a password entered, typing " Ann" leaves done
        // off, while "Anna" turns it on.
        if (TextUtils.isEmpty(etContent.getText().toString().trim()) || TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            btnDone.setEnabled(false);
        } else if (etContent.getText().toString().trim().equals(OldContent.trim())) {
            btnDone.setEnabled(false);
        } else {
            btnDone.setEnabled(true);
        }

    }
}
