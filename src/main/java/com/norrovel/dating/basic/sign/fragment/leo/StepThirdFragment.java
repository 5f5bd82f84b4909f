/*
 * Registration step that takes a username, limits what can be typed into it and passes the value
 * to the shared RegisterBean. Input runs through the custom filter and then a length filter.
 * Pressing Next on the keyboard clicks the host activity's continue button. onResume refills the
 * field from RegisterBean, and canContinue writes it back when it is not empty.
 */
package com.norrovel.dating.basic.sign.fragment.leo;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.leo.RegisterActivityLeo;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户名页面
 */
public class StepThirdFragment extends BaseFragment implements OnStepListener {
    @BindViewById
    private EditText et_username;

    /**
     * Username length limit read from an integer resource; the custom filter and the LengthFilter
     * both use it.
     */
    protected int userNameMaxLen = ViewUtils.getInteger(R.integer.register_user_name_limit); // 用户名长度限制
    /**
     * Android calls this on each edit, where the inserted text source[start,end) replaces
     * dest[dstart,dend); null keeps source as typed, and a returned string is used in its place.
     */
    protected InputFilter userNameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // An empty source is a deletion, and returning empty text lets it go through.
            if (TextUtils.isEmpty(source)) {
                return "";
            }
            // Character class of ASCII punctuation plus more characters written as escapes; find()
            // matches if any inserted character is in it.
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(source.toString());
            // When the replaced range ends at or past the limit, the symbol check is skipped and
            // source is cut to userNameMaxLen; e.g. with limit 20, dend 20 and a 25-character
            // paste, the first 20 are returned for the LengthFilter to trim further.
            if (dend >= userNameMaxLen) {
                return source.length() >= userNameMaxLen ? source.toString().substring(0,
                        userNameMaxLen) : source.toString().substring(0, source.length());
            }
            // Rejects the whole insertion if it contains a listed symbol or is exactly one of the
            // two space strings.
            if (m.find() || " ".equals(source) || "\u3000".equals(source)) {
                return "";
            }
            return null;
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_leo_third, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        et_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Next is taken over, and only if the host RegisterActivityLeo has a
                // btnContinue; otherwise false lets the editor handle the action.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (mActivity != null && ((RegisterActivityLeo) mActivity).btnContinue != null) {
                        ScreenUtils.closeInputMethod(mActivity);
                        ((RegisterActivityLeo) mActivity).btnContinue.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        // Filters run in array order, so the LengthFilter gets the custom filter's output.
        et_username.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});
    }

    @Override
    public void onResume() {
        super.onResume();
        RegisterBean registerBean = RegisterBean.getInstance();
        // Restores a saved name when the user returns to this step; an empty stored value leaves
        // the field as it is.
        if (!TextUtils.isEmpty(registerBean.getUsername())) {
            et_username.setText(registerBean.getUsername());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * @Description 通知Activity是否继续允许下一步
     */
    @Override
    public boolean canContinue() {
        // Only emptiness is checked here, because the filters already limit the content; the name
        // is saved only when the check passes.
        if(TextUtils.isEmpty(et_username.getText().toString())){
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_username)));
            return false;
        }
        RegisterBean.getInstance().setUsername(et_username.getText().toString());
        return true;
    }

    @Override
    public void OnContinueClick(boolean agreement) {

    }
}
