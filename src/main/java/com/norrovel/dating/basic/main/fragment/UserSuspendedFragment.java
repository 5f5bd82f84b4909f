/*
 * Shows the screen for a suspended account and drives its verification, whose stage is read once
 * from the current user's profile when the view is created. The stage decides which verify rows
 * and the verify button stay visible. A click on the button opens SuspendedUserVerifyActivity at
 * stage 0, or runs Facebook sign-in and connect at stage 1. Without a usable Facebook access
 * token, sign-in goes through an activity started for result with request code 1, and
 * onActivityResult then starts the connect or shows an error. The host toolbar is hidden each time
 * the fragment becomes visible.
 */
package com.norrovel.dating.basic.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.SuspendedUserVerifyActivity;
import com.norrovel.dating.basic.main.utils.FacebookConnectUtils;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.AccessToken;

//该类用于被停用用户认证

public class UserSuspendedFragment extends BaseFragment {
    /**
     * Stage values as stored in the profile: 0 shows every row and opens the verify activity on
     * click, 1 hides the phone row and runs the Facebook step, and 2 hides all rows and the
     * button. Any other value is drawn like 0 but does nothing on click.
     */
    private static final int VERIFY_PROCESS_START = 0;
    private static final int VERIFY_PROCESS_FACEBOOK = 1;
    private static final int VERIFY_PROCESS_COMPLETED = 2;
    @BindViewById
    private TextView tvSuspendedTitle;
    @BindViewById
    private LinearLayout lnlVerifyPhone;
    @BindViewById
    private LinearLayout lnlVerifyFacebook;
    @BindViewById
    private Button btnVerify;

    /**
     * Cached in viewCreated and never reread, so a stage change made elsewhere shows up only when
     * the view is created again.
     */
    private int verifyProcess;

    private CustomProgressDialog loadingDialog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_suspended, container, false);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Created once per view and passed to each connect call in this class.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        setToolBar();
        // The app name, upper-cased, is the format argument of the title string.
        tvSuspendedTitle.setText(ViewUtils.getString(R.string.label_suspended_title, ViewUtils.getString(R.string.mason_app_name).toUpperCase()));
        verifyProcess = App.getUser_2().getComplete_profile_info().getUser_suspended_verify_process();
        if (verifyProcess == VERIFY_PROCESS_FACEBOOK) {
            lnlVerifyPhone.setVisibility(View.GONE);
        } else if (verifyProcess == VERIFY_PROCESS_COMPLETED) {
            lnlVerifyPhone.setVisibility(View.GONE);
            lnlVerifyFacebook.setVisibility(View.GONE);
            btnVerify.setVisibility(View.GONE);
        } else {
            lnlVerifyPhone.setVisibility(View.VISIBLE);
            lnlVerifyFacebook.setVisibility(View.VISIBLE);
            btnVerify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-hides the toolbar each time the fragment is unhidden; setUserVisibleHint does the same
     * when a pager makes it visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setToolBar();
        }
    }

    /**
     * Casts with no check, so the host must be a ToolbarActivity whose toolbar is present at each
     * call.
     */
    public void setToolBar() {
        ((ToolbarActivity) mActivity).getToolBar().setVisibility(View.GONE);
    }

    @OnClickEvent(ids = "btnVerify")
    public void onVerifyClicked(View v) {
        // Drops rapid repeat taps so the activity or sign-in is not started twice.
        if (ViewUtils.isFastClick()) {
            return;
        }

        if (verifyProcess == VERIFY_PROCESS_START) {
            startActivity(new Intent(mContext, SuspendedUserVerifyActivity.class));
        } else if (verifyProcess == VERIFY_PROCESS_FACEBOOK) {
            // A missing or expired token forces a fresh sign-in: leftover registration data is
            // cleared, and the login activity is started with request code 1, whose result lands
            // in onActivityResult.
            if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
                RegisterBean bean = RegisterBean.getInstance();
                if (bean != null) {
                    bean.clear();
                }
                Bundle extras = new Bundle();
                extras.getInt("ImageSelectorCallFrom", -1);
                startActivityForResult(new Intent(mContext, FbOauthActivity.class).putExtras(extras), 1);
            } else {
                FacebookConnectUtils.connectWithFacebook(mActivity, loadingDialog);
            }
            FacebookConnectUtils.connectWithFacebook(mActivity, loadingDialog);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the Facebook sign-in: success goes on to connect, cancel shows a network
        // error dialog whose button listener is empty, and other result codes are ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                FacebookConnectUtils.connectWithFacebook(mActivity, loadingDialog);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                new CustomAlertDialog(mContext).builder().setTitle(R.string.mason_app_name).setMsg(R.string.tips_network_error_with_facebook).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
            }
        } else {
            // Any other request that succeeds also starts the Facebook connect.
            if (resultCode == Activity.RESULT_OK) {
                FacebookConnectUtils.connectWithFacebook(mActivity, loadingDialog);
            }
        }
    }
}
