/*
 * A full-screen dialog for editing one text value: the caller sets the title, hint and starting
 * content, supplies the Done click handler, and reads the trimmed text back with getContent. The
 * constructor colors the status bar, inflates the layout and binds the views, so every setter
 * works right after construction. A text watcher compares the field with OldContent, the last
 * value passed to setContent, and enables Done only for a non-empty, changed value. The back key,
 * the back icon and cancel all hide the soft keyboard before the dialog closes.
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

public class EditDialogLeo extends Dialog {
    @BindViewById
    public EditText etContent;
    @BindViewById
    private ScrollView scrollView;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private Button btnDone;
    @BindViewById
    private ThemeImageView ivBack;
    @BindViewById
    public View action_bar;

    /**
     * Baseline for the Done check. It is compared trimmed, so a baseline "Hi" and a typed "Hi "
     * count as equal and leave Done disabled.
     */
    private String OldContent = "";

    public EditDialogLeo(Context context) {
        this(context, R.style.fullscreen_dialog);
    }

    public EditDialogLeo(Context context, int theme) {
        super(context, theme);
        // API 23 and up tint the status bar with the toolbar color, older versions use black; in
        // both cases the light-status flag is read from a boolean resource.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarCompat.setStatusBarColor(super.getWindow(), ViewUtils.getColor(R.color.theme_tool_bar_bg), ViewUtils.getBoolean(R.bool.app_light_status_bar));
        } else {
            StatusBarCompat.setStatusBarColor(super.getWindow(), ViewUtils.getColor(R.color.black), ViewUtils.getBoolean(R.bool.app_light_status_bar));
        }
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_view_leo, null);
        setContentView(view);
        // This must run before any bound field is used, because tvTitle and etContent are read on
        // the next lines.
        MasonViewUtils.getInstance(context).inject(this, view);
        tvTitle.setText(R.string.EDIT_PROFILE);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With baseline "Anna": empty or blank text disables Done, "Anna " disables it
                // because trimming makes it equal, and "Annie" enables it.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    btnDone.setEnabled(false);
                } else {
                    if (s.toString().trim().equals(OldContent.trim())) {
                        btnDone.setEnabled(false);
                    } else {
                        btnDone.setEnabled(true);
                    }
                }
            }
        });
        etContent.setFocusable(true);
        etContent.setFocusableInTouchMode(true);
        // The field takes focus at start, and Done is then disabled until the text actually
        // changes.
        etContent.requestFocus();
        /* 禁用 */
        btnDone.setEnabled(false);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int titleRid) {
        tvTitle.setText(titleRid);
    }

    public void setHint(String hint) {
        etContent.setHint(hint);
    }

    public void setHint(int hintRid) {
        etContent.setHint(hintRid);
    }

    public void setContent(String content) {
        // OldContent is assigned before setText, so the watcher that setText fires already
        // compares against the new value and leaves Done disabled.
        OldContent = content;
        etContent.setText(content);
        // Puts the cursor at the end. If a shorter length filter is already installed, setText
        // truncates, so the end is taken from the text actually set.
        etContent.setSelection(etContent.getText().length());
    }

    public void setContent(int contentRid) {
        setContent(getContext().getString(contentRid));
    }

    public String getContent() {
        // The returned text is trimmed, the same way the Done check trims it.
        return etContent.getText().toString().trim();
    }

    public void setOKOnClickListener(View.OnClickListener onClickListener) {
        btnDone.setOnClickListener(onClickListener);
    }

    public void cancel() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.cancel();
    }

    public void setLetterMaxCount(int maxCount) {
        // Replaces every filter on the field with a single length cap.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key hides the keyboard and cancels here, and the event is then still passed on
        // to the base Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClickEvent(ids = {"ivBack", "tvBack"})
    public void onClickEvent(View view) {
        int id = view.getId();
        // Both the back icon and a view with id tvBack lead to back().
        if (id == R.id.ivBack || id == R.id.tvBack) {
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

    public void setScrollViewMinHeight(int height) {
        int dp = ScreenUtils.dpToPx(height);
        scrollView.setMinimumHeight(dp);
    }

    public void setContentGravity() {
        // Top-start gravity keeps text at the upper start edge of a tall field, for example after
        // setScrollViewMinHeight.
        etContent.setGravity(Gravity.TOP | Gravity.START);
    }

    public void setInputType(int inputType) {
        etContent.setInputType(inputType);
    }
}
