/*
 * Drives the settings screen as a signed-in member would to disable or delete her account, then
 * checks the result through the app's own login call and the API server's member store.
 * enterPassword signs in, opens settings and answers the Account password dialog. openAccountPage
 * waits until a correct answer opens the account page. confirmAndSignOut waits for the success
 * dialog, taps OK and waits for the launcher page. The tests that change an account each register
 * a fresh member, since the servers keep their data between tests.
 */
package com.norrovel.dating.basic.settings;

import android.content.Intent;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.activity.SettingDeleteAccountActivity;
import com.norrovel.dating.basic.settings.activity.SettingDeleteAccountOtherActivity;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.basic.settings.fragment.AccountChangeFragment;
import com.norrovel.dating.basic.settings.fragment.OptionsFragment;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 36: disable or delete the account from the settings. */
public class AccountJobTest extends AppTestCase {

    /** Options, Account: the password dialog, answered with the password given. */
    private static SettingsActivity enterPassword(String name, String password) throws Exception {
        // Sign-in always uses the real password, so callers differ only in what they type into the
        // dialog.
        signIn(name, PASSWORD);
        SettingsActivity settings = openSettings();
        // The dialog asks for the password before the account page opens; dialog() reads the
        // dialog shown last.
        tap(settings.findViewById(R.id.btvAccountChange));
        ((EditText) dialog().findViewById(R.id.etPassword)).setText(password);
        tap(dialog().findViewById(R.id.btnDone));
        return settings;
    }

    private static SettingsActivity openAccountPage(String name) throws Exception {
        SettingsActivity settings = enterPassword(name, PASSWORD);
        // The fragment changes only once the main looper has handled the check, so reading it
        // right after the tap could still find OptionsFragment.
        waitUntil("the account page", () -> page(settings) instanceof AccountChangeFragment);
        return settings;
    }

    @Test
    public void wrongPasswordKeepsTheAccountPageClosed() throws Exception {
        // A seed member will do here, since a refused password leaves her account as it was.
        SettingsActivity settings = enterPassword("ava_london", "not-her-password");
        // The refusal shows only as the app's toast, so the test compares it with the string
        // resource.
        waitUntil("the refusal", () -> app().getString(R.string.Incorrect_password).equals(toast()));
        assertTrue(page(settings) instanceof OptionsFragment);
    }

    /** The thank-you dialog's OK signs out to the launcher page. */
    private static void confirmAndSignOut(String title) {
        waitUntil("\"" + title + "\"", () -> dialogShows(title));
        answerDialog("OK");
        // The launcher class is looked up by its route name, "Splash", rather than named directly.
        Class<?> splash = CorePageManager.getInstance().getPageByName("Splash");
        waitUntil("the launcher page", () -> {
            // getNextStartedActivity takes each started intent off the queue, so repeated polls
            // move past earlier starts until the launcher's arrives.
            Intent started = shadowOf(app()).getNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(splash.getName());
        });
    }

    @Test
    public void disabledAccountCannotLogIn() throws Exception {
        String name = newMember("holder", WOMAN);
        SettingsActivity settings = openAccountPage(name);
        tap(root(settings), settings.getString(R.string.label_hold_account));
        confirmAndSignOut(settings.getString(R.string.tips_hold_account_successful));
        // Login now answers code 107, compared as a string, for the disabled account.
        assertEquals("107", call(RestClient.login(name, PASSWORD)).getErrcode());
        // Disabling from the reasons page reads "disabled" too.
        String other = newMember("pauser", WOMAN);
        // A second new member takes the delete route, then chooses disabling in the dialog that
        // the reason leads to; settings is used here only to read string resources.
        tap(root(openAccountPage(other)), settings.getString(R.string.label_delete_account));
        // next asserts that the started activity is the reasons page before it creates it.
        tap(next(SettingDeleteAccountActivity.class).findViewById(R.id.rvReasonList), "Too many messages");
        answerDialog(settings.getString(R.string.label_disable_my_account));
        confirmAndSignOut(settings.getString(R.string.tips_hold_account_successful));
        assertEquals("107", call(RestClient.login(other, PASSWORD)).getErrcode());
    }

    @Test
    public void deletedAccountIsGone() throws Exception {
        String name = newMember("leaver", WOMAN);
        SettingsActivity settings = openAccountPage(name);
        tap(root(settings), settings.getString(R.string.label_delete_account));
        SettingDeleteAccountActivity reasons = next(SettingDeleteAccountActivity.class);
        // "Other reasons" leads to a page that asks for free text.
        tap(reasons.findViewById(R.id.rvReasonList), "Other reasons");
        SettingDeleteAccountOtherActivity other = next(SettingDeleteAccountOtherActivity.class);
        ((EditText) other.findViewById(R.id.etContent)).setText("Moving abroad");
        tap(root(other), other.getString(R.string.lbl_submit));
        answerDialog(other.getString(R.string.label_delete_my_account));
        confirmAndSignOut(other.getString(R.string.tips_delete_account_successful));
        // The store no longer holds the username, and login answers 109 instead of the 107 given
        // for a disabled account.
        assertNull(api.getStore().memberByUsername(name));
        assertEquals("109", call(RestClient.login(name, PASSWORD)).getErrcode());
    }
}
