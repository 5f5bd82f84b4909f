/*
 * Wraps a single EditText in an inflated container and sets it up from the beautiful styleable
 * attributes: background type or drawable, text color, input mode with its length cap, and hint.
 * The base constructor inflates the layout and hands it to the view injector before this
 * constructor body runs. This constructor then uses the annotated fields straight away. Each text
 * change is copied into the content field and passed to an optional change listener. The
 * EditText's focus events reach an optional extend listener through this object.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.config.TypefaceConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * @Description: 用户输入框
 */

public class BeautyEditText extends BeautyLayout implements View.OnFocusChangeListener, TypefaceConfig {

    /**
     * None of the bound view fields has an initializer. In Java a field initializer here would run
     * after the base constructor and overwrite the view set there.
     */
    @BindViewById
    private  EditText etContent;
    @BindViewById
    private  View mContentView;

    @BindViewById
    private RelativeLayout mContainer;

    private onFocusChangeExtendListener mOnFocusChangeExtendListener;

    public BeautyEditText(Context context) {
        this(context,null,0);
    }

    public BeautyEditText(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BeautyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.beautiful);
        // The type is applied first so that a backgroundRes drawable below can replace the
        // container background it sets. A missing type defaults to BACKGROUND_TYPE_ARGENTINA,
        // which maps to textbox_background.
        setBackgroundType(ta.getInt(R.styleable.beautiful_beautiful_background_type,
                BACKGROUND_TYPE_ARGENTINA));
        Drawable background = ta.getDrawable(R.styleable.beautiful_backgroundRes);
        if (background != null){
            mContainer.setBackground(background);
        }
        // -11 marks the attribute as absent, so the layout's own text color stays unless the
        // attribute is given.
        int mTitleTextColor = ta.getColor(R.styleable.beautiful_beautiful_item_title_color, -11);
        if(mTitleTextColor != -11){
            etContent.setTextColor(mTitleTextColor);
        }
        // Example: input_type 1 (INPUT_TYPE_PASSWORD) caps input at 30 characters, turns off
        // suggestions and masks the text. Input_type 2 caps email input at 100 characters. 0 or
        // any other value gives plain text, and no length filter is set here.
        int inputType = ta.getInt(R.styleable.beautiful_input_type, INPUT_TYPE_TEXT);
        //设置密码框
        switch (inputType) {
            case INPUT_TYPE_PASSWORD:
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                etContent.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                etContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
                etContent.setImeOptions(128);
                break;
            case INPUT_TYPE_EMAIL_ADDRESS:
                //邮箱地址，限制输入100个字符
                etContent.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                break;
            case INPUT_TYPE_TEXT:
            default:
                //设置正常输入框
                etContent.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        }


        String hintText = ta.getString(R.styleable.beautiful_hint_text);
        etContent.setHint(hintText);
        // The array is recycled only after the last attribute read; initView does not use it.
        ta.recycle();
        initView();
    }


    @Override
    protected View getContentView() {
        // Called from the base constructor before this class's field initializers run, so it may
        // rely only on getContext. Inflating with this as root attaches the layout here and
        // returns this view.
        return LayoutInflater.from(getContext()).inflate(R.layout.beautiful_edittext_simple, this);
    }

    @Override
    public void setBackgroundType(int type) {
        switch (type) {
            case BACKGROUND_TYPE_BOTTOM_WITH_MARGIN:
                mContentView.setBackgroundResource(R.drawable.user_profile_taurus_hsep_bottom);
                break;
            case BACKGROUND_TYPE_TOP:
                mContainer.setBackgroundResource(R.drawable.textbox_top);
                break;
            case BACKGROUND_TYPE_BOTTOM:
                mContainer.setBackgroundResource(R.drawable.textbox_bottom);
                break;
            case BACKGROUND_TYPE_ARGENTINA:
                mContainer.setBackgroundResource(R.drawable.textbox_background);
                break;
            case BACKGROUND_TYPE_NORMAL:
                mContainer.setBackgroundResource(R.drawable.textbox_middle);
                break;
            default:
                mContainer.setBackgroundResource(R.drawable.item_background_light);
                break;
        }
    }

    public void setEditViewIMOption(int imeOptions) {
        etContent.setImeOptions(imeOptions);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        etContent.setOnEditorActionListener(onEditorActionListener);
    }

    private void initView() {
        // The watcher fires for setText calls as well as typing, which keeps content in step with
        // the field.
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setContent(s.toString());
                if (mOnTextChangedListener != null) {
                    mOnTextChangedListener.onTextChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sends the EditText's focus events to onFocusChange below.
        etContent.setOnFocusChangeListener(this);
    }


    /**
     * 设置焦点监听
     */
    public void setFocusChangeListener(OnFocusChangeListener listener){
        // Replaces the listener set in initView, so after this call the extend listener no longer
        // receives focus changes.
        etContent.setOnFocusChangeListener(listener);
    }

    private onTextChangedListener mOnTextChangedListener;

    public void setOnTextChangedListener(onTextChangedListener mOnTextChangedListener) {
        this.mOnTextChangedListener = mOnTextChangedListener;
    }

    public interface onTextChangedListener{
        void onTextChanged();
    }

    public String getText(){
        // Reads the EditText directly, whereas getContent returns the copy the text watcher
        // caches. The two differ only if setContent is called from outside.
        return etContent.getText().toString();
    }

    public void setText(String text){
        etContent.setText(text);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Null and empty both become an empty string, and the field starts as an empty string, so
        // content never holds null.
        this.content = TextUtils.isEmpty(content) ? "" : content;
    }


    private String content = "";


    public EditText getEditText(){
        return etContent;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // The id check limits the forward to the etContent view from the inflated layout.
        if(view.getId() == R.id.etContent){
            if (mOnFocusChangeExtendListener != null) {
                mOnFocusChangeExtendListener.onFocusChangeListener(view,b);
            }
        }
    }

    public void setOnFocusChangeExtend(onFocusChangeExtendListener mOnFocusChangeExtendListener) {
        this.mOnFocusChangeExtendListener = mOnFocusChangeExtendListener;
    }

    public interface onFocusChangeExtendListener{
        void onFocusChangeListener(View view, boolean b);
    }

}
