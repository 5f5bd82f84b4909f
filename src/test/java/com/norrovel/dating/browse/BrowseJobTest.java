package com.norrovel.dating.browse;

import android.Manifest;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.browse.activity.FilterActivity;
import com.norrovel.dating.browse.activity.MonthlyStarActivity;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.browse.activity.NearBySortActivity;
import com.norrovel.dating.browse.fragment.BrowseFragment;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.browse.fragment.NearbyFragment;
import com.norrovel.dating.browse.fragment.SearchFragment;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.lib.dialog.AgePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding members: the browse lists, their filters and the search by username. */
public class BrowseJobTest extends MemberCase {

    @Test
    public void browseMembers() throws Exception {
        register("browse", MAN);
        MainActivityPisces main = openMain();
        RecyclerView list = pageOf(main, LastLoginFragment.class);
        // the women of his state, by default
        waitUntil("emma in the list", () -> listShows(list, "emma_la"));
        assertTrue(listShows(list, "olivia_sf"));
        assertFalse(listShows(list, "liam_la"));
        assertFalse(listShows(list, "sofia_ny"));
    }

    /** The most faved member of the month, as the browse page of the builds with it opens it. */
    @Test
    public void monthlyStar() throws Exception {
        String star = register("star", WOMAN).getUsername();
        String starId = String.valueOf(api.getStore().memberByUsername(star).getId());
        for (int i = 0; i < 3; i++) {
            register("fan", MAN);
            RestClient.addFavor(starId).execute();
        }
        openMain();
        MonthlyStarActivity stars = (MonthlyStarActivity) start(new Intent(app(), MonthlyStarActivity.class));
        waitUntil("the star", () -> screenShows(root(stars), star));
    }

    @Test
    public void filterMembers() throws Exception {
        register("filter", MAN);
        MainActivityPisces main = openMain();
        RecyclerView list = pageOf(main, LastLoginFragment.class);
        waitUntil("emma in the list", () -> listShows(list, "emma_la"));

        tap(text(root(main), "Filter"));
        FilterActivity filter = next(FilterActivity.class);
        tap(filter.findViewById(R.id.bsiAnywhere));
        tap(filter.findViewById(R.id.btvAge));
        AgePickerDialog ages = (AgePickerDialog) ShadowDialog.getLatestDialog();
        ages.mAgePicker.setCurrentLowAgeValue(30);
        ages.mAgePicker.setCurrentHighAgeValue(40);
        tap(ages.findViewById(R.id.ibDone));
        tap(filter.findViewById(R.id.tvSave));

        // anywhere, 30 to 40
        waitUntil("sofia in the list", () -> listShows(list, "sofia_ny"));
        assertFalse(listShows(list, "emma_la"));
    }

    @Test
    public void nearbyRadius() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locate(location);
        register("nearby", MAN);
        MainActivityPisces main = openMain();
        tap(text(root(main), "Nearby"));
        RecyclerView list = pageOf(main, NearbyFragment.class);
        waitUntil("emma nearby", () -> listShows(list, "emma_la"));
        assertFalse("San Francisco is beyond the 200 miles", listShows(list, "olivia_sf"));

        tap(((View) list.getParent().getParent().getParent().getParent()).findViewById(R.id.btn_refine));
        NearBySortActivity refine = next(NearBySortActivity.class);
        RecyclerView radius = refine.findViewById(R.id.rvDistance);
        radius.scrollToPosition(radius.getAdapter().getItemCount() - 1);
        waitUntil("the longest radius", () -> shows(radius, "1000 miles"));
        tap(text(radius, "1000 miles"));
        locate(location);
        tap(refine.findViewById(R.id.btnDone));
        waitUntil("olivia nearby", () -> listShows(list, "olivia_sf"));
    }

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
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView results = search.findViewById(R.id.rvSearchResult);
        waitUntil("sofia found", () -> listShows(results, "sofia_ny"));

        tap(text(results, "sofia_ny"));
        UserProfileActivity profile = next(UserProfileActivity.class);
        waitUntil("her profile", () -> shows(root(profile), "City girl with a big heart"));

        // the search history keeps her
        name.setText("");
        RecyclerView history = search.findViewById(R.id.rvHistory);
        waitUntil("sofia in the history", () -> listShows(history, "sofia_ny"));
    }

    /** The phone finds itself in Los Angeles. */
    private static void locate(LocationManager location) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.05);
        here.setLongitude(-118.24);
        here.setAccuracy(3);
        here.setTime(System.currentTimeMillis());
        shadowOf(location).simulateLocation(here);
    }

    /** The list of the browse page's tab of the type. */
    private static RecyclerView pageOf(MainActivityPisces main, Class<? extends Fragment> type) {
        waitUntil("the browse page", () -> page(main) instanceof BrowseFragment);
        for (Fragment f : page(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.mRecyclerView);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
