/*
 * Exercises the settings screen's pages through their visible controls, then confirms each change
 * by reading it back from the server or by signing in with it. SettingsActivity swaps pages in
 * place: a row on the options page opens a page, and back presses onBackPressed and waits until
 * OptionsFragment is current again. That lets one test walk several pages within one activity.
 * switchOf waits for a page's progress bar to go before handing out a switch, so a toggle acts on
 * the values the page has loaded.
 */
package com.norrovel.dating.basic.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.basic.settings.fragment.ConnectionsFragment;
import com.norrovel.dating.basic.settings.fragment.OptionsFragment;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.stub.facebook.FacebookStandIn;
import com.suke.widget.SwitchButton;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 34: the settings screen and its pages, each saving on or reading from the stand-in. */
public class SettingsJobTest extends AppTestCase {

    private static void back(SettingsActivity settings) {
        settings.onBackPressed();
        // page(settings) is polled because the fragment swap back to the options does not happen
        // at once.
        waitUntil("the options", () -> page(settings) instanceof OptionsFragment);
    }

    private static SwitchButton switchOf(SettingsActivity settings, int id) {
        // Each switch row shares the id mSwitchButton for its switch, so the row is found first
        // and the switch is looked up inside it.
        ViewGroup row = settings.findViewById(id);
        ProgressCombineView progress = settings.findViewById(R.id.mProgressCombineView);
        // find searches the progress view for any ProgressBar; null means the loading indicator is
        // gone and the page shows its loaded values.
        waitUntil("the page's settings", () -> find(progress, v -> v instanceof ProgressBar) == null);
        pause();
        return row.findViewById(R.id.mSwitchButton);
    }

    @Test
    public void notificationsPrivacyAndPasswordAreSaved() throws Exception {
        String name = register("settings", WOMAN).getUsername();
        SettingsActivity settings = openSettings();

        tap(settings.findViewById(R.id.btvNotification));
        SwitchButton messages = switchOf(settings, R.id.bsbMessage);
        // The wait for the switch to be on gives a known starting state, so the toggle turns
        // message notices off.
        waitUntil("message notices shown on", messages::isChecked);
        messages.toggle();
        // The reply to setNotification carries message_notice_on, which is polled until it reads
        // "0".
        waitUntil("message notices off on the server", () ->
                "0".equals(call(HttpApiClient.setNotification("", "", "", "", false)).getMessage_notice_on()));
        back(settings);

        tap(settings.findViewById(R.id.btvPrivacy));
        // Hiding from all asks for confirmation, which is answered with label_hide.
        switchOf(settings, R.id.bsbHideFromAll).toggle();
        answerDialog(settings.getString(R.string.label_hide));
        waitUntil("the profile hidden on the server", () -> call(HttpApiClient.getProfilePrivacy()).getHidden_from_all() == 1);
        back(settings);

        tap(settings.findViewById(R.id.btvPasswordChange));
        // The password fields are reached by position: child 0 takes the current password, and
        // children 1 and 2 take the new one twice.
        ViewGroup fields = (ViewGroup) page(settings).getView();
        ((EditText) fields.getChildAt(0)).setText(PASSWORD);
        ((EditText) fields.getChildAt(1)).setText("newSecret9");
        ((EditText) fields.getChildAt(2)).setText("newSecret9");
        tapAction(settings.getToolBar(), R.id.action_setting_ok);
        waitUntil("back on the options", () -> page(settings) instanceof OptionsFragment);
        // Signing in with the new password proves that the server saved it.
        succeeded(RestClient.login(name, "newSecret9"));
    }

    /** After hiding from all, a rule the member turns on and then off again is off on the server too. */
    @Test
    public void aRuleTurnedOffAfterHidingFromAllIsSaved() throws Exception {
        register("private", WOMAN);
        makeGold();
        SettingsActivity settings = openSettings();
        tap(settings.findViewById(R.id.btvPrivacy));
        switchOf(settings, R.id.bsbHideFromAll).toggle();
        answerDialog(settings.getString(R.string.label_hide));
        waitUntil("the profile hidden on the server", () -> call(HttpApiClient.getProfilePrivacy()).getHidden_from_all() == 1);

        // Turning country-only on asks again and is answered with label_hide; turning it off at
        // the second toggle opens no dialog here.
        switchOf(settings, R.id.bsbShowToCountryOnly).toggle();
        answerDialog(settings.getString(R.string.label_hide));
        waitUntil("country only on the server", () -> call(HttpApiClient.getProfilePrivacy()).getOnly_same_country_can_see() == 1);
        switchOf(settings, R.id.bsbShowToCountryOnly).toggle();
        waitUntil("country only off on the server", () -> call(HttpApiClient.getProfilePrivacy()).getOnly_same_country_can_see() == 0);
    }

    @Test
    public void facebookConnectAndDisconnect() throws Exception {
        FacebookStandIn.register(app());
        register("facebook", MAN);
        SettingsActivity settings = openSettings();
        tap(settings.findViewById(R.id.btvConnections));
        waitUntil("the connections", () -> page(settings) instanceof ConnectionsFragment);
        // btnOperate's text shows the connection state and is read afresh on each poll.
        TextView state = settings.findViewById(R.id.btnOperate);
        tap(settings.findViewById(R.id.llFacebookConnect));
        facebookSignIn(settings, "noah.reed@example.com");
        waitUntil("Facebook connected", () -> settings.getString(R.string.label_connected).equals(textOf(state)));

        tap(settings.findViewById(R.id.llFacebookConnect));
        // Disconnecting asks for confirmation, which is answered with label_ok.
        answerDialog(settings.getString(R.string.label_ok));
        waitUntil("Facebook disconnected", () -> settings.getString(R.string.label_disconnected).equals(textOf(state)));
    }

    @Test
    public void blockListTermsAndFaq() throws Exception {
        register("blocker", WOMAN);
        // The blocked member's id comes from idOf, and the block is sent before settings open so
        // the block list loads with it.
        succeeded(RestClient.block("block", idOf("liam_la")));
        SettingsActivity settings = openSettings();
        // Every row the options page shows takes a tap.
        View options = page(settings).getView();
        // Looks for any shown view with non-empty text that has no click listener on itself or on
        // a parent up to the options root; a null result means every labelled row takes a tap.
        View idle = find(options, v -> textOf(v) != null && v.isShown() && textOf(v).length() > 0 && !takesTap(v, options));
        assertNull("a row that takes no tap: " + textOf(idle), idle);

        tap(settings.findViewById(R.id.btvBlockList));
        waitUntil("liam_la on the block list", () -> shows(settings.findViewById(R.id.mRecyclerView), "liam_la"));
        // near finds the delete button that belongs to the blocked member's row in the list.
        tap(near(text(settings.findViewById(R.id.mRecyclerView), "liam_la"), R.id.btnDelete));
        waitUntil("the block list empty on the server", () -> call(HttpApiClient.getBlockList(0)).getRes().isEmpty());
        back(settings);

        tap(settings.findViewById(R.id.btvAbout));
        tap(settings.findViewById(R.id.btvServiceAgreement));
        WebView web = settings.findViewById(R.id.mWebView);
        // The agreement URL is BASE_URL, then the current user's session id, then
        // /service_agreement.
        assertEquals(HttpConstant.BASE_URL + App.getUser_2().getSession_id() + "/service_agreement", shadowOf(web).getLastLoadedUrl());
        // The title is compared upper-cased with Locale.ROOT, so the result does not depend on
        // locale-specific case rules.
        assertEquals(settings.getString(R.string.label_service_agreement).toUpperCase(Locale.ROOT),
                textOf(settings.findViewById(R.id.tvTitleCenter)));
        // The first back leaves the agreement for the about page, and back then returns to the
        // options.
        settings.onBackPressed();
        back(settings);

        tap(settings.findViewById(R.id.btvFAQ));
        // The FAQ page's first child is its ListView.
        ListView faq = (ListView) ((ViewGroup) page(settings).getView()).getChildAt(0);
        waitUntil("the questions", () -> shows(faq, "Where are the members from?"));
        View question = text(faq, "Where are the members from?");
        // The answer is the second child of the question's parent and starts hidden.
        TextView answer = (TextView) ((ViewGroup) question.getParent()).getChildAt(1);
        assertEquals(View.GONE, answer.getVisibility());
        int row = faq.getPositionForView(question);
        // getChildAt takes an index among the rows on screen, so the position is shifted by the
        // first visible one: position 3 with position 0 first visible gives child 3.
        faq.performItemClick(faq.getChildAt(row - faq.getFirstVisiblePosition()), row, row);
        waitUntil("the answer", () -> answer.getVisibility() == View.VISIBLE);
        assertTrue(answer.getText().toString(), answer.getText().toString().contains("United Kingdom"));
    }

    /** Whether the view or one around it, up to root, takes taps. */
    private static boolean takesTap(View view, View root) {
        // Checks the view and each parent, stopping before root itself; the view must lie under
        // root.
        for (View v = view; v != root; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void emailAndUsernameChange() throws Exception {
        String name = register("renamed", WOMAN).getUsername();
        SettingsActivity settings = openSettings();
        tap(settings.findViewById(R.id.btvEmailChange));
        ((EditText) settings.findViewById(R.id.betNewEmail)).setText(name + "@example.org");
        ((BeautyEditText) settings.findViewById(R.id.betPassword)).setText(PASSWORD);
        tapAction(settings.getToolBar(), R.id.action_setting_ok);
        answerDialog(settings.getString(R.string.label_ok));
        waitUntil("back on the options", () -> page(settings) instanceof OptionsFragment);
        // Signing in with the new address as the account proves that the change was saved.
        succeeded(RestClient.login(name + "@example.org", PASSWORD));
        settings.finish();

        // The profile editor opens the username page as the settings screen's target page.
        Bundle target = new Bundle();
        target.putInt("extra_target_page", 275);
        ActivityUtils.getInstance().openPage(app(), "Settings", target);
        SettingsActivity username = next(SettingsActivity.class);
        String newName = "new" + name;
        ((BeautyEditText) username.findViewById(R.id.betNewUsername)).setText(newName);
        ((BeautyEditText) username.findViewById(R.id.betPassword)).setText(PASSWORD);
        tapAction(username.getToolBar(), R.id.action_setting_ok);
        // The username page confirms with the OK string, and the page finishes once the change is
        // done.
        answerDialog(username.getString(R.string.OK));
        waitUntil("the page done", username::isFinishing);
        // The app's stored user and the store's record must both carry the new name.
        assertEquals(newName, App.getUser_2().getUsername());
        assertEquals(newName, api.getStore().memberByUsername(name).getUsername());
    }
}
