/*
 * Shows a list of moments of one type on top of DataLoadFragment, with activityType fixed to "21"
 * in the constructor for every instance. viewCreated binds the views before calling super, and the
 * getters expose them to the base class. The camera and the luxury publish text open an upload
 * dialog tagged with call-from 9 and source "moment". EventBus handlers then either cache and
 * upload a matching publish event or refresh the list on a matching upload success. The filter
 * button opens FilterActivity for a result.
 */
package com.norrovel.dating.moments.fragment;

import android.content.Intent;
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

import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.view.LocalCacheHeadView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuxuryFragment extends DataLoadFragment {
	private TextView tvEmptyTips,tvPublishLuxury,tvPublishMoments;
	private Button btnChangeFilter;
	private ThemeImageView ivCamera;
	private CardView cvMomentPublish;
	private ProgressCombineView mProgressCombineView;
	private XRecyclerView mRecyclerView;
	/**
	 * Used both as the UploadPhotoFrom value that page2ImageSelector sends and as the source that
	 * onPhotoUploaded requires, so the two always match.
	 */
	private String thisStr = "moment";
	/**
	 * Only its initializer sets it, so changeVisible here always shows the publish card.
	 */
	private boolean isShowPublishButton = true;

	public LuxuryFragment() {
		// Luxury posts only, as the Moments page's luxury tab asks; the route "LuxuryShow" passes
		// no arguments.
		activityType = "21";
	}

	public static LuxuryFragment newInstance(Bundle bundle) {
		LuxuryFragment fragment = new LuxuryFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_luxury, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		mProgressCombineView = (ProgressCombineView) this
					.bindViewById(R.id.mProgressCombineView);
		mRecyclerView = (XRecyclerView)this.bindViewById(R.id.mRecyclerView);
		tvEmptyTips = (TextView)this.bindViewById(R.id.tvEmptyTips);
		btnChangeFilter = (Button)this.bindViewById(R.id.btnChangeFilter);
		ivCamera = (ThemeImageView)this.bindViewById(R.id.ivCamera);// 上传图片
		this.tvPublishMoments = (TextView) this.bindViewById(R.id.tvPublishMoments);
		this.tvPublishLuxury = (TextView) this.bindViewById(R.id.tvPublishLuxury);
		this.cvMomentPublish = (CardView) this.bindViewById(R.id.cvMomentPublish);

		// Views are bound first because setListener dereferences ivCamera and tvPublishLuxury
		// directly, and super.viewCreated comes last so the getters return bound views.
		setToolBar();
		setListener();

		super.viewCreated(view, savedInstanceState);
	}

	private void setListener() {
		// There are no null checks, so both views must exist in fragment_luxury or this throws a
		// NullPointerException.
		this.ivCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LuxuryFragment.this.page2ImageSelector();
			}
		});
		this.tvPublishLuxury.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LuxuryFragment.this.page2ImageSelector();
			}
		});
	}

	@Override
	protected void changeVisible(){
		// Unlike AllFragment, there is no MOMENTTAG check and no null guard: the luxury publish
		// text shows and the moments one hides.
		tvPublishLuxury.setVisibility(View.VISIBLE);
		tvPublishMoments.setVisibility(View.GONE);
		if (isShowPublishButton) {
			cvMomentPublish.setVisibility(View.VISIBLE);
		} else {
			cvMomentPublish.setVisibility(View.GONE);
		}
	}

	@Override
	protected ProgressCombineView getProgressCombineView() {
		return mProgressCombineView;
	}

	@Override
	protected XRecyclerView getRecyclerView() {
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
		// Same arguments as AllFragment's adapter except the second, which is false here, and no
		// item listener is attached.
		return new ActivityAdapter(mActivity, false, MOMENTTAG,
				activityList, profileId, false,
				needFooter, true, false, mToolbar);
	}

	@Override
	protected void initLayoutManager(){
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		// The same cast and change-animation setting as in AllFragment; onPhotoUploading relies on
		// this being a LinearLayoutManager.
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
		return new LocalCacheHeadView(mContext, true);
	}

	public void setToolBar() {
		if (mToolbar == null) {
		}
	}

	@OnClickEvent(ids = {"btnChangeFilter"})
	public void changeFilterOptions(View view) {
		if (mActivity == null || ViewUtils.isFastClick()) {
			return;
		}
		Intent intent = new Intent(mContext, FilterActivity.class);
		startActivityForResult(intent, REQUEST_CODE_FILTER);
	}

	private void page2ImageSelector() {
		// The fast-click guard sits here rather than in the listeners, so both entry points share
		// it.
		if (ViewUtils.isFastClick()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("extra_can_edit_photo", true);
		// 9 is the value that onPhotoUploaded and onPhotoUploading below match on.
		// EXTRA_MOMENTS_OUT is set only here, not in AllFragment's publish bundle.
		bundle.putInt("ImageSelectorCallFrom", 9);
		bundle.putString("UploadPhotoFrom", thisStr);
		bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
		bundle.putInt("EXTRA_FROM_ME", MOMENTTAG);
		bundle.putInt("EXTRA_MOMENTS_OUT", 1);
		// Shows an upload dialog instead of starting the selector activity directly, as
		// AllFragment does.
		UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPhotoUploaded(PhotoUploadSuccessEvent photoUploadSuccessEvent){
		if (photoUploadSuccessEvent == null) {
			return;
		}
		switch (photoUploadSuccessEvent.code){
			case 9:
				// For example, an event with code 9 and uploadPhotoFrom "moment" refreshes the
				// list, while code 25 is left to AllFragment.
				if (!TextUtils.isEmpty(photoUploadSuccessEvent.uploadPhotoFrom)
						&& thisStr.equals(photoUploadSuccessEvent.uploadPhotoFrom)) {
					mRecyclerView.refresh();
				}
				break;
			default:
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPhotoUploading(MomentsPublishEvent momentsPublishEvent) {
		if (momentsPublishEvent == null) {
			return;
		}
		switch (momentsPublishEvent.photoType) {
			case 9:
				// Publish events whose momentTag differs from this MOMENTTAG are dropped before
				// anything is cached.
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
								// After the cached row is added, the list jumps to the top with a
								// 10-pixel offset, and the bean takes this MOMENTTAG before the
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
		// isHidden follows the hint, and the toolbar takes clicks only while this page is visible
		// and the activity is attached.
		isHidden = !isVisibleToUser;
		if (mActivity != null && mToolbar != null) {
			if (!isVisibleToUser) {
				mToolbar.setClickable(false);
			} else {
				mToolbar.setClickable(true);
			}
		}
	}
}
