/*
 * Sets the friends title and puts the friends page into the content frame once; the activity
 * itself holds no other logic.
 */
package com.norrovel.dating.connection.activity;

import android.widget.FrameLayout;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.FriendsFragmentAries;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * The friends list opened from the friend requests page: hosts a single FriendsFragmentAries,
 * which marks the friends added since the last visit (the red point the requests page clears).
 */
@BindLayoutById(layoutId = "activity_friends_list")
public class FriendsListActivity extends ToolbarActivity {

    /**
     * Holds the page; its id is the container id that initUI adds into.
     */
    @BindViewById
    private FrameLayout flContent;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.connection_friends);
    }

    @Override
    protected void initUI() {
        // On rotation or restore the frame already holds the restored page, and another add would
        // put a second copy over it. commitAllowingStateLoss lets the add go through even after
        // the state was saved.
        if (getSupportFragmentManager().findFragmentById(flContent.getId()) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(flContent.getId(), new FriendsFragmentAries())
                    .commitAllowingStateLoss();
        }
    }
}
