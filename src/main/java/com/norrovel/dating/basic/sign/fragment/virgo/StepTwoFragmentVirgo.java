/*
 * Registration step that collects email, user name and password, filters each field as it is typed
 * and keeps validity flags inherited from AccountController (isEmailRight, isUserNameRight,
 * isPasswordNone, isEmailAndNameSame). The menu confirm item and the keyboard Go or Done action
 * both lead into canContinue. canContinue validates the fields in order and calls doRegister. The
 * error callbacks paint fields with the highlight colour and reset the flags, and onTextChanged
 * restores the normal colour and sets the flags again as text changes.
 */
package com.norrovel.dating.basic.sign.fragment.virgo;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * @description 注册界面输入用户信息
 */
public class StepTwoFragmentVirgo extends AccountController {
	//Email
	public static final int TYPE_EMAIL = 0;
	/**
	 * Type codes that initUI pairs with each field's CustomTextWatcher and that come back to
	 * onTextChanged to say which field changed.
	 */
	public static final int TYPE_USER_NAME = 1;
	public static final int TYPE_PASSWORD = 2;
	@BindViewById
	private EditText etEmail,etAccount,etPassword;
	@BindViewById
	private TextView tvAgreement;
	@BindViewById
	private CheckBox cbAgreement;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The inflated menu supplies action_confirm, which onOptionsItemSelected routes into
		// canContinue.
		inflater.inflate(R.menu.menu_register_virgo,menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumes the confirm item, so only other items fall through to the superclass.
		if(item.getItemId()==R.id.action_confirm){
			canContinue();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
		// Called through the CustomTextWatcher instances from initUI, and type selects which
		// field's filter, colour and flag are updated.
		String str = s.toString();
		if(TYPE_EMAIL==type){
			/**
			 * 邮箱输入内容限制
			 */
			String filtered = StringUtils.StringFilterNameSpace(str);
			// setText fires the watcher again, so the text is written back only when it differs,
			// and the second pass, which sees already filtered text, stops here.
			if(!str.equals(filtered)){
				etEmail.setText(filtered);
			}
			isEmailRight = !TextUtils.isEmpty(s.toString());
			if(isEmailRight){
				// Restores the normal colour after an error callback painted the field with the
				// highlight colour.
				etEmail.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
				//统一提示提供邮箱和用户名相同的提示
				if(isEmailAndNameSame){
					// The email and user name pair is re-compared only while isEmailAndNameSame is
					// set, using the filtered email and the current user name.
					checkEmailAndNameIsSame(filtered, etAccount.getText().toString());
				}
			}
			if(!TextUtils.isEmpty(etAccount.toString())){
				isUserNameRight = true;
			}
		}else if(TYPE_USER_NAME==type){

			/**
			 * 用户名输入内容限制
			 */
			String filtered = StringUtils.StringFilterNumAndChar(str);
			if(!str.equals(filtered)){
				etAccount.setText(filtered);
				// After setText the cursor is moved to the end of the filtered text so typing
				// continues where it left off.
				etAccount.setSelection(filtered.length());
			}
			isUserNameRight = !TextUtils.isEmpty(str);
			if(isUserNameRight){
				etAccount.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
				//统一提示提供邮箱和用户名相同的提示
				if(isEmailAndNameSame){
					checkEmailAndNameIsSame(etEmail.getText().toString(), filtered);
				}
			}
		}else if(TYPE_PASSWORD==type){
			// The flag has inverted sense: true means the password is empty, and canContinue needs
			// it false before registering.
			isPasswordNone = TextUtils.isEmpty(str);
			if(!isPasswordNone){
				etPassword.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
			}
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_register_account_virgo, container, false);
	}

	@Override
	public void initUI() {
		// The watchers are not stored, and each one ties a field to its TYPE_ code for
		// onTextChanged.
		new AccountController.CustomTextWatcher(etEmail,TYPE_EMAIL);
		new AccountController.CustomTextWatcher(etAccount,TYPE_USER_NAME);
		new AccountController.CustomTextWatcher(etPassword,TYPE_PASSWORD);
		// userNameFilter and userNameMaxLen come from AccountController, and the LengthFilter caps
		// the user name at userNameMaxLen characters.
		etAccount.setFilters(new InputFilter[]{ userNameFilter,new InputFilter.LengthFilter(userNameMaxLen)});
		etPassword.setTransformationMethod(new PasswordTransformationMethod());
		// Keyboard actions on the password field reach onEditorAction, where Go or Done submits.
		etPassword.setOnEditorActionListener(this);
		initAgreement(tvAgreement, ViewUtils.getColor(R.color.color_register_highlight));
		// The agreement starts out counted as accepted.
		isAgreedAgreement = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the email or user name field holds focus on return, its cursor is put at the end
		// before the email field's focus is cleared.
		View curFocus = getActivity().getCurrentFocus();
		if(curFocus!=null){
			int id = curFocus.getId();
			if (id == R.id.etEmail) {
				etEmail.setSelection(etEmail.getText().length());
			} else if (id == R.id.etUsername) {
				etAccount.setSelection(etAccount.getText().length());
			}
		}
		etEmail.clearFocus();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onUserNameAndEmailError(String message) {
		// Both fields are highlighted because the error concerns the pair, and focus moves to the
		// email field.
		etEmail.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
		etAccount.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
		etEmail.requestFocus();
	}

	@Override
	public void onEmailError(String message) {
		etEmail.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
		// Clearing the flag keeps canContinue from calling doRegister until onTextChanged sees
		// non-empty email again.
		isEmailRight = false;
	}

	@Override
	public void onUserNameError(String message) {
		etAccount.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
		isUserNameRight = false;
	}

	@Override
	public void onPasswordError(String message) {
		etPassword.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
		// Setting isPasswordNone to true blocks doRegister until the password text changes to
		// non-empty.
		isPasswordNone = true;
	}


	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		switch (actionId) {
			case EditorInfo.IME_ACTION_NEXT:
				// The current field's tag must hold the next EditText, and that field's parent
				// must be a TextInputLayout, or the cast or the dereference throws. Focus is
				// requested on the layout rather than on the field.
				final EditText nextEditText = (EditText) textView.getTag();
				Editable editable = nextEditText.getText();
				if (!TextUtils.isEmpty(editable)) {
					nextEditText.setSelection(editable.length());
				}
				final TextInputLayout textInputLayout = (TextInputLayout)nextEditText.getParent();
				textInputLayout.requestFocus();
				return true;
			case EditorInfo.IME_ACTION_GO:
			case EditorInfo.IME_ACTION_DONE:
				// Hides the keyboard, then validates and submits through canContinue.
				ScreenUtils.closeInputMethod(mActivity);
				canContinue();
				return true;
			default:
				break;
		}

		return false;
	}

	@Override
	@OnClickEvent(ids={
			"etEmail"
			,"etAccount"
			,"etPassword"
	})
	public void onClick(View v) {
		int id = v.getId();
		if (mActivity == null || !ViewUtils.isFastClick()) {
			return;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Checks email, then user name, then password. The first non-empty error message is shown, its
	 * field is marked through the matching error callback, and the later fields are not checked,
	 * so an email error hides any password error until the email passes.
	 */
	public boolean canContinue(){
		String email = etEmail.getText().toString();
		String emailError = checkEmail(email);
		if(!TextUtils.isEmpty(emailError)){
			showErrorPrompt(emailError);
			onEmailError("");
			return false;
		}
		String userName = etAccount.getText().toString();
		String userNameError = checkUserName(userName);
		if(!TextUtils.isEmpty(userNameError)){
			showErrorPrompt(userNameError);
			onUserNameError("");
			return false;
		}

		String password = etPassword.getText().toString();
		String passwordError = checkPassword(password);
		if(!TextUtils.isEmpty(passwordError)){
			showErrorPrompt(passwordError);
			onPasswordError("");
			return false;
		}
		// Passing all three checks still needs the flags kept by onTextChanged and the error
		// callbacks before doRegister runs, with null as its fourth argument.
		if(isEmailRight && isUserNameRight && !isPasswordNone){
			doRegister(email, userName, password,null);
		}

		return false;
	}
}
