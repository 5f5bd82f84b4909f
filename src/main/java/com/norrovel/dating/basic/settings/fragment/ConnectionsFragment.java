/*
 * Shows whether the signed-in account is linked to Facebook and lets the user link or unlink it.
 * checkFacebook copies the user's facebook_connected flag into isConnected, and
 * changeConnectStatus reflects it on the button label. A tap either asks for confirmation and
 * calls disFBLogin, or gets a Facebook token and then calls FBLogin. The token comes from
 * FbOauthActivity when missing or expired, and its result returns through onActivityResult.
 * FBLogin reads the Graph "me" object and sends its id and the token to the server. On server
 * success both paths update the cached user and FacebookBean, flip isConnected and the label, and
 * post a FacebookConnectedEvent.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.FacebookConnectedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

import org.json.JSONObject;

import retrofit2.Call;

public class ConnectionsFragment extends BaseFragment {
    @BindViewById
    private TextView btnOperate;

    /**
     * Changed only by checkFacebook and the two success callbacks; changeConnectStatus turns it
     * into the label.
     */
    private boolean isConnected;
    /**
     * Created once in viewCreated and reused by both requests, so it must exist before any tap.
     */
    private CustomProgressDialog loadingDialog;

    public ConnectionsFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_connections, container, false);
    }

    @Override
    protected void viewCreated(View root, Bundle savedInstanceState) {
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        checkFacebook();
    }

    protected void checkFacebook() {
        // Only the value 1 counts as connected; any other value means disconnected.
        if (App.getUser_2().getComplete_profile_info().getStatus().getFacebook_connected() == 1) {
            isConnected = true;
        } else {
            isConnected = false;
        }
        changeConnectStatus();
    }

    @OnClickEvent(ids = "llFacebookConnect")
    public void onClickEvent(View view) {
        // Ignores taps while detached from an activity or when repeated too fast.
        if (null == mActivity || ViewUtils.isFastClick()) return;
        // With no network, a login-failed toast is shown and nothing is sent.
        if (!NetworkUtil.isNetworkAvaliable(getActivity())) {
            ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
            return;
        }

        if (isConnected) {
            // Unlinking needs confirmation; only the positive button calls disFBLogin.
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
            confirmDialog.builder().setMsg(R.string.tips_disconnect_facebook)
                    .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    disFBLogin();
                }
            }).show();
        } else {
            // With no usable token, RegisterBean is cleared and FbOauthActivity starts with
            // request code 1, and onActivityResult continues. A valid current token goes straight
            // to FBLogin.
            if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
                RegisterBean registerBean = RegisterBean.getInstance();
                if (registerBean != null) {
                    registerBean.clear();
                }

                Bundle bundle = new Bundle();
                bundle.getInt("ImageSelectorCallFrom", -1);
                startActivityForResult(new Intent(mContext, FbOauthActivity.class).putExtras(bundle), 1);
            } else {
                FBLogin();
            }
        }
    }

    private void disFBLogin() {
        loadingDialog.show();
        HttpApiClient.disconnectFacebook().enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                loadingDialog.dismiss();

                // A success response with a non-empty errmsg counts as a refusal: a toast is shown
                // and local state is left unchanged.
                if (!TextUtils.isEmpty(response.getErrmsg())) {
                    ToastUtils.textToast(mContext, response.getErrmsg());
                } else {
                    // Local Facebook state is cleared and the user is saved before the label and
                    // event change, so listeners see the stored state.
                    FacebookBean.getInstance().clear();
                    UserBean userBean = App.getUser_2();
                    userBean.setFacebookId("");
                    userBean.getComplete_profile_info().getStatus().setFacebook_connected(0);
                    saveUser(userBean);

                    isConnected = false;
                    changeConnectStatus();

                    EventUtils.post(new FacebookConnectedEvent(isConnected));
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                loadingDialog.dismiss();
                ToastUtils.textToast(mContext, R.string.tips_facebook_disconnect_failed);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean model) {
                // A server error also logs out of the Facebook SDK session before the failure
                // toast.
                LoginManager.getInstance().logOut();
                loadingDialog.dismiss();
                ToastUtils.textToast(mContext, R.string.tips_facebook_disconnect_failed);
            }
        });
    }

    private void changeConnectStatus() {
        if (isConnected) {
            btnOperate.setText(R.string.label_connected);
        } else {
            btnOperate.setText(R.string.label_disconnected);
        }
    }

    private void FBLogin() {
        // The callback runs later, so it first checks that the activity is still alive and that
        // the Graph JSON arrived.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject json, GraphResponse response) {
                        if (null == mActivity || mActivity.isFinishing() || json == null)
                            return;

                        loadingDialog.show();
                        // optString gives an empty string when the response has no id.
                        final String facebookId = json.optString("id");
                        // The token is read again at callback time and sent with the id.
                        HttpApiClient.facebookConnect(facebookId, AccessToken.getCurrentAccessToken().getToken()).enqueue(new CustomCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                loadingDialog.dismiss();
                                if (!TextUtils.isEmpty(response.getErrmsg())) {
                                    ToastUtils.textToast(mContext, response.getErrmsg());
                                } else {
                                    UserBean userBean = App.getUser_2();
                                    userBean.setFacebookId(facebookId);
                                    userBean.getComplete_profile_info().getStatus().setFacebook_connected(1);
                                    saveUser(userBean);

                                    // FacebookBean gets the same id plus the current token only
                                    // after the server accepts the link.
                                    FacebookBean.getInstance().setFacebook_id(facebookId);
                                    FacebookBean.getInstance().setFacebook_token(AccessToken.getCurrentAccessToken().getToken());

                                    isConnected = true;
                                    changeConnectStatus();

                                    EventUtils.post(new FacebookConnectedEvent(isConnected));
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                super.onFailure(call, t);
                                loadingDialog.dismiss();
                                ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
                            }

                            @Override
                            public void onFinish(Call<BaseBean> call) {
                                super.onFinish(call);
                            }

                            @Override
                            public void onError(BaseBean model) {
                                LoginManager.getInstance().logOut();
                                loadingDialog.dismiss();
                                ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
                            }
                        });
                    }
                });

        Bundle parameters = new Bundle();
        // Several profile fields are requested, but only id is used above.
        parameters.putString("fields", "id,first_name,email,birthday,gender");
        request.setParameters(parameters);
        request.executeAsync();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);

        // Code 1 is the FbOauthActivity launch. RESULT_OK goes on to FBLogin, and RESULT_CANCELED
        // shows a network-error dialog whose button handler does nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    FBLogin();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
                    customAlertDialog.builder().setTitle(R.string.mason_app_name).setMsg(R.string.tips_network_error_with_facebook).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            default:
                // Any other request code still triggers FBLogin on RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    FBLogin();
                }
                break;
        }
    }
}
