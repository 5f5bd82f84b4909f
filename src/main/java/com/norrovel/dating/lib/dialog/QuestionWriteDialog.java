/*
 * Presents a text-entry dialog 80% of the screen wide, with a title, hint, submit button and close
 * controls. A TextWatcher enables submit only when the trimmed text is longer than 10 characters
 * in limited mode, or non-empty otherwise. Callers configure the dialog through setters, attach
 * their own submit listener and read the trimmed result with getContent. A touch outside the edit
 * box while an input view has focus hides the keyboard and clears the box's focus.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class QuestionWriteDialog extends Dialog {

    private Context mContext;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private EditText etContent;
    @BindViewById
    private Button btnSubmit;
    @BindViewById
    private TextView tv_limit;
    /**
     * 是否限制 输入的字符数
     */
    public boolean limitCharacter=true;

    public QuestionWriteDialog(Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_question_write, null);
        setContentView(view);
        // Must follow setContentView, because etContent and btnSubmit are used right after and are
        // filled by this injection.
        MasonViewUtils.getInstance(mContext).inject(this, view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics d = this.mContext.getResources().getDisplayMetrics();
        params.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(params);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        // Submit state changes only on edits, so the button's first state comes from the layout.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (limitCharacter){
                    // For example, "  hello world " trims to 11 characters and enables submit,
                    // while "helloworld" (10) leaves it disabled.
                    if (s.toString().trim().length() > 10) {
                        btnSubmit.setEnabled(true);
                    } else {
                        btnSubmit.setEnabled(false);
                    }
                }else {
                    if (s.toString().trim().length() >0) {
                        btnSubmit.setEnabled(true);
                    } else {
                        btnSubmit.setEnabled(false);
                    }
                }
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Toggles the tv_limit view with the flag. The current text is not re-checked, so the new rule
     * applies from the next edit.
     */
    public void setLimitCharacter(boolean isLimit){
        this.limitCharacter=isLimit;
        tv_limit.setVisibility(this.limitCharacter?View.VISIBLE:View.GONE);
    }


    public void setHint(String hint) {
        etContent.setHint(hint);
    }


    public void setButtonText(String text) {
        btnSubmit.setText(text);
    }

    public void setButtonClickListener(View.OnClickListener clickListener) {
        btnSubmit.setOnClickListener(clickListener);
    }

    /**
     * Values below 1 are ignored; otherwise any filters already on etContent are replaced by this
     * single length filter.
     */
    public void setMaxNum(int maxNum) {          //限制输入字数
        if (maxNum >= 1) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxNum)};
            etContent.setFilters(filters);
        }
    }

    public String getContent() {
        return etContent.getText().toString().trim();
    }

    //判断事件分发是否在编辑框获得焦点
    public boolean isFocusEdit(MotionEvent ev) {
        // Returns true for a touch inside etContent; otherwise it clears the box's focus as a side
        // effect and returns false.
        if (isTouchPublishRegin(ev)) {
            return true;
        } else {
            etContent.clearFocus();      //让输入框失去焦点
        }
        return false;
    }

    //判断手指按压的区域是不是发布编辑框区域
    private boolean isTouchPublishRegin(MotionEvent ev) {
        // Window coordinates of the edit box are compared directly with the event's x and y. The
        // bounds are exclusive, so a touch exactly on an edge counts as outside.
        int[] location = {0, 0};
        etContent.getLocationInWindow(location);//获取文件编辑框的位置
        int left = location[0];
        int top = location[1];
        int bottom = top + etContent.getHeight();
        int right = left + etContent.getWidth();
        return ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both paths still pass the event to super, so hiding the keyboard never consumes the
        // touch.
        if (ScreenUtils.isShouldHideInput(getCurrentFocus(), ev)) {//说明获得焦点，并且在编辑框外点击
            if (!isFocusEdit(ev)) {//不是编辑框情况下
                ScreenUtils.closeInputMethod(this);//隐藏输入法
                return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Both controls call cancel(), which, unlike dismiss(), also triggers any cancel listener set
     * on the dialog.
     */
    @OnClickEvent(ids = {"ivClose", "btnCancel"})
    public void onClickEvent(View v) {
        cancel();
    }


}
