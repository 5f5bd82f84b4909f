/*
 * Reuses the AllFragment moments list with a menu whose add action calls publishMoments; that item
 * shows only when the inherited isShowPublishButton is true.
 */
package com.norrovel.dating.moments.fragment;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;

public class UserMomentsFragment extends AllFragment {


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_moment_list, menu);
        MenuItem add_menu = menu.findItem(R.id.action_moment_add);
        ViewGroup addMenuGroup = (ViewGroup) MenuItemCompat
                .getActionView(add_menu);
        // Taps on the custom action view reach only this listener, which ignores them while
        // ViewUtils.isFastClick() returns true.
        addMenuGroup.getChildAt(0).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ViewUtils.isFastClick())
                            return;
                        publishMoments();
                    }
                });
        add_menu.setVisible(isShowPublishButton);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Selecting action_activity_add through the normal menu path also publishes.
        if (itemId == R.id.action_activity_add) {
            publishMoments();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
