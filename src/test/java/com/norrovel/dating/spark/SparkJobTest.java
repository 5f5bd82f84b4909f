/*
 * Robolectric tests that drive the Let's Meet screens while setting up members through
 * HttpApiClient calls. Each test creates members with the AppTestCase helpers, where the newest
 * member is the signed-in one, so a meetAction call right after a creation is taken by that
 * member. App.saveUser then switches back to the member under test before any screen opens. The
 * tests check both what the screen shows and what the server returns afterwards.
 */
package com.norrovel.dating.spark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.spark.activity.FilterActivity;
import com.norrovel.dating.spark.activity.MatchActivity;
import com.norrovel.dating.spark.fragment.LikesYouFragment;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.view.card.CardSlidePanel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 21: Let's Meet: the cards (pass, like, a match), the matches page (with who likes the member
 * locked without a membership) and the filter.
 */
public class SparkJobTest extends AppTestCase {

    /** Opens Let's Meet in the main screen, as the menus of the Main flavours do. */
    private static CardSlidePanel openCards() {
        MainActivityPisces main = openMain();
        Fragment spark = main.gotoPage(com.norrovel.dating.basic.R.id.flContentFrame, "LetsMeet", "Browse");
        // The fragment view, the panel and its first card appear at different times, so all three
        // are awaited; returning earlier would leave top() reading null.
        waitUntil("the cards", () -> spark.getView() != null && spark.getView().findViewById(R.id.image_slide_panel) != null
                && ((CardSlidePanel) spark.getView().findViewById(R.id.image_slide_panel)).getCurrentCardUserProfileItemBean() != null);
        return spark.getView().findViewById(R.id.image_slide_panel);
    }

    /** A new member with a public photo, signed in. */
    private static UserBean withPhoto(String prefix, int gender) {
        register(prefix, gender);
        return givePhoto();
    }

    /**
     * Gives null when no card is on top, so callers can compare it against a known id with equals
     * on the id.
     */
    private static String top(CardSlidePanel cards) {
        return cards.getCurrentCardUserProfileItemBean() == null ? null : cards.getCurrentCardUserProfileItemBean().getUsr_id();
    }

    /**
     * Keeps the members' ids in list order so that later checks can use contains.
     */
    private static List<String> ids(List<? extends UserProfileItemBean> members) {
        List<String> ids = new ArrayList<>();
        for (UserProfileItemBean m : members) {
            ids.add(m.getUsr_id());
        }
        return ids;
    }

    @Test
    public void passAndLikeToAMatch() throws Exception {
        UserBean me = withPhoto("swiper", MAN);
        String admirer = withPhoto("admirer", WOMAN).getUsr_id();
        // The admirer, still signed in, acts on the swiper's id; saving the swiper afterwards
        // makes the screen act as the swiper.
        call(HttpApiClient.meetAction(me.getUsr_id(), ""));
        App.saveUser(me);

        CardSlidePanel cards = openCards();
        List<String> passed = new ArrayList<>();
        // Passes each card until the admirer's card is on top, recording every id passed on the
        // way.
        while (!admirer.equals(top(cards))) {
            String shown = top(cards);
            passed.add(shown);
            tap(near(cards, R.id.pass_left0));
            // Waiting for the top card to change makes each tap count for exactly one card before
            // the next tap.
            waitUntil("the next card", () -> !shown.equals(top(cards)));
        }
        // Liking someone who has already acted on this member is what raises the match dialog.
        tap(near(cards, R.id.pass_right0));
        waitUntil("the match", () -> dialog() instanceof LetsMeetMatchDialog && dialog().isShowing());

        // The first mutual like the server reports must be the admirer, and none of the passed
        // members may come back in a recommendation of 20.
        assertEquals(admirer, call(HttpApiClient.getMeetMutuallyLike(0)).getRes().get(0).getUsr_id());
        List<String> recommended = ids(call(HttpApiClient.meetRecommend(20)).getRes());
        for (String id : passed) {
            assertFalse("passed " + id + " comes again", recommended.contains(id));
        }
    }

    @Test
    public void matchesPageKeepsWhoLikesMeLocked() throws Exception {
        UserBean me = withPhoto("liked", WOMAN);
        String fan = withPhoto("fan", MAN).getUsername();
        // The fan and then the mutual member each act on the woman while signed in; the crush
        // never acts.
        call(HttpApiClient.meetAction(me.getUsr_id(), ""));
        UserBean mutual = withPhoto("mutual", MAN);
        call(HttpApiClient.meetAction(me.getUsr_id(), ""));
        UserBean crush = withPhoto("crush", MAN);
        App.saveUser(me);
        // The woman acts on both the mutual member and the crush in one call with comma-joined
        // ids, so only the mutual member becomes a match.
        call(HttpApiClient.meetAction(mutual.getUsr_id() + "," + crush.getUsr_id(), ""));

        // The matches button of Let's Meet opens the page on its first tab.
        Bundle bundle = new Bundle();
        // Label 0 opens the first tab, the same as the matches button of Let's Meet.
        bundle.putInt(MatchActivity.LET_SMEET_MATCHACTIVITY_LABEL, 0);
        ActivityUtils.getInstance().openPage(app(), "LetsmeetMatch", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        MatchActivity page = next(MatchActivity.class);
        waitUntil("the match", () -> shows(root(page), mutual.getUsername()));
        waitUntil("the one liked", () -> shows(root(page), crush.getUsername()));

        // Who likes the member stays masked without a membership: no name, and a tap asks to upgrade.
        View likesYou = fragment(page, LikesYouFragment.class).getView();
        RecyclerView list = likesYou.findViewById(R.id.listview);
        // Waits until a row is bound, so the checks below run against a filled list rather than an
        // empty one.
        waitUntil("the one who likes me", () -> list.findViewById(R.id.tv_name) != null);
        assertFalse(shows(root(page), fan));
        assertEquals(View.VISIBLE, likesYou.findViewById(R.id.btnUpgrade).getVisibility());
        tap(list.findViewById(R.id.tv_name));
        assertTrue(dialogShows("Upgrade to see everyone who likes you."));
        // A null next activity proves the tap only asked for an upgrade and opened no profile.
        assertNull("no profile opened", shadowOf(app()).getNextStartedActivity());
    }

    /** The matches page closes on its Close button. */
    @Test
    public void matchesPageCloses() throws Exception {
        register("closer", WOMAN);
        Bundle bundle = new Bundle();
        bundle.putInt(MatchActivity.LET_SMEET_MATCHACTIVITY_LABEL, 0);
        ActivityUtils.getInstance().openPage(app(), "LetsmeetMatch", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        MatchActivity page = next(MatchActivity.class);
        // The Close button is found by its label text, and a finishing activity shows that it
        // closed the page.
        tap(root(page), page.getString(R.string.lbl_close_normal));
        assertTrue("the page closed", page.isFinishing());
    }

    @Test
    public void filterByGender() throws Exception {
        withPhoto("picky", MAN);
        CardSlidePanel cards = openCards();
        tap(near(cards, R.id.ivSparkFilter));
        FilterActivity filter = next(FilterActivity.class);
        // Men is tapped first and Women second, so the saved choice must be the one stored as "2".
        tap(root(filter), "Men");
        tap(root(filter), "Women");
        tap(filter.findViewById(R.id.tvSave));
        waitUntil("the filter saved", filter::isFinishing);

        assertEquals("2", App.getUser_2().getComplete_profile_info().getAbout().getMatch_gender());
        List<LetsMeetGameBean> people = call(HttpApiClient.meetRecommend(20)).getRes();
        assertFalse(people.isEmpty());
        for (LetsMeetGameBean m : people) {
            // Every recommended member must carry the same "2" as the saved match gender, and the
            // username names the member in any failure.
            assertEquals(m.getUsername(), "2", m.getGender());
        }
    }

    /**
     * Returns the first attached fragment of the type and fails the test by naming the type when
     * none is attached.
     */
    private static Fragment fragment(MatchActivity page, Class<? extends Fragment> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
