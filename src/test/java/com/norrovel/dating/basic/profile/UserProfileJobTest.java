package com.norrovel.dating.basic.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.ProfileCommentsActivity;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.browse.MemberCase;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.moments.activity.MomentsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's profile: viewing it, acting on the member, commenting. */
public class UserProfileJobTest extends MemberCase {

    @Test
    public void viewMemberProfile() throws Exception {
        ShadowLog.stream = System.out;
        register("viewer", MAN);
        MainActivityPisces main = openMain();
        RecyclerView list = main.findViewById(com.norrovel.dating.browse.R.id.mRecyclerView);
        waitUntil("emma in the list", () -> listShows(list, "emma_la"));
        tap(text(list, "emma_la"));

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
        ShadowLog.stream = System.out;
        String me = register("actor", MAN).getUsername();
        addPhoto();
        openMain();
        UserProfileActivity profile = openProfile("olivia_sf");

        tap(profile.findViewById(R.id.imgWink));
        PopupWindow winks = shadowOf(app()).getLatestPopupWindow();
        ListView texts = winks.getContentView().findViewById(R.id.mListView);
        texts.performItemClick(texts.getChildAt(0), 0, 0);
        waitUntil("the wink", () -> profile.findViewById(R.id.imgWink).isSelected());
        assertTrue(api.getStore().did(me, "wink", "olivia_sf"));

        tap(profile.findViewById(R.id.imgFave));
        waitUntil("the fave", () -> profile.findViewById(R.id.imgFave).isSelected());
        assertTrue(api.getStore().did(me, "fav", "olivia_sf"));

        tap(profile.findViewById(R.id.rlHeaderMore));
        tap(text(dialog(), "Like"));
        waitUntil("the like", () -> api.getStore().did(me, "like", "olivia_sf"));

        tap(profile.findViewById(R.id.ivStarRate4));
        waitUntil("the rating", () -> api.getStore().rating(me, "olivia_sf") == 4);

        tap(profile.findViewById(R.id.rlHeaderMore));
        tap(text(dialog(), "Block user"));
        waitUntil("the question", () -> shows(dialog(), "Block this member?"));
        tap(text(dialog(), "Block"));
        waitUntil("the block", () -> api.getStore().did(me, "block", "olivia_sf"));
    }

    @Test
    public void winkOverDailyLimit() throws Exception {
        String me = register("winker", MAN).getUsername();
        for (String other : new String[]{"sofia_ny", "mia_tx", "olivia_sf", "ava_london", "chloe_toronto",
                "liam_la", "noah_ny", "james_chicago", "ethan_miami", "oliver_london"}) {
            String id = String.valueOf(api.getStore().memberByUsername(other).getId());
            assertTrue(RestClient.sendWink("m" + other, id, "12").execute().body().getErrcode().isEmpty());
        }
        openMain();
        UserProfileActivity profile = openProfile("emma_la");
        tap(profile.findViewById(R.id.imgWink));
        ListView texts = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.mListView);
        texts.performItemClick(texts.getChildAt(0), 0, 0);
        waitUntil("the refusal", () -> toast().contains("You have sent all 10 winks for today."));
        assertFalse(api.getStore().did(me, "wink", "emma_la"));
        assertFalse(profile.findViewById(R.id.imgWink).isSelected());
    }

    @Test
    public void commentOnProfile() throws Exception {
        ShadowLog.stream = System.out;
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
    }
}
