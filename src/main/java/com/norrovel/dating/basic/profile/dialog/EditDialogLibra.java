/*
 * A full-screen dialog for editing one text value, with the title, hint, starting content and Done
 * handler set by the caller and the trimmed text read back through getContent. The constructor
 * colors the status bar, inflates the layout and binds the views before any setter can be used. A
 * text watcher enables Done only when the trimmed text is non-empty and differs from OldContent,
 * the value last given to setContent. setContent ignores null and places the cursor no further
 * than one before the edit_content_limit integer resource.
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

public class EditDialogLibra extends Dialog {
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
     * Baseline for the Done check, compared after trimming both sides.
     */
    private String OldContent = "";

    public EditDialogLibra(Context context) {
        this(context, R.style.fullscreen_dialog);
    }

    public EditDialogLibra(Context context, int theme) {
        super(context, theme);
        // API 23 and up use the toolbar color and older versions use black, and the light-status
        // flag is passed as true in both cases.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarCompat.setStatusBarColor(super.getWindow(), ViewUtils.getColor(R.color.theme_tool_bar_bg), true);
        } else {
            StatusBarCompat.setStatusBarColor(super.getWindow(), ViewUtils.getColor(R.color.black), true);
        }
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_view_libra, null);
        setContentView(view);
        // Binding must finish before tvTitle and etContent are used just below.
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
                // Done is disabled for blank text or for text equal to the baseline after
                // trimming, and enabled otherwise. For example, with baseline "Tom", "Tom  "
                // disables it and "Tim" enables it.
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
        // The field takes focus at start, and Done stays disabled until an edit changes the text.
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
        // A null content returns before anything changes, so OldContent and the field keep their
        // earlier values.
        if(content == null)   {return;}
        // The baseline is set before setText, so the watcher fired by setText sees equal text and
        // keeps Done disabled.
        OldContent = content;
        etContent.setText(content);
        int editContentLimit = ViewUtils.getInteger(R.integer.edit_content_limit);
        // The cursor position comes from the content length, cut to limit minus one when the
        // content reaches the limit. With a limit of 10, a 12-character content puts the cursor at
        // 9, and a 5-character content puts it at 5.
        if (content.length() >= editContentLimit) {
            content = content.substring(0,editContentLimit-1);
        }
        etContent.setSelection(content.length());
    }

    public void setContent(int contentRid) {
        setContent(getContext().getString(contentRid));
    }

    public String getContent() {
        // The returned text is trimmed.
        return etContent.getText().toString().trim();
    }

    public void setOKOnClickListener(View.OnClickListener onClickListener) {
        btnDone.setOnClickListener(onClickListener);
    }

    public void cancel() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        super.cancel();
    }

    public void setLetterMaxCount(int maxCount){
        // Replaces all filters on the field with one length cap.
        etContent.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxCount)});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key hides the keyboard and cancels, then the event still reaches the base
        // Dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClickEvent(ids = {"ivBack", "tvBack"})
    public void onClickEvent(View view) {
        int id = view.getId();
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
        // The argument goes through ScreenUtils.dpToPx before it is used as the minimum height.
        int dp = ScreenUtils.dpToPx(height);
        scrollView.setMinimumHeight(dp);
    }

    public void setContentGravity() {
        etContent.setGravity(Gravity.TOP | Gravity.START);
    }

    public void setInputType(int inputType) {
        etContent.setInputType(inputType);
    }

}
