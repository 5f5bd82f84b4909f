/*
 * Capricorn screen for a single moment's details: it binds the moments_detail layout and gives the
 * base DetailActivity Capricorn activity and comment adapters and a centered title, while its two
 * menu hooks add nothing of their own.
 */
package com.norrovel.dating.moments.activity.capricorn;

import android.view.Menu;

import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.norrovel.dating.moments.adapter.capricorn.ActivityAdapterCapricorn;
import com.norrovel.dating.moments.adapter.capricorn.CommentsAdapterCapricorn;

@BindLayoutById(layoutId = "moments_detail")
public class DetailActivityCapricorn extends DetailActivity {
    @Override
    protected ActivityAdapter getActivityAdapter() {
        // The activity adapter gets the toolbar so it can work against this screen's bar; the
        // fixed flags are passed as they stand.
        return new ActivityAdapterCapricorn(mActivity, isMoments, momentsTag,
                activityList, null, true, false, false, false, mToolbar);
    }

    /**
     * Left empty, so no menu preparation runs here.
     */
    @Override
    protected void onPreperMenu() {

    }

    /**
     * Inflates nothing and only returns true.
     */
    @Override
    protected boolean onCreateMenu(Menu menu) {
        return true;
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.activity_details_title);
    }

    @Override
    protected CommentsAdapter getCommentsAdapter() {
        return new CommentsAdapterCapricorn(mContext, mActivityItemBean,
                commentsList, 0, true, true, isPreviewMyProfile);
    }

}
