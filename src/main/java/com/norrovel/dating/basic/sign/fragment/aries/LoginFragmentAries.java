/*
 * Implements the Aries login page, which reuses the base LoginFragment and only adds a factory.
 */
package com.norrovel.dating.basic.sign.fragment.aries;

import android.os.Bundle;

import com.norrovel.dating.basic.sign.fragment.LoginFragment;

/**
 * Login page of the Aries flavour: the base login form.
 */
public class LoginFragmentAries extends LoginFragment {

    /**
     * The three values go into the arguments under "login_type", "extra_open_from" and
     * "loginUsername", for LoginFragment to read.
     */
    public static LoginFragmentAries newInstance(String loginType, String loginUsername, String openFrom) {
        LoginFragmentAries fragment = new LoginFragmentAries();
        Bundle args = new Bundle();
        args.putString("login_type", loginType);
        args.putString("extra_open_from", openFrom);
        args.putString("loginUsername", loginUsername);
        fragment.setArguments(args);
        return fragment;
    }
}
