/*
 * Shows nearby profiles sorted by distance, and swaps the list for a GPS prompt (flOpenGps)
 * whenever location services or location permission are missing. Loading is gated three ways:
 * hasShowed must be set by the first visible hint, canRefresh must pass, and the location
 * permission request must succeed. Only then does doRefresh build a fresh NEARBY filter, fetch the
 * current GPS fix and call getBrowseList. onResume, the GPS button, sort changes and profile
 * updates all re-enter this path, and they read flOpenGps visibility as the current mode.
 */
package com.norrovel.dating.browse.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.Event.NearBySortChangeEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.NearBySortActivity;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.NearbyAdapter;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.browse.view.SpaceItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.PermissionListener;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class NearbyFragment extends DataLoadFragment {
	public static int RESULTCODE_CHANGED = 21;
	@BindViewById
	protected ProgressCombineView mProgressCombineView;
	@BindViewById
	private FrameLayout flOpenGps;
	@BindViewById
	private TextView tv_tips2;
	@BindViewById
	protected XRecyclerView mRecyclerView;
	@BindViewById
	private TextView tvTitle;
	@BindViewById
	private TextView tvEmptyTips;
	@BindViewById
	private Button btnChangeFilter;
	@BindViewById
	private Button btn_sort, btn_refine;

	protected BaseAdapter adapter;

	private boolean hasShowed = false;

	private OnSwitchPage mOnSwitchPage;

	public void setOnSwitchPage(OnSwitchPage mOnSwitchPage) {
		this.mOnSwitchPage = mOnSwitchPage;
	}

	private int SORTACTIVITYREQUESTCODE = 11;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby, container,
				false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		super.viewCreated(view, savedInstanceState);
		tvTitle.setText(R.string.adjust_looking_for_no_match);
		tvEmptyTips.setVisibility(View.GONE);
		btnChangeFilter.setText(R.string.edit_preference);
	}

	/**
	 * Below API 23 this always returns true. Otherwise both fine and coarse location must be
	 * granted. If either is missing and the show_distance_in_filter_of_browse flag is set, it also
	 * writes location type 1 into the shared cached filter, so this check has a side effect.
	 */
	private Boolean isHaveGPSPermission() {
		boolean haveGPSPermission = true;
		int currentapiVersion=Build.VERSION.SDK_INT;

		if(currentapiVersion>=Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED) {
				if (ViewUtils.getBoolean(R.bool.show_distance_in_filter_of_browse)) {
					CacheUtils.getInstance().getFilterBean().setLocationType(1);
				}
				haveGPSPermission = false;
			}
		}
		return haveGPSPermission;
	}

	@Override
	public void onResume() {
		super.onResume();
		// flOpenGps is null until views are bound, so onResume does nothing before that. The
		// prompt's visibility decides which direction to switch.
		if(flOpenGps != null) {
			if (flOpenGps.getVisibility() == View.VISIBLE) {
				// The user may have come back from the settings screens opened in onClickListener.
				// If GPS and permission are now both available, the list replaces the prompt and
				// loads.
				if (Utils.isMyGPSOpen(mContext) && isHaveGPSPermission()) {
					mProgressCombineView.setVisibility(View.VISIBLE);
					flOpenGps.setVisibility(View.GONE);
					doRefresh();
				}
			} else {
				// The list was showing but GPS or permission has since been lost, so any
				// pull-refresh spinner is stopped before the prompt is shown.
				if (!Utils.isMyGPSOpen(mContext) || !isHaveGPSPermission()) {
					mRecyclerView.refreshComplete();
					mProgressCombineView.setVisibility(View.GONE);
					flOpenGps.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// hasShowed is set only once and is never cleared, so only the first time the page becomes
		// visible triggers a load from here.
		if(isVisibleToUser && !hasShowed) {
			hasShowed = true;
			// Before the views are bound, the onRefresh at the end of viewCreated loads the list.
			if(flOpenGps != null) {
				onRefresh();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected FilterBean getFilter() {
		return new FilterBean();
	}

	@Override
	protected ProgressCombineView getProgressCombineView() {
		return mProgressCombineView;
	}

	@Override
	protected XRecyclerView getRecyclerView() {
		// Each call inflates and adds a new header. tv_tips2 is rebound to the TextView inside
		// that header, replacing the injected field.
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_view_near_by, (ViewGroup) mRecyclerView.getParent(), false);
		mRecyclerView.addHeaderView(headerView);
		tv_tips2 = (TextView) headerView.findViewById(R.id.tv_tips2);
		return mRecyclerView;
	}

	@Override
	protected BaseAdapter getAdapter() {
		// The adapter wraps the shared userProfileList rather than a copy, and distance and
		// income-verification display are both turned on.
		adapter = new NearbyAdapter(mContext, userProfileList, true);
		((NearbyAdapter) adapter).setSupportDistance(true);
		((NearbyAdapter) adapter).setSupportIncomeVerify(true);
		return adapter;
	}

	@Override
	protected void initLayoutManager() {
		LinearLayoutManager llm = new LinearLayoutManager(mContext);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(llm);

		int bottom = ViewUtils.getDimensionPixelSize(R.dimen.browse_list_item_space);
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(bottom));
	}

	@Override
	protected boolean canRefresh() {
		// This checks only whether GPS is switched on. Permission is requested afterwards in
		// onRefresh.
		if(Utils.isMyGPSOpen(mContext)){
			// Without the user's complete profile info, the profile is fetched first and
			// getBrowseList runs in its callback. Returning false stops onRefresh from also
			// requesting permission and calling doRefresh.
			if(App.getUser_2() == null || App.getUser_2().getComplete_profile_info() == null){
				getMyProfile(new Runnable() {
					@Override
					public void run() {
						getBrowseList();
					}
				});
				return false;
			}
			mProgressCombineView.setVisibility(View.VISIBLE);
			flOpenGps.setVisibility(View.GONE);
			return true;
		} else {
			mRecyclerView.refreshComplete();
			mProgressCombineView.setVisibility(View.GONE);
			flOpenGps.setVisibility(View.VISIBLE);
			return false;
		}
	}

	/**
	 * The page number and filter are reset on every call, so a refresh always restarts at page 0
	 * with a new filter. The custom distance is the cached value for the current user's id.
	 */
	private void doRefresh(){
		mPageNum = 0;
		mFilterBean = new FilterBean();
		mFilterBean.setSort_by(HttpApiClient.NEARBY);
		mFilterBean.setCustom_distance(CacheUtils.getInstance().getNeatByDiatance(getUser().getUsr_id()));
		LocationCustomManager locationCustomManager = new LocationCustomManager();
		locationCustomManager.getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
			@Override
			public void onLocationCustomManagerCallBack(int resultCode, LocationBean location) {
				// If no location comes back, the list is still requested, just without coordinates
				// in the filter.
				if(location != null) {
					mFilterBean.setGps_lat(location.getGps_latitude());
					mFilterBean.setGps_lon(location.getGps_longitude());
				}
				getBrowseList();
			}
		});
	}

	@Override
	public void onRefresh() {
		if(!hasShowed)
			return;
		if(!canRefresh()){
			return;
		}

		// The host activity must be a BaseActivity, otherwise this cast throws.
		BaseActivity baseActivity = (BaseActivity) getActivity();
		baseActivity.requestRunTimePermission(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionListener() {

			@Override
			public void onLessTarget() {
				// onLessTarget and the no-argument onGranted both wait 300 ms before calling
				// doRefresh.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doRefresh();
					}
				}, 300);
			}

			@Override
			public void onGranted() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doRefresh();
					}
				}, 300);
			}

			@Override
			public void onGranted(List<String> grantedPermission) {
				// This overload does not load the list. It stops the spinner and shows the GPS
				// prompt instead.
				mRecyclerView.refreshComplete();
				mProgressCombineView.setVisibility(View.GONE);
				flOpenGps.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDenied(List<String> deniedPermission) {
			}
		}, PermissionEnum.LOCATION);
	}

	@OnClickEvent(ids = {"btn_sort", "btn_refine", "btnChangeFilter", "btnOpenGps"})
	public void onClickListener(View v){
		// Repeated rapid taps are dropped.
		if(ViewUtils.isFastClick()){
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_refine || id == R.id.btnChangeFilter) {
			openPage("NearByFilter");
		} else if (id == R.id.btnOpenGps) {
			// With GPS on, the remaining obstacle is permission, so the permission request is
			// repeated here without onRefresh's delay.
			if (Utils.isMyGPSOpen(mContext)) {
				BaseActivity baseActivity = (BaseActivity) getActivity();
				baseActivity.requestRunTimePermission(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
						android.Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionListener() {
					@Override
					public void onLessTarget() {
						doRefresh();
					}

					@Override
					public void onGranted() {
						doRefresh();
					}

					@Override
					public void onGranted(List<String> grantedPermission){
						mRecyclerView.refreshComplete();
						mProgressCombineView.setVisibility(View.GONE);
						flOpenGps.setVisibility(View.VISIBLE);
					}

					@Override
					public void onDenied(List<String> deniedPermission) {

						// The app's system details page opens for the first denied permission
						// whose rationale should not be shown. The break ensures the settings page
						// is started at most once.
						for (String permission : deniedPermission) {
							if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
									permission)) {
								Intent intent = new Intent();
								intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
								Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
								intent.setData(uri);
								mContext.startActivity(intent);
								break;
							}
						}
					}
				}, PermissionEnum.LOCATION);
			} else {
				// With GPS off, location source settings are opened. If no activity handles that
				// action, the general settings screen is tried, and a second failure is only
				// logged.
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					mContext.startActivity(intent);
				}catch (ActivityNotFoundException ex){
					intent.setAction(android.provider.Settings.ACTION_SETTINGS);
					try {
						mContext.startActivity(intent);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (id == R.id.btn_sort) {
			Intent intent = new Intent(mContext, NearBySortActivity.class);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void nearBySortChangeListener(NearBySortChangeEvent event){
		super.nearBySortChangeListener(event);
		// Nothing happens while the GPS prompt is showing, because onResume handles recovery in
		// that state.
		if(flOpenGps != null && flOpenGps.getVisibility() != View.VISIBLE) {
			// With items already listed, after a 500 ms delay the list scrolls to the top and the
			// pull-refresh runs. An empty list instead shows the loading state and goes through
			// the full onRefresh gate.
			if (userProfileList.size() > 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mRecyclerView.scrollToPosition(0);
						mRecyclerView.refresh();
					}
				}, 500);
			} else {
				mProgressCombineView.showLoading();
				onRefresh();
			}
		}
	}

	@Override
	public void onUpdateMyProfileEvent(UpdateMyProfileEvent event) {
		super.onUpdateMyProfileEvent(event);
		// This uses the same rule as nearBySortChangeListener: do nothing while the prompt shows,
		// refresh in place when there are items, otherwise reload through onRefresh.
		if(flOpenGps != null && flOpenGps.getVisibility() != View.VISIBLE) {
			if (userProfileList.size() > 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mRecyclerView.scrollToPosition(0);
						mRecyclerView.refresh();
					}
				}, 500);
			} else {
				mProgressCombineView.showLoading();
				onRefresh();
			}
		}
	}

	@Override
	public void onDestroy() {
		// The page-switch listener is cleared in both onDestroy and onDetach, so the fragment
		// stops holding it once it leaves its host.
		mOnSwitchPage = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		mOnSwitchPage = null;
		super.onDetach();
	}

	@Override
	@Subscribe
	public void goTop(MainMenuItemClickEvent event) {
		// Only the page actually on screen reacts. A MainMenuItemEnum.NONE click scrolls to the
		// top and refreshes.
		if(!realVisible()) return;
		if(event == null) return;
		if(mRecyclerView == null) return;
		if(event.menuItem == MainMenuItemEnum.NONE){
			mRecyclerView.scrollToPosition(0);
			mRecyclerView.refresh();
		}
	}

	@Override
	protected void setCanFilter(boolean canFilter) {
		super.setCanFilter(canFilter);
		if (tv_tips2 == null) return;

	}

	@Override
	protected int getSortBy() {
		// This sort key matches the one doRefresh puts into its filter.
		return HttpApiClient.NEARBY;
	}
}
