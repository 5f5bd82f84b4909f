/*
 * Drives the sign-in screen. Subclasses supply the views and UI reactions through abstract hooks.
 * This base class validates credentials, waits for a GPS fix, sends the login request and routes
 * each server outcome. Password login runs httpLogin, then the location callback, then
 * RestClient.login, then saveUser, and then either loginSuccess or Facebook account linking, as
 * loginType selects; error codes lead to captcha, account-restore or username-changed dialogs.
 * Facebook login starts FbOauthActivity with request code 100, and on success onActivityResult
 * runs a Graph "me" request, fills FacebookBean and logs in with the token after a second location
 * lookup. The pending calls, loadingDialog and both location callbacks are shared fields, released
 * in onDetach and onDestroy.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.model.VerifyCodeBean;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 登录页面控制器
 */

public abstract class LoginController extends BaseFragment implements ActivityIntentConfig, IntentExtraDataKeyConfig, ACacheKeyConfig,
        TextView.OnEditorActionListener {
	/**
	 * 用户账号
	 */
	protected String username;

	/**
	 * Holds the Facebook-token login request started in FBLogin, so onDetach and onDestroy can
	 * cancel it.
	 */
	protected  Call call;
	/**
	 * 图案锁错误次数达到上限标记
	 */
	protected String  isInvalidPatternAchieveMaxTime;
	/**
	 * 登录请求
	 */
	protected Call <UserBean> call2;
	/**
	 * facebook connect account
	 */
	protected Call call3;

	// 登录的状态
	public static final String EXTRA_LOGIN_TYPE = "login_type";
	/**
	 * Default loginType: a successful password login goes straight on to loginSuccess.
	 */
	public static final String LOGIN_TYPE_NORMAL = "login_type_normal";
	/**
	 * With this loginType, a successful password login first runs connectFacebookWithUserId to
	 * link the cached Facebook id and token, and only then reaches loginSuccess.
	 */
	public static final String LOGIN_TYPE_CONNECT_FACEBOOK = "login_type_connect_facebook";

	/**
	 * 账号是否正确
	 */
	protected boolean isAccountRight = false;
	/**
	 * 密码是否正确
	 */
	protected boolean isPassRight = false;

	/**
	 * Set to true only in the generic error branch of httpLogin and reset to false after a
	 * successful login.
	 */
	protected boolean isLoginError = false;
	/**
	 * 存放登录的状态
	 */
	protected String loginType = LOGIN_TYPE_NORMAL;
	/**
	 * 打开该登录页面的来源
	 */
	protected String openFrom = "";
	/**
	 * 加载对话框
	 */
	protected CustomProgressDialog loadingDialog;
	/**
	 * 定位回调
	 */
	protected LocationCustomManager.onLocationCustomManagerInterface mCallback;
	// facebook 信息

	protected String facebookId;
	/**
	 * Profile values parsed from the Graph "me" response in FBLogin and then copied into the
	 * FacebookBean singleton.
	 */
	protected String name;
	protected String email;
	protected String birthday;
	protected String gender;
	protected String avator;


	/**
	 * Built by the no-argument showDialogRestoreAccount, which the Facebook login error path uses.
	 */
	protected Dialog mRestoreAccountDialog;


	/**
	 * The Graph "me" request from FBLogin; it is executed asynchronously right after its
	 * parameters are set.
	 */
	protected GraphRequest request;
	/**
	 * Location callback for the Facebook login; it is dropped on detach and destroy together with
	 * mCallback.
	 */
	protected LocationCustomManager.onLocationCustomManagerInterface mFbLoginCallback;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button takes the same path as back(), so dialogs and the keyboard are
		// closed before navigating.
		if (item.getItemId() == android.R.id.home) {
			back();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean back() {
		// Always returns true, so callers treat back as handled. When the cached flag is "true",
		// it is reset to "false" so the next back does not repeat it, and Splash is opened.
		// Otherwise the page named by openFrom is opened, or nothing happens when openFrom is
		// empty or null.
		dismissDialog(loadingDialog);
		closeKeyBoard();

		// 跳转到splash登录
		if(!TextUtils.isEmpty(isInvalidPatternAchieveMaxTime)&&isInvalidPatternAchieveMaxTime.equals("true")){
			ACache.get(mContext).put("invalid_pattern_achieve_max_time","false");
			openPage("Splash");
		}else {
			if(!TextUtils.isEmpty(openFrom)){
				openPage(openFrom);
			}
		}
		return true;
	}


	/**
	 * Closes the hosting activity. Inside CustomCallBack instances the name onFinish refers to the
	 * callback's own method, which is why the Facebook success path calls
	 * LoginController.this.onFinish().
	 */
	protected void onFinish() {
		mActivity.finish();
	}
    /*
     * 初始化views
	 */
	@Override
	protected void viewCreated(View rootView, Bundle savedInstanceState) {
		// Arguments are optional. Without a bundle, loginType stays LOGIN_TYPE_NORMAL and openFrom
		// stays "".
		Bundle bundle = getArguments();
		if(bundle!=null){
			loginType=bundle.getString(EXTRA_LOGIN_TYPE);
			// A missing or empty login type falls back to the normal flow, so the equals checks in
			// httpLogin always have a value to compare.
			if(TextUtils.isEmpty(loginType))
				loginType=LOGIN_TYPE_NORMAL;
			openFrom=bundle.getString("extra_open_from");
			username=bundle.getString("loginUsername");
		}
		// Re-read from the cache on each view creation, so back() sees the current flag.
		isInvalidPatternAchieveMaxTime= ACache.get(mContext).getAsString("invalid_pattern_achieve_max_time");

		// loadingDialog is created after bindView. On first creation, and after onDetach has
		// nulled it, the field is still null while bindView runs.
		bindView();
		loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/*
     * 账号与密码输入监听
	 */
	public class CustomTextWatcher {
		public static final int TYPE_ACCOUNT = 0;
		public static final int TYPE_PASSWORD = 1;


		public CustomTextWatcher(EditText editText, final int type) {
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					// Every keystroke is forwarded with its field type to the abstract
					// onTextChanged.
					LoginController.this.onTextChanged(type, s, start, before, count);
				}



				@Override
				public void afterTextChanged(Editable s) {
					if (type == TYPE_ACCOUNT) {
						afterAccountTextChanged(s);
					} else if (TYPE_PASSWORD == type) {
						afterPassTextChanged(s);
					}
				}
			});
		}
	}


	/**
	 * Both branches open ForgotPsw with the same bundle; a non-empty userName only adds
	 * EXTRA_IS_NEED_SHOW_USERNAME. The "username" extra comes from the cached "acache_user_name"
	 * value, not from the parameter.
	 */
	protected void onForgotPasswordClick(String userName) {
		ScreenUtils.hideSoftKeyboardIfShow(mActivity);
		Bundle bundle=new Bundle();

		// Opens the forgot-password page on tab 1 with "Login" as the page to return to.
		bundle.putInt("target_tab", 1);
		bundle.putString("extra_open_from", "Login");// 返回目标
		bundle.putInt("feedback_topic", 1);//自定义话题

		//获取存储的用户名
		final ACache mCache=ACache.get(App.getInstance());
		String savedUserName=mCache.getAsString("acache_user_name");
		if(!TextUtils.isEmpty(savedUserName)){
			bundle.putString("username", savedUserName);
		}

		if(!TextUtils.isEmpty(userName)){
			bundle.putBoolean("EXTRA_IS_NEED_SHOW_USERNAME",true);
			openPage("ForgotPsw", bundle);
		}else{
			openPage("ForgotPsw", bundle);
		}


	}

	protected void onFeedbackClick() {
		// Opens Feedback with an email request and the same custom topic id that the
		// forgot-password page gets.
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_email_requested", true);
		bundle.putInt("feedback_topic", 1);//自定义话题
		openPage("Feedback",bundle);
	}

	/**
	 * 绑定View
	 */
    protected abstract void bindView();


	/*
         * 登录
         */
		protected void loginWithFacebook() {
			// Hides the soft keyboard using the decor view's window token before leaving for the
			// OAuth activity.
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
			}

			// Clears any data held in the RegisterBean singleton before the Facebook flow starts.
			RegisterBean register = RegisterBean.getInstance();
			if (register != null) {
				register.clear();
			}
			Bundle bundle = new Bundle();

			bundle.getInt("ImageSelectorCallFrom", -1);

			// Request code 100 is matched in onActivityResult, which calls FBLogin on RESULT_OK.
			startActivityForResult(new Intent(mContext,
					FbOauthActivity.class).putExtras(bundle), 100);


		}


	/*
     * 登录
	 */
	protected void httpLogin(final String account, final String pass,final  String verificationCode,final String GDSIKey,final String GDSITime) {


		// Checks run in order and stop at the first failure. An empty account only calls
		// onAccountInvalid. An account shorter than 6 chars shows a prompt. An empty password, one
		// shorter than 6 or one longer than 30 each show a prompt and call onPasswordError.
		// Example: a 5-char password stops at the second password check, while 6 and 30 chars
		// pass.
		if (TextUtils.isEmpty(account)) {
			onAccountInvalid(account);
			return;
		}
		if (account.length() < 6) {
			showErrorPrompt(R.string.tips_username_Less);
			return;
		}

		if (TextUtils.isEmpty(pass)) {
			showErrorPrompt(R.string.tips_password_request);
			onPasswordError();
			return;
		}

		if (pass.length()<6) {
			showErrorPrompt(getResources().getString(R.string.tips_password_less));
			onPasswordError();
			return;
		}
		if (pass.length()>30) {
			showErrorPrompt(getResources().getString(R.string.tips_password_too_long));
			onPasswordError();
			return;
		}

		// The dialog is shown before the location lookup, so it covers both the GPS wait and the
		// request.
		loadingDialog.show();

		// Kept in mCallback so onDetach and onDestroy can drop the reference.
		mCallback=new LocationCustomManager.onLocationCustomManagerInterface() {
			@Override
			public void onLocationCustomManagerCallBack(int resultCode, LocationBean locationBean) {
				// Without a location, the login is still sent, with empty coordinates.
				String gps_latitude = "";
				String gps_longitude = "";
				if (locationBean!=null) {
					gps_latitude = locationBean.getGps_latitude();
					gps_longitude = locationBean.getGps_longitude();
				}

				 // Assigned to call2 so onDetach and onDestroy can cancel it.
				 call2= RestClient.login(account,pass, gps_latitude, gps_longitude, verificationCode,GDSIKey, GDSITime);


				call2.enqueue(new CustomCallBack<UserBean>() {

					@Override
					public void onSuccess(Call<UserBean> call, UserBean userBean) {
						dismissDialog(loadingDialog);
						// The typed password and the city (as city_name) are copied onto the
						// returned bean before saveUser stores it.
						userBean.setPassword(pass);
						userBean.setCity_name(userBean.getCity());
						saveUser(userBean);
						// displayUIOnLoginSuccess runs before the loginType branch, so the
						// subclass sees success even in connect mode, where the Facebook link
						// request is still pending.
						displayUIOnLoginSuccess(pass);

						if (loginType.equals(LOGIN_TYPE_NORMAL)) {
							loginSuccess();
						} else if (loginType.equals(LOGIN_TYPE_CONNECT_FACEBOOK)) {
							connectFacebookWithUserId(account, pass);
						}

						// A separate RestClient.login overload is called with the LOGIN service
						// type name; its return value is not kept.
						RestClient.login(StartServiceType.TYPE.LOGIN.toString());
						isLoginError=false;
					}
					@Override
					public void onError(BaseBean baseErrorBean) {
						dismissDialog(loadingDialog);
						displayUIOnLoginError();

						// Code "129" shows the danger tip, switches the subclass to verify loading
						// and requests a captcha for the same credentials. "107" offers account
						// restore. "128" parses a new username from the message. "127" shows the
						// server message as it is.
						if ("129".equals(baseErrorBean.getErrcode())) {
							// account risk
							// show error prompt
							showErrorPrompt(ViewUtils.getString(R.string.tips_account_danger));
							onShowVerifyLoading();
							getCaptcha(account, pass);

						} else if ("107".equals(baseErrorBean.getErrcode())) {
							showDialogRestoreAccount(account, pass);
						} else if ("128".equals(baseErrorBean.getErrcode())) {
							// account is changed
							String errmsg = baseErrorBean.getErrmsg();
							// Takes the text after the last colon. Example: "...: amy_21" gives
							// "amy_21". With no colon, lastIndexOf returns -1, so the substring
							// starts at 0 and the whole message is used.
							String newUserName = errmsg.substring((errmsg.lastIndexOf(":") + 1)).trim();
							showUsernameChangedDialog(newUserName);
						} else if ("127".equals(baseErrorBean.getErrcode())) {
							// show error prompt
							showErrorPrompt(baseErrorBean.getErrmsg());
						} else if (baseErrorBean.errmsg.contains("org.apache.http.NoHttpResponseException") || baseErrorBean.getErrmsg().contains("server") || baseErrorBean.getErrmsg().contains(
								"java.net.UnknownHostException")) {
							showErrorPrompt(R.string.request_failed);
						} else {
							isLoginError = true;
							onLoginError();
							showErrorPrompt(baseErrorBean.getErrmsg());
						}
					}


					@Override
					public void onFinish(Call<UserBean> call) {
						super.onFinish(call);
						// Called as well as onSuccess and onError; dismissDialog does nothing when
						// the dialog is already hidden.
						dismissDialog(loadingDialog);
					}
					@Override
					public void onFailure(Call<UserBean> call, Throwable t) {
						super.onFailure(call, t);
						dismissDialog(loadingDialog);
						showErrorPrompt(R.string.request_failed);
					}
				});
			}
		};

		// The login request is sent only from inside the getGPS callback.
		new LocationCustomManager().getGPS(mCallback);

	}


	protected void httpLogin(final String account, final String pass) {
		// The two-argument form sends empty verification code, key and time.
		httpLogin(account,pass,"","","");
	}

	protected Call<VerifyCodeBean> getCaptcha(final String account, final String pass) {
		// Returns the enqueued call so the caller can cancel it. Results go only to hooks: headers
		// to onResponseHeadGot, the code data to onShowVerifyCode, and an empty body is reported
		// like a network failure.
		Call<VerifyCodeBean> call = HttpApiClient.getCaptcha(account, pass);
		call.enqueue(new CustomCallBack<VerifyCodeBean>() {

			@Override
			public void onGotResponseHead(Headers headers) {
				// Headers are forwarded to onResponseHeadGot, whose default here does nothing.
				LoginController.this.onResponseHeadGot(headers);
			}


			@Override
			public void onSuccess(Call<VerifyCodeBean> call, VerifyCodeBean verifyCodeBean ) {
				if (verifyCodeBean != null && !TextUtils.isEmpty(verifyCodeBean.data)) {

					LoginController.this.onShowVerifyCode(verifyCodeBean.data);
				} else {
					onGotVerifyCodeError(ViewUtils.getString(R.string.network_disconnected));
				}
			}
			@Override
			public void onError(BaseBean baseErrorBean) {
				onGotVerifyCodeError(baseErrorBean.errmsg);
			}

			@Override
			public void onFailure(Call<VerifyCodeBean> call, Throwable t) {
				super.onFailure(call, t);
				onGotVerifyCodeError(ViewUtils.getString(R.string.network_disconnected));
			}
		});
		return call;
	}

	/*
     * 登录成功
	 */
	protected void loginSuccess() {
		// 隐藏键盘
		ScreenUtils.hideSoftKeyboardIfShow(mActivity);
		// If the payment service reports an unhandled payment, startSetup is called before this
		// screen is left.
		PaymentService paymentService = Utils.getPaymentService();
		if (paymentService != null && paymentService.isUnhandPayment()) {
			paymentService.startSetup();
		}


		// With the years page enabled, golden users go straight to main and others open ShowYear
		// flagged as coming from login. With it disabled, everyone goes to main. The pattern-lock
		// setting is passed through in both cases.
		boolean isShowYearsPage = ViewUtils.getBoolean(R.bool.app_show_years_page);

        if(isShowYearsPage){
            // Every caller in this class runs saveUser before loginSuccess, so getUser() is read
            // after the new account has been saved.
            if(getUser().isGolden()){
				boolean isSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
				ActivityUtils.getInstance().openPageMain(mContext,true,isSupportPatternLock);
            }else{
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_login", true);
                openPage("ShowYear", bundle);
            }
        }else {
			boolean isSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
			ActivityUtils.getInstance().openPageMain(mContext,true,isSupportPatternLock);
        }
		dismissDialog(loadingDialog);
		// The activity is finished only after the next page has been opened.
		onFinish();

	}

	/**
	 * 账号关联
	 *
	 * @param pass
	 */
	private void connectFacebookWithUserId(final String account, final String pass) {
		// Links the id and token from the FacebookBean singleton. Success continues to
		// loginSuccess. "107" offers restore with the same credentials, network-like messages show
		// the generic text, and anything else shows the raw message.
		call3 = HttpApiClient.facebookConnect(FacebookBean.getInstance().getFacebook_id(), FacebookBean.getInstance().getFacebook_token());
		call3.enqueue(new CustomCallBack<BaseBean>() {

			@Override
			public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
				loginSuccess();

			}

			@Override
			public void onError(BaseBean baseErrorBean) {
				if ("107".equals(baseErrorBean.getErrcode())) {
					showDialogRestoreAccount(account, pass);
				} else if (baseErrorBean.errmsg.contains("org.apache.http.NoHttpResponseException") || baseErrorBean.getErrmsg().contains("server") || baseErrorBean.getErrmsg().contains(
						"java.net.UnknownHostException")) {
					showErrorPrompt(R.string.http_tips_request_failed);
				} else {
					showErrorPrompt(baseErrorBean.errmsg);
				}
			}

		});
	}




	/**
	 * show restore account dialog
	 */
	protected void showDialogRestoreAccount() {
		// Shows only the restore layout; no buttons or actions are wired to it here.
		mRestoreAccountDialog = new Dialog(mContext, R.style.Transparent);
		mRestoreAccountDialog.setContentView(R.layout.dialog_account_restore);

		mRestoreAccountDialog.show();


	}

	/**
	 * 用户名被更改后， 弹框显示新系统分配的用户名
	 *
	 * @param newUserName
	 */
	private void showUsernameChangedDialog(final String newUserName) {
		// The OK button passes the parsed new name to onUsernameChanged.
		showUsernameChangedDialog(getString(R.string.change_username_title_when_not_logged), getString(R.string.tips_change_username_successful, newUserName),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginController.this.onUsernameChanged(newUserName);
					}
				});
	}

	/**
	 * @param title
	 * @param msg
	 * @param onClickListener
	 */
	public void showUsernameChangedDialog(String title, String msg, final View.OnClickListener onClickListener) {
		// Does nothing without an activity, and ignores a new request while the previous dialog is
		// still showing, so a repeated "128" error shows only one dialog.
		if (mActivity == null) {
			return;
		}
		if (usernameChangedDialog != null && usernameChangedDialog.isShowing()) {
			return;
		}

		// setCancelable(false) keeps the dialog open on the back key. OK runs the caller's
		// listener first and then dismisses.
		usernameChangedDialog = new CustomAlertDialog(mContext).builder().setTitle(title).setCanceledOnTouchOutside(true).setMsg(msg).setPositiveButton(
				com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickListener.onClick(v);
						usernameChangedDialog.dismiss();
					}
				}).setCancelable(false);
		usernameChangedDialog.show();
	}

	private CustomAlertDialog usernameChangedDialog;
	/**
	 *
	 * @param account
	 * @param pass
	 */
	private void showDialogRestoreAccount(final String account, final String pass) {
		// The positive button re-enables the account; the negative button has an empty handler.
		new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true).setMsg(R.string.reactive_dialog_tips_account).setTitle(R.string.reactive_dialog_title)
				.setPositiveButton(R.string.label_restore_reactive, new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						loadingDialog.show();

						// On success, caches the account name, blanks the cached password, saves
						// the user with the typed password and goes on to loginSuccess.
						final Call enableCall = RestClient.enableAccount(account, pass);
						enableCall.enqueue(new CustomCallBack<UserBean>() {

							@Override
							public void onSuccess(Call<UserBean> call, UserBean userBean) {
								dismissDialog(loadingDialog);
								final ACache mCache=ACache.get(App.getInstance());
								mCache.put("acache_user_name",account);
								mCache.put("acache_pass_word","");
								userBean.setPassword(pass);

								saveUser(userBean);
								loginSuccess();

							}
							@Override
							public void onFailure(Call<UserBean> call, Throwable t) {
								super.onFailure(call, t);
								dismissDialog(loadingDialog);
								showErrorPrompt(R.string.http_tips_request_failed);
							}

							@Override
							public void onFinish(Call<UserBean> call) {
								super.onFinish(call);
								// The shared loading dialog is closed with cancel() here, while
								// the other callbacks use dismissDialog.
								loadingDialog.cancel();
							}
							@Override
							public void onError(BaseBean baseErrorBean) {
								dismissDialog(loadingDialog);
								showErrorPrompt(R.string.http_tips_request_failed);
							}
						});

						// Cancelling the loading dialog, for example with the back key, cancels
						// the enable-account request.
						loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								enableCall.cancel();
							}
						});
					}
				}).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).show();
	}

	/*
     * error prompt
	 */
	protected void showErrorPrompt(int msgResId) {
		// Resolves the resource and delegates, so onShowErrorPrompt fires for both overloads.
		showErrorPrompt(mResources.getString(msgResId));
	}

	@Override
	protected void showErrorPrompt(String msg) {
		// The subclass hook runs before the failure toast is shown.
		onShowErrorPrompt();
		ToastUtils.textToast(msg, ToastUtils.TOAST_LEVEL_FAIL);
	}

	/**
	 * 账号改变的时候调用
	 * @param s
	 */
	protected abstract void afterAccountTextChanged(Editable s);

	/**
	 * 密码改变的时候调用
	 * @param s
	 */
	protected abstract void afterPassTextChanged(Editable s);

	protected abstract void onTextChanged(int type, CharSequence s, int start, int before, int count);

	/**
	 * No-op hooks for the captcha flow: the code data, a captcha error message, and the moment
	 * captcha loading starts. Subclasses that show a captcha override them.
	 */
	protected void onShowVerifyCode(String data) {

	}

	protected void onGotVerifyCodeError(String errmsg) {

	}

	protected void onShowVerifyLoading() {

	}

	protected abstract void displayUIOnLoginError();

	protected abstract void displayUIOnLoginSuccess(String pass);

	protected abstract void onAccountInvalid(String account);

	protected abstract void onPasswordError();

	/**
	 * Receives the captcha response headers before the body is handled; no-op by default.
	 */
	protected void onResponseHeadGot(Headers headers) {

	}

	/**
	 * @param userName
	 */
	protected abstract void onUsernameChanged(String userName);

	protected abstract void onShowErrorPrompt();

	protected abstract void onLoginError();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 is handled. RESULT_OK calls the onActivityResult() hook and then
		// FBLogin. A cancel whose data carries error code 404, or no code (the default is 404),
		// shows the network-error dialog. Any other cancel is silent.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {



			case 100:// 使用Facebook账号登录
				if (resultCode == Activity.RESULT_OK) {
					onActivityResult();
					FBLogin();
				} else if (resultCode == Activity.RESULT_CANCELED && data != null
						&& data.getIntExtra("extra_facebook_login_error_code", 404) == 404) {
					//  facebook network error
					new CustomAlertDialog(mContext).builder().setTitle(R.string.mason_app_name).setMsg(R.string.tips_network_error_with_facebook).setPositiveButton(R.string.label_ok,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				}
				break;


			default:
				break;
		}
	}
	protected abstract void onActivityResult();

	private void FBLogin() {
		// Uses the access token that the Facebook SDK holds as current when the OAuth activity
		// returns.
		AccessToken mAccessToken = AccessToken.getCurrentAccessToken();
		request = GraphRequest.newMeRequest(mAccessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(org.json.JSONObject object, GraphResponse response) {
				// The Graph callback may arrive after the screen has closed; it is ignored in that
				// case.
				if (mActivity == null || mActivity.isFinishing()) {
					return;
				}
				// A null profile object ends the flow: no dialog is shown and no login is sent.
				if (object != null) {
					// A fresh loading dialog replaces the field's dialog for the Facebook flow.
					loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
					loadingDialog.show();

					String id = object.optString("id");
					facebookId = id;
					// First and last names are joined with no separator, for example "Ann" and
					// "Lee" give "AnnLee".
					name = object.optString("first_name") + object.optString("last_name");
					email = object.optString("email");
					birthday = object.optString("birthday");
					gender = object.optString("gender");
					try {
						// If the picture object is absent, the JSONException is caught and avator
						// keeps its previous value.
						avator = object.getJSONObject("picture").getJSONObject("data").optString("url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 保存facebook信息
					final FacebookBean fb = FacebookBean.getInstance();
					fb.setFacebook_id(facebookId);
					fb.setName(name);
					fb.setEmail(email);
					fb.setBirthday(birthday);
					fb.setGender(gender);
					fb.setAvator(avator);
					fb.setFacebook_token(mAccessToken.getToken());

					// Passing true means a real (non-silhouette) profile picture gets uploaded to
					// the user's photos.
					getFacebookUserPictureAsync(facebookId, true);

					// 自动登录
					// FaceBook登录
					mFbLoginCallback=new LocationCustomManager.onLocationCustomManagerInterface() {
						@Override
						public void onLocationCustomManagerCallBack(int resultCode, LocationBean locationBean) {
							String gps_latitude = "";
							String gps_longitude = "";
							if (locationBean!=null) {
								// Null or empty coordinates are normalised to "".
								gps_latitude = TextUtils.isEmpty(locationBean.getGps_latitude())?"":locationBean.getGps_latitude();
								gps_longitude = TextUtils.isEmpty(locationBean.getGps_longitude())?"":locationBean.getGps_longitude();
							}

							call= HttpApiClient.loginFB(facebookId, fb.getFacebook_token(), gps_latitude, gps_longitude);

							call.enqueue(new CustomCallBack<UserBean>() {
								@Override
								public void onSuccess(Call<UserBean> call, UserBean userBean) {
									dismissDialog(loadingDialog);
									// The Facebook token is stored on the user before saving. Main
									// is opened and the activity is closed.
									userBean.setFacebookToken(fb.getFacebook_token());
									saveUser(userBean);
									openPage("Main", null);
									LoginController.this.onFinish();
								}
								@Override
								public void onError(BaseBean baseErrorBean) {
									// Server-side errors are routed through
									// dealWithFacebookLoginError, which subclasses may override.
									dealWithFacebookLoginError(baseErrorBean);
								}
								@Override
								public void onFailure(Call<UserBean> call, Throwable t) {
									super.onFailure(call, t);
									dismissDialog(loadingDialog);
									ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
								}

								@Override
								public void onFinish(Call<UserBean> call) {
									super.onFinish(call);
									loadingDialog.dismiss();
								}

							});
						}
					};
					new LocationCustomManager().getGPS(mFbLoginCallback);
				}
			}
		});
		Bundle parameters = new Bundle();
		// Limits the "me" response to the listed profile fields.
		parameters.putString("fields", "id,first_name,email,birthday,gender");
		request.setParameters(parameters);
		request.executeAsync();
	}



	protected void dealWithFacebookLoginError(BaseBean baseErrorBean) {
		// "109" opens Register on tab 0, flagged as coming from Facebook, and closes this screen.
		// "107" shows the restore layout and logs out of the Facebook SDK. Other codes toast the
		// message and also log out.
		dismissDialog(loadingDialog);
		if (baseErrorBean.getErrcode().equals("109")) {
			Bundle bundle = new Bundle();
			bundle.putInt("target_tab", 0);
			bundle.putBoolean("extra_is_from_facebook_re", true);
			openPage("Register", bundle);
			onFinish();
		} else if ("107".equals(baseErrorBean.getErrcode())) {
			showDialogRestoreAccount();
			LoginManager.getInstance().logOut();
		} else {
			ToastUtils.textToast(mContext, baseErrorBean.getErrmsg());
			LoginManager.getInstance().logOut();
		}
	}

	/**
	 * upload photo to server
	 */
	private void uploadPublicPhotos(final String url) {

		// This local dialog shadows the field, so the upload's dialog is separate from the login
		// dialog and is not touched by onDetach.
		final CustomProgressDialog loadingDialog;
		loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
		loadingDialog.show();

		Call<NewAllPhotosBean> call2 = RestClient.uploadPhotoFromUrl(url);
		call2.enqueue(new CustomCallBack<NewAllPhotosBean>() {

			@Override
			public void onSuccess(Call<NewAllPhotosBean> call2, NewAllPhotosBean newAllPhotosBean) {
				dismissDialog(loadingDialog);
				// Returned pictures are appended to the cached profile and saved.
				// AvatarUpdatedEvent is posted when the list then holds at least one picture.
				App.getUser_2().getComplete_profile_info().getPictures().addAll(newAllPhotosBean.getPicture());
				App.saveUser();
				if (App.getUser_2().getComplete_profile_info().getPictures() != null &&
						App.getUser_2().getComplete_profile_info().getPictures().size() >= 1) {
					EventUtils.post(new AvatarUpdatedEvent(true));
				}
			}

			@Override
			public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
				// Failure and error only close the dialog while the activity is alive; no message
				// is shown.
				if (mActivity == null || mActivity.isFinishing()) {
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			@Override
			public void onError(BaseBean baseErrorBean) {
				if (mActivity == null || mActivity.isFinishing()) {
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	private void getFacebookUserPictureAsync(String userId, final Boolean isLogin) {
		// A null or empty user id skips the picture request entirely.
		if (userId != null && userId.length() != 0) {

			Bundle params = new Bundle();
			// With redirect false, Graph returns JSON holding data.url and data.is_silhouette
			// instead of the image bytes.
			params.putBoolean("redirect", false);
			params.putString("height", "720");
			params.putString("type", "normal");
			params.putString("width", "720");
			new com.facebook.GraphRequest(AccessToken.getCurrentAccessToken(), "/" + userId + "/picture", params, HttpMethod.GET, new com.facebook.GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					if (response == null || response.getError() != null) {
						return;
					}

					JSONObject jsonObject = response.getJSONObject();
					if (jsonObject == null) {
						return;
					}
					try {

						JSONObject jsonObjectChild = jsonObject.getJSONObject("data");
						Boolean isSilhouette = jsonObjectChild.getBoolean("is_silhouette");
						String pictureUrl = jsonObjectChild.getString("url");
						// A silhouette clears the stored avatar. A real picture is uploaded during
						// login, and otherwise stored as the FacebookBean avatar.
						if (!isSilhouette) {
							if (isLogin) {
								uploadPublicPhotos(pictureUrl);
							} else {
								FacebookBean.getInstance().setAvator(pictureUrl);
							}
						} else {
							FacebookBean.getInstance().setAvator("");
						}


					} catch (Exception e) {
						Log.i("FaceBook", "get user facebook photos error 4" + e.getStackTrace().toString());
					}
				}
			}).executeAsync();
		}
	}


	protected void dismissDialog(CustomProgressDialog dialog) {
		// Does nothing when the dialog is null or hidden, so callbacks may call it more than once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDetach() {
		// Cancels the three tracked calls, dismisses and drops the loading dialog, and clears both
		// location callbacks.
		super.onDetach();
		if (call != null) {
			call.cancel();
		}

		if (call2 != null) {
			call2.cancel();
		}

		if (call3 != null) {
			call3.cancel();
		}

		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}

		if (mCallback != null) {
			mCallback = null;
		}
		if (mFbLoginCallback!=null){
			mFbLoginCallback=null;
		}
	}

	@Override
	public void onDestroy() {
		// Repeats the onDetach cleanup. Fields already nulled there are skipped by the null
		// checks.
		super.onDestroy();
		if (call != null) {
			call.cancel();
		}

		if (call2 != null) {
			call2.cancel();
		}

		if (call3 != null) {
			call3.cancel();
		}

		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}

		if (mCallback != null) {
			mCallback = null;
		}
		if (mFbLoginCallback!=null){
			mFbLoginCallback=null;
		}
	}
}
