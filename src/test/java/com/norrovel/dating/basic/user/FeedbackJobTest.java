/*
 * Sends feedback through the app's feedback page and checks what the API server recorded, reaching
 * that page either from the settings row or from a low rating in the rate-us dialog. send finds
 * the message field by its hint, taps Send, waits for the page to finish and returns the single
 * new entry. The two tests tell the routes apart by the subject the app attaches.
 */
package com.norrovel.dating.basic.user;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.basic.user.activity.FeedbackActivity;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.RateUsStarDialog;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 37: feedback to the app's support, and the rate-us dialog that leads to it. */
public class FeedbackJobTest extends AppTestCase {

    /** Writes the message on the feedback page and sends it; returns what the stand-in received. */
    private static Map<String, String> send(FeedbackActivity feedback, String text) {
        // Earlier tests' feedback stays on the server, so the new entry is found by its index
        // after this count.
        int before = api.feedback().size();
        findHint(root(feedback), feedback.getString(R.string.feedback_message_hint)).setText(text);
        tap(root(feedback), feedback.getString(R.string.btn_send_feedback));
        waitUntil("the message sent", feedback::isFinishing);
        // Exactly one new entry is expected: no send, or a double send, fails here.
        assertEquals(before + 1, api.feedback().size());
        return api.feedback().get(before);
    }

    @Test
    public void feedbackFromSettingsReachesSupport() throws Exception {
        UserBean me = signIn("mia_tx", PASSWORD);
        SettingsActivity settings = openSettings();
        tap(settings.findViewById(R.id.btvFeedback));
        Map<String, String> sent = send(next(FeedbackActivity.class), "The map page stays empty.");
        assertEquals("The map page stays empty.", sent.get("text"));
        // The settings route sends the subject "Other"; the rate-us route sends "Advice".
        assertEquals("Other", sent.get("subject"));
        assertEquals(me.getUsr_id(), sent.get("usr_id"));
    }

    @Test
    public void lowRatingAsksForAdvice() throws Exception {
        signIn("mia_tx", PASSWORD);
        SettingsActivity settings = openSettings();
        tap(settings.findViewById(R.id.btvRateUs));
        Dialog rate = dialog();
        assertTrue(rate instanceof RateUsStarDialog);
        RecyclerView stars = rate.findViewById(R.id.rv_stars);
        // The stars are RecyclerView rows that appear only after layout, so the test waits for all
        // five before tapping.
        waitUntil("the stars", () -> stars.getChildCount() == 5);
        // Index 1 is the second star, a two-star rating, which makes the dialog ask how the app
        // could improve.
        tap(stars.getChildAt(1).findViewById(R.id.iv_star));
        assertEquals(settings.getString(R.string.Can_you_tell_us_how_we_could_improve), textOf(rate.findViewById(R.id.tv_title)));
        // Yes leads on to the feedback page, which send then fills in.
        tap(rate.findViewById(R.id.btn_yes));
        Map<String, String> sent = send(next(FeedbackActivity.class), "Let me hide my age.");
        assertEquals("Advice", sent.get("subject"));
    }
}
