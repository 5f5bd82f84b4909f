/*
 * Shows the signed-in user's own profile and lets them edit it in place. RestClient.getUserProfile
 * fills userProfileBean, which is cached on the user and then handed to the photo, basic, detail,
 * bottom and gift layouts and to the headline, about-me, about-my-match and looking-for items.
 * Text edits go through EditDialog and RestClient.updateProfile, and a successful save updates
 * both the visible item and userProfileBean. EventBus is registered in viewCreated and
 * unregistered in releaseResource; many subscribers re-run the profile request or refresh part of
 * the screen. A one-second scheduled task drives the half-price countdown through a Handler, and a
 * payment service loaded by reflection supplies the trial price used by loadRatePop.
 */
package com.norrovel.dating.basic.profile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.utils.UserProperties;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.bean.ProfileUpgradeBean;
import com.norrovel.dating.basic.profile.dialog.EditDialog;
import com.norrovel.dating.basic.profile.dialog.SeekingDialog;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.BasicLayout;
import com.norrovel.dating.basic.profile.widget.BottomLayout;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.basic.profile.widget.GiftLayout;
import com.norrovel.dating.basic.profile.widget.PhotoEditLayout;
import com.norrovel.dating.basic.profile.widget.ProfileUpgradeBanner;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BuyCoinsSuccessEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentSuccessEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.MomentsLoadeCompleteEvent;
import com.norrovel.dating.lib.event.MomentsLodeMoreEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoMomentsEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OnQuestionAnswerChangeEvent;
import com.norrovel.dating.lib.event.OnQuestionGotEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.RedeemedPromoCodeSuccessEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.payment.PaymentServiceListener;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulEditItem;
import com.norrovel.dating.lib.widget.IconTextView;
import com.norrovel.dating.lib.widget.MomentsScrollView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.widget.Banner.base.BaseBanner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Takes scroll callbacks from MomentsScrollView to page in more moments, and payment callbacks to
 * learn the trial subscription price.
 */
public class MyProfileFragment extends BaseFragment implements ActivityIntentConfig, PaymentServiceListener,
		MomentsScrollView.ISmartScrollChangedListener {

	@BindViewById
	private SimpleDraweeView sdvPhoto;
	@BindViewById
	private IconTextView itvAgeAndRegion;

	/**
	 * Applied in onPrepareOptionsMenu. It defaults to true, so the no-argument constructor keeps
	 * the settings item visible.
	 */
	private boolean showSettingMenu = true;

	@BindViewById
	private TextView tvDisplayProfile;


	@BindViewById
	private IconTextView tvGoldUsername;

	@BindViewById
	private IconTextView tvUsername;

	@BindViewById
	private PhotoEditLayout pelPrivate;

	@BindViewById
	private PhotoEditLayout pelPublic;

	@BindViewById
	private PhotoEditLayout pelLuxury;

	@BindViewById
	private BasicLayout mBasicLayout;

	@BindViewById
	private DetailLayout mDetailLayout;

	@BindViewById
	private BottomLayout mBottomLayout;

	@BindViewById
	private GiftLayout mGiftLayout;

	@BindViewById
	private TextView itvPending;

	@BindViewById
	private ImageView ivRateIcon;

	@BindViewById
	private ImageView ivProfilePendingIcon;
	@BindViewById
	private RelativeLayout rlProfilePending;

	@BindViewById(id = "ll_add_avatar")
	private LinearLayout mLayoutEditAvatar;

	@BindViewById(id = "tv_avatar")
	private TextView mTvAvatarTip;
	private MenuItem settingMenuItem;
	private View settingView;

	@BindViewById
	private BeautifulEditItem beiHeadLine;
	/**
	 * Retry action passed to every showNetworkError call. It repeats the first-load request, so
	 * the spinner, error view and scroll-on-load behaviour all apply again.
	 */
	private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mProgressCombineView.showLoading();
			requestUserProfileBean(true);
		}
	};

	@BindViewById
	private LinearLayout lnlVerifyPhoto;

	@BindViewById
	private BeautifulEditItem beiAboutMe;
	@BindViewById
	private BeautifulEditItem beiAboutMatch;
	@BindViewById
	private BeautifulEditItem beiLookingFor;

	@BindViewById
	private LinearLayout lnlIndicator;

	@BindViewById
	private FrameLayout flProfileUpgradeBanner;

	@BindViewById
	private RelativeLayout rlGoldUsername;
	@BindViewById
	private MomentsScrollView mStickyScrollView;

	/**
	 * Gates onScrolledToBottom so a new load-more event is posted only after
	 * MomentsLoadeCompleteEvent has reported the previous load as complete.
	 */
	private boolean isMoreMomentsComplete = true;

	/**
	 * Stays null until onObtainInfoFinished reads the SKU price. requestPaymentInfo starts payment
	 * setup only while this is empty, and loadRatePop uses it to pick its early return.
	 */
	private String mPrice = null;
	/**
	 * Holds the payment service object created by reflection in requestPaymentInfo.
	 * onObtainInfoFinished releases it and sets it back to null.
	 */
	private Object mPaymentService;
	/**
	 * When true, the first successful load scrolls to the bottom after 500 ms and then clears the
	 * flag, so later reloads do not scroll again.
	 */
	private boolean isPhotoVerify;
	@BindViewById
	private View vDivideMargin;
	@BindViewById
	private View luxuryDivide;
	/**
	 * Recomputed by setUserSuspended. If the cached user is null, the previous value is kept.
	 */
	private boolean isUserSuspended = false;
	@BindViewById
	private ProgressCombineView mProgressCombineView;
	/**
	 * At most one reference is kept. closeLoadingDialog nulls it only if the dialog is showing, so
	 * calling it more than once does nothing extra.
	 */
	private CustomProgressDialog mLoadingDialog = null;
	private MustacheManager mMustacheManager = MustacheManager.getInstance();


	/**
	 * Keeps all defaults: the settings item is shown and isMyProfileActivity is false, so
	 * onCreateOptionsMenu wires the PREVIEW button.
	 */
	public MyProfileFragment(){

	}

	/**
	 * Read from the "EXTRA_MY_PROFILE_NEED_SCROLL" argument in viewCreated. It is used only on the
	 * first successful load.
	 */
	private boolean needScroll;
	/**
	 * The verify-scroll flag and the settings visibility are taken only when type is 0. Any other
	 * type keeps showSettingMenu true and isPhotoVerify false. isMyProfileActivity is stored in
	 * both cases.
	 */
	public MyProfileFragment(boolean isPhotoVerify, int type, boolean showSetting, boolean
			isMyProfileActivity) {
		if (type == 0) {
			this.isPhotoVerify = isPhotoVerify;
			this.showSettingMenu = showSetting;
		}
		this.isMyProfileActivity = isMyProfileActivity;
	}

	private boolean isMyProfileActivity = false;
	public MyProfileFragment(boolean showSetting, boolean isMyProfileActivity) {
		this.showSettingMenu = showSetting;
		this.isMyProfileActivity = isMyProfileActivity;
	}

	/**
	 * When the fragment is not hosted by MyProfileActivity, the toolbar's left text becomes a
	 * PREVIEW button. It opens the "UserProfile" page with a small item bean built from the
	 * account, photo and headline.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_my_profile, menu);

		super.onCreateOptionsMenu(menu, inflater);
		if (!isMyProfileActivity) {
			ToolbarActivity mActivity = (ToolbarActivity) this.mActivity;
			if (mActivity != null) {
				mActivity.setLeftToolText("PREVIEW");
				mActivity.setLeftTextVisible(View.VISIBLE);
				mActivity.setOnClickLeftTextListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps before the profile has loaded, or while the account is missing, do
						// nothing.
						if (null == MyProfileFragment.this.userProfileBean
								|| MyProfileFragment.this.userProfileBean.getAccount() == null) {
							return;
						}

						UserProfileAccountBean account = MyProfileFragment.this.userProfileBean.getAccount();
						if (account != null) {
							UserProfileItemBean profileItem = new UserProfileItemBean();
							profileItem.setUsername(account.getUsername());
							profileItem.setUsr_id(account.getUsr_id());
							profileItem.setPicture(MyProfileFragment.this.userProfileBean.getPhoto());
							profileItem.setGender(account.getGender());
							UserProfileAboutBean about =
									MyProfileFragment.this.userProfileBean.getAbout();
							if (about != null) {
								profileItem.setHeadline(about.getHeadline());
							}

							// "user_profile" carries the item bean, and "profile_from" tells the
							// opened page it came from the preview.
							Bundle extra = new Bundle();
							extra.putSerializable("user_profile", profileItem);
							extra.putString("profile_from", "OPEN_FROM_PREVIEW");
							MyProfileFragment.this.openPage("UserProfile", extra);
						}
					}
				});
				mActivity.setLeftImgVisible(View.GONE);
			}
		}

	}



	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		settingMenuItem = menu.findItem(R.id.action_profile_setting);

		if (settingMenuItem != null) {
			// An item with an action view does not send taps to onOptionsItemSelected, so the
			// click handler goes on the action view's first child directly. This cast assumes the
			// action view is a ViewGroup with at least one child.
			settingView = settingMenuItem.getActionView();
			((ViewGroup) settingView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyProfileFragment.this.openPage("Settings");
				}
			});

			settingMenuItem.setVisible(showSettingMenu);
		}
	}


	/**
	 * This hint can arrive before the fragment has an activity, so toolbar setup is skipped until
	 * mActivity exists.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (null == mActivity) {
			return;
		}

		setToolBar(true);

	}

	/**
	 * The "Me_Stay time" timed event is started each time the fragment is shown and ended each
	 * time it is hidden, so each pair spans one visible period. Showing it also re-evaluates the
	 * pending label.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		setToolBar(true);
		if (!hidden) {
			loadRatePop();
			AnalyticsHelper.logEvent("Me_My_profile_Page_View");
			AnalyticsHelper.logEvent("Me_Stay time", true);
		} else {
			AnalyticsHelper.endTimedEvent("Me_Stay time");
		}
	}

	/**
	 * Only when neither resource flag takes over toolbar colouring does isTransparent choose
	 * between a white title on the text_theme background and the theme toolbar colours. Every
	 * shown caller passes true. The left text is reset to PREVIEW without a drawable.
	 */
	public void setToolBar(boolean isTransparent){
		ToolbarActivity mActivity = (ToolbarActivity)this.mActivity;
		if (mActivity != null) {

			mActivity.getToolBar().setVisibility(View.VISIBLE);
			mActivity.removeTab();
			mActivity.setCenterTitle(ViewUtils.getString(R.string.label_my_profile_title));
			// Either flag being true leaves the toolbar background and title colour untouched
			// here.
			if (!ViewUtils.getBoolean(R.bool.main_activity_tool_bar_bg_need_alone_control) && !ViewUtils.getBoolean(R.bool.status_bar_is_transparent)) {
				if (isTransparent) {
					mActivity.setCenterTitleColor(R.color.white);
					mActivity.getToolBar().setBackgroundResource(R.color.text_theme);
				} else {
					mActivity.setCenterTitleColor(R.color.theme_tool_bar_center_text_color);
					mActivity.getToolBar()
							.setBackgroundResource(R.color.theme_tool_bar_bg);
				}
			}
			mActivity.setLeftToolText("PREVIEW");
			mActivity.getLeftTextView().setCompoundDrawables(null, null, null, null);
			mActivity.setLeftImgVisible(View.GONE);
		}
	}

	/**
	 * Null until the first successful response. The edit dialogs, the init* methods and
	 * showVerifyLayout read getAbout() or getVerify_status() without null checks, so they depend
	 * on a loaded profile.
	 */
	private UserProfileBean userProfileBean;
	@BindViewById
	private ProfileUpgradeBanner profileUpgradeBanner;
	private List<ImageView> indicatorImages;
	/**
	 * Decides whether itvPending is shown. Trace with pending == 1: without the pending-upgrade
	 * mechanism it is shown and the method returns; with the mechanism and a non-golden user it is
	 * hidden and the method returns; for a golden user it is shown and the checks continue. The
	 * only hiding path is that middle branch. The method expects App.getUser_2() to be non-null.
	 */
	private void loadRatePop(){
		UserBean userBean = App.getUser_2();

		if (null != userProfileBean && null != userProfileBean.getStatus()
				&& userProfileBean.getStatus().getPending() == 1) {
			if (!ViewUtils.getBoolean(R.bool.app_has_pending_upgrade)) {
				// No pending mechanism, always show pending
				itvPending.setVisibility(View.VISIBLE);
				return;
			} else if (!userBean.isGolden()) {
				// has pending mechanism, do not show pending until upgrade
				itvPending.setVisibility(View.GONE);
				return;
			} else {
				// has pending mechanism, upgrade, show pending
				itvPending.setVisibility(View.VISIBLE);
			}
		}

		// A non-golden, trial-eligible user whose trial price is known returns here, before the
		// suspension check below.
		if (!userBean.isGolden() && null != userProfileBean
				&& userProfileBean.can_trial_subscription == 1
				&& !TextUtils.isEmpty(mPrice)){
			String.format(getString(R.string.mm_payment_tip1), mPrice);
			return;
		}
		// Suspension on either the user or its complete profile info shows the pending label.
		if (userBean.getUser_suspended()==1||userBean.getComplete_profile_info().getUser_suspended()==1){
			itvPending.setVisibility(View.VISIBLE);
		}

	}



	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_profile, container, false);
	}

	/**
	 * Setup order: read the scroll argument, style the toolbar, apply the resource flags, start
	 * the first load (which shows the spinner), then privacy banner, EventBus registration,
	 * suspension state and the scroll listener. onSuccess reads profileUpgradeBeanList and
	 * createIndicator reads indicatorImages, so both must exist before the response is delivered.
	 */
	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		if (getArguments() != null) {
			needScroll = getArguments().getBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", false);
		}
		setToolBar(true);
		if (!ViewUtils.getBoolean(R.bool.profile_center)) {
			tvDisplayProfile.setBackgroundColor(
					ViewUtils.getColor(R.color.theme_tool_bar_bg) - 1275068416);
		}
		if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
			mGiftLayout.setVisibility(View.VISIBLE);
		}

		PhotoLoader.setMyAvatar(sdvPhoto);

		if (!ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
			pelLuxury.setVisibility(View.GONE);
			luxuryDivide.setVisibility(View.GONE);
		} else {
			pelLuxury.setVisibility(View.VISIBLE);
			luxuryDivide.setVisibility(View.VISIBLE);
		}

		// BasicLayout gets the fragment manager here, before loadMyProfileData hands it the
		// profile bean.
		mBasicLayout.mFragmentManager = getFragmentManager();

		requestUserProfileBean(true);
		showHideStatus();
		// Every subscriber below depends on this registration. releaseResource undoes it.
		EventBus.getDefault().register(this);
		setUserSuspended();
		mStickyScrollView.setScanScrollChangedListener(this);
		itvAgeAndRegion.setTextSize(14);

		initProfileUpgrade();
		indicatorImages = new ArrayList<>();
		indicatorSize = ScreenUtils.dpToPx(10);
		// Each page change rebuilds the dot row for the selected position.
		profileUpgradeBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				createIndicator(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// A tap on any banner page takes the same route as the pending row: no action for golden
		// users, otherwise the upgrade or half-price payment page.
		profileUpgradeBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
			@Override
			public void onItemClick(int position) {
				goToUpgrade();
			}
		});

	}

	/**
	 * The four arrays are parallel: index i gives bean i its background, icon, title and content.
	 * initProfileUpgrade loops over the background array's length, so all four arrays need that
	 * length.
	 */
	private List<ProfileUpgradeBean> profileUpgradeBeanList;
	private int[] profileUpgradeBg = {R.drawable.icon_profile_upgrade_bg_one, R.drawable
			.icon_profile_upgrade_bg_two, R.drawable.icon_profile_upgrade_bg_three, R.drawable
			.icon_profile_upgrade_bg_four, R.drawable.icon_profile_upgrade_bg_five};
	private int[] profileUpgradeIcon = {R.drawable.icon_profile_upgrade_one, R.drawable
			.icon_profile_upgrade_two, R.drawable.icon_profile_upgrade_three, R.drawable
			.icon_profile_upgrade_four, R.drawable.icon_profile_upgrade_five};
	private int[] profileUpgradeTitle = {R.string.profile_upgrade_title_one, R.string
			.profile_upgrade_title_two, R.string.profile_upgrade_title_three, R.string
			.profile_upgrade_title_four, R.string.profile_upgrade_title_five};
	private int[] profileUpgradeContent = {R.string.profile_upgrade_content_one, R.string
			.profile_upgrade_content_two, R.string.profile_upgrade_content_three, R.string
			.profile_upgrade_content_four, R.string.profile_upgrade_content_five};

	/**
	 * Builds one bean per array entry, five in all. The list feeds the banner and sets how many
	 * dots createIndicator draws.
	 */
	private void initProfileUpgrade() {
		profileUpgradeBeanList = new ArrayList<>();
		for (int i = 0; i < profileUpgradeBg.length; i++) {
			ProfileUpgradeBean profileUpgradeBean = new ProfileUpgradeBean();
			profileUpgradeBean.setBackground(profileUpgradeBg[i]);
			profileUpgradeBean.setContent(ViewUtils.getString(profileUpgradeContent[i]));
			profileUpgradeBean.setTitle(ViewUtils.getString(profileUpgradeTitle[i]));
			profileUpgradeBean.setIcon(profileUpgradeIcon[i]);
			profileUpgradeBeanList.add(profileUpgradeBean);
		}
	}

	/**
	 * Suspended users lose the bottom layout and get a divider margin in its place, and the
	 * pending label is forced visible. Clearing suspension restores the bottom layout but does not
	 * hide the pending label.
	 */
	private void setUserSuspended() {
		UserBean userBean = App.getUser_2();
		if (null != userBean) {
			isUserSuspended = userBean.getUser_suspended() == 1
					|| userBean.getComplete_profile_info().getUser_suspended() == 1;
		}
		mBottomLayout.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
		vDivideMargin.setVisibility(isUserSuspended ? View.VISIBLE : View.GONE);
		if (isUserSuspended) {
			itvPending.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles every view id listed in the annotation by comparing the clicked view's id.
	 */
	@OnClickEvent(ids = {"lnlUpgrade", "tvDisplayProfile", "tvUsername", "sdvPhoto",
			"lnlRateUs", "itvAgeAndRegion",
			"lnPendingUpdate", "ll_add_avatar", "lnlVerifyPhoto", "beiHeadLine", "beiAboutMe",
			"beiAboutMatch",
			"tvEditLookingFor", "beiLookingFor", "tvEditDetail",
			"tvHalfPriceUpgrade", "rlGoldUsername"})
	public void onClickEvent(final View v) {
		int id = v.getId();
		if (id == R.id.tvDisplayProfile) {
			// The banner is hidden before the request is sent. The failure and error callbacks
			// make it visible again.
			tvDisplayProfile.setVisibility(View.GONE);
			RestClient.changeProfilePrivacy(
					FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0")
					.enqueue(new CustomCallBack<BaseBean>() {
						@Override
						public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
							// Success clears every local privacy preference read by
							// showHideStatus, so the banner stays hidden on later resumes. It also
							// marks profile_any_hidden as "0" on the cached user and saves it.
							LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
							LockSharedpreferences.saveHideToAll(mActivity, false);
							LockSharedpreferences.saveMyStateOnly(mActivity, false);
							LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
							LockSharedpreferences.saveHideMyCity(mActivity, false);
							LockSharedpreferences.saveMyCountryOnly(mActivity, false);
							LockSharedpreferences.saveGenderPrivacy(0);
							//发消息，恢复到全部显示
							EventUtils.post(new LetsMeetOpenProfileEvent(false));
							UserBean userBean = getUser();
							userBean.getComplete_profile_info().getPrivacy()
									.setProfile_any_hidden("0");
							saveUser(userBean);
						}

						@Override
						public void onFailure(Call<BaseBean> call, Throwable t) {
							showErrorPrompt(getString(R.string.tips_network_unreachable));
							tvDisplayProfile.setVisibility(View.VISIBLE);
						}

						@Override
						public void onError(BaseBean baseBean) {
							tvDisplayProfile.setVisibility(View.VISIBLE);
						}
					});
		} else if (id == R.id.tvUsername || id == R.id.itvAgeAndRegion || id == R.id.rlGoldUsername) {
			// The edit screen is opened only after the profile has loaded.
			if (userProfileBean == null) {
				return;
			}
			Intent intent = new Intent(mActivity, MyProfileEditActivity.class);
			startActivity(intent);
		} else if (id == R.id.sdvPhoto || id == R.id.ll_add_avatar) {
			// Adding an avatar is refused once the public pictures reach the public_album_num
			// resource. For example, a limit of 6 with 6 pictures shows the "too many" toast
			// instead of the picker.
			if (userProfileBean != null && userProfileBean.getPictures() != null
					&& userProfileBean.getPictures().size() >= ViewUtils.getInteger(
					R.integer.public_album_num)) {
				ToastUtils.textToast(mContext, R.string.image_selector_many);
				return;
			}
			openSelectImage();
		} else if (id == R.id.lnlUpgrade) {
			// Golden users get no upgrade page. The following lines call App.getUser_2() again
			// without a null check.
			if (App.getUser_2() != null && App.getUser_2().isGolden()) {
				return;
			}
			AnalyticsHelper.logEvent("Upgrade_My_Profile_Upgrade");
			Bundle upgradeBundle = new Bundle();
			String masonPayItFrom = "Upgrade_My_Profile_Upgrade";
			upgradeBundle.putString("masonPayItFrom", masonPayItFrom);
			UserProfileStatusBean userStatus = App.getUser_2()
					.getComplete_profile_info().getStatus();
			// Half-price payment opens only when can_discount is 1, the countdown is above 0 and
			// the has_half_price_activity flag is on. onSuccess uses the same rule to swap the
			// member info for the half-price row.
			if (userStatus.getCan_discount()==1&&userStatus.getDiscount_countdown() > 0 && ViewUtils
					.getBoolean(R.bool.has_half_price_activity)){
				openPage("HalfPricePayment", upgradeBundle);
			}else {
				openPage("Upgrade", upgradeBundle);
			}
		} else if (id == R.id.lnPendingUpdate) {
			goToUpgrade();
		} else if (id == R.id.lnlVerifyPhoto) {
			mBottomLayout.goToVerifyPhoto();
		} else if (id == R.id.beiHeadLine) {
			AnalyticsHelper.logEvent("Me_Headline_Edit");
			doEditHeadLine();
		} else if (id == R.id.beiAboutMe) {
			AnalyticsHelper.logEvent("Me_About_me_Edit");
			doEditAboutMe();
		} else if (id == R.id.beiAboutMatch) {
			AnalyticsHelper.logEvent("Me_About_my_match_Edit");
			doEditMyMatch();
		} else if (id == R.id.beiLookingFor || id == R.id.tvEditLookingFor) {
			// The dialog works on the loaded profile bean. Its callback re-renders the row without
			// copying values back (the save flag is false) and posts a "looking_for"
			// UpdateMyProfileEvent, which both updateMyProfile and updateMyProfileFromQuestion
			// receive.
			SeekingDialog seekingDialog = new SeekingDialog(mContext, userProfileBean);
			seekingDialog.mFragmentManager = getFragmentManager();
			seekingDialog.mOnDataSoughtListener = new SeekingDialog.OnDataSoughtListener() {

				@Override
				public void onDataSought(UserProfileBean userProfileBean) {
					initLookingFor(userProfileBean, false);
					EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
				}
			};
			seekingDialog.show();
		} else if (id == R.id.tvEditDetail) {
			// The details editor gets the whole profile bean under "user_profile".
			Bundle b = new Bundle();
			b.putSerializable("user_profile", userProfileBean);
			ActivityUtils.getInstance().openPage(mContext, "DetailsEditActivity", b);
		} else if (id == R.id.tvHalfPriceUpgrade) {
			Bundle bundle = new Bundle();
			bundle.putString("masonPayItFrom", "My_Profile_Discount");
			openPage("HalfPricePayment", bundle);
		}
	}

	/**
	 * Same routing as the lnlUpgrade branch of onClickEvent. It is used by the pending row and by
	 * banner item clicks.
	 */
	private void goToUpgrade() {
		if (App.getUser_2() != null && App.getUser_2().isGolden()) {
			return;
		}
		AnalyticsHelper.logEvent("Upgrade_My_Profile_Upgrade");
		Bundle upgradeBundle = new Bundle();
		String masonPayItFrom = "Upgrade_My_Profile_Upgrade";
		upgradeBundle.putString("masonPayItFrom", masonPayItFrom);
		UserProfileStatusBean userStatus = App.getUser_2()
				.getComplete_profile_info().getStatus();
		if (userStatus.getCan_discount()==1&&userStatus.getDiscount_countdown() > 0 && ViewUtils
				.getBoolean(R.bool.has_half_price_activity)){
			openPage("HalfPricePayment", upgradeBundle);
		}else {
			openPage("Upgrade", upgradeBundle);
		}
	}

	/**
	 * Kept so releaseResource can cancel an in-flight save.
	 */
	private Call<UserProfileBean> myMatchCall;
	/**
	 * Edits the about-my-match text with a 2000-letter limit and sends it as field "match_about".
	 * The OK button trims the text and strips extra line breaks, then requires at least 10
	 * characters. For example, "  hello  " becomes "hello" (length 5), so a toast appears and the
	 * dialog stays open.
	 */
	private void doEditMyMatch() {
		final EditDialog editDialog = new EditDialog(mContext);

		editDialog.setTitle(R.string.About_my_match);
		editDialog.setLetterMaxCount(2000);
		// The existing text is prefilled only when it is non-null and non-empty. Comparing with
		// "".equals never throws on null.
		if (!"".equals(userProfileBean.getAbout().getAbout_my_match()) && userProfileBean.getAbout()
				.getAbout_my_match() != null) {
			editDialog.setContent((userProfileBean.getAbout().getAbout_my_match()));
		}
		editDialog.setEmptyTip(ViewUtils.getString(R.string.eidt_profile_min_char_tip));
		editDialog.setHint(R.string.tips_complete_profile_match);
		editDialog.setOKOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenUtils.hideSoftKeyboardIfShow(editDialog);

				final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
				if (TextUtils.isEmpty(content) || content.length() < 10) {
					ToastUtils.textToast(R.string.eidt_profile_min_char_tip);
					return;
				}
				// The loading dialog covers the request. Every callback below closes it.
				openLoadingDialog();
				myMatchCall = RestClient.updateProfile("match_about", content);
				myMatchCall.enqueue(new CustomCallBack<UserProfileBean>() {
					@Override
					public void onSuccess(Call<UserProfileBean> call,
							UserProfileBean userProfilebean) {
						AnalyticsHelper.logEvent("Me_About_my_match_Edit_successful");
						editDialog.cancel();
						beiAboutMatch.setContent(content);
						userProfileBean.getAbout().setAbout_my_match(content);
						closeLoadingDialog();
					}

					@Override
					public void onError(BaseBean baseBean) {
						ToastUtils.textToast(App.getInstance(), "\"About my match\" is incorrect."
						);
						closeLoadingDialog();
					}

					@Override
					public void onFailure(Call<UserProfileBean> call, Throwable t) {
						super.onFailure(call, t);
						// mContext is cast to ToolbarActivity for the snackbar. The snackbar is
						// anchored to the dialog header because the editor stays open after a
						// network failure so the user can retry.
						ToolbarActivity mActivity = (ToolbarActivity) mContext;
						new SnackTopPopup(mActivity, ViewUtils.getString(R.string.network_offline)).showAsDropDown(editDialog.getDilogHead());
						closeLoadingDialog();
					}

				});
			}
		});

		editDialog.show();
	}

	/**
	 * Kept so releaseResource can cancel an in-flight save.
	 */
	private Call<UserProfileBean> aboutMeCall;
	/**
	 * Same flow as doEditMyMatch, but the field is "about". Its onFinish also closes the loading
	 * dialog, which has no further effect once another callback has closed it.
	 */
	private void doEditAboutMe() {
		final EditDialog editDialog = new EditDialog(mContext);

		editDialog.setTitle(R.string.label_about_me);
		editDialog.setLetterMaxCount(2000);
		if (!"".equals(userProfileBean.getAbout().getAbout_me()) && userProfileBean.getAbout()
				.getAbout_me() != null) {
			editDialog.setContent((userProfileBean.getAbout().getAbout_me()));
		}
		editDialog.setEmptyTip(ViewUtils.getString(R.string.eidt_profile_min_char_tip));
		editDialog.setHint(R.string.tips_complete_profile_about_me);
		editDialog.setOKOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenUtils.hideSoftKeyboardIfShow(editDialog);
				final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
				if (TextUtils.isEmpty(content) || content.length() < 10) {
					ToastUtils.textToast(R.string.eidt_profile_min_char_tip);
					return;
				}
				openLoadingDialog();
				aboutMeCall = RestClient.updateProfile("about", content);
				aboutMeCall.enqueue(new CustomCallBack<UserProfileBean>() {
					@Override
					public void onSuccess(Call<UserProfileBean> call,
							UserProfileBean userProfilebean) {
						AnalyticsHelper.logEvent("Me_About_me_Edit successful");
						Utils.cancelDialog(editDialog);
						beiAboutMe.setContent(content);
						userProfileBean.getAbout().setAbout_me(content);
						closeLoadingDialog();
					}

					@Override
					public void onFailure(Call<UserProfileBean> call, Throwable t) {
						super.onFailure(call, t);
						ToolbarActivity mActivity = (ToolbarActivity) mContext;
						new SnackTopPopup(mActivity, ViewUtils.getString(R.string.network_offline)).showAsDropDown(editDialog.getDilogHead());
						closeLoadingDialog();
					}
					@Override
					public void onFinish(Call<UserProfileBean> call) {
						super.onFinish(call);
						closeLoadingDialog();
					}


					@Override
					public void onError(BaseBean baseBean) {
						ToastUtils.textToast(App.getInstance(), "\"About me\" is incorrect."
						);
						closeLoadingDialog();
					}
				});
			}
		});

		editDialog.show();
	}

	/**
	 * Kept so releaseResource can cancel an in-flight save.
	 */
	private Call<UserProfileBean> headlineCall;
	/**
	 * Same flow as the other editors, with a 120-letter limit and field "title". Unlike them, a
	 * server error here also dismisses the editor.
	 */
	private void doEditHeadLine() {
		final EditDialog editDialog = new EditDialog(mContext);

		editDialog.setTitle(R.string.label_HEADLINE);
		editDialog.setLetterMaxCount(120);
		if (!TextUtils.isEmpty(userProfileBean.getAbout().getHeadline())) {
			editDialog.setContent((userProfileBean.getAbout().getHeadline()));
		}
		editDialog.setHint(R.string.tips_complete_profile_headline);
		editDialog.setEmptyTip(ViewUtils.getString(R.string.eidt_profile_min_char_tip));
		editDialog.setOKOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenUtils.hideSoftKeyboardIfShow(editDialog);

				final String content = StringUtils.deleteUselessEnter(editDialog.getContent().trim());
				if (TextUtils.isEmpty(content) || content.length() < 10) {
					ToastUtils.textToast(R.string.eidt_profile_min_char_tip);
					return;
				}
				openLoadingDialog();
				headlineCall = RestClient.updateProfile("title", content);
				headlineCall.enqueue(new CustomCallBack<UserProfileBean>() {
					@Override
					public void onSuccess(Call<UserProfileBean> call,
							UserProfileBean userProfileResult) {
						Utils.cancelDialog(editDialog);
						beiHeadLine.setContent(content);
						userProfileBean.getAbout().setHeadline(content);
						closeLoadingDialog();
						AnalyticsHelper.logEvent("Me_Headline_Edit successful");
					}

					@Override
					public void onFailure(Call<UserProfileBean> call, Throwable t) {
						super.onFailure(call, t);
						ToolbarActivity mActivity = (ToolbarActivity) mContext;
						new SnackTopPopup(mActivity, ViewUtils.getString(R.string.network_offline)).showAsDropDown(editDialog.getDilogHead());
						closeLoadingDialog();
					}
					@Override
					public void onFinish(Call<UserProfileBean> call) {
						super.onFinish(call);
						closeLoadingDialog();
					}

					@Override
					public void onError(BaseBean baseBean) {
						ToastUtils.textToast(App.getInstance(), "\"Headline\" is incorrect."
						);
						Utils.cancelDialog(editDialog);
						closeLoadingDialog();
					}
				});
			}
		});
		editDialog.show();
	}



	/**
	 * Replaces any previous reference with a new dialog. Callers pair it with closeLoadingDialog
	 * in every callback.
	 */
	private void openLoadingDialog() {
		mLoadingDialog = ProgressDialogUtil
				.getCustomProgressDialog(mContext);
		mLoadingDialog.show();
	}
	private void closeLoadingDialog() {
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
	}

	/**
	 * Opens the upload dialog for a single photo: 0 already chosen, at most 1, with no
	 * description. The request code comes from the current time, so each pick gets a different
	 * code.
	 */
	private void openSelectImage() {
		Bundle bundle = new Bundle();
		bundle.putInt("ImageSelectorCallFrom", 2);
		bundle.putBoolean("UploadPhotoWithoutDesc", true);
		bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
		bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);
		bundle.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
		UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
	}


	/**
	 * Runs only for non-golden, trial-eligible users. Without a price yet, it resolves
	 * "GooglePlayServiceImpl" through CorePageManager, calls its static getInstanceBySKU with the
	 * 5-day SKU, registers this fragment as listener and calls startSetup; the answer comes back
	 * in onObtainInfoFinished. Any reflection exception is caught here, so mPrice stays empty
	 * until a later load tries again.
	 */
	private void requestPaymentInfo() {
		UserBean userBean = App.getUser_2();
		if (!userBean.isGolden()&&userProfileBean.can_trial_subscription==1){
			if (TextUtils.isEmpty(mPrice)) {
				try {
					Class<?> clz = CorePageManager.getInstance().getClazzByName
							("GooglePlayServiceImpl");
					Method method = clz.getDeclaredMethod("getInstanceBySKU", Context.class,
							String.class);
					String skuTrialSubscription = ViewUtils.getString(R.string
							.google_play_skus_5_days);
					mPaymentService = method.invoke(null, getContext(), skuTrialSubscription);
					Method setListenerMethod = clz.getDeclaredMethod("setServiceListener",
							PaymentServiceListener.class);
					setListenerMethod.invoke(mPaymentService, this);
					Method startSetupMethod = clz.getDeclaredMethod("startSetup");
					startSetupMethod.invoke(mPaymentService);
				}catch (Exception e){

				}
			}
			else {
				// With the price already known, only the pending and trial display is refreshed.
				loadRatePop();
			}
		}
	}


	/**
	 * isFirstLoadMyProfile is true only from viewCreated and the retry listener. It controls the
	 * spinner, the network-error view, the scroll-on-load behaviour and the
	 * NetworkChangeEvent(true) post. Event-driven refreshes pass false, so a failed refresh leaves
	 * the current content in place. profileCall is overwritten on each call, so releaseResource
	 * cancels only the latest request.
	 */
	private void requestUserProfileBean(final boolean isFirstLoadMyProfile) {
		if (isFirstLoadMyProfile) {
			mProgressCombineView.showLoading();
		}
		// With luxury support on, the request carries one extra parameter, "9".
		if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)){
			String[] params = new String[1];
			params[0] = "9";
			profileCall = RestClient.getUserProfile(getUser().getUsr_id(),params);
		}else {
			profileCall = RestClient.getUserProfile(getUser().getUsr_id());
		}
		profileCall.enqueue(new CustomCallBack<UserProfileBean>() {
			@Override
			public void onError(BaseBean baseBean) {
				// Error code "100" marks the session as expired and skips the toast and error
				// view. getNewSession retries, or shows the error view, when ReLoginEvent arrives.
				if ("100".equals(baseBean.errcode)) {
					isSessionExpired = true;
					return;
				}
				if (null != mActivity) {
					ToastUtils.textToast(mActivity, baseBean.getErrmsg());
				}
				if (isFirstLoadMyProfile) {
					mProgressCombineView.showNetworkError(mNetErrorListener);
				}
			}

			@Override
			public void onFailure(Call<UserProfileBean> call, Throwable t) {
				super.onFailure(call, t);

				if (mActivity == null){
					return;
				}
				if (isFirstLoadMyProfile) {
					mProgressCombineView.showNetworkError(mNetErrorListener);
				}

				// Failures report the network as down. The first successful load reports it as up
				// again.
				EventBus.getDefault().post(new NetworkChangeEvent(false));
			}
			@Override
			public void onFinish(Call<UserProfileBean> call) {
				super.onFinish(call);
			}
			@Override
			public void onSuccess(Call<UserProfileBean> call,
					final UserProfileBean userProfileBeanBean) {
				// The new bean replaces the old one before anything else reads it. isGuest is
				// parsed with Integer.parseInt, so a non-numeric value throws here.
				userProfileBean = userProfileBeanBean;
				MyProfileFragment.this.getUser().setIsGuest(Integer.parseInt(
						MyProfileFragment.this.userProfileBean
								.getStatus().getIsGuest()));
				// This fragment also receives this event in onUserGoldServiceEvent.
				// isNeedRefreshGoldDay is false there, so that handler does not start another
				// profile request and no loop forms.
				UserGoldServiceEvent event = new UserGoldServiceEvent();
				MyProfileFragment.this.getUser().can_trial_subscription = userProfileBeanBean.can_trial_subscription;
				event.isGold = "0".equals(
						MyProfileFragment.this.userProfileBean.getStatus().getIsGuest());

				event.isNeedRefreshGoldDay = false;
				EventUtils.post(event);
				refreshUpgradeState();

				if (null != userProfileBean) {
					// Each deleted picture is flagged with setDeleted(true) before the bean is
					// cached as the user's complete profile info.
					if (null != userProfileBean.getDeleted_pictures() && userProfileBean.getDeleted_pictures().size() > 0) {
						for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
							pictureBean.setDeleted(true);
						}
					}

					// The bean is cached on the user and saved before the age and region line is
					// rebuilt and before loadMyProfileData runs.
					getUser().setComplete_profile_info(userProfileBean);

					App.saveUser();
					itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
				}

				loadMyProfileData();
				mProgressCombineView.showContent();
				// The first success while the app is in the foreground starts
				// RequestMyProfileService. Later successes broadcast RequestMyProfileSucessEvent
				// instead.
				if (!App.isApplicationBroughtToBackground()) {
					// 初始化after应用启动前，所以需要判断当前应用的显示状态
					if (!isRequestMyProfileSuccess) {
						isRequestMyProfileSuccess = true;
						if (mActivity != null) {
							mActivity.startService(new Intent(mActivity,
									RequestMyProfileService.class));
						}

					} else {
						EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
					}
				}

				if (isFirstLoadMyProfile) {
					// After 500 ms the view scrolls so that BasicLayout's scroll tag sits 50 dp
					// below the top. For example, a tag at window y 820 with 50 dp equal to 150 px
					// scrolls to 670. Results below 0 are clamped to 0.
					if (needScroll) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								final View scrollTag = mBasicLayout.getScrollTag();
								int[] location = new int[2];
								scrollTag.getLocationInWindow(location);
								int y = location[1] - ScreenUtils.dip2px(mContext, 50f);
								if (y < 0) {
									y = 0;
								}
								mStickyScrollView.smoothScrollTo(0, y);
							}
						}, 500);
					}

					// Scrolls fully down once for the photo-verify entry, then clears the flag so
					// later reloads keep their scroll position.
					if (isPhotoVerify) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mStickyScrollView.fullScroll(View.FOCUS_DOWN);
								isPhotoVerify = false;
							}
						}, 500);
					}

					EventBus.getDefault().post(new NetworkChangeEvent(true));
				}

				if (mBottomLayout != null) {
					mBottomLayout.refreshVerify();
				}

				// Runs after the layouts are filled, so a price found later can update itvPending
				// through loadRatePop.
				requestPaymentInfo();

				showVerifyLayout();
				initHeadLine();
				initAboutMe();
				initAboutMatch();
				initLookingFor(userProfileBean, false);
				// Same half-price rule as the upgrade click, plus a check that the cached user is
				// not golden. Showing the half-price row starts the one-second countdown.
				if (userProfileBeanBean.getStatus().getCan_discount()==1&&userProfileBeanBean.getStatus()
						.getDiscount_countdown()>0&&!App
						.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.has_half_price_activity)){
					rlMemberInfo.setVisibility(View.GONE);
					lnlHalfPrice.setVisibility(View.VISIBLE);
					startTimer();
				}else {
					rlMemberInfo.setVisibility(View.VISIBLE);
					lnlHalfPrice.setVisibility(View.GONE);
				}

				UserProperties.getInstance().setUserProperties(mActivity,userProfileBeanBean);
				// The banner source is reset and scrolling restarts on every successful load, and
				// the dot row is redrawn for page 0.
				profileUpgradeBanner.setSource(profileUpgradeBeanList).setSelectAnimClass(ZoomInEnter.class).startScroll();
				createIndicator(0);
			}
		});

	}

	/**
	 * Null whenever no countdown is running. startTimer and stopTimer keep at most one executor
	 * alive.
	 */
	private ScheduledExecutorService countDownExecutorService;

	/**
	 * Names each countdown thread "UpdateNotice_service<pool>-thread-<n>". Each new factory, one
	 * per startTimer call, takes the next pool number. Threads are forced to be non-daemon and to
	 * have normal priority.
	 */
	private static class UpdateActionThreadFactory implements ThreadFactory {

		/**
		 * Static, so pool numbers keep rising across every factory created in the process.
		 */
		private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

		/**
		 * Per factory, so thread numbering starts at 1 for each new executor.
		 */
		private final AtomicInteger THREAD_NUMBER = new AtomicInteger(1);

		private final ThreadGroup group;

		private final String namePrefix;


		UpdateActionThreadFactory() {

			SecurityManager s = System.getSecurityManager();

			// Uses the security manager's thread group when one is installed, and otherwise the
			// creating thread's group.
			group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();

			namePrefix = "UpdateNotice_service" +

					POOL_NUMBER.getAndIncrement() +

					"-thread-";

		}


		public Thread newThread(Runnable r) {

			// A stack size of 0 lets the runtime choose its default.
			Thread t = new Thread(group, r,

					namePrefix + THREAD_NUMBER.getAndIncrement(),

					0);

			// A new thread inherits daemon status and priority from its creator, so both are reset
			// explicitly.
			if (t.isDaemon()) {

				t.setDaemon(false);

			}


			if (t.getPriority() != Thread.NORM_PRIORITY) {

				t.setPriority(Thread.NORM_PRIORITY);

			}

			return t;

		}
	}

	@BindViewById
	private LinearLayout lnlHalfPrice;

	@BindViewById
	private TextView tvOffer;

	@BindViewById
	private RelativeLayout rlMemberInfo;

	/**
	 * Last countdown value read from the cached user status, in seconds.
	 */
	private int time;

	/**
	 * Runs on the looper of the thread that constructed the fragment. Each tick re-reads
	 * discount_countdown from the cached status instead of counting down itself. At 0 or below it
	 * swaps the half-price row back to member info.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			time = App.getUser_2().getComplete_profile_info().getStatus().getDiscount_countdown();
			if (time>0){
				tvOffer.setText(ViewUtils.getString(R.string.label_offer_ends_in, DateUtils.convertSecToTimeString(time)));
			}else {
				rlMemberInfo.setVisibility(View.VISIBLE);
				lnlHalfPrice.setVisibility(View.GONE);
			}
			return false;
		}
	});

	/**
	 * The first tick fires at once and then every second. The background thread only sends a
	 * message, so all view changes happen in the handler.
	 */
	private void startTimer() {

		// Each half-price display creates a new single-thread executor. Any previous executor is
		// shut down first so only one keeps ticking.
		stopTimer();
		countDownExecutorService = new ScheduledThreadPoolExecutor(1,
				new MyProfileFragment.UpdateActionThreadFactory());
		countDownExecutorService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0, 1, TimeUnit.SECONDS);
	}

	/**
	 * shutdownNow stops future ticks and interrupts a running one. The field is nulled so the next
	 * startTimer starts fresh.
	 */
	private void stopTimer() {
		if (null != countDownExecutorService) {
			countDownExecutorService.shutdownNow();
			countDownExecutorService = null;
		}
	}

	/**
	 * Builds the looking-for summary from gender, ages, distance, weight and relationship, and
	 * also sets each part on beiLookingFor separately. With the save flag set, each value is
	 * copied from the given bean into this.userProfileBean; every shown caller passes false.
	 */
	private void initLookingFor(UserProfileBean userProfileBean, boolean isSaveLookingForToProfile) {
		StringBuilder lookingFor = new StringBuilder();
		String gender = "";
		if (null != userProfileBean && null != userProfileBean.getAbout() && null !=
				userProfileBean.getAbout().getMatch_gender()) {

			if (isSaveLookingForToProfile) {
				this.userProfileBean.getAbout().setMatch_gender(userProfileBean.getAbout()
						.getMatch_gender());
			}

			lookingFor.append(mMustacheManager.getMatchGender().getData(userProfileBean.getAbout()
					.getMatch_gender(), 1));
			lookingFor.append(", ");
			gender = mMustacheManager.getMatchGender().getData(userProfileBean.getAbout()
					.getMatch_gender(), 1);
		} else {
			if (isSaveLookingForToProfile) {
				this.userProfileBean.getAbout().setMatch_gender("0");
			}
			lookingFor.append(ViewUtils.getString(R.string.No_preference));
			lookingFor.append(", ");
			gender = ViewUtils.getString(R.string.No_preference);
			// A missing gender falls back to "No preference" and writes "0" into the given bean
			// whatever the save flag says.
			userProfileBean.getAbout().setMatch_gender("0");
		}
		beiLookingFor.setGenderText(gender);

		if (null != userProfileBean.getAbout() && !TextUtils.isEmpty(
				userProfileBean.getAbout().getMatch_age_min()) && !TextUtils.isEmpty(userProfileBean
				.getAbout().getMatch_age_max())) {
			// Both ages must be numeric strings, or parseInt throws.
			int minAge = Integer.parseInt(userProfileBean.getAbout().getMatch_age_min());
			int maxAge = Integer.parseInt(userProfileBean.getAbout().getMatch_age_max());

			int startAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
			int endAge = ViewUtils.getInteger(R.integer.age_picker_max_age);

			// Clamps to the picker range. For example, with a 18–99 picker, a stored 16–120
			// becomes 18–99.
			minAge = minAge < startAge ? startAge : minAge;
			maxAge = maxAge > endAge ? endAge : maxAge;

			if (isSaveLookingForToProfile) {
				this.userProfileBean.getAbout().setMatch_age_min(minAge+"");
				this.userProfileBean.getAbout().setMatch_age_max(maxAge+"");
			}

			// A range is shown only when min is below max. For example, 30 and 30 give "Ages 30",
			// and 40 and 35 give "Ages 40".
			String ageText = minAge < maxAge ? "Ages " + minAge + "-" + maxAge : "Ages " + minAge;
			lookingFor.append(ageText);
			beiLookingFor.setAgeText(ageText);
		}

		// locate
		if (null != userProfileBean.getAbout() && !TextUtils.isEmpty(userProfileBean.getAbout()
				.getDistance())) {

			String distance = userProfileBean.getAbout().getDistance();
			String distanceText = "";

			// An "any" distance shows the any-distance text. Any other value is looked up, and an
			// empty or default label is left out, which leaves distanceText empty.
			if (mMustacheManager.getDistance().isAnyDistance(distance)) {
				// The gender part has always been appended by this point, so the separating space
				// is always added.
				if (!TextUtils.isEmpty(lookingFor)) {
					lookingFor.append(" ");
				}
				lookingFor.append(ViewUtils.getString(R.string.look_for_match_any));
				distanceText = ViewUtils.getString(R.string.look_for_match_any);
			} else {
				String distanceValue = mMustacheManager.getDistance().getData(distance);
				String defaultString = ViewUtils.getString(R.string.mustache_data_default_value);
				if (TextUtils.isEmpty(distanceValue) || defaultString.equals(distanceValue)) {

				} else {
					if (!TextUtils.isEmpty(lookingFor)) {
						lookingFor.append(" ");
					}
					lookingFor.append(ViewUtils.getString(R.string.look_for_match_x));
					lookingFor.append(" ");
					lookingFor.append(distanceValue.trim());
					distanceText = ViewUtils.getString(R.string.look_for_match_x) + " " +
							distanceValue.trim();
				}
			}
			beiLookingFor.setDistanceText(distanceText);
		}

		//weight
		if (ViewUtils.getBoolean(R.bool.app_support_weight)) {
			UserProfileAboutBean userProfileAboutBean = userProfileBean.getAbout();
			if (!TextUtils.isEmpty(userProfileAboutBean.getMatch_weight_max()) && !TextUtils
					.isEmpty(userProfileAboutBean.getMatch_weight_min())) {

				if (isSaveLookingForToProfile) {
					this.userProfileBean.getAbout().setMatch_weight_max(userProfileBean.getAbout()
							.getMatch_weight_max());
					this.userProfileBean.getAbout().setMatch_weight_min(userProfileBean.getAbout
							()
							.getMatch_weight_min());
				}

				String mMatchWeightMax = userProfileAboutBean.getMatch_weight_max();
				String mMatchWeightMin = userProfileAboutBean.getMatch_weight_min();

				if (!TextUtils.isEmpty(mMatchWeightMax) && !TextUtils.isEmpty(mMatchWeightMin)) {
					lookingFor.append(", weight ");
					lookingFor.append(getWeightBeautifulText(Integer.parseInt(mMatchWeightMin), Integer.parseInt
							(mMatchWeightMax)));
					String weightText = "weight " + getWeightBeautifulText(Integer.parseInt(mMatchWeightMin),
							Integer.parseInt
									(mMatchWeightMax));

					beiLookingFor.setWeightText(weightText);

				}
			}
		}

		// Null, "0" and "65312" leave the relationship part empty. "65535" is rewritten to "71" on
		// the given bean before the label lookup.
		if (null != userProfileBean.getAbout()
				.getLooking_for() && !"0".equals(userProfileBean.getAbout().getLooking_for()) &&
				!"65312".equals(userProfileBean.getAbout().getLooking_for())) {
			if (isSaveLookingForToProfile) {
				this.userProfileBean.getAbout().setLooking_for(userProfileBean.getAbout()
						.getLooking_for());
			}
			if ("65535".equals(userProfileBean.getAbout().getLooking_for())) {
				userProfileBean.getAbout().setLooking_for("71");
			}
			lookingFor.append(", ");
			String value = mMustacheManager.getLookingFor().getData(userProfileBean.getAbout()
					.getLooking_for(), 1);
			lookingFor.append(value);
			beiLookingFor.setRelationshipText(value);
		} else {
			beiLookingFor.setRelationshipText("");
		}

		// The whole summary is lowercased. The inline edit controls are hidden because taps on the
		// row open SeekingDialog through onClickEvent.
		String lookingForString = "" + lookingFor;
		beiLookingFor.setTitle(R.string.label_looking_for);
		beiLookingFor.setContent(lookingForString.toLowerCase());
		beiLookingFor.setEditVisible(View.GONE);
		beiLookingFor.setEditIconVisible(View.GONE);
	}

	/**
	 * Formats a pounds range. A bound equal to the picker resource value doubled gets an
	 * open-ended suffix. For example, with picker resources 50 and 200, (100, 180) gives "100 lb
	 * or below - 180 lb" and (120, 400) gives "120 lb - 400 lb or above".
	 */
	private String getWeightBeautifulText(int MinWeight,int MaxWeight) {
		String mMinWeightText = MinWeight+ " lb";
		String mMaxWeightText = MaxWeight+ " lb";
		if ((MinWeight) == (ViewUtils.getInteger(R.integer.weight_picker_min_weight)<<1)) {
			mMinWeightText =  MinWeight+" lb or below";
		}
		if ((MaxWeight) == (ViewUtils.getInteger(R.integer.weight_picker_max_weight)<<1)) {
			mMaxWeightText = MaxWeight +" lb or above";
		}
		return mMinWeightText + " - " + mMaxWeightText;
	}

	/**
	 * Marked editable with the inline control hidden, so taps go to onClickEvent, which opens
	 * EditDialog.
	 */
	private void initAboutMatch() {
		beiAboutMatch.setTitle(R.string.About_my_match);
		beiAboutMatch.setContent(userProfileBean.getAbout().getAbout_my_match());
		beiAboutMatch.setEditAble(true);
		beiAboutMatch.setEditVisible(View.GONE);
	}

	private void initHeadLine() {
		beiHeadLine.setTitle(R.string.Headline);
		beiHeadLine.setContent(userProfileBean.getAbout().getHeadline());
		beiHeadLine.setEditAble(true);
		beiHeadLine.setEditVisible(View.GONE);
	}

	private void initAboutMe() {
		beiAboutMe.setTitle(R.string.label_about_me);
		beiAboutMe.setContent(userProfileBean.getAbout().getAbout_me());
		beiAboutMe.setEditAble(true);
		beiAboutMe.setEditVisible(View.GONE);
	}

	/**
	 * With the verify-photo feature on, the prompt is hidden when the server status is "1" or when
	 * a local flag is cached for this user id; onVerifyEvent sets that flag. Otherwise the prompt
	 * is shown.
	 */
	private void showVerifyLayout(){
		String photoVerify = userProfileBean.getVerify_status().getPhoto_verify();
		if (ViewUtils.getBoolean(R.bool.my_profile_has_verify_photo)) {
			if (TextUtils.equals(photoVerify, "1")) {
				lnlVerifyPhoto.setVisibility(View.GONE);
			} else if (CacheUtils.getInstance().getIsVerifyPhoto(App.getUser_2()
					.getUsr_id())) {
				lnlVerifyPhoto.setVisibility(View.GONE);
			} else {
				lnlVerifyPhoto.setVisibility(View.VISIBLE);
			}
		} else {
			lnlVerifyPhoto.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only after this fragment's own request hit the expired-session code. The flag is
	 * cleared first, so repeated ReLoginEvents are ignored. A successful login reloads without the
	 * spinner, and a failed one shows the error view with retry.
	 */
	@Subscribe
	public void getNewSession(ReLoginEvent event) {
		if (event != null && isSessionExpired) {
			isSessionExpired = false;
			if (event.getLoginResult()) {
				requestUserProfileBean(false);
			} else {
				if (mProgressCombineView != null) {
					mProgressCombineView.showNetworkError(mNetErrorListener);
				}
			}
		}
	}

	/**
	 * Pushes the current bean into every child layout. The luxury and gift layouts are updated
	 * only when their resource flags are on, matching their visibility in viewCreated. It ends by
	 * re-evaluating the pending label.
	 */
	private void loadMyProfileData() {
		pelPublic.updateView();
		pelPrivate.updateView();
		if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
			pelLuxury.updateView();
		}
		mDetailLayout.setUserProfileBean(userProfileBean);
		if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
			mGiftLayout.setUserProfileBean(userProfileBean);
		}
		mBasicLayout.setUserProfileBean(userProfileBean);
		mBottomLayout.setUserProfileBean(userProfileBean);
		loadRatePop();
	}


	/**
	 * The upgrade banner appears only when the app has a gold tier and the user is not golden. An
	 * app without gold always gets the gold-style username.
	 */
	private void refreshUpgradeState() {
		if (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
			showUpgradeStatus(false);
		} else {
			showUpgradeStatus(true);
		}
	}
	/**
	 * Shows either the gold username row or the upgrade banner with the plain username.
	 */
	private void showUpgradeStatus(boolean isGolden) {
		if (isGolden) {
			flProfileUpgradeBanner.setVisibility(View.GONE);
			rlGoldUsername.setVisibility(View.VISIBLE);
			tvUsername.setVisibility(View.GONE);
		} else {
			flProfileUpgradeBanner.setVisibility(View.VISIBLE);
			rlGoldUsername.setVisibility(View.GONE);
			tvUsername.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set when a profile request returns error code "100". Consumed by getNewSession.
	 */
	private boolean isSessionExpired;

	/**
	 * Whether RequestMyProfileService has already been started by a successful load.
	 */
	private boolean isRequestMyProfileSuccess = false;

	private int indicatorSize;

	//指示器资源
	private int mIndicatorSelectedResId = R.drawable.icon_profile_upgrade_indicator_select;
	private int mIndicatorUnselectedResId = R.drawable.icon_profile_upgrade_indicator_unselect;
	/**
	 * Number of dots per group in the banner indicator.
	 */
	private final int INDICATOR_COUNT = 5;

	/**
	 * Rebuilds the dot row from scratch on every call and returns without a context. Dots come in
	 * groups of five, with position % 5 highlighted. One bean or none draws no dots.
	 */
	private void createIndicator(int position) {
		if (null == getContext()) {
			return;
		}
		indicatorImages.clear();
		lnlIndicator.removeAllViews();

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.rightMargin = ScreenUtils.dpToPx(4);

		// With more than five beans, the group index decides the count. For example, with 12
		// beans, position 11 is in group 2 = 12 / 5 and gets 12 % 5 = 2 dots with dot 1 selected,
		// while position 3 gets 5 dots.
		int size = profileUpgradeBeanList.size();
		if (size > INDICATOR_COUNT) {
			int remainder = size / INDICATOR_COUNT;
			int joint = position / INDICATOR_COUNT;
			if (joint == remainder) {
				size = size % INDICATOR_COUNT;
			} else {
				size = INDICATOR_COUNT;
			}
		}
		if (size > 1) {
			for (int i = 0; i < size; i++) {
				ImageView imagePoint = new ImageView(getContext());
				imagePoint.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (i == (position%INDICATOR_COUNT)) {
					imagePoint.setImageDrawable(ViewUtils.getDrawable(mIndicatorSelectedResId));
				} else {
					imagePoint.setImageDrawable(ViewUtils.getDrawable(mIndicatorUnselectedResId));
				}
				indicatorImages.add(imagePoint);
				lnlIndicator.addView(imagePoint, params2);
			}
		}
	}

	/**
	 * Shows the "display profile" banner if any of seven privacy preferences is set, and hides it
	 * otherwise. The chained checks stop at the first match, so the result is the same as an OR
	 * over all seven.
	 */
	private void showHideStatus() {
		boolean showHideStatus = false;
		if (LockSharedpreferences.getHideToAll(mContext)) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			showHideStatus = true;
		}

		if (!showHideStatus && LockSharedpreferences
				.getShowtofavoriteonly(mContext)) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			showHideStatus = true;
		}

		if (!showHideStatus && LockSharedpreferences.getMyCountryOnly(mContext)) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			showHideStatus = true;
		}

		if (!showHideStatus && LockSharedpreferences.getPremiumAndFavorite(mContext)) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			showHideStatus = true;
		}

		if (!showHideStatus && LockSharedpreferences.getHideMyCity(mContext)) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			showHideStatus = true;
		}

		if (!showHideStatus && LockSharedpreferences.getMyStateOnly(mContext)) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			showHideStatus = true;
		}

		if (!showHideStatus && LockSharedpreferences.getGenderPrivacy() != 0) {
			tvDisplayProfile.setVisibility(View.VISIBLE);
			showHideStatus = true;
		}
		if (!showHideStatus) {
			tvDisplayProfile.setVisibility(View.GONE);
		}
	}

	/**
	 * Refreshes from the cached user, not the network. The later showUpgradeStatus(isGolden) call
	 * overrides what refreshUpgradeState set whenever getUser() is non-null. Cached complete
	 * profile info with a pictures list is required here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshUpgradeState();
		// With no pictures, the avatar is reloaded, since no photo update will refresh it.
		if (App.getUser_2().getComplete_profile_info().getPictures().size()==0) {
			PhotoLoader.setMyAvatar(sdvPhoto);
		}

		itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());

		tvUsername.setTextSize(22);
		tvGoldUsername.setTextSize(22);

		if (null != getUser()) {
			tvUsername.setText(getUser().getUsername());
			tvGoldUsername.setText(getUser().getUsername());
			showUpgradeStatus(getUser().isGolden());
		}

		showHideStatus();
		pelPublic.updateView();
		pelPublic.refreshRedPoint();
		pelPrivate.updateView();
		pelPrivate.refreshRedPoint();
		pelLuxury.updateView();
		pelLuxury.refreshRedPoint();
		if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
			mGiftLayout.refreshRedpoint();
		}
		mBasicLayout.refreshRedpoint();
	}

	/**
	 * Scrolls to the top only while the fragment is really visible. The scroll is posted to the
	 * app handler and skipped if already at the top.
	 */
	@Subscribe
	public void goTop(MainMenuItemClickEvent event) {
		if (event == null) {
			return;
		}

		if (null == mStickyScrollView || !realVisible()) {
			return;
		}

		if (event.menuItem == MainMenuItemEnum.GO_TOP) {
			App.getHandler().post(new Runnable() {
				@Override
				public void run() {
					if (!mStickyScrollView.isScrolledToTop()) {
						mStickyScrollView.fullScroll(View.FOCUS_UP);
					}
				}
			});
		}
	}

	/**
	 * Also receives the event this fragment posts from onSuccess. A gold result shows the gold
	 * state, reloads only when isNeedRefreshGoldDay is set, updates the pending label and swaps
	 * the half-price row for member info.
	 */
	@Subscribe
	public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
		if (event != null && event.isGold) {
			showUpgradeStatus(true);
			if (event.isNeedRefreshGoldDay) {
				requestUserProfileBean(false);
			}
			updatePendingUpdate();
			rlMemberInfo.setVisibility(View.VISIBLE);
			lnlHalfPrice.setVisibility(View.GONE);
		} else {
			showUpgradeStatus(false);
		}
	}

	/**
	 * Only with the pending-upgrade mechanism and a pending profile: golden users see the label
	 * and others do not. Any exception is caught and ignored.
	 */
	private void updatePendingUpdate() {
		try {
			if (ViewUtils.getBoolean(R.bool.app_has_pending_upgrade)) {
				UserBean userBean = App.getUser_2();
				if (null != userProfileBean && null != userProfileBean.getStatus()
						&& userProfileBean.getStatus().getPending() == 1) {
					if (userBean.isGolden()) {
						itvPending.setVisibility(View.VISIBLE);
					} else {
						itvPending.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	@Subscribe
	public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
		PhotoLoader.setMyAvatar(sdvPhoto);
	}


	/**
	 * Marital changes update the cached relationship status and rebuild the age and region line.
	 * Every other action goes to the basic and detail layouts. updateMyProfileFromQuestion also
	 * receives each of these events.
	 */
	@Subscribe
	public void updateMyProfile(UpdateMyProfileEvent event) {
		if (event.action.equals(QuestionManager.Question.Marital.toString())) {
			App.getUser_2().getComplete_profile_info().getAbout().setRelationship_status
					(event.content);
			itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
		} else {
			if (mBasicLayout != null) {
				mBasicLayout.updateMyProfile(event);
			}
			if (mDetailLayout != null) {
				mDetailLayout.updateMyProfile(event);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void requestMyProfile(RequestMyProfileEvent event) {
		// MyProfile不是可见状态时不刷新数据
		if (!realVisible()) {
			return;
		}
		requestUserProfileBean(false);
	}

	/**
	 * Opening the profile from elsewhere hides the display-profile banner.
	 */
	@Subscribe
	public void openMyProfile(OpenProfileEvent event) {
		tvDisplayProfile.setVisibility(View.GONE);
	}

	/**
	 * Reloads when the cached notice's new-comment count differs from the loaded profile's. For
	 * example, 2 loaded and 3 in the notice triggers a reload. Before the first load the local
	 * count is 0, so any non-zero notice count triggers one.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showOrHideRedPoint(NoticeEvent event) {
		int new_commentCnt = userProfileBean != null ? userProfileBean
				.getProfile_comments_cnt_new() : 0;
		boolean isRequestMyProfile = false;
		if (App.getInstance().cache_noticeBean.getProfile_comments_cnt_new() != new_commentCnt) {
			requestUserProfileBean(false);
			isRequestMyProfile = true;
		}

		if (null != pelPublic) {
			pelPublic.refreshRedPoint();
		}
		if (null != pelPrivate) {
			pelPrivate.refreshRedPoint();
		}
		if (null != pelLuxury) {
			pelLuxury.refreshRedPoint();
		}

		// New gifts while the gift layout is not visible also trigger a reload, unless the comment
		// check above has already started one.
		if (ViewUtils.getBoolean(R.bool.app_has_gift) && null != mGiftLayout) {
			if (App.getInstance().cache_noticeBean.getNew_gift_count() > 0 && mGiftLayout
						.getVisibility() != View.VISIBLE && !isRequestMyProfile) {
				requestUserProfileBean(false);
			}
			mGiftLayout.refreshRedpoint();
		}
	}

	@Subscribe
	public void EditMyProfile(ProfileBasicEvent event) {
		mBasicLayout.editMyProfile(event);
	}

	@Subscribe
	public void onUserSuspendedEvent(UserSuspendedEvent event) {
		setUserSuspended();
	}

	/**
	 * Type 0 stores the local verify flag, hides the verify prompt and scrolls to the bottom.
	 */
	@Subscribe
	public void onVerifyEvent(VerifyEvent event) {
		if (event.type == 0) {
			CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
			showVerifyLayout();
			mStickyScrollView.fullScroll(View.FOCUS_DOWN);
		}
	}

	/**
	 * Stops the countdown executor, whose threads are non-daemon.
	 */
	@Override
	public void onDestroy() {
		releaseResource();
		stopTimer();
		super.onDestroy();
	}

	/**
	 * releaseResource can run both here and in onDestroy.
	 */
	@Override
	public void onDetach() {
		releaseResource();
		super.onDetach();
	}

	/**
	 * Latest profile request, kept so releaseResource can cancel it.
	 */
	private Call<UserProfileBean> profileCall;

	/**
	 * Cancels pending edits in child layouts and every in-flight request field, and stops the
	 * service started by the first successful load.
	 */
	private void releaseResource() {
		pelPublic.cancelEdit();
		pelPrivate.cancelEdit();
		pelLuxury.cancelEdit();
		mBasicLayout.cancelEdit();
		mBottomLayout.cancelEdit();
		if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
			mGiftLayout.cancelEdit();
		}
		if(profileCall != null){
			profileCall.cancel();
		}
		EventBus.getDefault().unregister(this);

		if (mActivity != null) {
			mActivity.stopService(new Intent(mActivity, RequestMyProfileService.class));
		}

		if (headlineCall != null){
			headlineCall.cancel();
		}

		if (aboutMeCall != null){
			aboutMeCall.cancel();
		}
		if (myMatchCall != null){
			myMatchCall.cancel();
		}
	}

	/**
	 * Passes the new detail and about data to the detail layout, then shows the event's error
	 * message if there is one.
	 */
	@Subscribe
	public void updateMyProfileOfDetails(UpdateMyProfileDetailEvent event) {
		if (event == null) {
			return;
		}

		mDetailLayout.changeProfileShow(event.detail, event.about);

		if (!TextUtils.isEmpty(event.errMsg)) {
			ToastUtils.textToast(mContext, event.errMsg);
		}
	}

	@Override
	public void onPlayFinished(Object resultObj) {
		// ignore
	}

	/**
	 * Reads the public int field resultStatus by reflection. On 11005 it takes the obj field, asks
	 * it for the 5-day SKU details, reads the price into mPrice and refreshes the pending and
	 * trial display. The payment service is then released and nulled. Any exception jumps past the
	 * rest, including the release.
	 */
	@Override
	public void onObtainInfoFinished(Object resultObj) {
		try {
			Class<?> resultStatusClazz = resultObj.getClass();

			int resultStatus = resultStatusClazz.getField("resultStatus").getInt(resultObj);
			if (resultStatus == 11005) {
				final Field objField = resultStatusClazz.getDeclaredField("obj");
				final Object googlePlayObj = objField.get(resultObj);
				Method getSkuDetailsMethod = googlePlayObj.getClass().getDeclaredMethod
							("getSkuDetails",
							String.class);

				Object skuDetails = getSkuDetailsMethod.invoke(googlePlayObj,
						getContext().getString(R.string.google_play_skus_5_days));
				Class clzDetails = skuDetails.getClass();
				Method getPriceMethod = clzDetails.getDeclaredMethod("getPrice");
				mPrice = (String) getPriceMethod.invoke(skuDetails);
				loadRatePop();
			}
			// The service class is looked up again by name because it is reached only through
			// reflection.
			Class<?> clz = CorePageManager.getInstance().getClazzByName("GooglePlayServiceImpl");
			Method releaseMethod = clz.getDeclaredMethod("release");
			releaseMethod.invoke(mPaymentService);
			mPaymentService = null;
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Question events are handled entirely by BasicLayout.
	 */
	@Subscribe
	public void onNewQuestionGot(OnQuestionGotEvent e) {
		if (mBasicLayout != null) {
			mBasicLayout.onNewQuestionGot(e);
		}
	}

	@Subscribe
	public void onAnswerQuestion(OnQuestionAnswerChangeEvent e) {
		if (e != null && mBasicLayout != null) {
			mBasicLayout.onAnswerQuestion(e);
		}
	}


	/**
	 * Only events carrying a blocked user item cause a reload.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateWhenBlocked(UserProfileBlockEvent event) {
		if (event == null){
			return;
		}
		if (event.userProfileItemBean != null){
			requestUserProfileBean(false);
		}
	}

	/**
	 * Deleting a moment reloads the profile without the spinner.
	 */
	@Subscribe
	public void onMomentsDeleteEvent(MomentsDeleteEvent event){
		if(event == null){
			return;
		}
		requestUserProfileBean(false);
	}

	/**
	 * Posting a moment reloads the profile without the spinner.
	 */
	@Subscribe
	public void onMomentsPostEvent(MomentSuccessEvent event){
		if(event == null){
			return;
		}
		requestUserProfileBean(false);
	}

	/**
	 * Set once NoMomentsEvent reports it. Nothing shown resets it, so load-more requests stop for
	 * the rest of this fragment's life.
	 */
	private boolean isNoMoreMoments;

	/**
	 * Fast repeated bottom hits are ignored. Otherwise load-more is posted only while more moments
	 * may exist and the previous load has finished.
	 */
	@Override
	public void onScrolledToBottom() {
		if (ViewUtils.isFastClick()) {
			return;
		}
		if (!isNoMoreMoments && isMoreMomentsComplete){
			EventUtils.post(new MomentsLodeMoreEvent());
		}
	}

	@Override
	public void onScrolledToTop() {

	}

	/**
	 * A true isMoreMoments on this event sets isNoMoreMoments.
	 */
	@Subscribe
	public void isMoreMoments(NoMomentsEvent event){
		if (event==null){
			return;
		}
		if (event.isMoreMoments){
			isNoMoreMoments = true;
		}
	}

	/**
	 * Copies the event's flag into isMoreMomentsComplete.
	 */
	@Subscribe
	public void isMoreMomentsComplete(MomentsLoadeCompleteEvent event){
		if (event == null){
			return;
		}
		if (event.isMoreMomentsComplete){
			isMoreMomentsComplete = true;
		}else {
			isMoreMomentsComplete = false;
		}
	}

	/**
	 * A coin purchase reloads the profile without the spinner.
	 */
	@Subscribe
	public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent event) {
		if (event == null){
			return;
		}
		requestUserProfileBean(false);
	}

	/**
	 * Keeps the text items and the loaded bean in step with answers given in the question flow. It
	 * reads userProfileBean.getAbout() without a null check, so it needs a loaded profile.
	 */
	@Subscribe
	public void updateMyProfileFromQuestion(UpdateMyProfileEvent event){
		if (event.action.equals(QuestionManager.Question.About.toString())){
			beiAboutMe.setContent(event.content);
			userProfileBean.getAbout().setAbout_me(event.content);
		}

		if (event.action.equals(QuestionManager.Question.MatchAbout.toString())){
			beiAboutMatch.setContent(event.content);
			userProfileBean.getAbout().setAbout_my_match(event.content);
		}

		if (event.action.equals(QuestionManager.Question.Title.toString())){
			beiHeadLine.setContent(event.content);
			userProfileBean.getAbout().setHeadline(event.content);
		}
	}

	/**
	 * A photo order change reloads the profile. It also posts AvatarUpdatedEvent, which this
	 * fragment receives in onUpdateAvatarEvent to reload the avatar.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void editPhotoOrderEvent(EditPhotoOrderEvent event){
		if (event==null){
			return;
		}
		requestUserProfileBean(false);
		EventBus.getDefault().post(new AvatarUpdatedEvent(true));
	}

	/**
	 * A redeemed promo code reloads the profile without the spinner.
	 */
	@Subscribe
	public void redeemedPromoCodeSuccess(RedeemedPromoCodeSuccessEvent event){
		if (event==null){
			return;
		}
		requestUserProfileBean(false);
	}
}
