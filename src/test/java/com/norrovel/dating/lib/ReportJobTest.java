package com.norrovel.dating.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.basic.settings.Steps;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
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

    @Test
    public void reportAMemberFromHerProfile() throws Exception {
        String name = Steps.register("reported", PASSWORD);
        signIn("noah_ny", PASSWORD);
        UserProfileItemBean member = new UserProfileItemBean();
        member.setUsr_id(String.valueOf(api.getStore().memberByUsername(name).getId()));
        member.setUsername(name);
        IntentUtils.toUserProfile(app(), member, "OPEN_FROM_BROWSE");
        UserProfileActivity profile = next(UserProfileActivity.class);
        waitUntil("her profile", () -> Steps.findText(profile.getWindow().getDecorView(), name) != null);

        Steps.pause();
        profile.findViewById(R.id.more_layout).performClick();
        Steps.clickInDialog(profile.getString(R.string.profile_menu_report));
        waitUntil("the reasons", () -> Steps.dialogShows("Fake profile"));
        Steps.clickInDialog("Fake profile");
        Steps.clickInDialog(profile.getString(R.string.profile_menu_report));
        waitUntil("the thanks", () -> Steps.dialogShows(profile.getString(R.string.Reported_common_words)));
        List<Map<String, String>> reports = api.reportsAbout(name);
        assertEquals(1, reports.size());
        assertEquals("1", reports.get(0).get("type"));
        assertEquals("profile", reports.get(0).get("report_type"));
    }

    @Test
    public void reportAMoment() throws Exception {
        signIn(Steps.register("reporter", PASSWORD), PASSWORD);
        String olivia = String.valueOf(api.getStore().memberByUsername("olivia_sf").getId());
        Bundle bundle = new Bundle();
        bundle.putString("activity_profile_id", olivia);
        ActivityUtils.getInstance().openPage(app(), "MomentsActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        MomentsActivity moments = next(MomentsActivity.class);
        View root = moments.getWindow().getDecorView();
        waitUntil("olivia's moment", () -> Steps.findText(root, MOMENT) != null);
        String momentId = HttpApiClient.getMoments(olivia, null, "", 0, 0, 8, null).execute().body().getRes().get(0).getActivity_id();

        Steps.pause();
        Steps.near(Steps.findText(root, MOMENT), R.id.ibReportMoments).performClick();
        Steps.clickInDialog(moments.getString(R.string.profile_menu_report));
        waitUntil("the reasons", () -> Steps.dialogShows("Spam or scam"));
        Steps.clickInDialog("Spam or scam");
        Steps.clickInDialog(moments.getString(R.string.profile_menu_report));
        waitUntil("the thanks", () -> Steps.dialogShows(moments.getString(R.string.Reported_common_words)));
        Map<String, String> report = api.reportsAbout("olivia_sf").get(api.reportsAbout("olivia_sf").size() - 1);
        assertEquals("3", report.get("type"));
        assertEquals(momentId, report.get("moment_id"));
        // The reporter no longer sees the moment.
        assertTrue(HttpApiClient.getMoments(olivia, null, "", 0, 0, 8, null).execute().body().getRes().isEmpty());
    }

    @Test
    public void reportAMemberFromTheChat() throws Exception {
        String name = Steps.register("spammer", PASSWORD);
        signIn("james_chicago", PASSWORD);
        UserProfileItemBean member = new UserProfileItemBean();
        member.setUsr_id(String.valueOf(api.getStore().memberByUsername(name).getId()));
        member.setUsername(name);
        IntentUtils.toChat(app(), member);
        ChatActivity chat = next(ChatActivity.class);
        // The chat's "more" menu item Report (its menu comes with the chat server's user info).
        chat.openReport();

        ReportActivity report = next(ReportActivity.class);
        View page = report.getWindow().getDecorView();
        waitUntil("the reasons", () -> Steps.findText(page, "Offensive messages") != null);
        Steps.tapText(page, "Offensive messages");
        Steps.findHint(page, report.getString(R.string.label_details)).setText("Keeps insulting me");
        Steps.tapText(page, report.getString(R.string.profile_menu_report));
        waitUntil("the report sent", report::isFinishing);
        Map<String, String> sent = api.reportsAbout(name).get(0);
        assertEquals("4", sent.get("type"));
        assertEquals("message", sent.get("report_type"));
        assertEquals("Keeps insulting me", sent.get("more_detail"));
    }
}
