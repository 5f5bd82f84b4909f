/*
 * Hosts the winked-at-me fragment inside the root container of its layout. The fragment instance
 * is created with the activity, and initUI attaches it only if the fragment manager has not
 * already placed one there.
 */
package com.norrovel.dating.connection.activity.pisces;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.pisces.WinkedMeFragmentPisces;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_winked_at_me")
public class WinkedAtMeActivityPisces extends ToolbarActivity {
    /**
     * Created with the activity; initUI adds it once, unless the fragment manager restored one.
     */
    WinkedMeFragmentPisces fragment = new WinkedMeFragmentPisces();

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.connection_winked_at_me);
    }

    @Override
    protected void initUI() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Skips the add when a restored fragment already fills the container, so the field's fresh
        // instance stays unused.
        if (fragmentManager.findFragmentById(R.id.activity_winked_at_me_root) != null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.add(R.id.activity_winked_at_me_root, fragment);

        // A plain commit, so this throws if the activity state has already been saved.
        transaction.commit();
    }
}
