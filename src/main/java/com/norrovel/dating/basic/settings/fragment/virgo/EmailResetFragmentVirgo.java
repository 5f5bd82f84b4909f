/*
 * Implements a settings screen where the user changes their account email by entering a new
 * address and confirming with their password. The new email and password fields filter their text
 * as it is typed. Submitting, from either the menu's OK item or the keyboard's Done action, first
 * validates locally, then shows a loading dialog and sends one reset request. On success the
 * cached user gets the new email with verification cleared, a registered listener and an event bus
 * are notified, and a modal dialog leads back out. Leaving either finishes the host activity or
 * switches pages through the listener, depending on which page opened the screen.
 */
package com.norrovel.dating.basic.settings.fragment.virgo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.activity.VerifyEmailActivity;
import com.norrovel.dating.basic.settings.fragment.EmailResetFragment;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ResetEmailEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditText;

import retrofit2.Call;

public class EmailResetFragmentVirgo extends EmailResetFragment {

    @BindViewById
    private EditText betNewEmail;

    @BindViewById
    private BeautyEditText betPassword;

    @BindViewById
    private ImageView ivClearPassword;

    @BindViewById
    private ThemeImageView ivSeeLoginPd;

    /**
     * Tracks whether the password is shown in plain text; starts false, so the field begins
     * masked.
     */
    private boolean isShowPassword;

    /**
     * Set in onCreate from the "EXTRA_FROM" argument; back() compares it with an activity's simple
     * name to choose how to leave.
     */
    private String mExtraFromPage;

    /**
     * Must be supplied through setListener before back() runs, since back() calls it without a
     * null check.
     */
    private OnPageChangeListener mListener;
    private CustomProgressDialog mLoadingNormalDialog;
    private UpdateEmailSuccessListener updateEmailSuccessListener;

    public EmailResetFragmentVirgo() {
    }

    /**
     * Creates the fragment with the caller's origin stored under "EXTRA_FROM", so it survives
     * recreation as a fragment argument and is read back in onCreate.
     */
    public static EmailResetFragmentVirgo getInstance(String extraFrom) {
        EmailResetFragmentVirgo fragment = new EmailResetFragmentVirgo();
        Bundle b = new Bundle();
        b.putString("EXTRA_FROM", extraFrom);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting_virgo, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The OK item is consumed here; httpRestEmail always returns true, even when validation
        // fails, so the item never reaches the parent.
        if (id == R.id.action_setting_ok) {
            return httpRestEmail();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates, then sends the reset request; it is shared by the menu OK item and the keyboard
     * Done action. Example: an empty email stops at the first check; email set with password
     * "abc12" (5 chars) stops at the length check; "abc123" passes.
     */
    private boolean httpRestEmail() {
        final String newEmail = betNewEmail.getText().toString();
        if (TextUtils.isEmpty(newEmail)) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_new_email_required));
            return true;
        }
        final String password = betPassword.getContent();
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_password_less));
            return true;
        }

        // mLoadingNormalDialog is created in viewCreated, so this method needs the view to exist;
        // onFinish dismisses it.
        mLoadingNormalDialog.show();

        if (ScreenUtils.isImeShow(mContext)) {
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        }

        // Only the new email and password are sent; any current-email check happens on the server.
        Call<BaseBean> call = HttpApiClient.resetEmail(newEmail, password);
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                // The cached email changes only after server success, and the verified flag is
                // reset to 0 because the new address has not been confirmed yet.
                App.getUser_2().setEmail(newEmail);
                App.getUser_2().getComplete_profile_info().setVerified_email(0);
                App.saveUser(App.getUser_2());
                if (updateEmailSuccessListener != null) {
                    updateEmailSuccessListener.updateEmailSuccess();
                }
                EventUtils.post(new ResetEmailEvent());
                CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
                // The dialog cannot be cancelled or dismissed by touching outside, so the OK
                // button, which calls back(), is the only way out of it.
                customAlertDialog.builder().setMsg(R.string.tips_email_update_successful).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        back();
                    }
                })
                        .setCancelable(false).setCanceledOnTouchOutside(false).show();

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
            }

            // Dismisses the loading dialog shown before enqueue, so it is also cleared when the
            // request ends in an error.
            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);

                mLoadingNormalDialog.dismiss();
            }

            @Override
            public void onError(BaseBean baseBean) {
                showErrorPrompt(baseBean.getErrmsg());
            }
        });

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            mExtraFromPage = extras.getString("EXTRA_FROM");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_email_reset_virgo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Creates the dialog before any submit can happen, since httpRestEmail shows it
        // unconditionally.
        mLoadingNormalDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);

        betNewEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the whole field and filters it; when filtering removes characters the text
                // is replaced.
                String cacheString = betNewEmail.getText().toString();
                String formatStr = StringUtils.StringFilterNameSpace(cacheString);
                if (!cacheString.equals(formatStr)) {
                    // setText fires this watcher again; the nested call finds the filtered text
                    // and stops if the filter leaves it unchanged.
                    betNewEmail.setText(formatStr);
                    // setText resets the cursor, so it is moved to the end; it is skipped for
                    // empty text, where there is no end to move to.
                    if (!TextUtils.isEmpty(formatStr))
                        betNewEmail.setSelection(formatStr.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        betNewEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        betPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                // Same filter-and-replace pattern as the email field, using the password field's
                // own filter.
                String cacheString = betPassword.getText().toString();
                String formatStr = StringUtils.StringFilterNumAndChar(cacheString);
                if (!cacheString.equals(formatStr)) {
                    betPassword.setText(formatStr);
                    if (!TextUtils.isEmpty(formatStr))
                        betPassword.getEditText().setSelection(formatStr.length());
                }
                String password = betPassword.getText().toString();
                // The clear icon uses INVISIBLE here but GONE in the focus listener, so the layout
                // can differ between the two cases.
                ivClearPassword.setVisibility(password.length() > 0 ? View.VISIBLE : View.INVISIBLE);

                // Asks the activity to rebuild its options menu after each password change.
                getActivity().supportInvalidateOptionsMenu();
            }
        });

        betPassword.setEditViewIMOption(EditorInfo.IME_ACTION_DONE);
        betPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits through the same path as the menu OK item; other actions return
                // false so default handling continues.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        httpRestEmail();
                        return true;
                    default:
                }
                return false;
            }
        });

        betPassword.setOnFocusChangeExtend(new BeautyEditText.onFocusChangeExtendListener() {
            @Override
            public void onFocusChangeListener(View view, boolean hasFocus) {
                String password = betPassword.getContent();
                // The clear icon is shown only when the field has focus and holds text; losing
                // focus hides it even if text remains.
                if (hasFocus && !TextUtils.isEmpty(password)) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    @OnClickEvent(ids = {"btnForgotPassword", "ivClearPassword", "ivSeeLoginPd"})
    public void onClickEvent(View v) {
        if (mActivity == null) return;
        if (ViewUtils.isFastClick()) return;

        int id = v.getId();
        if (id == R.id.btnForgotPassword) {
            Bundle bundle = new Bundle();
            // The forgot-password page is opened with a fixed "feedback_topic" value of 1.
            bundle.putInt("feedback_topic", 1);
            openPage("ForgotPsw", bundle);
        } else if (id == R.id.ivClearPassword) {
            betPassword.setText("");
        } else if (id == R.id.ivSeeLoginPd) {
            // Switches between masking and plain display; the selected state of the eye icon
            // mirrors isShowPassword.
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                betPassword.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                betPassword.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text.
            betPassword.getEditText().setSelection(betPassword.getEditText().getText().length());
        }
    }

    @Override
    public boolean back() {
        // Page 263 is cleared through the listener before either exit path runs.
        mListener.clearPage(263);

        // When mExtraFromPage matches VerifyEmailActivity's simple name, the whole activity is
        // closed; otherwise the listener switches from page 263 to page 257.
        if (VerifyEmailActivity.class.getSimpleName().equals(mExtraFromPage)) {
            mActivity.finish();
        } else {
            mListener.onPageChange(263, 257);
        }
        return true;
    }

    /**
     * Optional callback; it is null-checked before use and is invoked only after a successful
     * reset.
     */
    public void setUpdateEmailSuccessListener(UpdateEmailSuccessListener updateEmailSuccessListener) {
        this.updateEmailSuccessListener = updateEmailSuccessListener;
    }

    public interface UpdateEmailSuccessListener {
        void updateEmailSuccess();
    }
}
