/*
 * Titles the toolbar with the hobbies label and fills the content frame with the hobby page, which
 * holds all of the screen's logic.
 */
package com.norrovel.dating.browse.activity;

import android.widget.FrameLayout;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.HobbyFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * Members who share the hobbies of the hobby filter: hosts a single HobbyFragment, whose own
 * filter row opens HobbyFilterActivity.
 */
@BindLayoutById(layoutId = "activity_hobby")
public class HobbyActivity extends ToolbarActivity {

    /**
     * Container for the hosted page; initUI reads its id, so it must already be bound when initUI
     * runs.
     */
    @BindViewById
    private FrameLayout flContent;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_hobbies);
    }

    @Override
    protected void initUI() {
        // The fragment manager restores a saved fragment when the activity is recreated, so adding
        // only into an empty frame keeps a second copy from being stacked on it.
        if (getSupportFragmentManager().findFragmentById(flContent.getId()) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(flContent.getId(), new HobbyFragment())
                    .commitAllowingStateLoss();
        }
    }
}
