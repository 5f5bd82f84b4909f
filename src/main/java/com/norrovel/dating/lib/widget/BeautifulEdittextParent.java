/*
 * Wraps a labeled text field in a background container whose drawable is chosen by the field's
 * position type. The constructor reads attributes for background, input mode, hint and fonts after
 * initView has installed a TextWatcher and a focus listener. Each edit copies the whole text into
 * content, notifies the optional text listener, and hides the label once characters are inserted.
 * Focus and size changes are forwarded to optional callbacks.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class BeautifulEdittextParent extends BeautyLayout implements View.OnFocusChangeListener,TypefaceConfig{
    @BindViewById
    private RelativeLayout mContainer;
    @BindViewById
    private EditText etContent;
    @BindViewById
    private TextView tvLabel;
    /**
     * Copy of the field's text kept by the watcher. setContent overwrites it without touching the
     * EditText, so it can differ from getText().
     */
    private String content;
    private onTextChangedListener mOnTextChangedListener;
    private onSizeChangedExtend mSizeChangedExtendListener;
    private onFocusChangeExtendListener mOnFocusChangeExtendListener;


    public BeautifulEdittextParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before the attribute reads and dereferences etContent, so the field must already be
        // bound when the superclass constructor returns.
        initView();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.beautiful);
        // An absent attribute gives 3, which setBackgroundType maps to the default
        // textbox_background.
        int type = ta.getInt(R.styleable.beautiful_beautiful_background_type, 3);
        setBackgroundType(type);
        setInputType(ta.getInt(R.styleable.beautiful_input_type, 0));
        String hint = ta.getString(R.styleable.beautiful_hint_text);

        etContent.setHint(hint);
        ViewUtils.setTypeface(context, ta.getInt(R.styleable.beautiful_labelFontType, 1),tvLabel);
        ViewUtils.setTypeface(context, ta.getInt(R.styleable.beautiful_contentFontType, 1),etContent);
        ta.recycle();
    }

    private void setInputType(int inputType) {
        // 1 only adds password masking and keeps the input type from the layout. 2 selects email
        // text. Any other value, including the default 0, selects plain text.
        switch (inputType){
            case 1:
                etContent.setTransformationMethod(new PasswordTransformationMethod());
                break;
            case 2:
                etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            default:
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);

        }
    }

    public interface onTextChangedListener {
        void onTextChanged();
    }

    @Override
    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.beautiful_edittext,this);
    }

    @Override
    public void setBackgroundType(int type) {
        // 0, 1 and 2 pick the top, middle and bottom drawables for stacked fields. Any other value
        // uses the standalone background.
        switch (type){
            case 0:
                mContainer.setBackgroundResource(R.drawable.textbox_top);
                break;
            case 1:
                mContainer.setBackgroundResource(R.drawable.textbox_middle);
                break;
            case 2:
                mContainer.setBackgroundResource(R.drawable.textbox_bottom);
                break;
            default:
                mContainer.setBackgroundResource(R.drawable.textbox_background);
                break;
        }
    }

    private void initView() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for programmatic setText as well as for typing, so setText also updates
                // content and may hide the label.
                setContent(s.toString());
                if (mOnTextChangedListener != null) {
                    mOnTextChangedListener.onTextChanged();
                }
                // count is the number of characters inserted, so a pure deletion has count 0 and
                // does not hide the label. Nothing in this class makes the label visible again, so
                // once hidden it stays hidden even if the text is cleared.
                if(count > 0){
                    removeTitle();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etContent.setOnFocusChangeListener(this);
    }

    public void showHint(String hint){
        etContent.setHint(hint);
        etContent.setHintTextColor(getResources().getColor(R.color.text_common));
    }

    public void showTitle(String title){
        tvLabel.setText(title);
        // Sets only text and color; a label already hidden by removeTitle stays hidden.
        tvLabel.setTextColor(getResources().getColor(R.color.text_common));
    }

    public void removeTitle(){
        tvLabel.setVisibility(GONE);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only events from the view with id edittext_content are forwarded, with the same
        // arguments whether focus is gained or lost.
        if(v.getId() == R.id.edittext_content){
            if (hasFocus){
                if (mOnFocusChangeExtendListener != null) {
                    mOnFocusChangeExtendListener.onFocusChangeListener(v,hasFocus);
                }
            }else{
                if (mOnFocusChangeExtendListener != null) {
                    mOnFocusChangeExtendListener.onFocusChangeListener(v, hasFocus);
                }
            }
        }
    }

    public void setOnFocusChangeExtend(onFocusChangeExtendListener onFocusChangeExtendListener){
        mOnFocusChangeExtendListener = onFocusChangeExtendListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super runs first; then the optional listener receives the new and old sizes.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangedExtendListener != null) {
            mSizeChangedExtendListener.onResize(w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangeExtendListener(onSizeChangedExtend listener) {
        mSizeChangedExtendListener = listener;
    }

    public void setOnTextChangedListener(onTextChangedListener listener) {
        mOnTextChangedListener = listener;
    }


    public interface onSizeChangedExtend {
        void onResize(int w, int h, int oldw, int oldh);
    }

    public interface onFocusChangeExtendListener{
        void onFocusChangeListener(View v, boolean hasFocus);
    }


    public String getText() {
        // Reads the live field text, unlike getContent.
        return etContent.getText().toString();
    }

    public void setText(String text) {
        etContent.setText(text);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
