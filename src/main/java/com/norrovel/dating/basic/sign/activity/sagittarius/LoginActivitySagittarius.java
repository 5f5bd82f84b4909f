/*
 * Hosts the login fragment for this sign variant and passes it the login type, username and
 * opening source taken from the intent. The ivBack button and the system back key both return to
 * the Splash page and close this activity.
 */
package com.norrovel.dating.basic.sign.activity.sagittarius;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.sagittarius.LoginFragmentSagittarius;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.githang.statusbar.StatusBarCompat;

@BindLayoutById(layoutId = "activity_login_sagittarius")
public class LoginActivitySagittarius extends BaseActivity {

    @BindViewById
    private FrameLayout lnlLoginView;

    protected String loginType = "login_type_normal";

    protected String username;

    protected String openFrom = "";

    @Override
    public void getExtraData() {
        // getStringExtra returns null for an absent extra, so loginType is reset to
        // login_type_normal when it is null or empty. openFrom and username get no such default
        // and may end up null.
        loginType = getIntent().getStringExtra("login_type");
        if (TextUtils.isEmpty(loginType)) {
            loginType = "login_type_normal";
        }
        openFrom = getIntent().getStringExtra("extra_open_from");
        username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    protected void initUI() {
        // Clears the container's background before the fragment is placed into it.
        lnlLoginView.setBackground(null);
       StatusBarCompat.setStatusBarColor(this,ViewUtils.getColor(R.color.color_register_status_bar),false);
        LoginFragmentSagittarius loginFragmentScorpio = LoginFragmentSagittarius.newInstance(loginType, username, openFrom);
        getSupportFragmentManager().beginTransaction().replace(R.id.lnlLoginView, loginFragmentScorpio).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClickEvent(ids = "ivBack")
    public void onBackClick(View v) {
        // Ignores quick repeat taps so back navigation runs once.
        if(ViewUtils.isFastClick()){
            return;
        }
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // Back never pops to an earlier activity: it opens Splash, hides the keyboard, then
        // finishes this one.
        openPage("Splash");
        closeKeyBoard();
        finish();
    }


}
