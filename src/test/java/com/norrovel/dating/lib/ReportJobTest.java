/*
 * Exercises reporting a member, a moment and a chat partner by driving the real pages: taps and
 * dialog answers run through the test base's helpers, and each test then reads back what was
 * recorded with api.reportsAbout. Profile and moment reports share the report helper at the end,
 * which walks the same three dialogs and waits for the thanks dialog. The chat case instead fills
 * in a separate ReportActivity.
 */
package com.norrovel.dating.lib;

import android.app.Activity;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;
import com.norrovel.dating.moments.activity.MomentsActivity;
import com.norrovel.dating.moments.http.HttpApiClient;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 38: report a member, a photo or a moment. */
public class ReportJobTest extends AppTestCase {
    /** olivia_sf's seed moment. */
    private static final String MOMENT = "What a beautiful day in San Francisco!";

    /**
     * A profile report is recorded once, with type "1" and report_type "profile"; the second half
     * checks the failure path on the same page.
     */
    @Test
    public void reportAMemberFromHerProfile() throws Exception {
        String name = newMember("reported", WOMAN);
        signIn("noah_ny", PASSWORD);
        UserProfileActivity profile = openProfile(name);
        report(profile, profile.findViewById(R.id.more_layout), "Fake profile");
        List<Map<String, String>> reports = api.reportsAbout(name);
        assertEquals(1, reports.size());
        assertEquals("1", reports.get(0).get("type"));
        assertEquals("profile", reports.get(0).get("report_type"));

        // Her session ends meanwhile: a second report, cancelled while it is sent, fails and says so.
        tap(profile.findViewById(R.id.more_layout));
        answerDialog(profile.getString(R.string.profile_menu_report));
        answerDialog("Fake profile");
        // The sessions expire after the reason is chosen but before the last Report tap, so the
        // send itself runs without a valid session.
        api.expireSessions("noah_ny");
        View box = dialog().getWindow().getDecorView();
        // Report and then Cancel are clicked in the same dialog box, so the request is already
        // sent when the dialog is cancelled; the test expects the failure toast rather than the
        // thanks.
        find(box, v -> v.hasOnClickListeners() && profile.getString(R.string.profile_menu_report).equals(textOf(v))).performClick();
        find(box, v -> v.hasOnClickListeners() && profile.getString(R.string.label_cancel).equals(textOf(v))).performClick();
        waitUntil("the failure told", () -> profile.getString(R.string.Reported_failed_tips).equals(toast()));
    }

    /** The report dialog, recreated with its page (as on a turn of the phone), still reports. */
    @Test
    public void reportFromTheDialogOfARecreatedPage() throws Exception {
        String name = newMember("turned", WOMAN);
        signIn("noah_ny", PASSWORD);
        UserProfileActivity profile = openProfile(name);
        tap(profile.findViewById(R.id.more_layout));
        answerDialog(profile.getString(R.string.profile_menu_report));
        // Recreating between the menu choice and the reason means the next answers must land on
        // the dialog shown after recreation.
        profile.recreate();
        answerDialog("Fake profile");
        answerDialog(profile.getString(R.string.profile_menu_report));
        waitUntil("the report", () -> api.reportsAbout(name).size() == 1);
    }

    /** A report still on its way when its page is recreated is taken, and its answer reaches the old dialog. */
    @Test
    public void reportSentAsThePageIsRecreated() throws Exception {
        String name = newMember("turning", WOMAN);
        signIn("noah_ny", PASSWORD);
        UserProfileActivity profile = openProfile(name);
        tap(profile.findViewById(R.id.more_layout));
        answerDialog(profile.getString(R.string.profile_menu_report));
        answerDialog("Fake profile");
        find(dialog().getWindow().getDecorView(), v -> v.hasOnClickListeners()
                && profile.getString(R.string.profile_menu_report).equals(textOf(v))).performClick();
        // The click above sends the request before the recreate, so the report is in flight while
        // the page is rebuilt; callsAnswered then checks that its answer was delivered.
        profile.recreate();
        waitUntil("the report", () -> api.reportsAbout(name).size() == 1);
        callsAnswered("the report's answer");
    }

    @Test
    public void reportAMoment() throws Exception {
        register("reporter", WOMAN);
        String olivia = idOf("olivia_sf");
        MomentsActivity moments = openMoments(olivia);
        waitUntil("olivia's moment", () -> shows(root(moments), MOMENT));
        // The moment's id is read before reporting, because afterwards the reporter's list of
        // moments is empty, as the last assertion checks.
        String momentId = call(HttpApiClient.getMoments(olivia, null, "", 0, 0, 8, null)).getRes().get(0).getActivity_id();

        report(moments, near(text(root(moments), MOMENT), R.id.ibReportMoments), "Spam or scam");
        List<Map<String, String>> reports = api.reportsAbout("olivia_sf");
        // The last entry is read because olivia_sf may already have been reported; the report just
        // made is the newest and carries type "3".
        assertEquals("3", reports.get(reports.size() - 1).get("type"));
        assertEquals(momentId, reports.get(reports.size() - 1).get("moment_id"));
        // The reporter no longer sees the moment.
        assertTrue(call(HttpApiClient.getMoments(olivia, null, "", 0, 0, 8, null)).getRes().isEmpty());
    }

    @Test
    public void reportAMemberFromTheChat() throws Exception {
        String name = newMember("spammer", WOMAN);
        signIn("james_chicago", PASSWORD);
        IntentUtils.toChat(app(), listItem(name));
        // toChat only starts the chat; next takes the ChatActivity it started.
        ChatActivity chat = next(ChatActivity.class);
        // The chat's "more" menu item Report (its menu comes with the chat server's user info).
        chat.openReport();

        ReportActivity report = next(ReportActivity.class);
        tap(root(report), "Offensive messages");
        // The details box is found by its hint, since it holds no text yet.
        findHint(root(report), report.getString(R.string.label_details)).setText("Keeps insulting me");
        tap(root(report), report.getString(R.string.profile_menu_report));
        // A successful send finishes the ReportActivity, so isFinishing marks the point at which
        // the report has been stored.
        waitUntil("the report sent", report::isFinishing);
        Map<String, String> sent = api.reportsAbout(name).get(0);
        assertEquals("4", sent.get("type"));
        assertEquals("message", sent.get("report_type"));
        assertEquals("Keeps insulting me", sent.get("more_detail"));
    }

    /** Taps the page's report button, then in the dialogs Report, the reason and Report; waits for the thanks. */
    private static void report(Activity page, View button, String reason) {
        tap(button);
        // The first Report answers the page's menu, the reason picks the cause, and the second
        // Report confirms; this order matches the dialogs the pages show.
        answerDialog(page.getString(R.string.profile_menu_report));
        answerDialog(reason);
        answerDialog(page.getString(R.string.profile_menu_report));
        waitUntil("the thanks", () -> dialogShows(page.getString(R.string.Reported_common_words)));
    }
}
