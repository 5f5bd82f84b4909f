/*
 * Hosts a single visitors fragment inside the toolbar activity's content container. initUI adds it
 * only when the container is empty.
 */
package com.norrovel.dating.connection.activity.libra;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.libra.VisitorsFragmentLibra;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_visitors_libra")
public class VisitorsActivityLibra extends ToolbarActivity implements ActivityIntentConfig {

    @Override
    protected void initTopBar() {
        getToolBar().setTitle("");
        setCenterTitle(R.string.label_visitor);
    }

    @Override
    protected void initUI() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already in the container, for example one restored after recreation, is kept.
        // Adding another would stack a duplicate.
        if (fragmentManager.findFragmentById(R.id.mContentView) != null) {
            return;
        }
        VisitorsFragmentLibra mFaveFragment = new VisitorsFragmentLibra();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.mContentView, mFaveFragment);
        // Unlike a plain commit, this does not throw if the activity state was already saved,
        // though the add may then be lost.
        transaction.commitAllowingStateLoss();
    }

}
