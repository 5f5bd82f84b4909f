package com.norrovel.dating.basic.main.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.main.activity.SuspendedUserVerifyActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.FacebookConnectedEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Links the Facebook account of the current SDK session to the signed-in member (the
 * verification step of a suspended account). The caller makes sure that a valid access token
 * exists, logging in through FbOauthActivity first when it does not.
 */
public class FacebookConnectUtils {

    private FacebookConnectUtils() {
    }

    /**
     * Reads the Facebook id of the session, sends it with the token to the server and, once the
     * server accepts the link, stores it in the user and in FacebookBean, posts a
     * FacebookConnectedEvent and reads the member again. The loading dialog is shown while the
     * server call runs.
     */
    public static void connectWithFacebook(final Activity activity, final CustomProgressDialog loadingDialog) {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a session token there is nothing to link, and no request is sent.
        if (activity == null || accessToken == null) {
            return;
        }
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject json, GraphResponse response) {
                // The Graph reply can arrive after the activity has closed; json is null when the
                // request failed.
                if (activity.isFinishing() || json == null) {
                    return;
                }
                final String facebookId = json.optString("id");
                if (loadingDialog != null) {
                    // Shown only once the Graph reply is in, so it covers the server call alone.
                    loadingDialog.show();
                }
                HttpApiClient.facebookConnect(facebookId, accessToken.getToken()).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        dismiss(loadingDialog);
                        // A reply with a non-empty errmsg counts as a refusal: a toast is shown
                        // and nothing is stored.
                        if (!TextUtils.isEmpty(response.getErrmsg())) {
                            ToastUtils.textToast(activity, response.getErrmsg());
                            return;
                        }
                        UserBean userBean = App.getUser_2();
                        userBean.setFacebookId(facebookId);
                        // The status may be missing when the full profile was never loaded; in
                        // that case only the Facebook id is stored.
                        if (userBean.getComplete_profile_info() != null
                                && userBean.getComplete_profile_info().getStatus() != null) {
                            userBean.getComplete_profile_info().getStatus().setFacebook_connected(1);
                        }
                        App.saveUser(userBean);
                        FacebookBean.getInstance().setFacebook_id(facebookId);
                        FacebookBean.getInstance().setFacebook_token(accessToken.getToken());
                        EventUtils.post(new FacebookConnectedEvent(true));
                        readUserAgain(activity);
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        dismiss(loadingDialog);
                        ToastUtils.textToast(activity, R.string.tips_facebook_login_failed);
                    }

                    @Override
                    public void onError(BaseBean model) {
                        // Logging out of the SDK clears AccessToken.getCurrentAccessToken(), so
                        // the next call returns early until there is a new login.
                        LoginManager.getInstance().logOut();
                        dismiss(loadingDialog);
                        ToastUtils.textToast(activity, R.string.tips_facebook_login_failed);
                    }
                });
            }
        });
        Bundle parameters = new Bundle();
        // Only the id field is requested, the only value read from the reply.
        parameters.putString("fields", "id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Reads the member again from the server (the suspension is lifted after this step), stores
     * it, posts UserSuspendedEvent so that Main shows its pages, and closes the verify page.
     */
    private static void readUserAgain(final Activity activity) {
        RestClient.getUserProfile(App.getUser_2().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean profile) {
                UserBean user = App.getUser_2();
                user.setComplete_profile_info(profile);
                user.setUser_suspended(profile.getUser_suspended());
                App.saveUser();
                // Main's onUserSuspendedEvent reloads its page only when the suspension state
                // differs from the one it holds.
                EventUtils.post(new UserSuspendedEvent());
                // Only the verify page is closed; any other calling activity stays open.
                if (activity instanceof SuspendedUserVerifyActivity) {
                    activity.finish();
                }
            }

            @Override
            public void onError(BaseBean error) {
            }
        });
    }

    private static void dismiss(CustomProgressDialog loadingDialog) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
