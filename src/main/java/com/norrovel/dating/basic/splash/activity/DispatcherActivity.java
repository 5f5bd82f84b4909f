/*
 * The start-up path runs from initUI to dispatch(), either at once or after a one-second Handler
 * delay. dispatch() reads the stored user from App and picks one branch. The Facebook path leaves
 * through FbOauthActivity, comes back in onActivityResult, and calls the server in
 * httpLoginFacebook, whose callback either opens the main page or opens registration. The handler,
 * the pending call and the loading dialog are fields shared between these steps so that onDestroy
 * can release whichever of them exist.
 */
package com.norrovel.dating.basic.splash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * The launcher (route "Splash"). A signed-in member goes on to the main page (through the pattern
 * lock when one is set); a member whose session was taken over on another device is told so and
 * may sign in again with the stored account; anyone else chooses between Login and Register (and
 * Facebook when this build has the button).
 */
@BindLayoutById(layoutId = "activity_dispatcher")
public class DispatcherActivity extends BaseActivity implements ActivityIntentConfig, IntentExtraDataKeyConfig {
    /**
     * onActivityResult compares against this code to pick out the result of FbOauthActivity and
     * ignore other results.
     */
    private static final int REQUEST_FACEBOOK_LOGIN = 100;
    /**
     * How long the intro stays before the page dispatches, unless disabilitySplash asks to skip it.
     */
    private static final long SPLASH_DELAY_MILLIS = 1000;

    @BindViewById
    private LinearLayout lnlSignChoices;
    @BindViewById
    private View btnSplashFacebook;

    /**
     * Read from the intent; when true, the one-second wait is skipped.
     */
    private boolean disabilitySplash;
    /**
     * When true, the page opens to start the Facebook login at once instead of showing the intro.
     */
    private boolean useFacebookLogin;
    private boolean hasFacebookButton;
    private Handler handler;
    private Runnable dispatchRunnable;
    private Call<UserBean> facebookLoginCall;
    private CustomProgressDialog loadingDialog;

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        disabilitySplash = intent.getBooleanExtra(EXTRA_DISABILITY_SPLASH, false);
        useFacebookLogin = intent.getBooleanExtra(EXTRA_IS_USE_FACEBOOK_LOGIN, false);
    }

    @Override
    protected void initUI() {
        // A per-build boolean resource; when it is false the Facebook choice is removed from the
        // layout.
        hasFacebookButton = ViewUtils.getBoolean(R.bool.splash_has_face_book_button);
        btnSplashFacebook.setVisibility(hasFacebookButton ? View.VISIBLE : View.GONE);
        // Either flag dispatches straight away, which leaves handler null; onDestroy checks for
        // that.
        if (disabilitySplash || useFacebookLogin) {
            dispatch();
            return;
        }
        handler = new Handler();
        dispatchRunnable = new Runnable() {
            @Override
            public void run() {
                dispatch();
            }
        };
        // The runnable runs on the main thread after 1000 ms unless onDestroy removes it first.
        handler.postDelayed(dispatchRunnable, SPLASH_DELAY_MILLIS);
    }

    /**
     * A stored account with a session counts as signed in; logging out blanks its username.
     */
    private static boolean isSignedIn(UserBean user) {
        // All three values must be non-empty. For example, a user with an id and a session but a
        // blank username counts as signed out.
        return user != null && !TextUtils.isEmpty(user.getUsr_id()) && !TextUtils.isEmpty(user.getUsername())
                && !TextUtils.isEmpty(user.getSession_id());
    }

    private void dispatch() {
        // The delayed runnable can fire after the page has begun closing; this stops it from
        // opening another page then.
        if (isFinishing()) {
            return;
        }
        UserBean user = App.getUser_2();
        // The Facebook flag is tested first, so the conflict and signed-in branches are never
        // reached while it is set.
        if (useFacebookLogin) {
            showSignChoices();
            loginWithFacebook();
        } else if (user.isConflict()) {
            // The chat server closed this session because the account signed in elsewhere.
            user.setConflict(false);
            // The cleared flag is saved before the notice is shown, so the next launch does not
            // report the same conflict again.
            App.saveUser();
            showSignChoices();
            HttpApiClient.loginConflict(mContext);
        } else if (isSignedIn(user)) {
            boolean isSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
            // The third argument comes from a resource, so whether the pattern lock is used is set
            // per build.
            ActivityUtils.getInstance().openPageMain(mContext, false, isSupportPatternLock);
            finish();
        } else {
            showSignChoices();
        }
    }

    private void showSignChoices() {
        lnlSignChoices.setVisibility(View.VISIBLE);
    }

    @OnClickEvent(ids = {"btnSplashLogin", "btnSplashRegister", "btnSplashFacebook"})
    public void onSignClick(View v) {
        // A second tap that arrives too soon after the first is ignored.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnSplashLogin) {
            Bundle bundle = new Bundle();
            // The login page gets a type and the name of its opener, so it can tell it was reached
            // from this page.
            bundle.putString("login_type", "login_type_normal");
            bundle.putString(EXTRA_OPEN_FROM, ACTIVITY_SPLASH);
            openPage(ACTIVITY_LOGIN, bundle);
            // Finishing here removes the splash from the back stack.
            finish();
        } else if (id == R.id.btnSplashRegister) {
            openPage(ACTIVITY_REGISTER);
            finish();
        } else if (id == R.id.btnSplashFacebook) {
            // This page stays open, because the result of the Facebook screen comes back to
            // onActivityResult.
            loginWithFacebook();
        }
    }

    private void loginWithFacebook() {
        startActivityForResult(new Intent(mContext, FbOauthActivity.class), REQUEST_FACEBOOK_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FACEBOOK_LOGIN) {
            return;
        }
        // A result is acted on only when it is RESULT_OK and a current token exists; RESULT_OK
        // without a token does nothing.
        if (resultCode == Activity.RESULT_OK && AccessToken.getCurrentAccessToken() != null) {
            httpLoginFacebook(AccessToken.getCurrentAccessToken());
        } else if (resultCode == Activity.RESULT_CANCELED && data != null
                && data.getIntExtra(EXTRA_FACEBOOK_LOGIN_ERROR_CODE, 404) == 404) {
            ToastUtils.textToast(mContext, R.string.tips_network_error_with_facebook);
        }
    }

    /**
     * Signs in with the Facebook account; an account the server doesn't know (109) goes on to
     * registration with the Facebook data.
     */
    private void httpLoginFacebook(AccessToken accessToken) {
        final FacebookBean fb = FacebookBean.getInstance();
        // The id and token are kept in the FacebookBean singleton so that registration can reuse
        // them if the server answers 109.
        fb.setFacebook_id(accessToken.getUserId());
        fb.setFacebook_token(accessToken.getToken());
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        facebookLoginCall = HttpApiClient.loginFB(fb.getFacebook_id(), fb.getFacebook_token(), "", "");
        facebookLoginCall.enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean userBean) {
                // The token is copied onto the returned user before it is saved.
                userBean.setFacebookToken(fb.getFacebook_token());
                saveUser(userBean);
                RestClient.login(StartServiceType.TYPE.LOGIN.toString());
                boolean isSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                ActivityUtils.getInstance().openPageMain(mContext, true, isSupportPatternLock);
                finish();
            }

            @Override
            public void onError(BaseBean error) {
                if ("109".equals(error.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(EXTRA_IS_FROM_FACEBOOK_RE, true);
                    openPage(ACTIVITY_REGISTER, bundle);
                    finish();
                } else {
                    ToastUtils.textToast(mContext, error.getErrmsg());
                    // Any other error signs out of Facebook, so the next attempt starts with a
                    // fresh Facebook login.
                    LoginManager.getInstance().logOut();
                }
            }

            @Override
            public void onFinish(Call<UserBean> call) {
                // onFailure also dismisses the dialog; dismissLoading checks isShowing, so calling
                // it twice does no harm.
                dismissLoading();
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoading();
                ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Once the main page is up (the stored account signed in again), this page is done.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // When no page is registered under the main route, the loop never matches and this page
        // stays.
        Class mainPage = CorePageManager.getInstance().getPageByName(ACTIVITY_MAIN);
        for (Activity activity : App.activityStack) {
            if (mainPage != null && mainPage.isInstance(activity)) {
                finish();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // handler is null when the delay was skipped in initUI.
        if (handler != null) {
            handler.removeCallbacks(dispatchRunnable);
        }
        if (facebookLoginCall != null) {
            // Cancelling keeps a late login response from opening pages or saving a user after
            // this page has gone.
            facebookLoginCall.cancel();
        }
        // The dialog is dismissed before super.onDestroy() so that no window stays attached to the
        // finished activity.
        dismissLoading();
        super.onDestroy();
    }
}
