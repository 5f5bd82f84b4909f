/*
 * Hosts the login screen. It reads the login type, launch source and username from the intent,
 * styles the toolbar, and places a LoginFragmentCancer built from those values into the layout.
 * The toolbar home button and the system back button take the same exit path, which opens the
 * Splash page before finishing.
 */
package com.norrovel.dating.basic.sign.activity.capricorn;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.MenuItem;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.cancer.LoginFragmentCancer;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivityCapricorn extends ToolbarActivity {

    /**
     * Default login type, which getExtraData restores when the extra is missing or empty.
     */
    protected String loginType = "login_type_normal";
    protected String openFrom = "";
    protected String username;

    @Override
    public void getExtraData() {
        loginType = getIntent().getStringExtra("login_type");
        if (TextUtils.isEmpty(loginType)) {
            loginType = "login_type_normal";
        }
        // Unlike loginType, these two extras get no default, so they may be null when handed to
        // the fragment.
        openFrom = getIntent().getStringExtra("extra_open_from");
        username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.white_light), PorterDuff.Mode.SRC_IN);
        mToolbar.setBackground(ViewUtils.getDrawable(R.drawable.theme_bg_gradient));
        setCenterTitleColor(R.color.white);
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_welcome);
    }

    @Override
    protected void initUI() {
        LoginFragmentCancer loginFragment = LoginFragmentCancer.newInstance(loginType, username, openFrom);
        // commitAllowingStateLoss lets the replace run even after the activity state has been
        // saved, at the cost of the transaction not being kept in that saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.lnlLoginView, loginFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by the home button and onBackPressed, so both leave through the Splash page instead
     * of plain activity back navigation.
     */
    private void back() {
        openPage("Splash");
        closeKeyBoard();
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
