/*
 * Hosts the login screen. getExtraData copies the login type, open source and username from the
 * launching intent into fields, and initUI passes those fields to a new LoginFragmentAries placed
 * in lnlLoginView. The toolbar is hidden and the status bar colour is set again on every resume.
 * Back leaves the screen for Splash.
 */
package com.norrovel.dating.basic.sign.activity.aries;

import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.aries.LoginFragmentAries;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.githang.statusbar.StatusBarCompat;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivityAries extends ToolbarActivity
{
    protected String loginType = "login_type_normal";
    protected String openFrom = "";
    protected String username;

    public void getExtraData()
    {
        // A missing or empty "login_type" extra falls back to "login_type_normal". The other two
        // extras stay null when absent.
        loginType = getIntent().getStringExtra("login_type");
        if (TextUtils.isEmpty(loginType))
        {
            loginType = "login_type_normal";
        }
        openFrom = getIntent().getStringExtra("extra_open_from");
        username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    protected void initTopBar()
    {
        setStatusBarColor();
        mToolbar.setVisibility(View.GONE);
    }

    protected void initUI()
    {
        // The fragment receives whatever the fields hold at this point, so getExtraData must have
        // run first or the fragment gets the defaults.
        LoginFragmentAries loginFragment = LoginFragmentAries.newInstance(loginType, username, openFrom);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved. The change can then be lost if the activity is restored.
        transaction.replace(R.id.lnlLoginView, loginFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        setStatusBarColor();
    }

    private void setStatusBarColor()
    {
        // API 23 and above use white. Older versions use status_bar_bg.
        int statusBarColor = ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.white : R.color.status_bar_bg);
        StatusBarCompat.setStatusBarColor(this, statusBarColor, true);
    }

    @Override
    public void onBackPressed()
    {
        // Back always opens Splash and closes this screen, whatever the fragment is showing.
        openPage("Splash");
        finish();
    }
}
