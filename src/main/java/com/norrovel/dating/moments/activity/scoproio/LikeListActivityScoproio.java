/*
 * Keeps LikeListActivity's behaviour but tints the toolbar back icon, centres the like-list title
 * and builds the list with ActivityLikeListAdapterScoproio.
 */
package com.norrovel.dating.moments.activity.scoproio;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;

import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.LikeListActivity;
import com.norrovel.dating.moments.adapter.ActivityLikeListAdapter;
import com.norrovel.dating.moments.adapter.scoproio.ActivityLikeListAdapterScoproio;

public class LikeListActivityScoproio extends LikeListActivity {

	@Override
	protected void initTopBar() {
		mToolbar.setTitle("");
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
		// SRC_IN fills the back icon's shape entirely with color_nav_activity.
		mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
		setCenterTitle(R.string.Activity_like_list_title);
	}
	@Override
	public ActivityLikeListAdapter getLikeListAdapter() {
		return new ActivityLikeListAdapterScoproio(mContext, likeBeanList);
	}
}
