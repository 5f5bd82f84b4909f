/*
 * Hosts the login screen: it reads the login type, username and origin from the launching intent,
 * then puts a LoginFragment built from them into the layout container. getExtraData must run
 * before initUI, because the fragment is created from the fields it fills. Both the toolbar back
 * arrow and the system back key go through back(), which opens the Splash page and closes this
 * activity.
 */
package com.norrovel.dating.basic.sign.activity;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.MenuItem;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.LoginFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivity extends ToolbarActivity {

    protected String loginType = "login_type_normal";
    protected String username;
    protected String openFrom = "";

    @Override
    public void getExtraData() {
        // A missing or empty extra falls back to "login_type_normal", so loginType is never empty
        // when the fragment is built; openFrom and username may still be null.
        loginType = getIntent().getStringExtra("login_type");
        if (TextUtils.isEmpty(loginType)) {
            loginType = "login_type_normal";
        }
        openFrom = getIntent().getStringExtra("extra_open_from");
        username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_welcome);
    }

    @Override
    protected void initUI() {
        // The fragment replaces anything already in lnlLoginView, so a second initUI call leaves
        // only one login fragment.
        LoginFragment loginFragment = LoginFragment.newInstance(loginType, username, openFrom);
        getSupportFragmentManager().beginTransaction().replace(R.id.lnlLoginView, loginFragment)
                .commitAllowingStateLoss();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back never returns to a previous activity on the stack: it explicitly opens Splash, hides
     * the keyboard, then finishes.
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
