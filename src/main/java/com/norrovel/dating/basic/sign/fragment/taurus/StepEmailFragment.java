/*
 * Collects and validates the registration email address and stores it in RegisterBean once it
 * passes. A text watcher rewrites the field to its StringUtils.StringFilterNameSpace form. When
 * the text differs from the stored email, the watcher clears any error, both locally and through
 * the host's OnSubmitErrorListener. Errors reported from outside arrive through onError and are
 * only shown on the next onResume by checkError. Pressing the keyboard's Done action closes the
 * keyboard and forwards a continue request to the host's OnStepListener.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.basic.sign.listener.OnSubmitErrorListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class StepEmailFragment extends BaseFragment implements OnStepListener , OnEditorActionListener
{
    /**
     * The host activity, cast in onAttach. It is cleared in onDetach and onDestroy, so
     * onEditorAction checks it for null.
     */
    private OnStepListener mListener;
    private OnSubmitErrorListener onSubmitErrorListener;
    /**
     * The last error message passed to onError. Typing a different address resets it to an empty
     * string.
     */
    private String errorStr;
    
    
    @BindViewById  private EditText etEmail;
    @BindViewById   private TextView tvPrompt;
    @BindViewById   private View vDivide;
    
            
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try {
            // Both listeners come from the same host context. If the first cast fails, neither
            // listener is assigned; the exception is only printed.
            mListener = (OnStepListener) context;
            onSubmitErrorListener = (OnSubmitErrorListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_register_email,
                container, false);
    }
    
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState)
    {
        etEmail.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String str = s.toString();
                String check = StringUtils.StringFilterNameSpace(str);
                // setText re-enters onTextChanged with the filtered text. That call sees the text
                // equal to its filtered form and does not rewrite it again.
                if( !str.equals(check))
                {
                    etEmail.setText(check);
                }
                
                // Typing back exactly the address already stored in the bean keeps the current
                // error shown. Any other non-empty text clears the error and restores the normal
                // divider colour with the prompt hidden.
                if (!TextUtils.isEmpty(str) && !str.equals(RegisterBean.getInstance().getEmail())) 
                {
                    errorStr = "";
                    onSubmitErrorListener.clearEmailError();
                    
                    vDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
                    tvPrompt.setVisibility(View.INVISIBLE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
            
            }
        });
        etEmail.setOnEditorActionListener(this);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Errors set through onError while the fragment was not visible become visible here.
        checkError();
    }
    
    private void checkError()
    {
        // With no stored error the divider and prompt are left as they are; this method never
        // hides them.
        if( !TextUtils.isEmpty(errorStr))
        {
            vDivide.setBackgroundResource(R.color.color_register_prompt);
            tvPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setText(errorStr);
        }
    }
    
    @Override
    public void onDetach()
    {
        mListener = null;
        super.onDetach();
    }
    
    
    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    @Override
    public void onDestroy()
    {
        mListener = null;
        super.onDestroy();
    }
    
    @Override
    public void OnContinueClick(boolean state)
    {

    }
    
    @Override
    public boolean canContinue()
    {
        // The email reaches RegisterBean only when checkEmail returns an empty string. An invalid
        // entry leaves the previously stored email untouched.
        String key = etEmail.getText().toString();
        String errorTips = checkEmail(key);
        if( !TextUtils.isEmpty(errorTips))
        {
            showErrorPrompt(errorTips);
        }else {
            RegisterBean.getInstance().setEmail(key);
        }
        return TextUtils.isEmpty(errorTips);
    }

    /**
     * Returns an empty string when the address passes. The checks run in order and a later failing
     * check overwrites an earlier message.
     */
    protected String  checkEmail(String email)
    {
        String errorTips="";
        if (TextUtils.isEmpty(email)) 
        {
            errorTips = ViewUtils.getString(R.string.tips_item_is_requested,ViewUtils.getString(R.string.label_email_address));
        }
        if (!StringUtils.emailFormat(email)) 
        {
            errorTips = ViewUtils.getString(R.string.tips_email_format_invalid);
        }
        return errorTips;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
        // Only the Done action is consumed. The continue request carries whether the field has any
        // text, not whether the text is valid.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            ScreenUtils.closeInputMethod(mActivity);
            if (mListener != null) 
            {
                mListener.OnContinueClick(!TextUtils.isEmpty(etEmail.getText()));
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Only records the message; the view is updated by checkError on the next onResume.
     */
    public void onError(String msg)
    {
        errorStr = msg;
    }
    
}
