package com.norrovel.dating.browse;

import android.Manifest;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.browse.activity.FilterActivity;
import com.norrovel.dating.browse.activity.MonthlyStarActivity;
import com.norrovel.dating.browse.activity.NearBySortActivity;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.browse.fragment.NearbyFragment;
import com.norrovel.dating.browse.fragment.SearchFragment;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.http.RestClient;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding members: the browse lists, their filters and the search by username. */
public class BrowseJobTest extends AppTestCase {

    /**
     * The default Last login list: what the member's state lets in, and the next page that loads
     * once the end of a page is reached.
     */
    @Test
    public void browseMembers() throws Exception {
        // Registered before the 30 others and the seed members, so the test expects her only after
        // the next page has loaded.
        String first = newMember("pagefirst", WOMAN);
        for (int i = 0; i < 30; i++) {
            newMember("page", WOMAN);
        }
        // Signed in after the 31 new members, so these head the list; olivia_sf must show under
        // the default filter, while liam_la and sofia_ny must not.
        lead("emma_la", "olivia_sf", "liam_la", "sofia_ny");
        // register clears the cached browse filter, so the list starts from the default filter.
        register("browse", MAN);
        RecyclerView list = lastLogin(openMain());
        // the list takes the page, below the row of recent gold members
        assertTrue(list.getHeight() > ((View) list.getParent()).getHeight() * 3 / 4);
        // the women of his state, by default; her row without the banner rows' upgrade button
        assertFalse(near(scrollTo(list, "olivia_sf"), R.id.btnUpgrade).isShown());
        // scrollTo has gone through every loaded row and put the list back on top before this
        // returns null.
        assertNull(scrollTo(list, "liam_la"));
        assertNull(scrollTo(list, "sofia_ny"));
        // more than a page (30): scrolling to the end loads the next
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // The smooth scroll is animated; the test waits for it to come to rest before looking for
        // the next page.
        waitUntil("the scroll", () -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        // scrollTo reads the item count on each step, so it also reaches the rows the next page
        // appended.
        waitUntil("the next page", () -> scrollTo(list, first) != null);
    }

    /** The most faved member of the month, as the browse page of the builds with it opens it. */
    @Test
    public void monthlyStar() throws Exception {
        // Each fan signs in through register, so each favor comes from a different member, three
        // in all.
        String star = register("star", WOMAN).getUsername();
        for (int i = 0; i < 3; i++) {
            register("fan", MAN);
            succeeded(RestClient.addFavor(idOf(star)));
        }
        // Main opens as the last fan, who is still signed in.
        openMain();
        // Started straight from an Intent, because no page here asks to start it, so next() would
        // have nothing to take.
        MonthlyStarActivity stars = (MonthlyStarActivity) start(new Intent(app(), MonthlyStarActivity.class));
        waitUntil("the star", () -> screenShows(root(stars), star));
    }

    /**
     * The filter page's Anywhere and age range, saved, change the Last login list.
     */
    @Test
    public void filterMembers() throws Exception {
        // sofia_ny must fall in 30 to 40 and emma_la outside it.
        lead("emma_la", "sofia_ny");
        register("filter", MAN);
        MainActivityPisces main = openMain();
        // emma_la is in the list before the filter changes, so her absence at the end comes from
        // the filter and not from a list still loading.
        RecyclerView list = lastLogin(main);

        tap(root(main), "Filter");
        FilterActivity filter = next(FilterActivity.class);
        // Without Anywhere the default state filter would keep sofia_ny out.
        tap(filter.findViewById(R.id.bsiAnywhere));
        tap(filter.findViewById(R.id.btvAge));
        AgePickerDialog ages = (AgePickerDialog) dialog();
        // The range is set on the picker itself; no drag gesture is played.
        ages.mAgePicker.setCurrentLowAgeValue(30);
        ages.mAgePicker.setCurrentHighAgeValue(40);
        tap(ages.findViewById(R.id.ibDone));
        tap(filter.findViewById(R.id.tvSave));

        // anywhere, 30 to 40
        waitUntil("sofia in the list", () -> scrollTo(list, "sofia_ny") != null);
        // This is checked only after sofia_ny showed, so the list under the new filter has loaded.
        assertNull(scrollTo(list, "emma_la"));
    }

    /**
     * The Nearby tab keeps to its radius around the phone's fix, and a longer radius picked on the
     * refine page brings in farther members.
     */
    @Test
    public void nearbyRadius() throws Exception {
        // Granting both permissions up front means no permission prompt interrupts the Nearby tab.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The fix that locate gives comes from the GPS provider, so that provider must be on.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is reported before Main opens, so Nearby has a position when it first asks.
        locate(location);
        lead("emma_la", "olivia_sf");
        register("nearby", MAN);
        MainActivityPisces main = openMain();
        tap(text(root(main), "Nearby"));
        RecyclerView list = browseList(main, NearbyFragment.class);
        waitUntil("emma nearby", () -> scrollTo(list, "emma_la") != null);
        assertNull("San Francisco is beyond the 200 miles", scrollTo(list, "olivia_sf"));

        // Four parents up from the list is the view that holds the refine button; a change in the
        // Nearby layout's nesting breaks this.
        tap(((View) list.getParent().getParent().getParent().getParent()).findViewById(R.id.btn_refine));
        NearBySortActivity refine = next(NearBySortActivity.class);
        RecyclerView radius = refine.findViewById(R.id.rvDistance);
        // The longest radius is expected at the end of the options, off screen until scrolled to.
        radius.scrollToPosition(radius.getAdapter().getItemCount() - 1);
        waitUntil("the longest radius", () -> shows(radius, "1000 miles"));
        tap(radius, "1000 miles");
        // The same Los Angeles fix is reported again, with a new time, before Done.
        locate(location);
        tap(refine.findViewById(R.id.btnDone));
        waitUntil("olivia nearby", () -> scrollTo(list, "olivia_sf") != null);
    }

    /**
     * Search by username, the profile from a result, and the search history that the visit leaves.
     */
    @Test
    public void searchByUsername() throws Exception {
        register("search", MAN);
        MainActivityPisces main = openMain();
        // as the main screens that offer a search page open it
        main.gotoPage(com.norrovel.dating.basic.R.id.flContentFrame, "Search", "Browse");
        waitUntil("the search page", () -> page(main) instanceof SearchFragment);
        View search = page(main).getView();
        EditText name = search.findViewById(R.id.etSearchCond);
        name.setText("sofia");
        // The keyboard's send action is what starts the search.
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView results = search.findViewById(R.id.rvSearchResult);
        waitUntil("sofia found", () -> scrollTo(results, "sofia_ny") != null);

        tap(results, "sofia_ny");
        UserProfileActivity profile = next(UserProfileActivity.class);
        waitUntil("her profile", () -> shows(root(profile), "City girl with a big heart"));

        // the search history keeps her
        name.setText("");
        RecyclerView history = search.findViewById(R.id.rvHistory);
        waitUntil("sofia in the history", () -> scrollTo(history, "sofia_ny") != null);
        // on show, where the results were
        assertTrue("the history rows on show", history.getHeight() > 0 && scrollTo(history, "sofia_ny").isShown());
    }

    /**
     * Signs the seed members in, so that they lead the lists by last login, ahead of the members
     * that other tests of this run register.
     */
    private static void lead(String... members) {
        // Each sign-in of a different member ends the one before (see signIn); the last of these
        // stays signed in until the test registers its own.
        for (String member : members) {
            signIn(member, PASSWORD);
        }
    }

    /** The phone finds itself in Los Angeles. */
    private static void locate(LocationManager location) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.05);
        here.setLongitude(-118.24);
        // A few metres' accuracy, with the time set to now, makes a current, precise fix.
        here.setAccuracy(3);
        here.setTime(System.currentTimeMillis());
        shadowOf(location).simulateLocation(here);
    }

    /** The list of the browse page's Last login tab, once it shows emma_la. */
    private static RecyclerView lastLogin(MainActivityPisces main) {
        // Every caller must lead with emma_la, or this wait times out.
        RecyclerView list = browseList(main, LastLoginFragment.class);
        waitUntil("emma in the list", () -> scrollTo(list, "emma_la") != null);
        return list;
    }
}
