package com.norrovel.dating.basic.settings;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 36: disable or delete the account from the settings. */
public class AccountJobTest extends AppTestCase {

    /** Options, Account: the password dialog, answered with the password given. */
    private static SettingsActivity enterPassword(String name, String password) throws Exception {
        signIn(name, PASSWORD);
        SettingsActivity settings = SettingsJobTest.openSettings();
        SettingsJobTest.tap(settings, R.id.btvAccountChange);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        Steps.pause();
        dialog.findViewById(R.id.btnDone).performClick();
        return settings;
    }

    private static SettingsActivity openAccountPage(String name) throws Exception {
        SettingsActivity settings = enterPassword(name, PASSWORD);
        waitUntil("the account page", () -> SettingsJobTest.page(settings) instanceof AccountChangeFragment);
        return settings;
    }

    @Test
    public void wrongPasswordKeepsTheAccountPageClosed() throws Exception {
        SettingsActivity settings = enterPassword("ava_london", "not-her-password");
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null
                && Steps.findText(ShadowToast.getLatestToast().getView(), app().getString(R.string.Incorrect_password)) != null);
        assertTrue(SettingsJobTest.page(settings) instanceof OptionsFragment);
    }

    /** The thank-you dialog's OK signs out to the launcher page. */
    private static void confirmAndSignOut(String title) {
        waitUntil("\"" + title + "\"", () -> Steps.dialogShows(title));
        Steps.clickInDialog("OK");
        Class<?> splash = CorePageManager.getInstance().getPageByName("Splash");
        waitUntil("the launcher page", () -> {
            Intent started = shadowOf(app()).getNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(splash.getName());
        });
    }

    @Test
    public void disabledAccountCannotLogIn() throws Exception {
        String name = Steps.register("holder", PASSWORD);
        SettingsActivity settings = openAccountPage(name);
        SettingsJobTest.tap(settings, R.id.tvConfirm);
        confirmAndSignOut(settings.getString(R.string.tips_hold_account_successful));
        assertEquals("107", RestClient.login(name, PASSWORD).execute().body().getErrcode());
    }

    @Test
    public void deletedAccountIsGone() throws Exception {
        String name = Steps.register("leaver", PASSWORD);
        SettingsActivity settings = openAccountPage(name);
        SettingsJobTest.tap(settings, R.id.tvDeleteAccount);
        SettingDeleteAccountActivity reasons = next(SettingDeleteAccountActivity.class);
        Steps.tapText(reasons.findViewById(R.id.rvReasonList), "Other reasons");
        SettingDeleteAccountOtherActivity other = next(SettingDeleteAccountOtherActivity.class);
        ((EditText) other.findViewById(R.id.etContent)).setText("Moving abroad");
        Steps.pause();
        other.findViewById(R.id.tvSubmit).performClick();
        Steps.clickInDialog(other.getString(R.string.label_delete_my_account));
        confirmAndSignOut(other.getString(R.string.tips_delete_account_successful));
        assertNull(api.getStore().memberByUsername(name));
        assertEquals("109", RestClient.login(name, PASSWORD).execute().body().getErrcode());
    }
}
