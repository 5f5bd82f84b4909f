/*
 * Hosts the login fragment for this variant under a toolbar titled with the welcome string, and
 * passes it the login type, username and opening source from the intent. The toolbar home button
 * and the system back key share back(), which opens Splash and finishes this activity.
 */
package com.norrovel.dating.basic.sign.activity.scorpio;

import android.text.TextUtils;
import android.view.MenuItem;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.scorpio.LoginFragmentScorpio;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivityScorpio extends ToolbarActivity {

    protected String loginType = "login_type_normal";

    protected String username;

    protected String openFrom = "";

    @Override
    public void getExtraData() {
        // A null or empty login_type extra falls back to login_type_normal, but openFrom and
        // username become null when their extras are absent.
        loginType = getIntent().getStringExtra("login_type");
        if (TextUtils.isEmpty(loginType)) {
            loginType = "login_type_normal";
        }
        openFrom = getIntent().getStringExtra("extra_open_from");
        username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    protected void initTopBar() {
        // Clears the toolbar's own title so only the centred welcome title appears.
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_welcome);
    }

    @Override
    protected void initUI() {
        LoginFragmentScorpio loginFragmentScorpio =
                LoginFragmentScorpio.newInstance(loginType, username, openFrom);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lnlLoginView, loginFragmentScorpio).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void back() {
        // Back never returns to an earlier activity: Splash is opened, the keyboard is hidden, and
        // this page is finished.
        openPage("Splash");
        closeKeyBoard();
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }


}
