/*
 * Callbacks that mark email, user name or password after a failed submission, and that clear the
 * email or user name error.
 */
package com.norrovel.dating.basic.sign.listener;

public interface OnSubmitErrorListener {

	void onUserNameAndEmailError(String message);
	void clearUserNameError();
	void clearEmailError();
	void onEmailError(String message);
	void onUserNameError(String message);
	void onPasswordError(String message);
}
