package com.norrovel.dating.connection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.browse.MemberCase;
import com.norrovel.dating.connection.activity.FavActivity;
import com.norrovel.dating.connection.activity.FriendsListActivity;
import com.norrovel.dating.connection.activity.MeetActivity;
import com.norrovel.dating.connection.activity.MeetItemActivity;
import com.norrovel.dating.connection.activity.WinkedAtMeActivity;
import com.norrovel.dating.connection.activity.taurus.ConnectionActivityTaurus;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Who did what to me: visitors, likes, faves, winks, friends and the meet lists. */
public class ConnectionJobTest extends MemberCase {

    @Test
    public void visitors() throws Exception {
        String him = register("host", MAN).getUsername();
        String her = register("guest", WOMAN).getUsername();
        openMain();
        openProfile(him);

        signInAgain(him);
        makeGold();
        MainActivityPisces main = openMain();
        menu(main, "Visitors");
        waitUntil("her visit", () -> screenShows(page(main).getView(), her));
        tap(text(page(main).getView(), her));
        UserProfileActivity profile = next(UserProfileActivity.class);
        waitUntil("her profile", () -> shows(root(profile), her));
    }

    /** A member without a paid membership sees that someone visited, not who. */
    @Test
    public void visitorsHiddenWithoutMembership() throws Exception {
        String him = register("plain", MAN).getUsername();
        String her = register("caller", WOMAN).getUsername();
        openMain();
        openProfile(him);

        signInAgain(him);
        MainActivityPisces main = openMain();
        menu(main, "Visitors");
        View page = page(main).getView();
        waitUntil("a hidden visit", () -> page.findViewById(R.id.view_mask) != null && page.findViewById(R.id.view_mask).isShown());
        assertFalse(screenShows(page, her));
        tap(page.findViewById(R.id.view_mask));
        Intent upgrade = shadowOf(app()).getNextStartedActivity();
        assertEquals(CorePageManager.getInstance().getPageByName("Upgrade").getName(), upgrade.getComponent().getClassName());
    }

    @Test
    public void likesFavesAndWinks() throws Exception {
        String him = register("liked", MAN).getUsername();
        String her = register("admirer", WOMAN).getUsername();
        addPhoto();
        // what her taps on his profile send
        assertTrue(com.norrovel.dating.browse.http.HttpApiClient.meetAction(id(him), "").execute().body().getErrcode().isEmpty());
        assertTrue(RestClient.addFavor(id(him)).execute().body().getErrcode().isEmpty());
        assertTrue(RestClient.sendWink("w" + her, id(him), "12").execute().body().getErrcode().isEmpty());

        signInAgain(him);
        makeGold();
        MainActivityPisces main = openMain();
        menu(main, "Who likes me");
        View likes = page(main).getView();
        tap(likes.findViewById(R.id.tv_likes_me));
        waitUntil("her like", () -> screenShows(likes, her));

        ActivityUtils.getInstance().openPage(app(), "Fav");
        FavActivity faves = next(FavActivity.class);
        waitUntil("her fave", () -> screenShows(root(faves), her));

        ActivityUtils.getInstance().openPage(app(), "WinkedAtMe");
        WinkedAtMeActivity winks = next(WinkedAtMeActivity.class);
        waitUntil("her wink", () -> screenShows(root(winks), her));

        Bundle tab = new Bundle();
        tab.putSerializable("target_tab", MainMenuItemEnum.CONNECTION_FAVED_ME);
        ActivityUtils.getInstance().openPage(app(), "ConnectionActivity", tab);
        ConnectionActivityTaurus hub = next(ConnectionActivityTaurus.class);
        waitUntil("her in the hub", () -> screenShows(root(hub), her));
    }

    @Test
    public void friends() throws Exception {
        String him = register("friend", MAN).getUsername();
        String her = register("asker", WOMAN).getUsername();
        // as a profile page asks, in the builds with friends
        assertTrue(com.norrovel.dating.basic.http.HttpApiClient.addFriend(id(him)).execute().body().getErrcode().isEmpty());

        signInAgain(him);
        // as the friend requests page accepts and then opens the friends list
        assertTrue(com.norrovel.dating.connection.http.HttpApiClient.acceptFriendRequest(id(her)).execute().body().getErrcode().isEmpty());
        openMain();
        FriendsListActivity friends = (FriendsListActivity) start(new Intent(app(), FriendsListActivity.class));
        waitUntil("her among his friends", () -> screenShows(root(friends), her));
    }

    @Test
    public void meetLists() throws Exception {
        String him = register("meet", MAN).getUsername();
        String her = register("fan", WOMAN).getUsername();
        addPhoto();
        assertTrue(com.norrovel.dating.browse.http.HttpApiClient.meetAction(id(him), "").execute().body().getErrcode().isEmpty());

        signInAgain(him);
        makeGold();
        openMain();
        ActivityUtils.getInstance().openPage(app(), "MEET_ACTIVITY");
        MeetActivity meet = next(MeetActivity.class);
        tap(text(root(meet), "Likes you"));
        MeetItemActivity likesYou = next(MeetItemActivity.class);
        waitUntil("her like", () -> screenShows(root(likesYou), her));
    }

    private static String id(String username) {
        return String.valueOf(api.getStore().memberByUsername(username).getId());
    }

    private static void signInAgain(String username) throws Exception {
        signIn(username, PASSWORD);
        app().getUser_2().setAgreeServiceAndPrivacy(true);
        CacheUtils.getInstance().clearFilterBean();
    }
}
