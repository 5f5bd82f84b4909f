/*
 * Shows a centred dialog, sized to full screen width and half screen height, where the user types
 * a phone verification code. The creator passes two callbacks through newInstance. The confirm
 * button hands the trimmed, non-empty code to the verify callback. The try-again text asks the
 * other callback for a new code and starts a 45-second countdown. The countdown runs on a Timer
 * thread that posts one message per second to a Handler, which changes recLen and the try-again
 * view on the handler's thread.
 */
package com.norrovel.dating.lib.psinput;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机验证码输入框
 */
public class PhoneVerifyCodeInputDialogFragment extends DialogFragment {
    private Context mContext;
    private int acHeight;

    @BindViewById
    private PasswordInput verifyInput;
    @BindViewById
    private ImageView imgDelete;
    @BindViewById
    private Button btnConfirm;
    @BindViewById
    private TextView tvTryAgain;
    @BindViewById
    private TextView tvInputVerifyCodeTip;

    private String phoneNumber;

    private VerifyPhoneNumber verify;
    private GetVerifyCodeAgain getVerifyCodeAgain;

    public interface VerifyPhoneNumber {
        void verifyPhoneNumber(String verifyPhoneNumber);
    }

    public interface GetVerifyCodeAgain {
        void getVerifyCodeAgain();
    }

    /**
     * The callbacks go into plain fields, not into the arguments bundle. An instance the framework
     * recreates through the no-arg constructor has them as null, which is why onClickEvent checks
     * each one before calling it.
     */
    public static PhoneVerifyCodeInputDialogFragment newInstance(Bundle args, String phoneNumber, VerifyPhoneNumber verify, GetVerifyCodeAgain getVerifyCodeAgain) {
        PhoneVerifyCodeInputDialogFragment f = new PhoneVerifyCodeInputDialogFragment();
        f.setArguments(args);
        f.phoneNumber = phoneNumber;
        f.verify = verify;
        f.getVerifyCodeAgain = getVerifyCodeAgain;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment applies the style only when it is set before the dialog is built, so it
        // has to be set here in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_MustacheDialog);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.dialog_input_phone_verify_code,
                container, false);

        //绑定控件到框架
        MasonViewUtils.getInstance(mContext).inject(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int dialogWidth = ScreenUtils.getScreenWidth(getContext());
            // Half of the screen height, for example 1920 px gives a 960 px tall dialog. The
            // window exists only once the dialog is showing, so the size is applied in onStart.
            acHeight = ScreenUtils.getScreenHeight(getContext())/2;
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setLayout(dialogWidth, acHeight);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * One handler serves all four injected views, and it branches on the view id.
     */
    @OnClickEvent(ids = {"imgDelete", "tvTryAgain", "btnConfirm", "verifyInput"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.imgDelete) {
            if (getDialog() != null) {
                getDialog().dismiss();
            }
        } else if (id == R.id.tvTryAgain) {
            // a cancelled Timer or an already scheduled TimerTask cannot be scheduled again
            timer.cancel();
            timer = new Timer();
            // The count is reset so that each tap restarts the full 45-tick wait, even if an
            // earlier countdown was still running.
            recLen = 45;
            // The first tick comes after 1 s and then one comes every second, so recLen goes from
            // 45 to 0 after 45 ticks, about 45 s after the tap.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    task.run();
                }
            }, 1000, 1000);
            if (getVerifyCodeAgain != null) {
                getVerifyCodeAgain.getVerifyCodeAgain();
            }
        } else if (id == R.id.verifyInput) {
            verifyInput.setFocusable(true);
            verifyInput.setFocusableInTouchMode(true);
            verifyInput.requestFocus();
        } else if (id == R.id.btnConfirm) {
            // Trimming makes input of only spaces count as empty, so the toast is shown and no
            // callback runs.
            String phoneVerifyCode = verifyInput.getText().toString().trim();
            if (TextUtils.isEmpty(phoneVerifyCode)) {
                ToastUtils.textToast(ViewUtils.getString(R.string.input_phone_verify_code));
                return;
            }
            if (verify != null) {
                verify.verifyPhoneNumber(phoneVerifyCode);
            }
        }
    }

    /**
     * These setters work on verifyInput, which only the injection in onCreateView fills, so they
     * need the view to be created first.
     */
    public void setBorderNotFocusedColor(int borderNotFocusedColor) {
        verifyInput.setBorderNotFocusedColor(ViewUtils.getColor(borderNotFocusedColor));
    }

    public void setBorderFocusedColor(int borderFocusedColor) {
        verifyInput.setBorderFocusedColor(ViewUtils.getColor(borderFocusedColor));
    }

    /**
     * Empty or null text leaves the current tip and its colour unchanged.
     */
    public void setVerifyTipText(String emailVerifyCodeTip, int color) {
        if (emailVerifyCodeTip != null && !TextUtils.isEmpty(emailVerifyCodeTip)) {
            tvInputVerifyCodeTip.setText(emailVerifyCodeTip);
            tvInputVerifyCodeTip.setTextColor(ViewUtils.getColor(color));
        }
    }

    public void setPsInputEmpty() {
        verifyInput.setText("");
    }

    public void setFocusable(boolean focusable) {
        // The input is made clickable whatever value is passed, so taps still reach onClickEvent.
        verifyInput.setFocusable(focusable);
        verifyInput.setClickable(true);
    }

    public void setFocusColorChangeEnable(boolean focusColorChangeEnable) {
        verifyInput.setFocusColorChangeEnable(focusColorChangeEnable);
    }

    public void setBorderWidth(int borderWidth) {
        verifyInput.setBorderWidth(borderWidth);
    }

    public void setBoxMarge(float boxMarge) {
        // The dp value is converted with the application-wide context, so it does not depend on
        // the fragment being attached.
        verifyInput.setBoxMarge(dp2px(App.getInstance(),boxMarge));
    }

    public void setBoxRadius(float boxRadius) {
        verifyInput.setBoxRadius(dp2px(App.getInstance(), boxRadius));
    }

    public static int dp2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dipValue * scale + 0.5f);
    }

    Timer timer = new Timer();

    private long recLen = 45;

    /**
     * The no-arg Handler binds to the Looper of the thread that builds the fragment. That is how
     * the Timer thread's ticks reach the views on that thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                recLen--;
                // Each tick lowers recLen by one. While it is still above zero, the try-again text
                // stays unclickable, and its text is not changed during the count.
                if (recLen > 0) {
                    tvTryAgain.setClickable(false);
                } else {
                    // Cancelling stops further ticks once the count reaches zero. Then the text is
                    // re-enabled and shows the resend string.
                    timer.cancel();
                    tvTryAgain.setClickable(true);
                    tvTryAgain.setText(ViewUtils.getString(R.string.input_phone_verify_code_send));
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * This runs on the Timer's background thread, so it only posts message 1 and leaves all view
     * changes to the handler.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

}
