/*
 * Runs the second step of phone verification: it reads the number chosen earlier from the
 * RegisterBean singleton, runs a 60-second resend countdown and submits the six-digit code typed
 * into the Pinview. setPhoneNum has to run before any verify or resend, because it fills
 * countryCode and phoneNum and starts the first countdown. The countdown is a java.util.Timer
 * whose background ticks change recLen and post it to a Handler, which updates tvCountDown and
 * stops the timer at zero. A matched code either hands control back to the host through
 * OnStepChangeListener, or, when the fragment was opened from one of two named screens, confirms
 * the phone and finishes the activity.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.usercenter.CheckPhoneEnableRegisterBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.MyProfilePhoneVerifiedSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.psinput.pinview.Pinview;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * Registers itself as the Pinview's event listener in viewCreated, so onDataEntered can gate the
 * continue button on the code length.
 */
public class StepEnterCodeFragment extends BaseFragment implements Pinview.PinViewEventListener {


    /**
     * Length of the resend countdown in seconds, and the value recLen is reset to.
     */
    public static final int MAX_TIME = 60; //60s

    @BindViewById
    private TextView tvCountDown;
    @BindViewById
    private Button btnContinue;
    @BindViewById
    private LinearLayout lnlPhoneNum;
    @BindViewById
    private TextView tvPhoneNum;
    @BindViewById
    private Pinview verifyInput;
    /**
     * Seconds left on the countdown. It is written from the Timer thread in the task and from the
     * main thread in the handler and onClick, so the value shown comes from the copy each tick
     * puts into its Message.
     */
    private int recLen = MAX_TIME;

    /**
     * startTimer replaces the timer and task as a pair, and destroyTimber cancels and nulls both,
     * so a null timer means no countdown is running.
     */
    private Timer timer;
    private TimerTask mTimerTask;

    /**
     * Host activity cast in onAttach; it stays null if the host does not implement
     * OnStepChangeListener, and then the back-link and step-change calls cannot reach it.
     */
    private OnStepChangeListener callBack;

    /**
     * Filled only by setPhoneNum from RegisterBean; the two are joined as the full number for the
     * verify and send requests.
     */
    private String countryCode;
    private String phoneNum;

    private CustomProgressDialog loadingDialog;

    /**
     * Value of the "EXTRA_FROM" argument; it picks what happens after a successful verification
     * and whether onFinish clears RegisterBean.
     */
    private String mComeFrom;

    /**
     * Arguments are attached only when a bundle is given; with null, mComeFrom stays null and the
     * ordinary step-change path is taken.
     */
    public static StepEnterCodeFragment newInstance(Bundle bundle) {
        StepEnterCodeFragment fragment = new StepEnterCodeFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_enter_code, container, false);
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
        // Arguments are read first, so mComeFrom is set before any click can reach
        // verifyPhoneNumber.
        initPageParam();
        verifyInput.setPinViewEventListener(this);
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
    }

    private void initPageParam() {
        if (getArguments() != null) {
            mComeFrom = getArguments().getString("EXTRA_FROM");
        }
    }

    /**
     * Timer ticks arrive on the Timer's own thread, so UI changes go through this Handler, which
     * runs on the looper of the thread that built the fragment. A positive count keeps tvCountDown
     * disabled with the wait text, and zero re-enables it as the resend link and stops the timer.
     * Example: starting from 60, the ticks send 59, 58 and so on, and the sixtieth tick sends 0.
     */
    @SuppressWarnings("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int remNum = (int) msg.obj;
                if (remNum > 0) {
                    tvCountDown.setEnabled(false);
                    tvCountDown.setClickable(false);
                    String time = String.format("Wait %1$s seconds...", remNum);
                    tvCountDown.setText(time);
                } else {
                    // Pins recLen at 0 so that the first tick of the next startTimer takes the
                    // reset branch and restarts from MAX_TIME.
                    recLen = 0;
                    tvCountDown.setEnabled(true);
                    tvCountDown.setClickable(true);
                    tvCountDown.setText(ViewUtils.getString(R.string.input_phone_not_got_code));
                    destroyTimber();
                }

            }
        }
    };

    /**
     * Builds a new Timer on each call. A Timer that is still running is cancelled first, so only
     * one timer counts down recLen at a time.
     */
    private void startTimer() {

        destroyTimber();
        timer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {

                // A count already at 0 after a finished countdown is reset to MAX_TIME rather than
                // decremented, so a resend shows 60 first. Otherwise each tick takes off one
                // second; after the back-link resets recLen to 60, the first tick shows 59.
                if (recLen <= 0) {
                    recLen = MAX_TIME;
                } else {
                    --recLen;
                }
                // The count is boxed into the message when it is sent, so the handler sees this
                // tick's value even if recLen changes afterwards.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = recLen;
                handler.sendMessage(msg);
            }
        };

        // The first tick comes after 200 ms, then one every 1000 ms.
        timer.schedule(mTimerTask, 200, 1000);
    }

    @Override
    @OnClickEvent(ids = {"btnContinue", "tvCountDown", "lnlPhoneNum"})
    public void onClick(View widget) {

        // The keyboard is hidden after every click that reaches this method, whichever branch ran.
        int i = widget.getId();
        if (i == R.id.tvCountDown) {
            getVerifyCodeAgain();
        } else if (i == R.id.btnContinue) {
            verifyPhoneNumber();
        } else if (i == R.id.lnlPhoneNum) {
            // Resets the countdown so that coming back to this step later starts a fresh 60-second
            // wait instead of reusing a finished count.
            recLen = MAX_TIME;
            destroyTimber();
            callBack.goBackLastStep();
        }
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
    }


    private void verifyPhoneNumber() {

        final String verifyCode = verifyInput.getValue();
        // Only emptiness is checked here; the six-character length is enforced by onDataEntered
        // disabling btnContinue.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.textToast(ViewUtils.getString(R.string
                    .input_phone_verify_code));
            return;
        }
        loadingDialog.show();
        // The "verify" action sends the joined number, the dialing code alone and the typed code,
        // all taken from the fields setPhoneNum filled.
        Call call = HttpApiClient.checkPhoneNumberEnableRegister("verify",
                countryCode + phoneNum, countryCode, verifyCode);
        call.enqueue(new CustomCallBack<CheckPhoneEnableRegisterBean>() {
            @Override
            public void onSuccess(Call<CheckPhoneEnableRegisterBean> call,
                                  CheckPhoneEnableRegisterBean response) {

                int results = response.getResults();
                // Results 1 means the code matched: the returned id and the code are stored in
                // RegisterBean for later steps.
                if (results == 1) {
                    RegisterBean.getInstance()
                            .setP_id(response.getId());
                    RegisterBean.getInstance().setVerify_code(verifyCode);
                    // Coming from the email-verification or profile screens, the phone is
                    // confirmed with a second request, the event is posted and the activity is
                    // finished without waiting for that reply, and the second request's onFinish
                    // clears RegisterBean. Any other origin moves the host on through
                    // onStepChange(1).
                    if ("EXTRA_FROM_VERIFY_EMAIL_ACTIVITY".equals(mComeFrom)
                            || "EXTRA_FROM_MY_PROFILE_FRAGMENT".equals(mComeFrom)) {
                        Call phoneVerifyCall = HttpApiClient.phoneVerify();
                        phoneVerifyCall.enqueue(new CustomCallBack<CheckPhoneEnableRegisterBean>() {
                            @Override
                            public void onSuccess(Call<CheckPhoneEnableRegisterBean> call, CheckPhoneEnableRegisterBean response) {
                                int results = response.getResults();
                                if (results == 1) {
                                    ToastUtils.textToast(ViewUtils.getString(R.string.phone_verify_successful), ToastUtils.TOAST_LEVEL_SUCCESS);
                                } else if (results == 0) {
                                    showErrorPrompt(ViewUtils.getString(R.string.phone_verify_failed));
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

                            @Override
                            public void onFinish(Call<CheckPhoneEnableRegisterBean> call) {
                                super.onFinish(call);
                                RegisterBean.getInstance().clear();
                            }
                        });
                        EventUtils.post(new MyProfilePhoneVerifiedSuccessEvent());
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            loadingDialog.dismiss();
                            activity.finish();
                        }

                    } else {
                        callBack.onStepChange(1);
                    }

                } else if (results == 0) { //verify code not match;
                    // Results 0 is a wrong code: the pin is emptied and drawn with the error
                    // background. Other result values only close the dialog.
                    showErrorPrompt(ViewUtils.getString(R.string
                            .input_phone_code_incorrect));
                    verifyInput.clearValue();
                    verifyInput.setPinBackgroundRes(R.drawable.verify_phone_error_drawable);
                }
                // Dismissed here for both result branches; the error callbacks below dismiss it
                // themselves.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(BaseBean response) {
                showErrorPrompt(response.getErrmsg());
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<CheckPhoneEnableRegisterBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(getString(R.string.tips_network_unreachable));
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish(Call<CheckPhoneEnableRegisterBean> call) {
                // Only the suspended-user flow clears RegisterBean when onFinish is reached; other
                // flows keep the stored number and code.
                super.onFinish(call);
                if ("verify_suspended_user".equals(mComeFrom)) {
                    RegisterBean.getInstance().clear();
                }
            }
        });
    }

    private void getVerifyCodeAgain() {
        // The countdown restarts before the request goes out, so the resend link stays disabled
        // for the full wait even if the send fails.
        startTimer();
        Call call = HttpApiClient.checkPhoneNumberEnableRegister("send",
                countryCode + phoneNum, countryCode, null);
        call.enqueue(new CustomCallBack<CheckPhoneEnableRegisterBean>() {
            @Override
            public void onSuccess(Call<CheckPhoneEnableRegisterBean> call, CheckPhoneEnableRegisterBean response) {
                // The success text goes through the same prompt as errors, coloured with
                // wait_for_approval_color.
                if (response.getResults() == 1) {
                    showErrorPrompt(ViewUtils.getString(R.string
                                    .input_phone_code_has_sent),
                            R.color.wait_for_approval_color);
                } else {
                    showErrorPrompt(response.getErrmsg());
                }
            }

            @Override
            public void onError(BaseBean response) {
                if (response != null) {
                    showErrorPrompt(response.getErrmsg());
                }

            }

            @Override
            public void onFinish(Call<CheckPhoneEnableRegisterBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call<CheckPhoneEnableRegisterBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }


    /**
     * Reads the number from RegisterBean, so that must already be filled. The label is set only if
     * the views are bound, but the fields and the countdown are set either way.
     */
    public void setPhoneNum() {
        countryCode = RegisterBean.getInstance().getCountry_code();
        phoneNum = RegisterBean
                .getInstance().getPhone_number();
        if (tvPhoneNum != null) {
            tvPhoneNum.setText(countryCode + phoneNum);
        }
        ScreenUtils.showSoftKeyboard(mContext);
        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks are scheduled once the fragment is destroyed.
        destroyTimber();
    }

    /**
     * Cancels each of timer and task only when non-null and then nulls it, so repeated calls do
     * nothing.
     */
    private void destroyTimber() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onDataEntered(Pinview pinview, boolean fromUser) {

        String data = pinview.getValue();
        // Continue is enabled only at exactly six characters: "12345", or any seven-character
        // value, disables it.
        if (!TextUtils.isEmpty(data) && data.length() == 6) {
            btnContinue.setEnabled(true);
            btnContinue.setClickable(true);
        } else {
            btnContinue.setEnabled(false);
            btnContinue.setClickable(false);
        }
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
