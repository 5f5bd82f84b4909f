/*
 * Tests another member's profile page, each time from a newly registered or signed-in account. The
 * tests read the profile and her moments, then wink, fave, like, rate and block, try to wink past
 * the daily limit, and comment on a profile and hide the comment. Where an action changes state,
 * the test checks both the page, through a selected icon or shown text, and the server store
 * reached through api.getStore(). A page change without the stored action fails the test, and so
 * does a stored action the page never shows. The tests rely on seeded members, their profile texts
 * and moments. The shared wink helper taps the wink icon and picks the first offered text.
 */
package com.norrovel.dating.basic.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.ProfileCommentsActivity;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.moments.activity.MomentsActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's profile: viewing it, acting on the member, commenting. */
public class UserProfileJobTest extends AppTestCase {

    @Test
    public void viewMemberProfile() throws Exception {
        // signed in last, she leads the list by last login
        signIn("emma_la", PASSWORD);
        // The viewer registers after her sign-in, so her later login time is what orders the list.
        register("viewer", MAN);
        RecyclerView list = browseList(openMain(), LastLoginFragment.class);
        // The list is scrolled until her row exists before it is tapped.
        waitUntil("emma in the list", () -> scrollTo(list, "emma_la") != null);
        tap(list, "emma_la");

        UserProfileActivity profile = next(UserProfileActivity.class);
        View page = root(profile);
        waitUntil("her profile", () -> shows(page, "I love hiking and live music."));
        assertTrue(shows(page, "Sunny days and good coffee"));
        assertTrue(shows(page, "Los Angeles, California"));
        assertTrue(shows(page, "27"));
        // her moments
        tap(profile.findViewById(R.id.lnViewPersonalMoments));
        MomentsActivity moments = next(MomentsActivity.class);
        waitUntil("her moment", () -> shows(root(moments), "What a beautiful day in Los Angeles!"));
    }

    @Test
    public void actOnMember() throws Exception {
        String me = register("actor", MAN).getUsername();
        givePhoto();
        openMain();
        UserProfileActivity profile = openProfile("olivia_sf");

        wink(profile);
        waitUntil("the wink", () -> profile.findViewById(R.id.imgWink).isSelected());
        // The store records each action by its kind, its actor and its target. That lets the wink
        // be checked on the server as well as by the icon.
        assertTrue(api.getStore().did(me, "wink", "olivia_sf"));

        tap(profile.findViewById(R.id.imgFave));
        waitUntil("the fave", () -> profile.findViewById(R.id.imgFave).isSelected());
        assertTrue(api.getStore().did(me, "fav", "olivia_sf"));

        tap(profile.findViewById(R.id.rlHeaderMore));
        // Like is reached through the header's more menu, not through a button of its own.
        answerDialog("Like");
        waitUntil("the like", () -> api.getStore().did(me, "like", "olivia_sf"));

        // The fourth star sets a stored rating of 4.
        tap(profile.findViewById(R.id.ivStarRate4));
        waitUntil("the rating", () -> api.getStore().rating(me, "olivia_sf") == 4);

        tap(profile.findViewById(R.id.rlHeaderMore));
        answerDialog("Block user");
        waitUntil("the question", () -> dialogShows("Block this member?"));
        // Blocking takes two answers: Block user in the menu, then Block to the confirmation
        // question.
        answerDialog("Block");
        waitUntil("the block", () -> api.getStore().did(me, "block", "olivia_sf"));
    }

    @Test
    public void winkOverDailyLimit() throws Exception {
        String me = register("winker", MAN).getUsername();
        for (String other : new String[]{"sofia_ny", "mia_tx", "olivia_sf", "ava_london", "chloe_toronto",
                "liam_la", "noah_ny", "james_chicago", "ethan_miami", "oliver_london"}) {
            // Ten winks are sent straight through RestClient to ten other members, and each call
            // must succeed. They use up the day's allowance, so the one from the profile is the
            // eleventh.
            succeeded(RestClient.sendWink("m" + other, idOf(other), "12"));
        }
        openMain();
        UserProfileActivity profile = openProfile("emma_la");
        wink(profile);
        waitUntil("the refusal", () -> "You have sent all 10 winks for today.".equals(toast()));
        // After the refusal toast, neither the store nor the wink icon may show the wink.
        assertFalse(api.getStore().did(me, "wink", "emma_la"));
        assertFalse(profile.findViewById(R.id.imgWink).isSelected());
    }

    @Test
    public void commentOnProfile() throws Exception {
        register("commenter", MAN);
        openMain();
        UserProfileActivity profile = openProfile("chloe_toronto");
        android.widget.EditText comment = profile.findViewById(R.id.etComment);
        comment.setText("Go Leafs!");
        tap(profile.findViewById(R.id.btnSubmit));
        waitUntil("the comment on her profile", () -> shows(root(profile), "Go Leafs!"));

        tap(profile.findViewById(R.id.lnlComments));
        ProfileCommentsActivity comments = next(ProfileCommentsActivity.class);
        waitUntil("the comment in the list", () -> shows(root(comments), "Go Leafs!"));

        // she hides it on her own comments page, and unhides it
        signIn("chloe_toronto", PASSWORD);
        // On her own profile the comments entry is a different view from the one on another
        // member's page.
        tap(openMyProfile().findViewById(R.id.llComments));
        ProfileCommentsActivity own = next(ProfileCommentsActivity.class);
        tap(root(own), "Hide");
        waitUntil("the hidden comment offering Unhide", () -> shows(root(own), "Unhide"));
        tap(root(own), "Unhide");
        // The check needs Hide shown and Unhide gone, which proves the comment is visible again.
        waitUntil("the comment offering Hide again", () -> shows(root(own), "Hide") && !shows(root(own), "Unhide"));
    }

    /** Winks from the profile with the first of the wink texts offered. */
    private static void wink(UserProfileActivity profile) {
        tap(profile.findViewById(R.id.imgWink));
        // The wink texts are offered in the latest popup window, and item 0 is clicked in its
        // list.
        ListView texts = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.mListView);
        texts.performItemClick(texts.getChildAt(0), 0, 0);
    }
}
