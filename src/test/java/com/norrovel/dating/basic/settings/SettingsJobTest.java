package com.norrovel.dating.basic.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.basic.settings.fragment.OptionsFragment;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 34: the settings screen and its pages, each saving on or reading from the stand-in. */
public class SettingsJobTest extends AppTestCase {

    /** The settings screen, opened by its route as Main's menu item does. */
    public static SettingsActivity openSettings() {
        ActivityUtils.getInstance().openPage(app(), "Settings", null);
        SettingsActivity settings = next(SettingsActivity.class);
        waitUntil("the options", () -> page(settings) instanceof OptionsFragment);
        return settings;
    }

    /** The settings page shown. */
    public static Fragment page(SettingsActivity settings) {
        Fragment hub = settings.getSupportFragmentManager().findFragmentById(R.id.lnlSettings);
        return hub.getChildFragmentManager().findFragmentById(R.id.flContentFrame);
    }

    public static void tap(SettingsActivity settings, int id) {
        Steps.pause();
        settings.findViewById(id).performClick();
        waitUntil("the tap's page", () -> true);
    }

    /** The toolbar's OK. */
    public static void tapOk(SettingsActivity settings) {
        Steps.pause();
        View ok = settings.getToolBar().getMenu().findItem(R.id.action_setting_ok).getActionView();
        ((ViewGroup) ok).getChildAt(0).performClick();
    }

    private static void back(SettingsActivity settings) {
        settings.onBackPressed();
        waitUntil("the options", () -> page(settings) instanceof OptionsFragment);
    }

    private static SwitchButton switchOf(SettingsActivity settings, int id) {
        ViewGroup row = settings.findViewById(id);
        ProgressCombineView progress = settings.findViewById(R.id.mProgressCombineView);
        waitUntil("the page's settings", () -> !progress.isLoading());
        Steps.pause();
        return row.findViewById(R.id.mSwitchButton);
    }

    @Test
    public void notificationsPrivacyAndPasswordAreSaved() throws Exception {
        String name = Steps.register("settings", PASSWORD);
        signIn(name, PASSWORD);
        SettingsActivity settings = openSettings();

        tap(settings, R.id.btvNotification);
        SwitchButton messages = switchOf(settings, R.id.bsbMessage);
        waitUntil("message notices shown on", messages::isChecked);
        messages.toggle();
        waitUntil("message notices off on the server", Steps.asks(() ->
                "0".equals(HttpApiClient.setNotification("", "", "", "", false).execute().body().getMessage_notice_on())));
        back(settings);

        tap(settings, R.id.btvPrivacy);
        switchOf(settings, R.id.bsbHideFromAll).toggle();
        Steps.clickInDialog(settings.getString(R.string.label_hide));
        waitUntil("the profile hidden on the server", Steps.asks(() ->
                HttpApiClient.getProfilePrivacy().execute().body().getHidden_from_all() == 1));
        back(settings);

        tap(settings, R.id.btvPasswordChange);
        ViewGroup fields = (ViewGroup) page(settings).getView();
        ((EditText) fields.getChildAt(0)).setText(PASSWORD);
        ((EditText) fields.getChildAt(1)).setText("newSecret9");
        ((EditText) fields.getChildAt(2)).setText("newSecret9");
        tapOk(settings);
        waitUntil("back on the options", () -> page(settings) instanceof OptionsFragment);
        assertEquals("", RestClient.login(name, "newSecret9").execute().body().getErrcode());
    }

    @Test
    public void blockListTermsAndFaq() throws Exception {
        String name = Steps.register("blocker", PASSWORD);
        signIn(name, PASSWORD);
        String liam = String.valueOf(api.getStore().memberByUsername("liam_la").getId());
        assertEquals("", RestClient.block("block", liam).execute().body().getErrcode());
        SettingsActivity settings = openSettings();

        tap(settings, R.id.btvBlockList);
        waitUntil("liam_la on the block list", () -> Steps.findText(settings.findViewById(R.id.mRecyclerView), "liam_la") != null);
        View unblock = Steps.near(Steps.findText(settings.findViewById(R.id.mRecyclerView), "liam_la"), R.id.btnDelete);
        Steps.pause();
        unblock.performClick();
        waitUntil("the block list empty on the server", Steps.asks(() ->
                HttpApiClient.getBlockList(0).execute().body().getRes().isEmpty()));
        back(settings);

        tap(settings, R.id.btvAbout);
        tap(settings, R.id.btvServiceAgreement);
        WebView web = settings.findViewById(R.id.mWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(HttpConstant.BASE_URL + App.getUser_2().getSession_id() + "/service_agreement", url);
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("Terms of Service"));
        }
        assertEquals(settings.getString(R.string.label_service_agreement).toUpperCase(Locale.ROOT),
                ((TextView) settings.findViewById(R.id.tvTitleCenter)).getText().toString());
        settings.onBackPressed();
        back(settings);

        tap(settings, R.id.btvFAQ);
        ListView faq = (ListView) ((ViewGroup) page(settings).getView()).getChildAt(0);
        waitUntil("the questions", () -> Steps.findText(faq, "Where are the members from?") != null);
        View question = Steps.findText(faq, "Where are the members from?");
        TextView answer = (TextView) ((ViewGroup) question.getParent()).getChildAt(1);
        assertEquals(View.GONE, answer.getVisibility());
        int row = faq.getPositionForView(question);
        faq.performItemClick(faq.getChildAt(row - faq.getFirstVisiblePosition()), row, row);
        waitUntil("the answer", () -> answer.getVisibility() == View.VISIBLE);
        assertTrue(answer.getText().toString(), answer.getText().toString().contains("United Kingdom"));
    }

    @Test
    public void emailAndUsernameChange() throws Exception {
        String name = Steps.register("renamed", PASSWORD);
        signIn(name, PASSWORD);
        SettingsActivity settings = openSettings();
        tap(settings, R.id.btvEmailChange);
        ((EditText) settings.findViewById(R.id.betNewEmail)).setText(name + "@example.org");
        ((BeautyEditText) settings.findViewById(R.id.betPassword)).setText(PASSWORD);
        tapOk(settings);
        waitUntil("the change confirmed", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Steps.clickInDialog(settings.getString(R.string.label_ok));
        waitUntil("back on the options", () -> page(settings) instanceof OptionsFragment);
        assertEquals("", RestClient.login(name + "@example.org", PASSWORD).execute().body().getErrcode());
        settings.finish();

        // The profile editor opens the username page as the settings screen's target page.
        Bundle target = new Bundle();
        target.putInt("extra_target_page", 275);
        ActivityUtils.getInstance().openPage(app(), "Settings", target);
        SettingsActivity username = next(SettingsActivity.class);
        String newName = "new" + name;
        ((BeautyEditText) username.findViewById(R.id.betNewUsername)).setText(newName);
        ((BeautyEditText) username.findViewById(R.id.betPassword)).setText(PASSWORD);
        tapOk(username);
        waitUntil("the change confirmed", () -> Steps.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                username.getString(R.string.OK)) != null);
        Steps.clickInDialog(username.getString(R.string.OK));
        waitUntil("the page done", username::isFinishing);
        assertEquals(newName, App.getUser_2().getUsername());
        assertEquals(newName, api.getStore().memberByUsername(name).getUsername());
    }
}
