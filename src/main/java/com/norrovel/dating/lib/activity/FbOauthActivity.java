package com.norrovel.dating.lib.activity;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;

import java.util.Arrays;

/**
 * Signs in to Facebook through the Facebook SDK and reports to the caller (started for a result):
 * RESULT_OK once AccessToken.getCurrentAccessToken() holds the new token, RESULT_CANCELED when the
 * user gave up, and RESULT_CANCELED with extra_facebook_login_error_code 404 when Facebook could
 * not be reached or the SDK failed.
 */
public class FbOauthActivity extends BaseActivity implements IntentExtraDataKeyConfig {
    private static final int ERROR_CODE_NETWORK = 404;

    @Override
    protected void initUI() {
        try {
            // The field is set first, so it is non-null even if registering or logging in then
            // throws; onDestroy checks it.
            callbackManager = CallbackManager.Factory.create();
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onCancel() {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }

                @Override
                public void onError(FacebookException error) {
                    finishWithError();
                }
            });
            // The outcome arrives in the callback above, and each of its branches finishes the
            // screen exactly once.
            loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday", "user_gender"));
        } catch (FacebookException e) {
            // The SDK was never initialised (no Facebook app in this build) or could not start.
            finishWithError();
        }
    }

    private void finishWithError() {
        // The caller tells this case from a plain cancel by the error code extra.
        setResult(Activity.RESULT_CANCELED, new Intent().putExtra(EXTRA_FACEBOOK_LOGIN_ERROR_CODE, ERROR_CODE_NETWORK));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null when initUI threw before it was set. A FacebookException from unregistering is
        // ignored, since the screen is closing anyway.
        if (callbackManager != null) {
            try {
                LoginManager.getInstance().unregisterCallback(callbackManager);
            } catch (FacebookException e) {
                // nothing was registered
            }
        }
        super.onDestroy();
    }
}
