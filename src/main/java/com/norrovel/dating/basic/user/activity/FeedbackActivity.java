/*
 * The screen is built in code rather than from a layout. getExtraData picks the subject and the
 * email rule, initUI fills the email field and connects the screenshot grid through
 * ReportActivity's helpers, and send() checks the input and uploads it through
 * RestClient.feedbackSuggestion. The two screenshot lists are the shared state:
 * ReportActivity.addScreenshot fills them from onActivityResult, send() uploads a copy of the
 * files, and onDestroy recycles the bitmaps.
 */
package com.norrovel.dating.basic.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.adapter.ScreenshotAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Route "Feedback": a message to the app's support, with up to four screenshots, sent with or
 * without a session (signed out, "is_email_requested", the sender's email is required). The
 * subject follows the opener: "feedback_topic" 0 is about a payment, "isbelong_advice" is advice
 * (from the rate-us questions), anything else is Other.
 */
public class FeedbackActivity extends ToolbarActivity {
    /**
     * Matched in onActivityResult, so only a screenshot pick is passed on to
     * ReportActivity.addScreenshot.
     */
    private static final int REQUEST_SCREENSHOT = 9031;
    /**
     * This value is also the grid's column count, so all four thumbnails fit in a single row.
     */
    private static final int MAX_SCREENSHOTS = 4;

    private EditText etEmail;
    private EditText etMessage;
    private GridView gvScreenshots;
    private Button btnSend;
    /**
     * These bitmaps are the thumbnails; they are recycled in onDestroy.
     */
    private final ArrayList<Bitmap> screenshots = new ArrayList<>();
    /**
     * These files are what send() uploads; addScreenshot fills them together with the bitmaps.
     */
    private final List<File> screenshotFiles = new ArrayList<>();
    private ScreenshotAdapter screenshotAdapter;
    private CustomProgressDialog mLoadingDialog;
    private Call<BaseBean> mCall;

    /**
     * Stays "Other" when there are no extras or when neither key matches.
     */
    private String subject = "Other";
    private boolean isEmailRequested;

    @Override
    protected void setContentBefore() {
        // 16 dp is converted to pixels once; it is used as the padding and halved for the grid's
        // spacing and margin.
        int pad = ScreenUtils.dip2px(this, 16);
        ScrollView scrollView = new ScrollView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        scrollView.addView(root);

        etEmail = new EditText(this);
        etEmail.setHint(R.string.label_email_address);
        etEmail.setSingleLine(true);
        etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(etEmail);

        etMessage = new EditText(this);
        etMessage.setHint(R.string.feedback_message_hint);
        etMessage.setMinLines(5);
        etMessage.setGravity(Gravity.TOP | Gravity.START);
        root.addView(etMessage);

        gvScreenshots = new GridView(this);
        gvScreenshots.setNumColumns(MAX_SCREENSHOTS);
        gvScreenshots.setHorizontalSpacing(pad / 2);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 80));
        gridParams.topMargin = pad / 2;
        root.addView(gvScreenshots, gridParams);

        btnSend = new Button(this);
        btnSend.setText(R.string.btn_send_feedback);
        root.addView(btnSend);
        // The views are created here, so they already exist when initUI runs.
        setContentView(scrollView);
    }

    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // Advice is checked first. With both "isbelong_advice" true and "feedback_topic" 0, the
        // subject is "Advice". A missing topic defaults to 1, which gives "Other".
        if (bundle.getBoolean("isbelong_advice", false)) {
            subject = "Advice";
        } else if (bundle.getInt("feedback_topic", 1) == 0) {
            subject = "Payment";
        }
        isEmailRequested = bundle.getBoolean("is_email_requested", false);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.feedback_title);
    }

    @Override
    protected void initUI() {
        UserBean user = getUser_2();
        // Counting as signed in needs both a stored user and a non-empty session path.
        boolean signedIn = user != null && !TextUtils.isEmpty(RestClient.pathWithSession());
        if (signedIn && !TextUtils.isEmpty(user.getEmail())) {
            etEmail.setText(user.getEmail());
        }
        // A signed-in member is answered through the account; the email is asked for otherwise.
        etEmail.setVisibility(signedIn && !isEmailRequested ? View.GONE : View.VISIBLE);
        // The returned adapter is kept so onActivityResult can pass it to addScreenshot.
        screenshotAdapter = ReportActivity.setScreenshotAdapter(gvScreenshots, this, REQUEST_SCREENSHOT,
                MAX_SCREENSHOTS, screenshots, screenshotFiles);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSend && !ViewUtils.isFastClick()) {
            send();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCREENSHOT) {
            ReportActivity.addScreenshot(this, resultCode, data, screenshots, screenshotFiles, screenshotAdapter);
        }
    }

    private void send() {
        String email = etEmail.getText().toString().trim();
        String text = etMessage.getText().toString().trim();
        // The email is only checked while the field is shown. A hidden field may be blank, and
        // then "" is sent as the email.
        if (etEmail.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(email)
                || !Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_email_format_invalid));
            return;
        }
        if (TextUtils.isEmpty(text)) {
            showErrorPrompt(ViewUtils.getString(R.string.feedback_message_required));
            return;
        }
        closeKeyBoard();
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
        // With no screenshots the call gets null rather than an empty list. Otherwise it gets a
        // copy, so later changes to the list do not reach this upload.
        List<File> files = screenshotFiles.isEmpty() ? null : new ArrayList<>(screenshotFiles);
        mCall = RestClient.feedbackSuggestion(email, subject, text, files, null);
        mCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                ToastUtils.textToast(ViewUtils.getString(R.string.feedback_sent), ToastUtils.TOAST_LEVEL_SUCCESS);
                finish();
            }

            @Override
            public void onError(BaseBean error) {
                // An error keeps the page open so the member can send again; onFinish closes the
                // dialog.
                showErrorPrompt(error.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoading();
                // A call cancelled in onDestroy ends here too, and it shows no prompt.
                if (!call.isCanceled()) {
                    showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // Both onFailure and onFinish dismiss the dialog; the guard makes the second call
                // harmless.
                dismissLoading();
            }
        });
    }

    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (mCall != null) {
            // The upload is cancelled before the page goes away, so its callbacks find the call
            // cancelled.
            mCall.cancel();
        }
        dismissLoading();
        // The thumbnail bitmaps are released along with the page.
        ReportActivity.recycleScreenshots(screenshots);
        super.onDestroy();
    }
}
