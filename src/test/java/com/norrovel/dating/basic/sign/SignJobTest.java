/*
 * Runs the sign-in flows from the launcher: registration across a three-page pager, login and
 * logout, password reset by email, Facebook sign-up and sign-in, the lock pattern, and the
 * conflict shown when the same account's chat logs in elsewhere. Tests start from launch(), using
 * App.saveUser(null) when a visitor without a stored member is wanted. They then follow the
 * activities the app starts through next. The private helpers act as a person would: fillIn
 * answers each picker in the order the steps open them, signOut opens the drawer menu, and draw
 * turns a string of cell digits into a touch gesture over the lock grid.
 */
package com.norrovel.dating.basic.sign;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.ForgotPswActivity;
import com.norrovel.dating.basic.sign.activity.LoginActivity;
import com.norrovel.dating.basic.sign.activity.RegisterActivity;
import com.norrovel.dating.basic.splash.activity.DispatcherActivity;
import com.norrovel.dating.basic.splash.activity.ShowYearActivity;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.activity.LockPatternView;
import com.norrovel.dating.lib.activity.SetLockPatternActivity;
import com.norrovel.dating.lib.activity.ValidateLockPatternActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.stub.api.Store;
import com.norrovel.dating.stub.facebook.FacebookStandIn;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Test;

import static com.norrovel.dating.host.StartApp.signChoice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in jobs: the launcher, registration, login and logout, forgotten password, pattern lock.
 */
public class SignJobTest extends AppTestCase {

    /** Job 1: a stored account goes on to the main page; a session taken over elsewhere is told so. */
    @Test
    public void launchSignsInStoredAccountAndShowsConflict() throws Exception {
        // With a member just registered, the launcher goes on to the pattern setup rather than the
        // sign-in choice.
        String member = register("launch", WOMAN).getUsername();
        launch();
        tap(next(SetLockPatternActivity.class).findViewById(R.id.tvLockSkip));
        next(MainActivityPisces.class);

        // Signed in on another device, the account's chat there closes the app's with a conflict; the app
        // marks the session and restarts the launcher.
        imLogin();
        // A second login gives the real username and chat token that the other device logs in
        // with.
        UserBean elsewhere = succeeded(RestClient.login(member, PASSWORD));
        // A plain TCP chat connection to the app's IM host and port, with security disabled, acts
        // as the other device.
        XMPPTCPConnection device = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(HttpConstant.IM_DOMAIN).setHost(HttpConstant.IM_HOST).setPort(HttpConstant.IM_PORT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        device.connect();
        device.login(elsewhere.getRealUsername() + IMManager.JID, elsewhere.getIm_token());
        // next waits for the launcher the app restarts; the other device disconnects only after
        // that.
        next(DispatcherActivity.class);
        device.disconnect();
        waitUntil("the conflict notice", () -> dialogShows(getString(R.string.relogin_message)));
        answerDialog(getString(R.string.Relogin));
        next(MainActivityPisces.class);
        // After the relogin, the stored user is no longer marked as in conflict.
        assertFalse(App.getUser_2().isConflict());
        assertEquals(member, App.getUser_2().getUsername());
    }

    /** Job 2: a visitor registers through the three steps and goes on to the profile set-up. */
    @Test
    public void registerNewAccount() {
        fillIn(openRegistration(), "reg_one");
        next(InitUserProfileActivity.class);

        Store.Member member = api.getStore().memberByUsername("reg_one");
        assertNotNull("registered", member);
        // The gender and city match what fillIn picked: Man, and the region chosen by hand with
        // the zip code.
        assertEquals(Store.MALE, member.getGender());
        assertEquals("Los Angeles", member.getCity());
        assertEquals("reg_one", App.getUser_2().getUsername());
    }

    /** Job 2: a tap beside the seeking picker, which takes several genders, keeps it open. */
    @Test
    public void seekingPickerStaysOpenOnATapOutside() {
        // Step 0's own-gender picker is answered with Man, and ivNext then opens the seeking
        // picker.
        tap(step(openRegistration(), 0).findViewById(R.id.btvOwnGender));
        answerDialog("Man");
        onDialog(R.id.ivNext);
        long time = SystemClock.uptimeMillis();
        // An ACTION_OUTSIDE touch at 0,0, with the same down and event time, must leave the dialog
        // showing.
        dialog().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(dialog().isShowing());
    }

    /** A visitor with no stored member opens the sign-up steps from the launcher. */
    private static RegisterActivity openRegistration() {
        App.saveUser(null);
        // The RegisterBean singleton outlives a single test, so it is cleared to keep earlier
        // answers out of this registration.
        RegisterBean.getInstance().clear();
        // signChoice takes the launched page and gives back the one offering the sign-in choices.
        Activity splash = signChoice(launch());
        tap(splash.findViewById(R.id.btnSplashRegister));
        return next(RegisterActivity.class);
    }

    /** Job 3: a new member signs up with Facebook, signs out, and signs in with Facebook again. */
    @Test
    public void facebookSignUpSignOutAndSignIn() throws Exception {
        FacebookStandIn.register(app());
        App.saveUser(null);
        RegisterBean.getInstance().clear();
        Activity splash = signChoice(launch());
        tap(splash.findViewById(R.id.btnSplashFacebook));
        // The same email is used again later, so the Facebook sign-in finds this account.
        facebookSignIn(splash, "ava.stone@example.com");
        // The server knows no member with this Facebook account: registration follows.
        fillIn(next(RegisterActivity.class), "fb_ava");
        next(InitUserProfileActivity.class);

        // Signing out from the main page leads to the login page.
        signOut(openMain());
        LoginActivity login = next(LoginActivity.class);
        tap(login.findViewById(R.id.custom_facebook_btn));
        facebookSignIn(login, "ava.stone@example.com");
        next(MainActivityPisces.class);
        assertEquals("fb_ava", App.getUser_2().getUsername());
    }

    /** Job 3: a wrong password shows the server's error; the right one signs in; Sign out ends it. */
    @Test
    public void logInAndLogOut() throws Exception {
        String member = newMember("login", WOMAN);
        LoginActivity login = openLogin();
        logIn(login, member, "wrong123");
        // The toast is compared with the server's own error text.
        waitUntil("the server's error", () -> "The password is incorrect.".equals(toast()));

        logIn(login, member, PASSWORD);
        // the page of the app's age group, before the pattern lock
        assertTrue(shows(root(next(ShowYearActivity.class)), getString(R.string.show_year_age_group)));
        tap(next(SetLockPatternActivity.class).findViewById(R.id.tvLockSkip));
        signOut(next(MainActivityPisces.class));
        next(LoginActivity.class);
        // After sign-out the stored user holds an empty username.
        assertEquals("", App.getUser_2().getUsername());
        // The launcher now offers the sign-in choice again.
        signChoice(launch());
    }

    /** Job 3: with the remember box ticked, the login page shows the username again after sign-out. */
    @Test
    public void logInRemembersUsername() throws Exception {
        String member = newMember("remember", WOMAN);
        LoginActivity login = openLogin();
        // cbAgreement is the remember box on the login page.
        tap(login.findViewById(R.id.cbAgreement));
        logIn(login, member, PASSWORD);
        next(ShowYearActivity.class);
        tap(next(SetLockPatternActivity.class).findViewById(R.id.tvLockSkip));
        signOut(next(MainActivityPisces.class));
        // etAccount is read on the new login page opened after sign-out.
        assertEquals(member, textOf(next(LoginActivity.class).findViewById(R.id.etAccount)));
    }

    /** Job 4: a new password is sent to the account's email and signs in; the old one no longer does. */
    @Test
    public void forgotPasswordSendsNewOne() throws Exception {
        String member = newMember("forgot", WOMAN);
        LoginActivity login = openLogin();
        tap(login.findViewById(R.id.tvForgotPassword));
        ForgotPswActivity forgot = next(ForgotPswActivity.class);
        ((EditText) forgot.findViewById(R.id.etForgotEmail)).setText(member + "@example.com");
        tap(forgot.findViewById(R.id.btnForgotSend));
        // The confirmation names the address the new password was sent to.
        waitUntil("the confirmation", () -> dialogShows(getString(R.string.forgot_psw_sent, member + "@example.com")));
        answerDialog(getString(R.string.label_ok));
        // Answering OK finishes the forgot-password page.
        assertTrue(forgot.isFinishing());

        // The outbox holds the new password sent to the account's email.
        String sent = api.outbox(member + "@example.com");
        assertNotNull(sent);
        // The old password is refused with errcode "108" instead of signing in.
        assertEquals("108", call(RestClient.login(member, PASSWORD)).getErrcode());
        succeeded(RestClient.login(member, sent));
    }

    /** Job 35: the pattern set after sign-in is asked for at the next start; "Forgot pattern?" clears it. */
    @Test
    public void patternLockSetValidateClear() throws Exception {
        register("lock", WOMAN);
        launch();
        SetLockPatternActivity set = next(SetLockPatternActivity.class);
        LockPatternView setView = set.findViewById(R.id.lockPatternView);
        // The pattern is drawn twice, once to set it and once to confirm it; "0125" runs along the
        // top row and then down to the middle right cell.
        draw(setView, "0125");
        draw(setView, "0125");
        next(MainActivityPisces.class);
        assertTrue(new LockPatternUtils(app()).savedPatternExists());

        launch();
        ValidateLockPatternActivity validate = next(ValidateLockPatternActivity.class);
        LockPatternView lockView = validate.findViewById(R.id.lockPatternView);
        // "0124" differs only in its last cell, and the prompt must show lock_pattern_wrong
        // formatted with 4.
        draw(lockView, "0124");
        assertEquals(getString(R.string.lock_pattern_wrong, 4), textOf(validate.findViewById(R.id.tvLockPrompt)));
        draw(lockView, "0125");
        next(MainActivityPisces.class);

        launch();
        validate = next(ValidateLockPatternActivity.class);
        tap(validate.findViewById(R.id.tvForgotPattern));
        ((EditText) onDialog(R.id.etClearPatternPassword)).setText(PASSWORD);
        tap(onDialog(R.id.btnClearPatternDone));
        next(MainActivityPisces.class);
        assertFalse(new LockPatternUtils(app()).savedPatternExists());
    }

    // ---- a person's actions ----

    /** Fills in the three steps of registration as a man in Los Angeles, with the username. */
    private static void fillIn(RegisterActivity register, String name) {
        // The three steps are the pager's first three children, and all of them are attached from
        // the start.
        View one = step(register, 0), two = step(register, 1), three = step(register, 2);
        tap(one.findViewById(R.id.btvOwnGender));
        answerDialog("Man");
        // The seeking picker follows with its match preselected, then the age range.
        tap(onDialog(R.id.ivNext));
        // ibDone closes the age-range picker that follows the seeking picker.
        tap(onDialog(R.id.ibDone));
        tap(one.findViewById(R.id.btnContinue));

        tap(two.findViewById(R.id.btvOwnAge));
        // The own-age picker comes first, and then ethnicity and height are answered in the order
        // their dialogs appear.
        tap(onDialog(R.id.ivNext));
        answerDialog("White / Caucasian");
        answerDialog("5' 7\" (170 cm)");
        // The phone allows location, but this machine has no position: the region is chosen by hand.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        answerDialog("Athletic");
        answerDialog(getString(R.string.Select_Manually));
        answerDialog("United States");
        ((EditText) onDialog(R.id.zip_et)).setText("90001");
        tap(onDialog(R.id.ibDone));
        TextView region = two.findViewById(R.id.btvRegion).findViewById(R.id.tvContent);
        // The region text is polled until filled, because Continue is tapped only once the region
        // is set.
        waitUntil("the region", () -> region.getText().length() > 0);
        tap(two.findViewById(R.id.btnContinue));

        ((EditText) three.findViewById(R.id.etEmail)).setText(name + "@example.com");
        ((EditText) three.findViewById(R.id.etUsername)).setText(name);
        ((EditText) three.findViewById(R.id.etPassword)).setText(PASSWORD);
        // The agreement box is ticked before Continue submits the account.
        tap(three.findViewById(R.id.cbAgreement));
        tap(three.findViewById(R.id.btnContinue));
    }

    private static LoginActivity openLogin() {
        // Clearing the stored user makes the launcher offer the sign-in choice.
        App.saveUser(null);
        Activity splash = signChoice(launch());
        tap(splash.findViewById(R.id.btnSplashLogin));
        return next(LoginActivity.class);
    }

    /** Sign out, from Main's menu. */
    private static void signOut(MainActivityPisces main) {
        tap(main.findViewById(R.id.left_image));
        DrawerLayout drawer = main.findViewById(R.id.mDrawerLayout);
        // The drawer slides in as frames are drawn, which this host doesn't do by itself.
        waitUntil("the menu", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        // The Sign out entry is tapped by its text in the drawer, and the confirmation dialog is
        // answered with the same text.
        tap(drawer, getString(R.string.btn_sign_out));
        answerDialog(getString(R.string.btn_sign_out));
    }

    private static void logIn(Activity login, String member, String password) {
        ((EditText) login.findViewById(R.id.etAccount)).setText(member);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        tap(login.findViewById(R.id.btnLogin));
    }

    private static View step(RegisterActivity register, int index) {
        // Relies on the pager holding its pages as children in step order.
        return ((ViewGroup) register.findViewById(R.id.mFreezeViewPager)).getChildAt(index);
    }

    /** Drags a finger over the cells (0-8, row by row) of the lock grid. */
    private static void draw(LockPatternView view, String cells) {
        // The grid needs a size first, since every touch point is computed from its width and
        // height.
        waitUntil("the lock grid", () -> view.getWidth() > 0);
        long time = SystemClock.uptimeMillis();
        // The loop runs one more time than there are cells and repeats the last cell for the UP:
        // "0125" gives DOWN on 0, MOVE on 1, 2 and 5, and UP on 5, each 50 ms apart.
        for (int i = 0; i <= cells.length(); i++) {
            int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            // Each cell maps to its centre: cell 5 is column 2 and row 1, so x is 2.5 thirds of
            // the width and y is 1.5 thirds of the height.
            float x = (cell % 3 + 0.5f) * view.getWidth() / 3, y = (cell / 3 + 0.5f) * view.getHeight() / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, action, x, y, 0));
        }
        waitUntil("the pattern", () -> true);
    }

    /** Waits for the dialog on top to show the view. */
    private static View onDialog(int id) {
        // The view must be shown, so a view that the dialog holds but hides does not count.
        waitUntil("a dialog", () -> dialog() != null && dialog().findViewById(id) != null && dialog().findViewById(id).isShown());
        return dialog().findViewById(id);
    }

    private static String getString(int id, Object... args) {
        // Formats the string resource with the arguments given through the app's resources.
        return app().getString(id, args);
    }
}
