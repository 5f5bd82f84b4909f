/*
 * Registers a new man, opens the browse filter from Main, picks Canada and then Ontario in the
 * location dialog and saves. It then checks that Main's Last Login list shows chloe_toronto but
 * not emma_la, and that saving closed the filter.
 */
package com.norrovel.dating.lib;

import android.view.View;

import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.FilterActivity;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 41: choosing a location from the app's location database (here in the browse filter). */
public class LocationJobTest extends AppTestCase {

    @Test
    public void browseMembersOfAnotherRegion() throws Exception {
        register("mover", MAN);
        MainActivityPisces main = openMain();
        tap(root(main), "Filter");
        FilterActivity filter = next(FilterActivity.class);

        tap(filter.findViewById(R.id.btvRegion));
        LocationChooseDialog region = (LocationChooseDialog) dialog();
        tap(region.findViewById(R.id.country_rl));
        // The same list view is clicked twice: once Canada is chosen, it is expected to list that
        // country's regions, so Ontario is found there.
        clickItem(region.findViewById(R.id.location_lv), "Canada");
        clickItem(region.findViewById(R.id.location_lv), "Ontario");
        tap(region.findViewById(R.id.ibDone));
        // Polled rather than checked at once, so the region label may update after the dialog
        // closes.
        waitUntil("the region shown", () -> shows(filter.findViewById(R.id.btvRegion), "Ontario"));
        tap(filter.findViewById(R.id.tvSave));

        View members = browseList(main, LastLoginFragment.class);
        waitUntil("chloe in the list", () -> shows(members, "chloe_toronto"));
        // Checked only after chloe appears, so the list has loaded by then.
        assertFalse(shows(members, "emma_la"));
        assertTrue(filter.isFinishing());
    }
}
