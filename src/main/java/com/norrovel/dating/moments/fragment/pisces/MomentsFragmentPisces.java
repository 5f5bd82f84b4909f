/*
 * Moments fragment that builds its list with ActivityAdapterPisces and shows or hides the publish
 * button from isShowPublishButton. Each time the fragment becomes visible, it sets a white moments
 * title with no tabs. Publishing opens ImageSelectorActivity with a bundle of flags and ignores
 * taps that come too fast. Block events reach the base handler only when the publish button is
 * shown, but every event updates the adapter's block flag.
 */
package com.norrovel.dating.moments.fragment.pisces;

import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.pisces.ActivityAdapterPisces;
import com.norrovel.dating.moments.fragment.AllFragment;

/**
 * pisces
 */
public class MomentsFragmentPisces extends AllFragment {
    /**
     * Kept so onBlockEvent can reach the adapter made in getAdapter; it stays null until
     * getAdapter runs.
     */
    private ActivityAdapterPisces activityAdapterPisces;


    @Override
    protected ActivityAdapter getAdapter() {
        activityAdapterPisces = new ActivityAdapterPisces(mActivity, true, MOMENTTAG, activityList, profileId, true, needFooter, false,false,mToolbar);
        return activityAdapterPisces;
    }

    @Override
    protected void changeVisible() {
        if (isShowPublishButton) {
            tvPublishMoments.setVisibility(View.VISIBLE);
        } else {
            tvPublishMoments.setVisibility(View.GONE);
        }
    }

    @Override
    public void setToolBar() {

        // Nothing is changed while the fragment has no toolbar.
        if (mToolbar == null) {
            return;
        }
        ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
        mActivity.removeTab();
        mActivity.setCenterTitle(R.string.label_moments);
        mActivity.setCenterTitleColor(R.color.white);

    }

    @Override
    public void publishMoments() {
        if (mActivity == null) {
            return;
        }

        // isFastClick drops repeated taps so a double tap cannot open the selector twice.
        if (ViewUtils.isFastClick()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_can_edit_photo", true);
        bundle.putBoolean("is_publish_moments_status", true);

        bundle.putInt("ImageSelectorCallFrom", 25);
        bundle.putString("UploadPhotoFrom", "moment");

        bundle.putBoolean("EXTRA_IMPORT_PHOTO_MOMENTSPISCES", true);
        bundle.putInt("EXTRA_FROM_ME", MOMENTTAG);
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, 131072);

    }

    @Override
    protected void onHiddenChanged() {
        if (isVisible) {//如果显示
            setToolBar();
        }
    }

    //监听屏蔽事件，同步屏蔽状态
    @Override
    public void onBlockEvent(UserProfileBlockEvent event) {
        if (isShowPublishButton) {
            super.onBlockEvent(event);
        }
        if (activityAdapterPisces != null) {
            // The flag is true only for the action_block_user action; any other action clears it.
            activityAdapterPisces.setBlock("action_block_user".equals(event.action));
        }


    }


}
