/*
 * Hosts the email login screen. It reads the login type, source and username from the launching
 * intent and puts a LoginFragmentTaurus built from them into the lnlLoginView container. Back
 * navigation from either the toolbar or the system button opens the "Splash" page, hides the
 * keyboard and finishes. It logs the Email_Login_Stay_Time event on each resume and calls
 * endTimedEvent for it on destroy.
 */
package com.norrovel.dating.basic.sign.activity.taurus;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.taurus.LoginFragmentTaurus;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * Description :
 * 邮箱登录Activity
 */
@BindLayoutById(layoutId = "activity_login")
public class LoginActivityTaurus extends ToolbarActivity {
    protected String loginType = "login_type_normal";
    protected String openFrom = "";
    protected String username;

    @Override
    public void getExtraData() {
        // getExtraData replaces the field default above with whatever the intent carries, so this
        // fallback is what keeps the type non-empty.
        loginType = getIntent().getStringExtra("login_type");
        if (TextUtils.isEmpty(loginType)) {
            // A missing or empty extra falls back to the normal type, so the fragment always
            // receives a non-empty type.
            loginType = "login_type_normal";
        }
        // Either of these can be null when the extra is absent, and both are passed to the
        // fragment unchanged.
        openFrom = getIntent().getStringExtra("extra_open_from");
        username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN keeps the icon's shape and replaces its colour with color_nav_activity. The icon
        // set on the previous line makes getNavigationIcon non-null here.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color
                .color_nav_activity), PorterDuff.Mode.SRC_IN);
        // The toolbar title is cleared so that only the centred title shows.
        mToolbar.setTitle("");
        setCenterTitle(R.string.reactive_dialog_title);
    }

    @Override
    protected void initUI() {
        LoginFragmentTaurus loginFragment = LoginFragmentTaurus.newInstance(loginType, username, openFrom);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lnlLoginView, loginFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logEvent("Email_Login_Stay_Time", true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar navigation button, so it gets the same exit path as the
        // system back button.
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void back() {
        openPage("Splash");
        closeKeyBoard();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsHelper.endTimedEvent("Email_Login_Stay_Time");
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
