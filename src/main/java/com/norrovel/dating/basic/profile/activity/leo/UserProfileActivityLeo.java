/*
 * Shows another user's profile: it reads the profile item from the intent extras, posts it as an
 * event, hides the standard toolbar and fills a custom header, then hosts UserProfileFragmentLeo
 * in the container. initUI depends on userProfileItemBean and userId having been set by
 * getExtraData. The fragment reports the fully loaded UserProfileBean through
 * onFragmentInteraction, which stores it and enables the more button. The more menu then offers
 * block or unblock, which is handed back to the fragment, or report through ReportUtil. A
 * successful report shows a custom toast anchored at the top of the screen.
 */
package com.norrovel.dating.basic.profile.activity.leo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.am.utility.utils.Loger;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.leo.UserProfileFragmentLeo;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_user_profile_leo")
public class UserProfileActivityLeo extends ToolbarActivity
		implements
		UserProfileFragmentLeo.OnFragmentInteractionListener
{

	private static final String TAG = "UserProfileActivityLeo";

	@BindViewById
	private TextView tvBack;
	@BindViewById
	private TextView tvTitle;
	@BindViewById
	private ImageView ivGold;
	@BindViewById
	private ImageView ivMore;
	@BindViewById(id = "fragment_container_user_profile")
	private FrameLayout container;


	/**
	 * Comes from the "user_profile" extra. When it is absent, userId stays null and the header
	 * keeps its layout defaults.
	 */
	protected UserProfileItemBean userProfileItemBean;
	public String userId;
	private String fromPage;
	/**
	 * Rebuilt on each openMore call, so the menu labels always reflect the current blocked state.
	 */
	private List<String> reportTypeList = new ArrayList<>();

	@Override
	protected void getExtraData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userProfileItemBean = (UserProfileItemBean) extras.getSerializable("user_profile");
			fromPage = extras.getString("profile_from");
		}

		if (userProfileItemBean != null) {
			userId = userProfileItemBean.getUsr_id();
			// Other components get the item as soon as the extras are read, before the fragment
			// exists.
			EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
		}

	}

	@Override
	protected void initTopBar() {
		mToolbar.setVisibility(View.GONE);
	}

	@Override
	protected void initUI() {
		// Stays disabled until onFragmentInteraction supplies userProfileBean, because openMore
		// and its click handler dereference that bean.
		ivMore.setEnabled(false);
		if (userProfileItemBean != null) {
			tvTitle.setText(userProfileItemBean.getUsername());
			// TextUtils.equals handles null, so a null getIsGuest hides the gold icon; only "0"
			// shows it.
			boolean isGuest = TextUtils.equals(userProfileItemBean.getIsGuest(), "0");
			ivGold.setVisibility(isGuest ? View.VISIBLE : View.GONE);
		}
		mUserProfileFragmentLeo = UserProfileFragmentLeo.newInstance(userId, userProfileItemBean);
		mUserProfileFragmentLeo.setListener(this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container_user_profile, mUserProfileFragmentLeo);
		// Commits even if the activity state is already saved, so the fragment is attached without
		// throwing.
		ft.commitAllowingStateLoss();
	}

	@OnClickEvent(ids = {"tvBack", "ivMore"})
	public void onClickEvent(View view) {
		int id = view.getId();
		if (id == R.id.tvBack) {
			finish();
		} else if (id == R.id.ivMore) {
			openMore();
		}
	}

	private void openMore() {
		reportTypeList.clear();
		// A status of "0" shows the block label; any other value shows the unblock label.
		reportTypeList.add(ViewUtils.getString(userProfileBean.getStatus().getIsBlocked().equals("0") ? R.string.BLOCK_USER : R.string.Unblock_user));
		reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));
		new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true)
				.setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
				.setNeedTitle(false).addItems(reportTypeList.toArray(new String[]{}))
				.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// Rapid repeated taps are dropped.
						if (!ViewUtils.isFastClick()) {
							String string = reportTypeList.get(position);
							// Items are matched by their label text rather than by position, so
							// the report and block labels must differ.
							if (string.equals(ViewUtils.getString(R.string.profile_menu_report))) {
								openReport();
							} else {
								if (string.equals(ViewUtils.getString(R.string.BLOCK_USER)) || string.equals(ViewUtils.getString(R.string.Unblock_user))) {
									// The blocked status is re-read at click time to decide
									// whether the fragment blocks (true) or unblocks (false).
									if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
										if (null != mUserProfileFragmentLeo) {
											mUserProfileFragmentLeo.blockUser(true);
										}
									} else {
										if (null != mUserProfileFragmentLeo) {
											mUserProfileFragmentLeo.blockUser(false);
										}
									}
								}
							}
						}
					}
				}).showMenu();
	}

	private void openReport() {
		String[] reportItemArray = ViewUtils.getStringArray(R.array.reportOption);
		ReportUtil.openReport("profile", userProfileBean, mActivity, reportItemArray, userId, null, new OnReportListener() {
			@Override
			public void onReportSuccess() {
				topToast(UserProfileActivityLeo.this, "Thanks for your report. We’ll take it from here.", Toast.LENGTH_LONG, 0);
			}
		}, true);
	}

	private Toast mToast;

	/**
	 * Skips empty text, text containing "Session expired", and a null context. Otherwise it
	 * inflates the top snack layout, cancels any previous toast so only one is visible, and shows
	 * the new one spanning the full width at the top.
	 */
	private void topToast(Context context, CharSequence text, int duration, int topOffsetDp) {
		if (StringUtils.isEmpty(text + "")) {
			return;
		}
		if (text.toString().contains("Session expired")) {
			return;
		}
		if (context == null) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		View popupSnack = inflater.inflate(R.layout.popup_snack_top, null);

		LinearLayout contentLayout = (LinearLayout) popupSnack.findViewById(R.id.content_layout);
		TextView tvPrompt = (TextView) popupSnack.findViewById(R.id.tvPrompt);
		tvPrompt.setTextColor(ViewUtils.getColor(R.color.text_theme));
		tvPrompt.setText(text);
		contentLayout.setBackgroundResource(R.color.color_fff2ebeb);

		// cancelToast leaves mToast null, so a new Toast is built on every call that reaches this
		// point.
		cancelToast();

		if (mToast == null) {
			mToast = new Toast(context);
		}

		mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, topOffsetDp);
		mToast.setDuration(duration);
		mToast.setView(popupSnack);
		mToast.show();
	}

	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
			Loger.e("销毁了");
		}
	}

	private UserProfileFragmentLeo mUserProfileFragmentLeo;

	/**
	 * Called by the fragment once the full profile is loaded; from then on the more menu can be
	 * used.
	 */
	@Override
	public void onFragmentInteraction(UserProfileBean userProfileBean) {
		ivMore.setEnabled(true);
		this.userProfileBean = userProfileBean;
	}


	/**
	 * Null until the fragment's first callback.
	 */
	private UserProfileBean userProfileBean;


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
