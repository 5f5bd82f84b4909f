/*
 * Builds an email input row: an icon, an EmailAutoCompleteTextView and a clear button inside an
 * inflated container, set up from the beautiful styleable attributes. The base constructor
 * inflates the layout and passes it to the view injector. This constructor then installs the text
 * watcher and focus listener before reading attributes. The watcher caches each new text, toggles
 * the clear button and notifies an optional change listener. Focus events also drive the clear
 * button and are passed on to an optional extend listener. Pressing the clear button empties the
 * field, which runs the watcher again and hides the button.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class BeautyEmailEditText extends BeautyLayout implements View.OnFocusChangeListener{

    @BindViewById
    private LinearLayout mContainer;
    @BindViewById
    private ImageView ivIcon;
    @BindViewById
    private EmailAutoCompleteTextView etContent;
    @BindViewById
    private ImageView ivClean;
    @BindViewById
    private  View mContentView;


    private onFocusChangeExtendListener mOnFocusChangeExtendListener;

    public BeautyEmailEditText(Context context) {
        this(context, null);
    }

    /**
     * Goes to BeautyLayout's two-argument constructor, which passes defStyle 0.
     */
    public BeautyEmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before showClear is read from the attributes, so any text change fired before that
        // point sees showClear as false.
        initView();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.beautiful);
        // A backgroundRes drawable goes on this whole view and skips setBackgroundType entirely.
        // The type is applied to the container only when no drawable is given.
        Drawable background = ta.getDrawable(R.styleable.beautiful_backgroundRes);
        if (background != null){
            setBackground(background);
        }else {
            setBackgroundType(ta.getInt(R.styleable.beautiful_beautiful_background_type,
                    BACKGROUND_TYPE_ARGENTINA));
        }

        int inputType = ta.getInt(R.styleable.beautiful_input_type, INPUT_TYPE_TEXT);
        setInputType(inputType);
        String hintText = ta.getString(R.styleable.beautiful_hint_text);
        etContent.setHint(hintText);
        // Both flags default to true when the attribute is missing.
        showClear = ta.getBoolean(R.styleable.beautiful_show_clear,true);
        showIcon = ta.getBoolean(R.styleable.beautiful_show_icon,true);
        if(showIcon){
            ivIcon.setVisibility(View.VISIBLE);
        }else {
            ivIcon.setVisibility(View.GONE);
        }
        ta.recycle();
    }

    /**
     * Password mode only swaps in a masking transformation and keeps the input type from the
     * layout. Email and plain text set the input type. None of the three installs a length filter.
     */
    private void setInputType(int inputType) {
        //设置密码框
        switch (inputType) {
            case BeautyLayout.INPUT_TYPE_PASSWORD:
                //密码输入框
                etContent.setTransformationMethod(new PasswordTransformationMethod());
                break;
            case BeautyLayout.INPUT_TYPE_EMAIL_ADDRESS:
                //邮箱地址
                etContent.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case BeautyLayout.INPUT_TYPE_TEXT:
            default:
                //设置正常输入框
                etContent.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        }
    }

    @Override
    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.beautiful_email_edittext, this);
    }

    @Override
    public void setBackgroundType(int type) {
        switch (type){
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

    /**
     * Holds the last text seen by the watcher; only the watcher writes it.
     */
    private String tempString;

    private void initView() {
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tempString = s.toString();
                setContent(tempString);
                // Example: typing a first character with showClear true makes ivClean visible.
                // Deleting it back to zero length hides it with INVISIBLE, which keeps its space
                // in the layout.
                if(s.length() > 0 && showClear){
                    ivClean.setVisibility(View.VISIBLE);
                }else {
                    ivClean.setVisibility(View.INVISIBLE);
                }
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
        etContent.setOnFocusChangeListener(this);
    }



    private onTextChangedListener mOnTextChangedListener;

    public void setOnTextChangedListener(onTextChangedListener mOnTextChangedListener) {
        this.mOnTextChangedListener = mOnTextChangedListener;
    }

    public interface onTextChangedListener {
        void onTextChanged();
    }

    public void setText(String id){
        etContent.setText(id);
    }

    public String getText(){
        return etContent.getText().toString();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Stored as given, including null.
        this.content = content;
    }

    /**
     * Null until the watcher first runs, so getContent returns null before any text change.
     */
    private String content;

    public EditText getEditText() {
        return etContent;
    }

    public void setDefaultIcon(int resId){
        ivIcon.setBackgroundResource(resId);
    }

    /**
     * Does the same as setDefaultIcon: both set the icon's background, not its image source.
     */
    public void showCurrentStateIcon(int resId){
        ivIcon.setBackgroundResource(resId);
    }

    public void setHint(String hint) {
        etContent.setHint(hint);
    }
    public void setHint(int resId) {
        etContent.setHint(ViewUtils.getString(resId));
    }

    public int getLimitTextCount() {
        return limitTextCount;
    }

    public void setLimitTextCount(int limitTextCount) {
        this.limitTextCount = limitTextCount;
        // Replaces every existing input filter with one LengthFilter. For example, 20 cuts further
        // input at 20 characters.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getLimitTextCount())});
    }

    /**
     * This is only the getter's starting value; no filter is applied until setLimitTextCount runs.
     */
    private int limitTextCount = 50;
    private boolean showClear;
    private boolean showIcon;


    public void setIconLayoutParams(View v,int width,int height){
        // Throws ClassCastException unless v's layout params are RelativeLayout.LayoutParams.
        // Width and height are in pixels.
        RelativeLayout.LayoutParams paramsIcon = (RelativeLayout.LayoutParams)v.getLayoutParams();
        paramsIcon.height = height;
        paramsIcon.width = width;
        v.setLayoutParams(paramsIcon);
    }

    @Override
    public void onFocusChange(View view, boolean b) {

        if(view.getId() == R.id.etContent){
            // On focus, the clear button shows only when text is already present. Losing focus
            // hides it with GONE, not the watcher's INVISIBLE.
            boolean res = etContent.getText().toString().length() > 0 ? true:false;
            ivClean.setVisibility(b && res ? View.VISIBLE:View.GONE);
            if (mOnFocusChangeExtendListener != null) {
                mOnFocusChangeExtendListener.onFocusChangeListener(view, b);
            }
        }
    }

    public void setOnFocusChangeExtend(onFocusChangeExtendListener mOnFocusChangeExtendListener) {
        this.mOnFocusChangeExtendListener = mOnFocusChangeExtendListener;
    }

    public interface onFocusChangeExtendListener{
        void onFocusChangeListener(View view, boolean b);
    }

    /**
     * Bound through the OnClickEvent annotation. Emptying the text runs the watcher, which sets
     * content to an empty string, hides ivClean and notifies the change listener.
     */
    @OnClickEvent(ids = "ivClean")
    public void onClick(View view) {
        if (view.getId() == R.id.ivClean) {
            etContent.setText("");
        }
    }

    public void setTextColor(int color){
        etContent.setTextColor(color);
    }
}
