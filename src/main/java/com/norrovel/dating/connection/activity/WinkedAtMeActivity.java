/*
 * Shows the winked-at-me list: initTopBar sets the centered title, and initUI adds the fragment
 * field to the root container unless one is already there.
 */
package com.norrovel.dating.connection.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.WinkedMeFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_winked_at_me")
public class WinkedAtMeActivity extends ToolbarActivity {

    /**
     * Created with the activity; added unless the fragment manager restored one.
     */
    WinkedMeFragment fragment = new WinkedMeFragment();

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.connection_winked_at_me);
    }

    @Override
    protected void initUI() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the manager restores its own fragment here, and the new instance held
        // in the field is never attached.
        if (fm.findFragmentById(R.id.activity_winked_at_me_root) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.activity_winked_at_me_root,fragment);
        // A plain commit throws IllegalStateException if it runs after the activity's state has
        // been saved.
        ft.commit();
    }
}
