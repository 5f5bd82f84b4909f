/*
 * Shows the visitor list under a centered title by adding a VisitorsFragment to the mContentView
 * container, but only when the container is empty.
 */
package com.norrovel.dating.connection.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_visitors")
public class VisitorsActivity extends ToolbarActivity implements ActivityIntentConfig {

    @Override
    protected void initTopBar() {
        // Clearing the toolbar's own title leaves only the centered title from setCenterTitle
        // visible.
        getToolBar().setTitle("");
        setCenterTitle(R.string.label_visitor);
    }

    @Override
    protected void initUI() {
        FragmentManager fm = getSupportFragmentManager();
        // After recreation a restored fragment already fills the container, so none is added a
        // second time.
        if (fm.findFragmentById(R.id.mContentView) != null) {
            return;
        }
        VisitorsFragment visitorsFragment = new VisitorsFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.mContentView, visitorsFragment);
        ft.commitAllowingStateLoss();

    }
}
