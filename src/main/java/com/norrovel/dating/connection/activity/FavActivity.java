/*
 * Shows the favourites screen by placing a FavFragmentAries into the fave_container view when
 * initUI runs, unless the fragment manager already holds one there; initTopBar adds nothing to the
 * base toolbar setup.
 */
package com.norrovel.dating.connection.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.aries.FavFragmentAries;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_fave")
public class FavActivity extends ToolbarActivity {

    @Override
    protected void initUI() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment in the container means the manager restored it after recreation, and adding
        // another here would stack two copies.
        if (fm.findFragmentById(R.id.fave_container) != null) {
            return;
        }
        Fragment favFragment = new FavFragmentAries();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fave_container, favFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initTopBar() {

    }
}
