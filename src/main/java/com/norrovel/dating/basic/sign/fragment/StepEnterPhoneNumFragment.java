/*
 * Runs the first step of phone verification: it collects a dialing code and a phone number, checks
 * with the server that the number may be used, then asks the server to send a code before telling
 * the host to change step. When the view is created it requests READ_PHONE_STATE and, if that is
 * allowed, pre-fills the dialing code by looking up the SIM country in the CountryCodes array; the
 * user can also pick a country from CountryPicker. Clicking next runs the "check" request. Only on
 * a results value of 1 does it store the number and code in the RegisterBean singleton and chain
 * the "send" request, after which the host moves on with onStepChange(0).
 */
package com.norrovel.dating.basic.sign.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.usercenter.CheckPhoneEnableRegisterBean;
import com.norrovel.dating.lib.countrycode.Country;
import com.norrovel.dating.lib.countrycode.CountryPicker;
import com.norrovel.dating.lib.countrycode.OnPick;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class StepEnterPhoneNumFragment extends BaseFragment {

    @BindViewById
    private TextView tvCountryCode;
    @BindViewById
    private Button btnNext;
    @BindViewById
    private EditText etPhone;
    @BindViewById
    private ImageView ivClearPhone;

    /**
     * Host activity cast in onAttach; it stays null when the host does not implement
     * OnStepChangeListener.
     */
    private OnStepChangeListener callBack;

    private CustomProgressDialog loadingDialog;

    /**
     * Value of the "EXTRA_FROM" argument; here it only picks the title of the country picker.
     */
    private String mComeFrom;

    /**
     * Arguments are attached only when a bundle is given.
     */
    public static StepEnterPhoneNumFragment newInstance(Bundle bundle) {
        StepEnterPhoneNumFragment fragment = new StepEnterPhoneNumFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_enter_phone_num, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callBack = (OnStepChangeListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initPageParam();
        loadingDialog = ProgressDialogUtil
                .getCustomProgressDialog(mContext);
        // The clear icon is visible only while the field holds text.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    ivClearPhone.setVisibility(View.GONE);
                } else {
                    ivClearPhone.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ((BaseActivity) getActivity()).requestRunTimePermission(new String[]{Manifest.permission.READ_PHONE_STATE}, new BasePermissionListener(getContext()) {
            // The below-target case and a grant both read the SIM country; a denial only opens the
            // keyboard and leaves the label as it was.
            @Override
            public void onLessTarget() {
                getCurrentCode();
            }

            @Override
            public void onGranted() {
                getCurrentCode();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                showSoftKeyBoard();
            }

            // Left empty, so a grant reported through this overload changes nothing here.
            @Override
            public void onGranted(List<String> grantedPermission) {

            }
        }, PermissionEnum.PHONE);
    }

    private void initPageParam() {
        if (getArguments() != null) {
            mComeFrom = getArguments().getString("EXTRA_FROM");
        }
    }

    /**
     * Each CountryCodes entry is split on commas: the second field is compared with the
     * upper-cased SIM ISO code, and the first field becomes the dialing code. The first match
     * wins, and with no match the label keeps its current text. Example: an entry "X,GB" with SIM
     * ISO "gb" sets the label to "+X". Every entry needs at least two fields, or the index into
     * the split throws.
     */
    public void getCurrentCode() {
        String CountryID;
        String CountryZipCode = "";
        TelephonyManager manager = (TelephonyManager) mActivity.getSystemService(mContext.TELEPHONY_SERVICE);
        CountryID = manager.getSimCountryIso().toUpperCase();
        String[] cuntries = mContext.getResources().getStringArray(
                R.array.CountryCodes);
        for (int i = 0; i < cuntries.length; i++) {
            String[] c = cuntries[i].split(",");
            if (c[1].trim().equals(CountryID.trim())) {
                CountryZipCode = c[0];
                break;
            }
        }
        if (!TextUtils.isEmpty(CountryZipCode)) {
            String displayCountryCode = "+" + CountryZipCode;
            tvCountryCode.setText(displayCountryCode);
        }
        // The keyboard is opened whether or not a code was found.
        showSoftKeyBoard();
    }

    /**
     * Delayed by 500 ms, and realVisible() is checked when the delay ends, not when the runnable
     * is posted.
     */
    private void showSoftKeyBoard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (realVisible()) {
                    ScreenUtils.showSoftKeyboard(getContext());
                }
            }
        }, 500);
    }

    @Override
    @OnClickEvent(ids = {"tvCountryCode", "btnNext", "ivClearPhone"})
    public void onClick(View widget) {
        // Clicks are ignored when there is no activity or when ViewUtils.isFastClick() reports a
        // rapid repeat.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int i = widget.getId();
        if (i == R.id.tvCountryCode) {
            choiceCountryCode();
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());//隐藏键盘
        } else if (i == R.id.btnNext) {
            checkPhoneNumber();
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());//隐藏键盘
        } else if (i == R.id.ivClearPhone) {
            // Emptying the text fires the watcher, which hides this icon again.
            etPhone.setText("");
        }
    }


    /**
     * 选择国家区号
     */
    private void choiceCountryCode() {
        // The title depends on where the user came from: the profile flow uses the verify-phone
        // title, and every other origin uses the welcome label.
        Bundle bundle = new Bundle();
        if ("EXTRA_FROM_MY_PROFILE_FRAGMENT".equals(mComeFrom)) {
            bundle.putString("title", ViewUtils.getString(R.string.title_verify_phone_number));
        } else {
            bundle.putString("title", ViewUtils.getString(R.string.label_welcome));
        }
        CountryPicker picker = CountryPicker.newInstance(bundle, new OnPick() {
            @Override
            public void onPick(Country country) {
                // The picked country's code is formatted into label_country_code with Locale.US.
                // The label's text, not a separate field, is what holds the chosen code.
                String val = ViewUtils.getString(R.string.label_country_code);
                String result = String.format(Locale.US, val, country.code);
                tvCountryCode.setText(result);
            }
        });
        picker.show(getActivity().getSupportFragmentManager(), "country");
    }

    /**
     * 校验号码是否被使用过
     */
    private void checkPhoneNumber() {

        // Only trimming is applied, so any non-empty text goes to the server.
        final String phoneStr = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            showErrorPrompt(ViewUtils.getString(R.string.input_phone_first));
            return;
        }
        // The offline check runs before the dialog is shown, so no request or spinner starts while
        // disconnected; without a context the check is skipped.
        if (getContext() != null && !NetworkUtil.isNetworkAvaliable(getContext())) {
            SnackTopPopup popup = new SnackTopPopup(getActivity(), ViewUtils.getString(R.string.network_disconnected));
            popup.showAsDropDown(mToolbar);
            return;
        }
        loadingDialog.show();
        // The dialing code is read back from the label exactly as shown, including the "+" added
        // by getCurrentCode, and joined to the number, so the label's text format is what the
        // server and RegisterBean receive.
        final String countryCode = tvCountryCode.getText().toString()
                .trim();
        // The "check" request carries only the joined number; both code fields are null.
        Call call = HttpApiClient.checkPhoneNumberEnableRegister("check",
                countryCode + phoneStr, null, null);
        call.enqueue(new CustomCallBack<CheckPhoneEnableRegisterBean>() {
            @Override
            public void onSuccess(Call<CheckPhoneEnableRegisterBean> call,
                                  CheckPhoneEnableRegisterBean response) {

                // The number and dialing code are saved only after the check succeeds, so the next
                // step reads exactly the values that were checked.
                if (response.getResults() == 1) {
                    RegisterBean.getInstance()
                            .setPhone_number(phoneStr);
                    RegisterBean.getInstance().setCountry_code(countryCode);
                    Call sendCall = HttpApiClient.checkPhoneNumberEnableRegister("send",
                            countryCode + phoneStr, countryCode, null);
                    sendCall.enqueue(new CustomCallBack<CheckPhoneEnableRegisterBean>() {

                        // Closes the dialog when the send request finishes, covering the error
                        // branches below, which do not close it themselves.
                        @Override
                        public void onFinish(Call<CheckPhoneEnableRegisterBean> call) {
                            super.onFinish(call);
                            loadingDialog.cancel();
                        }

                        @Override
                        public void onSuccess(Call<CheckPhoneEnableRegisterBean> call,
                                              CheckPhoneEnableRegisterBean responseBody) {
                            // The step changes only when the send itself reports 1; otherwise the
                            // user stays here and sees the server's message.
                            if (responseBody.getResults() == 1) {
                                loadingDialog.cancel();
                                callBack.onStepChange(0);
                                ToastUtils.textToast(ViewUtils
                                                .getString(R.string.input_phone_code_has_sent),
                                        ToastUtils.TOAST_LEVEL_SUCCESS);
                            } else {
                                showErrorPrompt(responseBody.getErrmsg());
                            }
                        }

                        @Override
                        public void onError(BaseBean response) {
                            showErrorPrompt(response.getErrmsg());
                        }

                        @Override
                        public void onFailure(Call<CheckPhoneEnableRegisterBean> call, Throwable t) {
                            super.onFailure(call, t);
                            showNetWorkTip();
                        }
                    });
                } else {
                    // Any result other than 1 from the check stops the chain and shows the
                    // server's message.
                    loadingDialog.cancel();
                    showErrorPrompt(response.getErrmsg());
                }
            }

            @Override
            public void onError(BaseBean response) {
                // Prefers the first entry of the errs list when it has a message, then the
                // top-level errmsg. If neither has text nothing is shown, but the dialog is still
                // cancelled.
                if (response.getErrs() != null && !response.getErrs().isEmpty()
                        && !TextUtils.isEmpty(response.getErrs().get(0).getErrmsg())) {
                    String errmsg = response.getErrs().get(0).getErrmsg();
                    showErrorPrompt(errmsg);
                } else if (!TextUtils.isEmpty(response.getErrmsg())) {
                    showErrorPrompt(response.getErrmsg());
                }
                loadingDialog.cancel();
            }

            @Override
            public void onFailure(Call<CheckPhoneEnableRegisterBean> call, Throwable t) {
                super.onFailure(call, t);

                showNetWorkTip();
                loadingDialog.cancel();
            }
        });
    }

    private void showNetWorkTip() {
        // The message resource is picked by whether NetworkUtil reports a connection, and the
        // application context is passed to textToastOnce.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string
                    .network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string
                    .network_offline_msg);
        }
    }
}
