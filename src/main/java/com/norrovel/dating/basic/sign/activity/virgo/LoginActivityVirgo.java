/*
 * Hosts the login screen for an existing account by reading the login type, username and origin
 * from the launching intent and handing them to a LoginFragmentVirgo placed in lnlLoginView.
 * initUI reads the fields that getExtraData fills, so the extras must be read before the fragment
 * is built. The toolbar back text, the home menu item and the system back key all go through
 * back().
 */
package com.norrovel.dating.basic.sign.activity.virgo;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.virgo.LoginFragmentVirgo;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * @Description: 已有账号登录页
 */
@BindLayoutById(layoutId = "activity_login")
public class LoginActivityVirgo extends ToolbarActivity {

    /**
     * Default login type; getExtraData sets it again after reading the intent.
     */
    protected String loginType = "login_type_normal";
    protected String openFrom = "";
    protected String username;

    @Override
    public void getExtraData() {
        this.loginType = getIntent().getStringExtra("login_type");
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty "login_type" extra
        // falls back to "login_type_normal".
        this.loginType = TextUtils.isEmpty(this.loginType) ? "login_type_normal" : this.loginType;
        this.openFrom = getIntent().getStringExtra("extra_open_from");
        this.username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    protected void initTopBar() {
        setLeftTextAsHome(R.string.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void initUI() {
        // Lets the content draw behind the status bar while keeping stable system insets.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        LoginFragmentVirgo loginFragmentVirgo = LoginFragmentVirgo.newInstance(this.loginType, this.username, this.openFrom);
        // commitAllowingStateLoss does not throw when the activity state is already saved, at the
        // cost that this commit may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.lnlLoginView, loginFragmentVirgo).commitAllowingStateLoss();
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
     * Opens the "Splash" page and closes the keyboard before finish(), so the user lands on that
     * page instead of the previous screen.
     */
    private void back() {
        openPage("Splash");
        closeKeyBoard();
        finish();
    }

    public void onBackPressed() {
        back();
    }
}
