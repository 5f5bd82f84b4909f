/*
 * Runs the login screen on top of LoginController. It binds the account and password fields,
 * manages the clear and show-password icons, and colours the floating hints for the empty, filled
 * and failed states. Button clicks and keyboard actions are routed into httpLogin and other
 * base-class actions. viewCreated pre-fills a user name cached in ACache. A cached password sets
 * hasOldPassword, after which any account edit wipes the password. After a successful login it
 * caches the account name, blanks the cached password and sends the user on according to the
 * user's state.
 */
package com.norrovel.dating.basic.sign.fragment.sagittarius;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.activity.sagittarius.GuidelineActivitySagittarius;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.basic.sign.utils.SignUtils;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class LoginFragmentSagittarius extends LoginController {

	/**
	 * Puts the login type, the opening source and the user name into the fragment's arguments.
	 * Android restores arguments along with the fragment when it is recreated.
	 */
	public static LoginFragmentSagittarius newInstance(String type, String username, String from) {
		LoginFragmentSagittarius fragment = new LoginFragmentSagittarius();
		Bundle args = new Bundle();
		args.putString("login_type", type);
		args.putString("extra_open_from", from);
		args.putString("loginUsername", username);
		fragment.setArguments(args);
		return fragment;
	}

	@BindViewById
	private TextView tvLogo, tvSignUp;
	@BindViewById
	private TextInputLayout tilAccount, tilPassword;
	@BindViewById
	private TextInputEditText etAccount, etPassword;
	@BindViewById
	private ImageView ivClearAccount, ivClearPassword, ivSeeLoginPd;
	@BindViewById
	private Button btnFeedback, btnLogin;
	/**
	 * True while the password is shown as plain text; only the ivSeeLoginPd click flips it.
	 */
	private boolean isShowPassword;
	/**
	 * Set when viewCreated fills the password from the cache. While set, any account edit clears
	 * the password and the show-password icon stays hidden. It is reset once the password field
	 * becomes empty.
	 */
	private boolean hasOldPassword;
	private boolean hasFacebookButton;
	/**
	 * Set by onLoginError and not cleared anywhere in this class, so after one failed login every
	 * hint update in this class keeps choosing the error style.
	 */
	private boolean isLoginError;

	@Override
	public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
		// The account clear icon is updated only while the account field has focus. The password
		// icon is recomputed on every change, so typing in the account field hides it because type
		// is then TYPE_ACCOUNT.
		if (etAccount.isFocused()) {
			ivClearAccount.setVisibility((type == CustomTextWatcher.TYPE_ACCOUNT && s.length() > 0) ? View.VISIBLE : View.GONE);
		}
		ivClearPassword.setVisibility(type == CustomTextWatcher.TYPE_PASSWORD && s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	@OnClickEvent(ids = {"ivClearAccount", "ivClearPassword", "btnLogin", "tvForgotPassword", "btnFeedback", "ivSeeLoginPd","tvSignUp"})
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivClearAccount) {
			etAccount.setText("");
		} else if (id == R.id.ivClearPassword) {
			etPassword.setText("");
		} else if (id == R.id.btnLogin) {
			super.closeKeyBoard();
			// Both values are trimmed before login, so leading or trailing spaces in the password
			// are dropped; the forgot-password branch passes the account text untrimmed.
			String account = etAccount.getText().toString().trim();
			String pwd = etPassword.getText().toString().trim();
			httpLogin(account, pwd);
		} else if (id == R.id.tvForgotPassword) {
			String email = etAccount.getText().toString();
			onForgotPasswordClick(email);
		} else if (id == R.id.btnFeedback) {
			onFeedbackClick();
		} else if (id == R.id.ivSeeLoginPd) {
			if (isShowPassword) {
				ivSeeLoginPd.setSelected(false);
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isShowPassword = false;
			} else {
				ivSeeLoginPd.setSelected(true);
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				isShowPassword = true;
			}
			// Moves the cursor back to the end of the text after the transformation method is
			// swapped.
			etPassword.setSelection(etPassword.getText().length());
		} else if (id == R.id.tvSignUp) {
			openRegister();
		}

	}

	/**
	 * Opens the "Register" page on tab 0 and then finishes the host activity, so going back does
	 * not return to this login screen.
	 */
	private void openRegister() {
		Bundle args = new Bundle();
		args.putInt("target_tab", 0);
		openPage("Register", args);
		getActivity().finish();
	}

	@Override
	protected void onAccountInvalid(String msg) {
		tilAccount.requestFocus();
		showErrorPrompt(R.string.tips_username_request);
		tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
	}

	@Override
	protected void afterAccountTextChanged(Editable s) {
		if (s != null) {
			// Removes one trailing space each time the text changes, for example "bob " becomes
			// "bob"; a null Editable skips this step.
			if (s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
				s.delete(s.length() - 1, s.length());
			}
		}
		if (!TextUtils.isEmpty(s)) {
			isAccountRight = true;
			tilAccount.setHintTextAppearance(isLoginError? R.style.UserCenter_TextAppearance_Hint_Error : R.style.UserCenter_TextAppearance_Hint_Right);
		} else {
			isAccountRight = false;
			tilAccount.setHintTextAppearance(isLoginError? R.style.UserCenter_TextAppearance_Hint_Error : R.style.UserCenter_TextAppearance_Hint);
			// Emptying the account field also blanks the cached user name, so the next viewCreated
			// starts with an empty account.
			if(s.length() == 0){
				/* clear cache pre-caching userName */
				ACache mCache = ACache.get(App.getInstance());
				mCache.put("acache_user_name", "");
			}
		}
		// With a cached password in place, any change to the account clears the password field, so
		// that password is never submitted with an edited account.
		if(hasOldPassword){
			etPassword.setText("");
		}
	}

	@Override
	protected void afterPassTextChanged(Editable s) {
		if(!TextUtils.isEmpty(s)){
			isPassRight = true;
		}else{
			isPassRight = false;
			tilPassword.setHintTextAppearance(isLoginError? R.style.UserCenter_TextAppearance_Hint_Error : R.style.UserCenter_TextAppearance_Hint);
		}
		// While a cached password fills the field, the show-password icon is hidden. Emptying the
		// field brings the icon back, blanks the cached password and clears hasOldPassword, so
		// later edits always show the icon.
		if (!hasOldPassword) {
			ivSeeLoginPd.setVisibility(View.VISIBLE);
		} else {
			if (s.length() == 0) {
				ivSeeLoginPd.setVisibility(View.VISIBLE);
				/* clear cache pre-caching password */
				ACache mCache = ACache.get(App.getInstance());
				mCache.put("acache_pass_word", "");
				hasOldPassword = false;
			} else {
				ivSeeLoginPd.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPasswordError() {
		// Marks the password as wrong, so the focus listener keeps choosing a non-right hint
		// style. Focus then moves to the password layout.
		isPassRight = false;
		tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
		tilPassword.requestFocus();
	}

	@Override
	protected void onActivityResult() {

	}

	@Override
	protected void displayUIOnLoginSuccess(String pwd) {
		// The typed account is cached so the next viewCreated pre-fills it. The password is cached
		// as empty, so no password is pre-filled after a successful login.
		btnFeedback.setVisibility(View.GONE);
		/** 自动登录,记住账号 */
		ACache mCache = ACache.get(App.getInstance());
		mCache.put("acache_user_name", etAccount.getText().toString());
		mCache.put("acache_pass_word", "");
	}

	@Override
	protected void displayUIOnLoginError() {
		btnFeedback.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLoginError() {
		// Both hints switch to the error style and prompt colour. The password clear icon is
		// hidden, and the account clear icon shows only if the account has text.
		isLoginError = true;

		tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
		tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
		Utils.changeTextInputLayoutLabelColor(tilPassword, ViewUtils.getColor(R.color.color_prompt));
		Utils.changeTextInputLayoutLabelColor(tilAccount, ViewUtils.getColor(R.color.color_prompt));

		ivClearPassword.setVisibility(View.GONE);
		ivClearAccount.setVisibility(TextUtils.isEmpty(etAccount.getText().toString()) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onShowErrorPrompt() {

	}

	@Override
	protected void onUsernameChanged(final String usrname) {
		// The password is read before the account is replaced, because setting the account text
		// runs afterAccountTextChanged, which clears the password while hasOldPassword is true.
		// Restoring it and clicking login retries with the new user name.
		String pwd = etPassword.getText().toString();
		etAccount.setText(usrname);
		etPassword.setText(pwd);
		btnLogin.performClick();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// GO submits the trimmed fields just like the login button. NEXT moves focus to the
		// password layout. Any other action returns false so the default handling runs.
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			httpLogin(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
			handled = true;
			break;
		case EditorInfo.IME_ACTION_NEXT:
			tilPassword.requestFocus();
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	@Override
	public void bindView() {
		// Hint animation is turned off while the known user name is set and then turned back on,
		// so the label is placed without animating.
		if (!TextUtils.isEmpty(this.username)) {
			isAccountRight = true;
			etAccount.clearFocus();
			tilAccount.setHintAnimationEnabled(false);
			etAccount.setText(username);
			tilAccount.setHintAnimationEnabled(true);
		}

		etAccount.setOnEditorActionListener(this);
		new CustomTextWatcher(etAccount, CustomTextWatcher.TYPE_ACCOUNT);
		etAccount.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch down, the other field's clear icon is hidden and this field's icon
				// shows only if the field has text. Returning false lets the EditText still handle
				// the touch normally.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ivClearPassword.setVisibility(View.GONE);
					ivClearAccount.setVisibility(TextUtils.isEmpty(etAccount.getText().toString()) ? View.GONE : View.VISIBLE);
				}
				return false;
			}

		});
		etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, the error style wins whenever a login has failed; otherwise the right
				// style is used when the field is marked filled, and the plain style when it is
				// not.
				if(hasFocus && isAccountRight && !isLoginError ){
					tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Right);
				}else if(hasFocus && isLoginError){
					tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
				}else if(hasFocus && !isAccountRight ){
					tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
				}
			}
		});
		// Starts with the password masked, which matches isShowPassword's initial false.
		etPassword.setTransformationMethod(new PasswordTransformationMethod());
		etPassword.setOnEditorActionListener(this);
		new CustomTextWatcher(etPassword, CustomTextWatcher.TYPE_PASSWORD);
		etPassword.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ivClearAccount.setVisibility(View.GONE);
					tilPassword.requestFocus();
					ivClearPassword.setVisibility(TextUtils.isEmpty(etPassword.getText().toString()) ? View.GONE : View.VISIBLE);
				}
				return false;
			}

		});
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && isPassRight && !isLoginError ){
					tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Right);
				}else if(hasFocus && isLoginError){
					tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
				}else if(hasFocus && !isPassRight ){
					tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
				}
			}
		});
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login_sagittarius, null);
	}

	@Override
	protected void viewCreated(View v, Bundle savedInstanceState) {
		super.viewCreated(v, savedInstanceState);
		SignUtils.makeTextLogo(tvLogo);
		ACache mCache = ACache.get(mContext);
		// An empty or missing cached name leaves the account blank. Otherwise the name is set with
		// hint animation off, so the label starts raised.
		String usrName = mCache.getAsString("acache_user_name");
		if (TextUtils.isEmpty(usrName)) {
			tilAccount.getEditText().setText("");
			tilAccount.clearFocus();
		} else {
			tilAccount.setHintAnimationEnabled(false);
			tilAccount.getEditText().setText(usrName);
			tilAccount.setHintAnimationEnabled(true);
			tilAccount.clearFocus();
		}
		String pwd = mCache.getAsString("acache_pass_word");
		// A cached password is filled in and sets hasOldPassword, which changes how both text
		// watchers behave.
		if (!TextUtils.isEmpty(pwd)) {
			hasOldPassword = true;
			tilPassword.setHintAnimationEnabled(false);
			etPassword.setText(pwd);
			mCache.put("acache_pass_word", pwd);
			tilPassword.setHintAnimationEnabled(true);
		}
		btnLogin.setEnabled(true);
	}

	@Override
	protected void loginSuccess() {
		// Hides the keyboard, starts setup for any unhandled payment and dismisses the loading
		// dialog, then picks a destination. Users who have not agreed to the guidelines go to
		// GuidelineActivitySagittarius. Golden users open the main page with the pattern-lock flag
		// from resources. Everyone else opens "ShowYear" with is_from_login set. onFinish runs on
		// every path.
		ScreenUtils.hideSoftKeyboardIfShow(mActivity);
		PaymentService paymentService = Utils.getPaymentService();
		if (paymentService!= null && paymentService.isUnhandPayment()) {
			paymentService.startSetup();
		}
		dismissDialog(loadingDialog);
		ACache.get(App.getInstance(), App.getUser_2().getUsr_id());
		if (!getUser().hasAgreeGuideLine()) {
			startActivity(new Intent(mContext, GuidelineActivitySagittarius.class));
			onFinish();
			return;
		}
		if (getUser().isGolden()) {
			boolean hasSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
			ActivityUtils.getInstance().openPageMain(mContext, true, hasSupportPatternLock);
		} else {
			Bundle args = new Bundle();
			args.putBoolean("is_from_login", true);
			openPage("ShowYear", args);
		}
		onFinish();
	}
}
