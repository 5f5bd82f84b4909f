/*
 * Drives the connection screens end to end. Each test registers fresh members on the shared API
 * server and has one member act on another through the app's own calls or by opening pages. It
 * then signs the target back in, usually with a paid membership through goldAgain, and waits until
 * the target's screen lists the actor by username. The helpers visit and likedBy leave the acting
 * woman signed in, so every test must sign the target in again before reading his screens. Lists
 * load after their calls are answered, so every check polls through waitUntil and screenShows,
 * which also scrolls lists.
 */
package com.norrovel.dating.connection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.connection.activity.FavActivity;
import com.norrovel.dating.connection.activity.FriendsListActivity;
import com.norrovel.dating.connection.activity.MeetActivity;
import com.norrovel.dating.connection.activity.MeetItemActivity;
import com.norrovel.dating.connection.activity.WinkedAtMeActivity;
import com.norrovel.dating.connection.fragment.AllFriendRequestFragment;
import com.norrovel.dating.connection.activity.taurus.ConnectionActivityTaurus;
import com.norrovel.dating.connection.fragment.taurus.FavedMeFragmentTaurus;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Who did what to me: visitors, likes, faves, winks, friends and the meet lists. */
public class ConnectionJobTest extends AppTestCase {

    @Test
    public void visitors() throws Exception {
        String him = register("host", MAN).getUsername();
        // Registering her signs her in and ends his session, so the profile opening inside visit
        // counts as her visit to him.
        String her = visit(him);
        // He is signed in again with a paid membership, so the visitors list names her instead of
        // hiding her.
        MainActivityPisces main = goldAgain(him);
        menu(main, "Visitors");
        waitUntil("her visit", () -> screenShows(page(main).getView(), her));
        // tap finds her name's TextView and climbs to the nearest parent that takes taps, the list
        // row, which starts her profile.
        tap(page(main).getView(), her);
        UserProfileActivity profile = next(UserProfileActivity.class);
        waitUntil("her profile", () -> shows(root(profile), her));
    }

    /** A member without a paid membership sees that someone visited, not who. */
    @Test
    public void visitorsHiddenWithoutMembership() throws Exception {
        String him = register("plain", MAN).getUsername();
        String her = visit(him);
        // Signed in without makeGold, he has no paid membership, and this is what puts the mask
        // over the list.
        signInAgain(him);
        MainActivityPisces main = openMain();
        menu(main, "Visitors");
        View page = page(main).getView();
        // The mask is looked up again on each poll because the page inflates its content only
        // after its call is answered; the null check comes first.
        waitUntil("a hidden visit", () -> page.findViewById(R.id.view_mask) != null && page.findViewById(R.id.view_mask).isShown());
        // screenShows also scrolls any list, so the name must be absent from every row, not just
        // from the rows on screen.
        assertFalse(screenShows(page, her));
        tap(page.findViewById(R.id.view_mask));
        // getNextStartedActivity takes the intent off the application's list, so a later next()
        // does not read it.
        Intent upgrade = shadowOf(app()).getNextStartedActivity();
        assertEquals(CorePageManager.getInstance().getPageByName("Upgrade").getName(), upgrade.getComponent().getClassName());
    }

    @Test
    public void likesFavesAndWinks() throws Exception {
        String him = register("liked", MAN).getUsername();
        // likedBy leaves her signed in, so the two calls below go out as her, aimed at his id.
        String her = likedBy(him);
        // what her other taps on his profile send
        succeeded(RestClient.addFavor(idOf(him)));
        succeeded(RestClient.sendWink("w" + her, idOf(him), "12"));

        // Only now is he signed in again, with a paid membership, so all four lists name their
        // members.
        MainActivityPisces main = goldAgain(him);
        menu(main, "Who likes me");
        View likes = page(main).getView();
        // Tapping tv_likes_me selects the list of members who liked him before it is read.
        tap(likes.findViewById(R.id.tv_likes_me));
        waitUntil("her like", () -> screenShows(likes, her));

        // openPage starts the page by its route name; next() then builds and resumes the activity
        // from the intent the app recorded.
        ActivityUtils.getInstance().openPage(app(), "Fav");
        FavActivity faves = next(FavActivity.class);
        waitUntil("her fave", () -> screenShows(root(faves), her));

        ActivityUtils.getInstance().openPage(app(), "WinkedAtMe");
        WinkedAtMeActivity winks = next(WinkedAtMeActivity.class);
        waitUntil("her wink", () -> screenShows(root(winks), her));

        // target_tab selects the page the hub opens on; on faved-me, her addFavor must be listed.
        Bundle tab = new Bundle();
        tab.putSerializable("target_tab", MainMenuItemEnum.CONNECTION_FAVED_ME);
        ActivityUtils.getInstance().openPage(app(), "ConnectionActivity", tab);
        ConnectionActivityTaurus hub = next(ConnectionActivityTaurus.class);
        waitUntil("her in the hub", () -> screenShows(root(hub), her));
    }

    /** Opened on faved-me, the hub shows that page alone, not my faves over it. */
    @Test
    public void hubShowsOnePage() throws Exception {
        goldAgain(register("hub", MAN).getUsername());
        Bundle tab = new Bundle();
        tab.putSerializable("target_tab", MainMenuItemEnum.CONNECTION_FAVED_ME);
        ActivityUtils.getInstance().openPage(app(), "ConnectionActivity", tab);
        ConnectionActivityTaurus hub = next(ConnectionActivityTaurus.class);
        // Waits for at least two fragments, so that the check below compares the faved-me page
        // with at least one other page.
        waitUntil("the hub's pages", () -> hub.getSupportFragmentManager().getFragments().size() >= 2);
        for (Fragment page : hub.getSupportFragmentManager().getFragments()) {
            if (page.getView() != null) {
                // For each fragment with a view, that view must be shown exactly when the fragment
                // is the faved-me page; the class name labels a failing assertion.
                assertEquals(page.getClass().getSimpleName(), page instanceof FavedMeFragmentTaurus, page.getView().isShown());
            }
        }
    }

    @Test
    public void friends() throws Exception {
        String him = register("friend", MAN).getUsername();
        String her = register("asker", WOMAN).getUsername();
        // as a profile page asks, in the builds with friends
        succeeded(com.norrovel.dating.basic.http.HttpApiClient.addFriend(idOf(him)));

        // Her friend request stays on the server after her session ends, so he finds it once
        // signed in again.
        signInAgain(him);
        // the friend requests page of those builds offers to accept hers, then the friends list shows her
        MainActivityPisces main = openMain();
        // The requests fragment goes straight onto Main's content view with commitNow, so its view
        // exists before the first poll.
        AllFriendRequestFragment requests = new AllFriendRequestFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, requests).commitNow();
        waitUntil("her request", () -> screenShows(requests.getView(), her));
        // The text of the empty list must not show while her request is listed.
        assertFalse(shows(requests.getView(), app().getString(R.string.connection_friend_nodata_0)));
        // near climbs from her name to the smallest part of the page that holds btnAccess, so the
        // accept button of her row is the one tapped.
        View accept = near(text(requests.getView(), her), R.id.btnAccess);
        waitUntil("the accept button", accept::isShown);
        tap(accept);
        // Her row leaves the requests list once the server has answered the accept.
        waitUntil("the accept answered", () -> !screenShows(requests.getView(), her));
        // FriendsListActivity is started from an explicit intent, not through a route.
        FriendsListActivity friends = (FriendsListActivity) start(new Intent(app(), FriendsListActivity.class));
        waitUntil("her among his friends", () -> screenShows(root(friends), her));
    }

    @Test
    public void meetLists() throws Exception {
        String him = register("meet", MAN).getUsername();
        String her = likedBy(him);
        // visit leaves the guest signed in; goldAgain switches back to him, and the Main it
        // returns is not needed here.
        String guest = visit(him);

        goldAgain(him);
        ActivityUtils.getInstance().openPage(app(), "MEET_ACTIVITY");
        MeetActivity meet = next(MeetActivity.class);
        // MeetActivity stays open; each tap on one of its labels starts another MeetItemActivity,
        // which next() builds.
        tap(root(meet), "Likes you");
        MeetItemActivity likesYou = next(MeetItemActivity.class);
        waitUntil("her like", () -> screenShows(root(likesYou), her));
        // btnBrowse belongs to the empty list, so it must be hidden once her like is listed.
        assertFalse("the empty list's button", likesYou.findViewById(R.id.btnBrowse).isShown());
        // the list takes the page down to its bottom
        View list = likesYou.findViewById(R.id.meet_item_container);
        // at[1] is the list's top within the window; top plus height is its bottom edge. With a
        // top of 100 and a height of 1820, the bottom is 1920, which must equal the decor view's
        // height.
        int[] at = new int[2];
        list.getLocationInWindow(at);
        assertEquals(root(likesYou).getHeight(), at[1] + list.getHeight());

        tap(root(meet), "Visitors");
        MeetItemActivity visitors = next(MeetItemActivity.class);
        waitUntil("her visit", () -> screenShows(root(visitors), guest));
        // He holds a paid membership, so his visitors list must not offer the upgrade button.
        assertFalse("the upgrade button over a gold member's visitors", visitors.findViewById(R.id.btnUpgrade).isShown());
    }

    /** A new member opens the member's profile, as the member lists do; her name. */
    private static String visit(String username) {
        // Registering her signs her in, so the profile opened below is seen by her.
        String her = register("guest", WOMAN).getUsername();
        // Main is opened first; for a new member, openMain also accepts the terms.
        openMain();
        openProfile(username);
        return her;
    }

    /** A new member with a photo likes the member, as her tap on his profile does; her name. */
    private static String likedBy(String username) {
        String her = register("admirer", WOMAN).getUsername();
        // givePhoto signs her in again, so the app's stored member holds the photo before the like
        // goes out.
        givePhoto();
        succeeded(com.norrovel.dating.browse.http.HttpApiClient.meetAction(idOf(username), ""));
        return her;
    }

    private static void signInAgain(String username) {
        signIn(username, PASSWORD);
        // signIn does not reset the cached browse filter; clearing it here gives him a fresh
        // filter, as register does.
        CacheUtils.getInstance().clearFilterBean();
    }

    /** Signs the member in again with a paid membership, on Main. */
    private static MainActivityPisces goldAgain(String username) throws Exception {
        // The sign-in comes first so that makeGold upgrades him, and Main opens last so it loads
        // his paid state.
        signInAgain(username);
        makeGold();
        return openMain();
    }
}
