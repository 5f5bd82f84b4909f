/*
 * A bottom-anchored dialog for editing a short text, capped at 140 characters. Views are injected
 * from the inflated layout before anything touches them, and the window is sized to the full
 * screen width and 40% of its height. A text watcher keeps Done enabled only when the text is
 * non-empty and differs, after trimming, from the content last passed to setContent. Done and
 * Cancel both close the dialog through cancel, which also hides the soft keyboard.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class EditDesDialog extends Dialog{
    private Context mContext;

    @BindViewById
    private TextView tvCancel;
    @BindViewById
    private TextView tvDone;
    @BindViewById
    private EditText etContent;
    @BindViewById
    private TextView tvPrompt;

    final int MAXNUM = 140;

    private boolean isEdit = false;
    private String OldContent = "";

    public EditDesDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    public EditDesDialog(Context context) {
        this(context, R.style.Theme_Dialog_From_Bottom);
    }

    private void initView() {

        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_dec_view, null);

        // Must run before the field accesses below, which rely on the injected views being set.
        MasonViewUtils.getInstance(mContext).inject(this, view);

        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 1.0);
        // For example, a 1920-pixel-high display gives a 768-pixel-high window.
        lp.height = (int) (d.heightPixels * 0.4);
        lp.gravity = Gravity.BOTTOM;

        dialogWindow.setAttributes(lp);

        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAXNUM)});
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                showLastLetters(editable.length());

                if (TextUtils.isEmpty(editable.toString())){
                    tvDone.setEnabled(false);
                } else {
                    // The comparison ignores surrounding spaces: with old content "hi", typing "hi
                    // " still leaves Done disabled.
                    if (editable.toString().trim().equals(OldContent.trim())){
                        tvDone.setEnabled(false);
                    } else {
                        tvDone.setEnabled(true);
                    }
                }

            }
        });
        etContent.requestFocus();
        // Starts disabled because nothing has been typed or set yet.
        tvDone.setEnabled(false);
        ScreenUtils.showSoftKeyboard(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through cancel so the keyboard is hidden; the event still goes on to the
        // default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    public String getContent() {
        return etContent.getText().toString();
    }

    public void setDoneOnClickListener(View.OnClickListener listener) {
        tvDone.setOnClickListener(listener);
    }

    public void setContent(String text)
    {
        // text must not be null, since its length is read below; it also becomes the baseline the
        // watcher compares against.
        isEdit = !TextUtils.isEmpty(text);
        OldContent = text;
        etContent.setText(text);
        showLastLetters(text.length());

        // Moves the cursor to the end of the inserted text when the buffer is spannable.
        CharSequence charSequence = etContent.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    public void showLastLetters(int length) {

        tvPrompt.setVisibility(View.GONE);
        // Holds the remaining allowance, e.g. 35 characters typed gives "105", though the prompt
        // itself stays hidden.
        tvPrompt.setText(""+(MAXNUM - length));

    }

    @Override
    public void cancel() {

        hideSoftKeyboard();
        super.cancel();
    }
    public void hideSoftKeyboard() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    @OnClickEvent(ids = { "tvDone", "tvCancel" })
    public void onClick(View v) {
        // Taps that come too soon after the previous one are ignored.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tvDone) {
            cancel();
        } else if (id == R.id.tvCancel) {
            cancel();
            dismiss();
        }
    }
}
