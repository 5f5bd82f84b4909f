/*
 * Pisces screen for a single moment's details, bound to the moments_detail_pisces layout,
 * overriding many DetailActivity hooks. setAdapterListener builds the comments list and then the
 * activity list, both with non-scrolling layout managers, and wires the activity adapter with
 * detail flags, page tag 2, block state and callbacks. The menu is replaced by a single "more"
 * action that deletes the user's own moment or reports another user's. The comment box strips a
 * leading space or newline and turns the submit button and text color on or off depending on
 * whether it is empty. The first-comment, menu-prepare and red-point hooks are left empty.
 */
package com.norrovel.dating.moments.activity.pisces;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.norrovel.dating.moments.adapter.pisces.ActivityAdapterPisces;
import com.norrovel.dating.moments.adapter.pisces.CommentsAdapterpisces;
import com.norrovel.dating.moments.view.CustomLinearLayoutManager;

@BindLayoutById(layoutId = "moments_detail_pisces")
public class DetailActivityPisces extends DetailActivity {
    /**
     * Empty, so this screen skips the base class's first-comment step.
     */
    @Override
    protected void show2FirstComment() {

    }

    @Override
    protected void onPreperMenu() {

    }

    @Override
    protected boolean onCreateMenu(Menu menu) {
        // Clearing first removes any items already present, so only this menu's items remain.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_moments_detailscoproio, menu);
        detailMenuItem = menu.findItem(R.id.action_more);
        // Clicks are taken by the first child of the "more" action view, which is assumed to be a
        // ViewGroup.
        View aciotnMenu = MenuItemCompat.getActionView(detailMenuItem);
        ((ViewGroup) aciotnMenu).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until both the adapter and the moment item exist.
                if (activityAdapter != null && mActivityItemBean != null) {
                    // A moment owned by the current user offers delete; any other offers report.
                    // The item's user id must be non-null here.
                    if (mActivityItemBean.getUsr_id().equals(App.getUser_2().getUsr_id())) {
                        activityAdapter.showDeletePage(mActivityItemBean, DetailActivityPisces.this);
                    } else {
                        activityAdapter.showReportPage(mActivityItemBean, false);
                    }
                }
            }
        });
        return true;
    }

    @Override
    protected void setAdapterListener() {
        // Scrolling is turned off in both lists' layout managers.
        CustomLinearLayoutManager mCommentsListnearManager = new CustomLinearLayoutManager(mActivity);
        mCommentsListnearManager.setScrollEnabled(false);
        rvCommentsList.setLayoutManager(mCommentsListnearManager);
        rvCommentsList.setArrowImageView(R.drawable.iconfont_downgrey);
        // The adapter is built now from mActivityItemBean and commentsList as they stand when this
        // runs.
        mCommentsAdapter = getCommentsAdapter();
        rvCommentsList.setAdapter(mCommentsAdapter);
        rvCommentsList.setPullRefreshEnabled(false);
        rvCommentsList.setLoadingMoreEnabled(false);


        CustomLinearLayoutManager mlinearLayoutManager = new CustomLinearLayoutManager(mActivity);
        mlinearLayoutManager.setScrollEnabled(false);
        rvActivityList.setLayoutManager(mlinearLayoutManager);
        // setNoMore(true) marks the activity list as having nothing more to load.
        rvActivityList.setNoMore(true);
        activityAdapter = getActivityAdapter();
        activityAdapter.setDetailPageAble(true);
        // The activity card hides its comments, while rvCommentsList has its own adapter above.
        activityAdapter.hideAllComments();
        activityAdapter.setFromProfile(isFromUserProfile);
        // This activity receives the adapter's callbacks.
        activityAdapter.mListener = this;
        // page tag of the moments detail page
        activityAdapter.setPageTag(2);
        activityAdapter.setBlock(isBlock);
        activityAdapter.setOnclickBlockUserListener(new BaseMomentsAdapter.onClickBlockUserListener() {
            @Override
            public void onClickBlockUser() {
                // Tapping a blocked user opens the unblock dialog.
                showUnblockDialog();
            }
        });
        // Only ever set to true here; when isPreviewMyProfile is false the adapter's flag is left
        // unchanged.
        if (isPreviewMyProfile)
            activityAdapter.isPreviewMyProfile = true;
        rvActivityList.setAdapter(activityAdapter);
    }

    @Override
    protected ActivityAdapter getActivityAdapter() {
        return new ActivityAdapterPisces(mActivity, isMoments, momentsTag,
                activityList, null, true, false, false, false, mToolbar);
    }

    @Override
    protected CommentsAdapter getCommentsAdapter() {
        return new CommentsAdapterpisces(mContext, mActivityItemBean,
                commentsList, 0, true, true, isPreviewMyProfile);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        Drawable drawable = mToolbar.getNavigationIcon();
        int color = ContextCompat.getColor(mContext, R.color.color_nav_activity);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.activity_details_title);
        setCenterTitleColor(R.color.white);
    }

    @Override
    protected void HidePostButton() {
        // Clearing the text also fires afterTextChanged, which keeps submit disabled because the
        // box is empty.
        etComment.setText("");
        etComment.clearFocus();
        btnSubmit.setEnabled(false);
    }

    @Override
    protected void initCommentListeners() {
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips one leading space or newline per pass, and setText fires this watcher
                // again. For example "  hi" becomes " hi", then "hi".
                if (s.toString().startsWith(" ") || (s.toString().length() > 0 && s.toString().charAt(0) == '\n')) {
                    etComment.setText(s.subSequence(1, s.toString().length()));
                }
                // Reads etComment again rather than s, because setText above may have changed the
                // text.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    btnSubmit.setEnabled(false);
                    etComment.setTextColor(ViewUtils.getColor(R.color.text_light_gray));
                } else {
                    btnSubmit.setEnabled(true);
                    etComment.setTextColor(ViewUtils.getColor(R.color.text_black));
                }
            }
        });
    }

    /**
     * Left empty, so NoticeEvent changes no red point on this screen.
     */
    @Override
    public void showOrHideRedPoint(NoticeEvent event) {

    }

}
