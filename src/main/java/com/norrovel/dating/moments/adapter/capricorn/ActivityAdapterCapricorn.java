/*
 * Adapts the moments activity list for the capricorn layout. Age, region, like grid and comment
 * list setup are turned off by empty overrides. After the base bind, each row shows plain like and
 * comment counts and a like toggle. The holder opens DetailActivityCapricorn for details and
 * comments. It also flips the like button's state before passing the previous state to the base
 * postLikeBtn.
 */
package com.norrovel.dating.moments.adapter.capricorn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.capricorn.DetailActivityCapricorn;
import com.norrovel.dating.moments.adapter.ActivityAdapter;

import java.util.List;

public class ActivityAdapterCapricorn extends ActivityAdapter {

    public ActivityAdapterCapricorn(Context context, boolean isMoments, int momentsTag, List<ActivityItemBean> activityList,
                                    String usrId, boolean isUserProfile, boolean isPreviewMyProfile, boolean isBlock,
                                    boolean isShowAllComments, Toolbar toolbar) {
        super(context, isMoments, momentsTag, activityList, usrId, isUserProfile, isPreviewMyProfile,
                isBlock, isShowAllComments, toolbar);
    }

    /**
     * Lets the base adapter create capricorn holders for item rows.
     */
    @Override
    public ItemViewHolder getItemViewHolder(View view) {
        return new MomentsItemCapricornViewHolder(view);
    }

    @Override
    public void hideAgeAndRegion(ItemViewHolder holder) {
    }

    @Override
    protected void initAgeAndRegionData(ItemViewHolder holder, ActivityItemBean bean) {
    }

    @Override
    protected void initLikeGridViewData(final ItemViewHolder holder, ActivityItemBean bean) {
    }

    @Override
    protected void initCommentListViewData(final ItemViewHolder holder, ActivityItemBean bean) {
    }

    @Override
    public void showAgeAndRegion(ItemViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first; the code below then overwrites the counts and like state for
        // item rows only.
        super.onBindViewHolder(holder, position);
        // 2 = footer item
        if (getItemViewType(position) == 2)
            return;

        // With a header, list positions are shifted by one; for example, adapter position 1 maps
        // to activityList index 0.
        if (mHeaderView != null) {
            // 3 = header item
            if (getItemViewType(position) == 3) {
                return;
            }
            position = position - 1;
        }

        if (position >= activityList.size())
            return;

        MomentsItemCapricornViewHolder MomentsHolder = (MomentsItemCapricornViewHolder) holder;
        ActivityItemBean bean = activityList.get(position);
        // An empty like count is shown as "0" rather than blank.
        if (TextUtils.isEmpty(bean.getLike_cnt())) {
            MomentsHolder.tvLikesCount.setText("0");
        } else {
            MomentsHolder.tvLikesCount.setText(bean.getLike_cnt());
        }
        if (TextUtils.isEmpty(bean.getComment_cnt())) {
            MomentsHolder.tvCommentsCount.setText("0");
        } else {
            MomentsHolder.tvCommentsCount.setText(bean.getComment_cnt());
        }

        // Only a liked value of "1" marks the like button selected, so null or any other value
        // shows it unselected.
        if ("1".equals(bean.getLiked())) {
            MomentsHolder.btnLike.setSelected(true);
        } else {
            MomentsHolder.btnLike.setSelected(false);
        }

    }

    class MomentsItemCapricornViewHolder extends ActivityAdapter.ItemViewHolder {
        public int position;
        @BindViewById(id = "btnLike")
        public TextView btnLike;
        @BindViewById
        private View btnComment;
        @BindViewById(id = "tvCommentsCount")
        public TextView tvCommentsCount;

        public MomentsItemCapricornViewHolder(View v) {
            super(v);
        }

        @Override
        protected void openDetail() {
            // The profile flags are added only when true, so the detail screen sees them as absent
            // otherwise.
            Bundle bundle = new Bundle();
            bundle.putSerializable("activity_item_bean", mActivityItemBean);
            bundle.putBoolean("user_is_block", isBlock);

            bundle.putBoolean("is_moments", isMoments);
            bundle.putInt("is_fromMe", momentsTag);
            if (isUserProfile)
                bundle.putBoolean("extra_from_profile_tomomentsdetail", true);
            if (isPreviewMyProfile)
                bundle.putBoolean("extra_is_preview_my_profile", true);
            // Opened with FLAG_ACTIVITY_CLEAR_TOP, so an existing DetailActivityCapricorn instance
            // in the task is brought forward and the activities above it are cleared.
            ActivityUtils.getInstance().switchActivity(mContext, DetailActivityCapricorn.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        @OnClickEvent(ids = {"btnLike", "btnComment"})
        public void ClickListener(View v) {
            int id = v.getId();
            if (id == R.id.btnLike) {
                doLike(mActivityItemBean, btnLike);
            } else if (id == R.id.btnComment) {
                // The comment button leads to the detail screen rather than an inline comment box.
                openDetail();
            }
        }

        private void doLike(ActivityItemBean mActivityItemBean, final View view) {
            // The button is disabled before the request, so repeat taps return early here; this
            // method never re-enables it.
            if (!view.isEnabled()) return;
            view.setEnabled(false);

            // Holds the state before the tap; for example, a selected button gives true, turns
            // unselected and passes true to postLikeBtn.
            final boolean isEnable = view.isSelected();
            if (!isEnable) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
            postLikeBtn(mActivityItemBean, isEnable, view);
        }

        @Override
        public void doLike(final ActivityItemBean mActivityItemBean) {
            // Moments still carrying the "temp_id" placeholder id cannot be liked.
            if (mActivityItemBean.getActivity_id().equals("temp_id")) {
                return;
            }
            doLike(mActivityItemBean, btnLike);
        }
    }

}
