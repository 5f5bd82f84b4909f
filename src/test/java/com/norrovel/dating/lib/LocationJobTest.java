package com.norrovel.dating.lib;

import android.view.View;
import android.widget.ListView;

import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.browse.MemberCase;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.FilterActivity;
import com.norrovel.dating.browse.fragment.BrowseFragment;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.mustache.MustacheBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 41: choosing a location from the app's location database (here in the browse filter). */
public class LocationJobTest extends MemberCase {

    /** Scrolls the dialog's list to the place and taps it. */
    private static void choose(LocationChooseDialog dialog, String place) throws InterruptedException {
        ListView list = dialog.findViewById(R.id.location_lv);
        waitUntil("the list", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (place.equals(((MustacheBean) list.getAdapter().getItem(i)).getValue())) {
                list.setSelection(i);
            }
        }
        waitUntil(place + " in the list", () -> shows(list, place));
        tap(text(list, place));
    }

    @Test
    public void browseMembersOfAnotherRegion() throws Exception {
        register("mover", MAN);
        MainActivityPisces main = openMain();
        waitUntil("the browse page", () -> page(main) instanceof BrowseFragment);
        tap(text(root(main), "Filter"));
        FilterActivity filter = next(FilterActivity.class);

        tap(filter.findViewById(R.id.btvRegion));
        LocationChooseDialog region = (LocationChooseDialog) ShadowDialog.getLatestDialog();
        tap(region.findViewById(R.id.country_rl));
        choose(region, "Canada");
        choose(region, "Ontario");
        tap(region.findViewById(R.id.ibDone));
        waitUntil("the region shown", () -> shows(filter.findViewById(R.id.btvRegion), "Ontario"));
        tap(filter.findViewById(R.id.tvSave));

        View list = null;
        for (android.support.v4.app.Fragment f : page(main).getChildFragmentManager().getFragments()) {
            if (f instanceof LastLoginFragment) {
                list = f.getView();
            }
        }
        View members = list;
        waitUntil("chloe in the list", () -> shows(members, "chloe_toronto"));
        assertFalse(shows(members, "emma_la"));
        assertTrue(filter.isFinishing());
    }
}
