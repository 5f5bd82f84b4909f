/*
 * Shows the general moments feed on top of DataLoadFragment: it inflates its own layout, binds the
 * views and exposes them to the base class through the overridden getters. The camera, the publish
 * row and the filter button all start the image selector for a new moment. EventBus handlers link
 * the publish flow back to the list. A publish event with type 25 and a matching MOMENTTAG is
 * cached in the local head view and then uploaded, and an upload-success event with code 25 from
 * "moment" refreshes the list. A main-menu event scrolls to the top and refreshes while the page
 * is visible.
 */
package com.norrovel.dating.moments.fragment;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.view.LocalCacheHeadView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllFragment extends DataLoadFragment {
	protected CardView cvMomentPublish;
	protected XRecyclerView mRecyclerView;
	protected TextView tvPublishMoments;
	private ProgressCombineView mProgressCombineView;
	private TextView tvEmptyTips,tvPublishLuxury;
	private Button btnChangeFilter;
	private ThemeImageView ivCamera;
	
	public static AllFragment newInstance(Bundle bundle) {
		AllFragment fragment = new AllFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	protected ProgressCombineView getProgressCombineView() {
		return mProgressCombineView;
	}

	@Override
	protected XRecyclerView getRecyclerView() {
		// Focus is switched off every time the base class asks for the list, not only once at bind
		// time.
		mRecyclerView.setFocusable(false);
		mRecyclerView.setFocusableInTouchMode(false);
		return mRecyclerView;
	}

	@Override
	protected TextView getEmptyTips() {
		return tvEmptyTips;
	}

	@Override
	protected Button getChangeFilter() {
		return btnChangeFilter;
	}

	@Override
	protected MomentsFilterBean getFilter() {
		return null;
	}

	@Override
	protected ActivityAdapter getAdapter() {
		// The adapter is built over the base class's activityList. Its arguments match
		// LuxuryFragment's adapter except the second, which is true here.
		ActivityAdapter adapter = new ActivityAdapter(
				mActivity,
				true,
				MOMENTTAG,
				activityList,
				profileId,
				false,
				needFooter, true,
				false, mToolbar);
		adapter.mListener = new OnActivityItemOperateListener() {
			@Override
			public void onReport() {
				Bundle arguments = getArguments();
				// Missing arguments and a missing flag both count as false, so a report leaves the
				// page only when the fragment was opened with is_report set to true.
				boolean isReport = arguments != null && arguments.getBoolean("is_report", false);
				if (isReport){
					mActivity.onBackPressed();
				}
			}

			@Override
			public void onPictureClick(View v) {
			}

			@Override
			public void onActivityComment(View v, ActivityItemBean activityItemBean) {
				// The detail page is opened with the keyboard flag set, so a comment tap goes
				// straight to writing, and the block state is forwarded with the item.
				Bundle bundle = new Bundle();
				bundle.putBoolean("user_is_block", isBlock);
				bundle.putSerializable("activity_item_bean", activityItemBean);
				bundle.putBoolean("is_moments", true);
				bundle.putBoolean("open_keyboard", true);
				ActivityUtils.getInstance().openPage(mContext, "MomentDetails", bundle);
			}
		};
		adapter.isPreviewMyProfile = !isSelfCanEdit;
		return adapter;
	}

	@Override
	protected void initLayoutManager(){
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setSmoothScrollbarEnabled(true);
		layoutManager.setAutoMeasureEnabled(true);
		// The default RecyclerView animator is a SimpleItemAnimator, so the cast holds, and
		// turning off change animations stops a row from cross-fading when it is updated in place.
		// onPhotoUploading later casts the layout manager back to LinearLayoutManager, which
		// depends on the one set here.
		RecyclerView.ItemAnimator defaultItemAnimator = mRecyclerView.getItemAnimator();
		((SimpleItemAnimator) defaultItemAnimator).setSupportsChangeAnimations(false);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
		mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));
	}

	@Override
	protected TextView getTvPublishMoments() {
		return tvPublishMoments;
	}

	@Override
	protected TextView getTvPublishLuxury() {
		return tvPublishLuxury;
	}

	@Override
	protected LocalCacheHeadView getLocalCacheHeadView() {
		return new LocalCacheHeadView(mContext, false);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_moments, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		// bindView must run before super.viewCreated so that the getters above return bound views,
		// not null, if the base class calls them there.
		bindView();
		setToolBar();
		super.viewCreated(view, savedInstanceState);
	}
	
	public void setToolBar() {
	}

	private void bindView() {
		mProgressCombineView = (ProgressCombineView) bindViewById(R.id.mProgressCombineView);
		mRecyclerView = (XRecyclerView) bindViewById(R.id.mRecyclerView);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setNestedScrollingEnabled(false);
		tvEmptyTips = (TextView) bindViewById(R.id.tvEmptyTips);
		btnChangeFilter = (Button) bindViewById(R.id.btnChangeFilter);
		ivCamera = (ThemeImageView)this.bindViewById(R.id.ivCamera);
		this.tvPublishMoments = (TextView) this.bindViewById(R.id.tvPublishMoments);
		this.tvPublishLuxury = (TextView) this.bindViewById(R.id.tvPublishLuxury);
		this.cvMomentPublish = (CardView) this.bindViewById(R.id.cvMomentPublish);
		// Listeners are attached only to views that were found, and all three route to onClick
		// below.
		if (ivCamera != null) ivCamera.setOnClickListener(this);
		if (tvPublishMoments != null) tvPublishMoments.setOnClickListener(this);
		if (btnChangeFilter != null) btnChangeFilter.setOnClickListener(this);
		// MOMENTTAG 1 hides the publish card at once; changeVisible applies the same rule again
		// later.
		if (MOMENTTAG == 1) {
			if (cvMomentPublish != null) cvMomentPublish.setVisibility(View.GONE);
		}
	}

	@Override
	protected void changeVisible(){
		if (tvPublishLuxury != null)
			tvPublishLuxury.setVisibility(View.GONE);
		if (tvPublishMoments != null)
			tvPublishMoments.setVisibility(View.VISIBLE);
		if (cvMomentPublish != null){
			// With MOMENTTAG 1 the card stays hidden whatever isShowPublishButton says. With any
			// other tag, say 0, the card follows isShowPublishButton.
			if (MOMENTTAG == 1) {
				cvMomentPublish.setVisibility(View.GONE);
			} else {
				if (isShowPublishButton) {
					cvMomentPublish.setVisibility(View.VISIBLE);
				} else {
					cvMomentPublish.setVisibility(View.GONE);
				}
			}
		}
	}

	public void publishMoments() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("extra_can_edit_photo", true);
		bundle.putBoolean("is_publish_moments_status", true);
		// 25 is the same value the upload handlers below filter on, and EXTRA_FROM_ME carries this
		// MOMENTTAG.
		bundle.putInt("ImageSelectorCallFrom", 25);
		bundle.putString("UploadPhotoFrom", "moment");
		bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
		bundle.putInt("EXTRA_FROM_ME", MOMENTTAG);
		ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, 
				bundle, 131072);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs for every click; the null-activity and fast-click guard below only
		// gates publishing.
		super.onClick(v);
		if (mActivity == null || ViewUtils.isFastClick()) {
			return;
		}
		// The camera, the "Share a moment" row and the filter button open the publisher
		if (v.getId() == R.id.btnChangeFilter || v.getId() == R.id.ivCamera || v.getId() == R.id.tvPublishMoments) {
			publishMoments();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPhotoUploaded(PhotoUploadSuccessEvent photoUploadSuccessEvent){
		if (photoUploadSuccessEvent == null) {
			return;
		}
		switch (photoUploadSuccessEvent.code){
			case 25:
				// Only code 25 uploads from "moment" refresh. Code 9 uploads, which LuxuryFragment
				// handles, fall through to default here.
				if (!TextUtils.isEmpty(photoUploadSuccessEvent.uploadPhotoFrom)
						&& "moment".
							equals(photoUploadSuccessEvent.uploadPhotoFrom)) {
					mRecyclerView.refresh();
				}
				break;
			default:
				break;
		}
	}

	@Subscribe
	public void goTop(MainMenuItemClickEvent mainMenuItemClickEvent) {
		// Ignored while the page is not really visible, so a menu tap only resets the feed on
		// screen.
		if (mainMenuItemClickEvent == null ||
				!realVisible() || mRecyclerView == null) {
			return;
		}
		MainMenuItemEnum menuItemEnum = mainMenuItemClickEvent.menuItem;
		if (menuItemEnum == MainMenuItemEnum.NONE){
			mRecyclerView.scrollToPosition(0);
			mRecyclerView.refresh();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPhotoUploading(MomentsPublishEvent momentsPublishEvent) {
		if (momentsPublishEvent == null) {
			return;
		}
		switch (momentsPublishEvent.photoType) {
			case 25:
				// A publish event is cached only where its momentTag equals MOMENTTAG.
				if (momentsPublishEvent.momentTag != MOMENTTAG) {
					return;
				}
				mLocalCacheHeadView.addCache(
						momentsPublishEvent,
						new LocalCacheHeadView.DataCacheListener() {
					@Override
					public void onDataCached(MomentsStatusBean bean) {
						((LinearLayoutManager) mRecyclerView.getLayoutManager())
								.scrollToPositionWithOffset(0, 10);
						// Once the cached row is in place, the list scrolls to the top with a
						// 10-pixel offset, and the bean is stamped with this MOMENTTAG before the
						// base class uploads it.
						bean.setMomentTag(MOMENTTAG);
						uploadPhoto(bean);
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isHidden mirrors the hint, and the toolbar takes clicks only while this page is visible.
		// Before the activity is attached, the toolbar is left as it is.
		isHidden = !isVisibleToUser;
		if (mActivity != null && mToolbar != null) {
			if (!isVisibleToUser) {
				mToolbar.setClickable(false);
			} else {
				mToolbar.setClickable(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts a timed analytics event that onStop ends by the same name, so both strings must
		// stay equal.
		AnalyticsHelper.logEvent("Moments_list_stay_time", true);
	}

	@Override
	public void onStop() {
		super.onStop();
		AnalyticsHelper.endTimedEvent("Moments_list_stay_time");
	}
}
