/*
 * Shows another member's profile screen. getExtraData reads the passed UserProfileItemBean and its
 * user id; initUI then builds the block tip helper and sends the profile request, and a successful
 * response fills the badges, album, region line, rating, sub-layouts and the wink and fave labels.
 * The wink, favorite, share and block actions check local privacy preferences and the "1"/"0"
 * string flags in userProfileBean's status before calling RestClient. Each successful call updates
 * those flags and posts EventBus events so other screens stay in step. Block changes go through
 * updateBlockStatus, which also removes a favorite, revokes album sharing and swaps the bottom bar
 * for the block tip.
 */
package com.norrovel.dating.basic.profile.activity.gemini;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.BasicLayout;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.basic.profile.widget.MomentsLayout;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.basic.profile.widget.ProfileDoubleRowAlbumLayout;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.WinkPopWindow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile_gemini")
public class UserProfileActivityGemini extends ToolbarActivity implements IntentExtraDataKeyConfig {

	@BindViewById
	private ImageView ivProfileBeauty;

	@BindViewById
	private TextView tvProfileRegion;

	@BindViewById
	private LinearLayout llProfileRatingBar;

	@BindViewById
	private RatingBar rbProfileRating;

	@BindViewById
	private RelativeLayout rlBlockTip;

	/**
	 * Message text inside the error layout; requestProfileError replaces it only for the deleted
	 * and pending cases.
	 */
	@BindViewById(id = "empty_content")
	private TextView mEmptyContent;

	@BindViewById
	private RelativeLayout rlProfileBottom;

	/**
	 * Action labels that showWink and showFavorite rewrite from the status flags after every
	 * change.
	 */
	@BindViewById
	private TextView tvProfileWink, tvProfileFave;

	/**
	 * Error container made visible by showProfileErrorLayout in place of the progress view.
	 */
	@BindViewById
	private RelativeLayout rlProfileErrorInfo;

	@BindViewById
	private TextView tvProfileTopName;


	@BindViewById
	private FrameLayout flProfileContainer;

	@BindViewById(id = "mProgressCombineView")
	private ProgressCombineView mProgressCombineView;

	/**
	 * Gold badge, driven by the passed item bean rather than by the fetched profile.
	 */
	@BindViewById
	private ImageView ivProfileGold;


	/**
	 * 用于更多按钮的状态
	 */
	private boolean hasShareItem;

	/**
	 * Copied from the passed item bean; when it is empty, requestUserProfile returns at once and
	 * the screen never loads.
	 */
	public String userId;
	/**
	 * Null until the profile request succeeds, or until an error with code 121 stores the error
	 * bean here; every user action returns early while it is null.
	 */
	private UserProfileBean userProfileBean;


	private Call callProfile, callFave, callRemoveFave, callOpenPrivate, callAprovePrivate;
	/**
	 * Summary bean from the intent; it supplies the username and usr_id used by favorite calls and
	 * events, and updateBlockStatus mirrors the block flag into it.
	 */
	private UserProfileItemBean userProfileItemBean;
	private WinkPopWindow mWinkPopWindow;
	private MustacheManager mMustacheManager;
	private String activityType = "2,53,21";
	/**
	 * Rebuilt on every openMore; menu clicks are resolved by comparing the clicked title with
	 * resource strings, not by position.
	 */
	private List<String> reportTypeList = new ArrayList<>();

	/**
	 * ProfileBlockTip reports block changes here. On unblock, the share option is restored if the
	 * current user has an active private photo; updateBlockStatus then syncs the flags and swaps
	 * the bottom bar.
	 */
	private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
		@Override
		public void onBlockStatusChanged(boolean isBlock) {
			if (!isBlock && isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
				addShareItem();
			}
			updateBlockStatus(isBlock);
		}
	};


	/**
	 * userProfileItemBean must already be set by getExtraData, because the block tip helper is
	 * built from it; the profile request is sent last, after the event bus registration that
	 * refreshShareStatus needs.
	 */
	@Override
	protected void initUI() {
		EventUtils.registerEventBus(this);
		blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
		blockTipLego.setBlockLegoListener(blockLegoListener);
		mMustacheManager = MustacheManager.getInstance();
		requestUserProfile();
	}

	@Override
	protected void initTopBar() {
		mToolbar.setVisibility(View.GONE);
	}

	/**
	 * The moments notice count is refreshed each time the screen comes back to the front, not only
	 * when it is first created.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		momentLayoutProfile.showMomentNoticeCount();
	}

	/**
	 * Both this activity and the block tip helper registered on the event bus, so both are
	 * unregistered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (blockTipLego != null) {
			blockTipLego.unregisterEventBus();
		}
		EventUtils.unregisterEventBus(this);
	}

	/**
	 * userId is set and a UserProfileItemBeanEvent is posted only when the serialized bean is
	 * present; without it the later profile request does nothing.
	 */
	@Override
	protected void getExtraData() {
		Bundle extras = getIntent().getExtras();
		//获取用户信息
		userProfileItemBean = (UserProfileItemBean) extras.getSerializable("user_profile");
		fromPage = extras.getString("profile_from");
		if (userProfileItemBean != null) {
			userId = userProfileItemBean.getUsr_id();
			EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
		}
	}
	@BindViewById
	private DetailLayout mDetailLayout;
	@BindViewById
	private BasicLayout mBasicLayout;
	@BindViewById
	private MomentsLayout momentLayoutProfile;
	@BindViewById
	private ProfileDoubleRowAlbumLayout albumLayoutProfile;
	private ProfileBlockTip blockTipLego;
	private String fromPage;

	/**
	 * One handler for the bottom bar and header buttons; ViewUtils.isFastClick drops rapid repeat
	 * taps before the id is matched.
	 */
	@OnClickEvent(ids = {"llProfileWink", "llProfileMessage", "llProfileFave", "ivMore", "ivHeaderLeft", "btnBrowse"})
	public void click(View view) {
		if (ViewUtils.isFastClick()) return;
		int i = view.getId();
		if (i == R.id.llProfileWink) {
			wink();
		} else if (i == R.id.llProfileMessage) {
			IntentUtils.toChat(mContext, userProfileItemBean);
		} else if (i == R.id.llProfileFave) {
			addDelFavorite();
		} else if (i == R.id.ivMore) {
			openMore();

		} else if (i == R.id.ivHeaderLeft) {
			finish();
		} else if (i == R.id.btnBrowse) {
			openMatch();
		}
	}




	/**
	 * 请求数据
	 */
	private void requestUserProfile() {
		if (TextUtils.isEmpty(userId)) {
			return;
		}

		mProgressCombineView.showLoading();
		String[] fileds = {"9"};
		// refresh is true only when the caller page name is exactly NearByFragment, and it is
		// passed straight to RestClient.getUserProfile.
		boolean refresh = !TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment");
		callProfile = RestClient.getUserProfile(userId, fileds, refresh, true);
		callProfile.enqueue(new CustomCallBack<UserProfileBean>() {

			@Override
			public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
				// The response can arrive after the screen is gone; a null context or a null body
				// leaves the screen unchanged.
				if (mContext == null) {
					return;
				}
				if (bean == null) {
					return;
				}

				userProfileBean = bean;
				tvProfileTopName.setText(userProfileBean.getAccount().getUsername());
				mProgressCombineView.showContent();

				showUserInfo();
				// The share option depends on the current user's own private pictures, not on the
				// viewed profile's.
				if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
					addShareItem();
				}
			}

			@Override
			public void onFailure(Call<UserProfileBean> call, Throwable t) {
				super.onFailure(call, t);
				// The network error view's retry button repeats the whole request.
				mProgressCombineView.showNetworkError(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						requestUserProfile();
					}
				});
			}

			@Override
			public void onError(BaseBean baseBean) {
				//这里需要判断错误
				requestProfileError(baseBean.getErrcode(), baseBean, "125".equals(baseBean.getErrcode()));

			}
		});
	}


	/**
	 * 显示用户的基本信息
	 */
	private void showUserInfo() {
		if (userProfileBean == null) {
			return;
		}
		// 显示用户的认证信息
		showUserVerify();
		//初始化相册
		showUserAlbum();
		//初始化地区
		showUserRegion();
		//初始化rate
		showUserRating();
		if (mDetailLayout != null) mDetailLayout.setUserProfileBean(userProfileBean);
		if (mBasicLayout != null) mBasicLayout.setUserProfileBean(userProfileBean);

		momentLayoutProfile.getMomentsPicture(userProfileBean,"");
		//Fav 设置
		showWink();
		showFavorite();


		//请求数据的时候判断黑名单
		updateBlockStatus("1".equals(userProfileBean.getStatus().getIsBlocked()));
	}

	/**
	 * 显示用户的认证信息
	 */
	private void showUserVerify() {
		// In both branches the badge shows only when photo_verify is "1"; only the non-female
		// branch sets the drawable, while the female branch keeps the image the layout gives.
		if (mMustacheManager.getGender().isFemale(userProfileBean.getAccount().getGender())) {
			if ("1".equals(userProfileBean.getVerify_status().getPhoto_verify())) {
				ivProfileBeauty.setVisibility(View.VISIBLE);

			} else {
				ivProfileBeauty.setVisibility(View.GONE);
			}
		} else {
			if ("1".equals(userProfileBean.getVerify_status().getPhoto_verify())) {
				ivProfileBeauty.setImageResource(R.drawable.photo_verify);
				ivProfileBeauty.setVisibility(View.VISIBLE);
			} else {
				ivProfileBeauty.setVisibility(View.GONE);
			}
		}


		// gold image setting
		ivProfileGold.setVisibility(userProfileItemBean.isGolden() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示用户的相册
	 */
	private void showUserAlbum() {
		if (userProfileBean == null) {
			return;
		}
		// Public and private pictures are counted together; for example, 0 public and 2 private
		// still shows the album. The last argument tells the album whether the private album
		// request was approved.
		int albumSize = 0;
		if (userProfileBean.getPictures() != null) {
			albumSize += userProfileBean.getPictures().size();
		}
		if (userProfileBean.getPrivate_pictures() != null) {
			albumSize += userProfileBean.getPrivate_pictures().size();
		}
		if (albumSize > 0) {
			albumLayoutProfile.setVisibility(View.VISIBLE);
			albumLayoutProfile.showProfileAlbum(userProfileBean, getSupportFragmentManager(), "1".equals(userProfileBean.getStatus().getRequested_private_album_approved()));
		} else {
			albumLayoutProfile.setVisibility(View.GONE);
		}
	}


	/**
	 * 显示用户的地区信息
	 */
	private void showUserRegion() {
		if (userProfileBean != null && userProfileBean.getAccount() != null) {
			// Builds age, gender label and address into one line. Age "25" with a gender label L
			// gives "25, L · " and then the address; age only gives "25, " and then the address;
			// with neither, the line is the address alone.
			String ageStr = "";
			String genderStr = "";
			if (!TextUtils.isEmpty(userProfileBean.getAccount().getAge())) {
				ageStr += userProfileBean.getAccount().getAge();
			}
			String gender = userProfileBean.getAccount().getGender();
			if (!TextUtils.isEmpty(gender)) {
				// The gender code is turned into display text through MustacheManager, with "" as
				// the default; an empty label is skipped.
				genderStr = MustacheManager.getInstance().getGender().getData(gender, "");
				if (!TextUtils.isEmpty(genderStr)) {
					if (!TextUtils.isEmpty(ageStr)) {
						ageStr += ", ";
					}
					ageStr += genderStr;
				}
			}

			if (!TextUtils.isEmpty(ageStr)) {
				if (!TextUtils.isEmpty(genderStr)) {
					ageStr = ageStr + " \u00b7 ";
				} else {
					ageStr = ageStr + ", ";
				}
			}
			ageStr += StringUtils.getAddressString(userProfileBean.getAccount().getCountry_name(),userProfileBean.getAccount().getState_name(), userProfileBean.getAccount().getCity());

			tvProfileRegion.setText(ageStr);
		}
	}


	/**
	 * 设置用户的rate和Rate对应的逻辑
	 */
	private void showUserRating() {
		// The bar shows only when the app resource flag is on and rate is above 0; the rate is
		// passed to the RatingBar unchanged.
		if (ViewUtils.getBoolean(R.bool.app_has_rate_profile) && userProfileBean.getRate() > 0) {
			if (llProfileRatingBar != null) {
				llProfileRatingBar.setVisibility(View.VISIBLE);
			}
			if (rbProfileRating != null) {
				rbProfileRating.setRating(userProfileBean.getRate());
			}

		} else {
			if (llProfileRatingBar != null) {
				llProfileRatingBar.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Replaces the content with the error layout and falls back to the item bean's username for
	 * the title. Code 125 from the profile request shows the deleted tip and an Oops title. Code
	 * 121 stores the error bean as the profile and may attach the block tip. Code 137 shows the
	 * pending tip. Any other code keeps the layout's default text.
	 */
	private void requestProfileError(String errcode, BaseBean bean, boolean errorFromProfile) {
		showProfileErrorLayout();

		if (userProfileItemBean != null) {
			if (!TextUtils.isEmpty(userProfileItemBean.getUsername())) {
				tvProfileTopName.setText(userProfileItemBean.getUsername());
			}

		}

		mProgressCombineView.showContent();

		if ("125".equals(errcode)) {
			if (errorFromProfile) {
				mEmptyContent.setText(ViewUtils.getString(R.string.profile_delete_tips));
				tvProfileTopName.setText(R.string.Oops);
			}
		} else if ("121".equals(errcode)) {
			if (bean != null) {
				// The cast requires the error callback to deliver a UserProfileBean for this code;
				// once stored, later taps see a non-null profile.
				userProfileBean = (UserProfileBean) bean;
				if (userProfileBean != null && userProfileBean.getStatus() != null && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked())) {
					// The tip is attached when the server's block flag is anything but "0", or
					// when the item bean is already marked blocked; the parent check stops the
					// view from being added twice.
					if (!"0".equals(userProfileBean.getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
						if(blockTipLego != null && blockTipLego.getBlockTip()!=null && blockTipLego.getBlockTip().getParent()==null){
							blockTipLego.addBlockTip();
						}
					}
				}
			}

		} else if ("137".equals(errcode)) {
			mEmptyContent.setText(ViewUtils.getString(R.string.profile_pending_tips));
		}

	}


	/**
	 * 显示用户的错误信息
	 */
	private void showProfileErrorLayout() {
		mProgressCombineView.setVisibility(View.GONE);
		rlProfileErrorInfo.setVisibility(View.VISIBLE);
		tvProfileRegion.setVisibility(View.GONE);

	}


	/**
	 * The checks run in order, and the first match wins: hidden profile, show-to-favorites-only
	 * while the user is not favorited, already winked this week, blocked (unblock dialog),
	 * flirting refused with the app flag on (block-wink dialog); only then does doWink run.
	 */
	public void wink(){
		if(userProfileBean==null){
			return;
		}

		if(LockSharedpreferences.getHideToAll(mContext)){
			showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
			return;
		}
		if(LockSharedpreferences.getShowtofavoriteonly(mContext)&&!userProfileBean.getStatus().getIsFavorite().equals("1")){
			showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
			return;
		}
		if(userProfileBean.getStatus().getIsWinked().equals("1")){
			ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
			return;
		}
		if(userProfileBean.getStatus().getIsBlocked().equals("1")){
			if(blockTipLego!=null){
				blockTipLego.showUnblockDialog(userProfileBean);
			}
		}else{
			if(ViewUtils.getBoolean(R.bool.app_has_block_wink_message)&&"1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())){
				CustomAlertDialogUtil.getBlockWinkDialog(mContext,userProfileItemBean).show();
				return;
			}

			doWink();
		}
	}

	public void doWink(){
		App app = App.getInstance();
		// The popup opens only when the app holds at least one wink message; with a null or empty
		// list the tap does nothing.
		if(app.winkMessageList!=null&&app.winkMessageList.size()>0){
			mWinkPopWindow = new WinkPopWindow(mContext, app.winkMessageList, userProfileBean, new WinkCallback() {
				@Override
				public void onSuccess() {
					// Marking the wink as sent makes the next wink tap show the once-a-week toast
					// instead of the popup.
					userProfileBean.getStatus().setIsWinked("1");
					showWink();
					postWinkEvent(1);
				}

				@Override
				public void onError(BaseBean baseBean) {

					// Code 97 resets the flag and offers the open-profile dialog, whose action
					// retries doWink; code 99 resets the flag and shows the server's message; any
					// other code leaves the state unchanged.
					if(baseBean.getErrcode().equals("97")){
						userProfileBean.getStatus().setIsWinked("0");
						showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
							@Override
							public void run() {
								doWink();
							}
						});
						showWink();
						postWinkEvent(0);
					}else if(baseBean.getErrcode().equals("99")){
						userProfileBean.getStatus().setIsWinked("0");
						showWink();
						postWinkEvent(0);
						ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), 1);
					}

				}

				@Override
				public void onNetworkError() {
					userProfileBean.getStatus().setIsWinked("0");
					showWink();
					postWinkEvent(0);
					showNetWorkTip();
				}
			});
			mWinkPopWindow.showAtLocation(flProfileContainer, Gravity.CENTER,0,0);

		}
	}

	/**
	 * winkState 1 reports a sent wink and 0 a reset; the event is keyed by the item bean's usr_id.
	 */
	private void postWinkEvent(int winkState) {
		UserWinkEvent event = new UserWinkEvent();
		event.userId=userProfileItemBean.getUsr_id();
		event.winkState=winkState;
		EventBus.getDefault().post(event);
	}

	public void addDelFavorite(){
		if(userProfileBean==null){
			return;
		}
		// A favorited user gets a confirm dialog, and delFavorite runs only on OK; a blocked user
		// gets the unblock dialog instead.
		if(userProfileBean.getStatus().getIsFavorite().equals("1")){
			final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);

			confirmDialog.builder().setMsg("Remove " + userProfileItemBean.getUsername() + " from favorites?").setTitleColor(R.color.black).
					setPositiveButton("OK", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							confirmDialog.dismiss();
							delFavorite();
						}
					}).setNegativeButton("Cancel", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmDialog.dismiss();

				}
			}).show();

		}else if(userProfileBean.getStatus().getIsBlocked().equals("1")){
			if(blockTipLego!=null){
				blockTipLego.showUnblockDialog(userProfileBean);
			}
		}else{
			if(LockSharedpreferences.getHideToAll(mContext)){
				showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
				return;
			}
			// The show-to-favorites-only setting does not stop favoriting; this branch and the
			// fall-through both call addFavorite.
			if(LockSharedpreferences.getShowtofavoriteonly(mContext)){
				addFavorite();
				return;
			}
			addFavorite();
		}

	}

	/**
	 * 打开更多
	 */
	public void openMore(){
		if(userProfileBean==null){
			return;
		}
		reportTypeList.clear();

		// Sharing entries appear only when the flag is exactly "0". Access "0" adds Share only
		// while hasShareItem is true, and any other access value adds Unshare. For example, not
		// blocked with access "1" gives Unshare, Block, Report; blocked gives Unblock, Report.
		if("0".equals(userProfileBean.getStatus().getIsBlocked())){
			if(userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")){
				if(hasShareItem){
					reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
				}
			}else{
				reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
			}
		}

		// The label is Block only when the flag is exactly "0"; any other value shows Unblock.
		reportTypeList.add(ViewUtils.getString(userProfileBean.getStatus().getIsBlocked().equals("0")?R.string.BLOCK_USER:R.string.Unblock_user));
		reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
				.setCancelableOnTouchMenuOutside(true)
				.setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
				.setNeedTitle(false)
				.addItems(reportTypeList.toArray(new String[0]))
				.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
					@Override
					public void onItemClick(int position) {
						if (ViewUtils.isFastClick()) {
							return;
						} else {
							String billTitle = reportTypeList.get(position);
							if (billTitle.equals(ViewUtils.getString(R.string.share_private_photos)) || billTitle.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
								shareOrUnsharePhoto();
							}
							if (billTitle.equals(ViewUtils.getString(R.string.profile_menu_report))) {
								// A report already in progress, as flagged in
								// Utils.isReportingConcern, stops a second report screen from
								// opening.
								if (Utils.isReportingConcern) {
									return;
								}
								openReport();
							}
							if (billTitle.equals(ViewUtils.getString(R.string.BLOCK_USER)) || billTitle.equals(ViewUtils.getString(R.string.Unblock_user))) {
								//拉黑什么的逻辑
								if(userProfileBean.getStatus().getIsBlocked().equals("0")){
									if(blockTipLego!=null){
										blockTipLego.blockUser(userProfileBean);
									}
								}else{
									if(blockTipLego!=null){
										blockTipLego.unBlock(userProfileBean);
									}
								}

							}
						}

					}
				});
		actionSheetDialog.showMenu();
	}

	/**
	 * type is the dialog message; runnable is the action run from the dialog, and wink passes
	 * null.
	 */
	private void showOpenProfile(final String type, Runnable runnable){
		CustomAlertDialogUtil.getOpenProfileDialog(mContext,runnable).setMsg(type).show();
	}
	/**
	 * Returns true at the first picture whose active value is 1; an empty list returns false.
	 */
	private boolean isHasActivePrivatePhoto(LinkedList<PictureBean> privatePics) {
		boolean hasPrivate = false;
		for (int i = 0, size = privatePics.size(); i < size; i++) {
			if (privatePics.get(i).getActive() == 1) {
				hasPrivate = true;
				break;
			}
		}
		return hasPrivate;
	}

	/**
	 * profile分享图片
	 */
	private void shareOrUnsharePhoto() {
		// Access "0" means sharing is still possible. The handled flag makes sure at most one
		// dialog or request follows. For a hidden profile the dialog's action is empty, so nothing
		// is shared afterwards. For show-to-favorites-only with a user who is not favorited, the
		// dialog's action shares. Otherwise the share is sent directly.
		if (userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("0")) {
			boolean handled = false;
			//verify open profile
			if (!handled && LockSharedpreferences.getHideToAll(mContext)) {
				handled = true;
				showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
					@Override
					public void run() {
					}
				});

			}
			if (!handled && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
				//verify favorite only
				boolean isFavorite = !TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite()) && userProfileBean.getStatus().getIsFavorite().equals("1") ? true : false;
				if (!isFavorite) {
					handled = true;
					showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
						@Override
						public void run() {
							sharePrivatePhoto();
						}
					});
				}
			}
			if (!handled) {
				sharePrivatePhoto();
			}
		} else {
			unSharePrivatePhoto(false);
		}
	}
	/**
	 * 分享图片
	 */
	private void sharePrivatePhoto() {
		// On success the access flag becomes "1" and RefuseApproveEvent(1) is posted, which this
		// activity also receives. A chat share message is sent only when a message manager exists.
		callOpenPrivate = RestClient.openPrivateAlbumToUser(userId);
		callOpenPrivate.enqueue(new CustomCallBack<BaseBean>() {
			@Override
			public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
				ToastUtils.textToast(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
				userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
				EventUtils.post(new RefuseApproveEvent(1));

				MessageManager messageManager = Utils.getMessageManager();
				if (messageManager != null) {
					messageManager.sendShareMessage(userProfileItemBean, ViewUtils.getString(R.string.private_photos_access_message_body, userProfileItemBean.getUsername()));
				}
			}

			@Override
			public void onFailure(Call<BaseBean> call, Throwable t) {
				super.onFailure(call, t);
				showNetWorkTip();
			}

			@Override
			public void onError(BaseBean baseBean) {
			}
		});

	}
	/**
	 * Keeps the access flag in step when sharing changes here or on another screen: 0 sets "0",
	 * and any other value sets "1".
	 */
	@Subscribe
	public void refreshShareStatus(RefuseApproveEvent event) {
		if (userProfileBean == null || userProfileBean.getStatus() == null) {
			return;
		}
		if (event.isSharePhotos ==0) {
			userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");

		} else {
			userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");

		}
	}

	/**
	 * 添加分享选项
	 */
	private void addShareItem() {
		if (!hasShareItem) {
			hasShareItem = true;
		}
	}
	/**
	 * 处理block
	 */
	private void updateBlockStatus(boolean isBlock) {
		// Blocking removes the share option, drops a favorite, sets the block flag and revokes
		// album access if it was granted; the isBlock value travels with the unshare event.
		// Unblocking restores the share option if the current user has an active private photo.
		// Both paths mirror the state into the item bean before updating the UI.
		if (isBlock) {
			removeShareItem();
			delFavorite();

			//拉黑后更新isBlock为1
			if (userProfileBean != null) {
				userProfileBean.getStatus().setIsBlocked("1");
			}
			if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum().equals("1")) {
				unSharePrivatePhoto(isBlock);
			}
			userProfileItemBean.setBlocked(true);

		} else {
			if (isHasActivePrivatePhoto(App.getUser_2().getComplete_profile_info().getPrivate_pictures())) {
				addShareItem();
			}

			//解除拉黑那么更新isBlock为0
			if (userProfileBean != null) {
				userProfileBean.getStatus().setIsBlocked("0");
			}
			userProfileItemBean.setBlocked(false);

		}

		//设置UI
		showBlockOrBottom(isBlock);
	}

	/**
	 * 取消分享图片
	 */
	private void unSharePrivatePhoto(final boolean isBlock) {
		// Success sets access to "0" and posts RefuseApproveEvent(0), carrying the block flag, so
		// listeners can tell a revoke caused by blocking from a manual one.
		callAprovePrivate = RestClient.approvePrivateAlbumRequest(userId);
		callAprovePrivate.enqueue(new CustomCallBack<ResultBean>() {
			@Override
			public void onSuccess(Call<ResultBean> call, ResultBean resultBean) {
				ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
				userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
				RefuseApproveEvent refuseApproveEvent=new RefuseApproveEvent(0);
				refuseApproveEvent.setBlock(isBlock);
				EventUtils.post(refuseApproveEvent);
			}

			@Override
			public void onFailure(Call<ResultBean> call, Throwable t) {
				super.onFailure(call, t);
				showNetWorkTip();
			}

			@Override
			public void onError(BaseBean baseBean) {
			}
		});

	}
	/**
	 * 显示取消拉黑或者正常
	 */
	private void showBlockOrBottom(boolean isBlock) {
		if (isBlock) {
			//隐藏底部栏
			rlProfileBottom.setVisibility(View.GONE);
			//显示拉黑的信息

			new Handler().post(new Runnable() {
				@Override
				public void run() {
					rlBlockTip.setVisibility(View.VISIBLE);
					if(blockTipLego != null&&blockTipLego.getBlockTip()!=null && blockTipLego.getBlockTip().getParent()==null){
						blockTipLego.addBlockTip();
					}
				}
			});


		} else {
			//显示底部栏
			rlProfileBottom.setVisibility(View.VISIBLE);
			rlBlockTip.setVisibility(View.GONE);
		}
	}
	/**
	 * 取消收藏
	 */
	private void delFavorite() {
		// The request is sent only when the favorite flag is "1", so calling this from
		// updateBlockStatus does nothing for users who are not favorited.
		if (userProfileBean != null&&"1".equals(userProfileBean.getStatus().getIsFavorite())) {
			callRemoveFave = RestClient.removeFavor(userProfileItemBean.getUsr_id());
			callRemoveFave.enqueue(new CustomCallBack<BaseBean>() {

				@Override
				public void onSuccess(Call<BaseBean> call, BaseBean bean) {
					if (userProfileBean != null) {
						userProfileBean.getStatus().setIsFavorite("0");
					}
					userProfileItemBean.setIsUnFavorited();
					FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
					event.itemBean = userProfileItemBean;
					EventBus.getDefault().post(event);

					showFavorite();
				}

				@Override
				public void onFailure(Call<BaseBean> call, Throwable t) {
					super.onFailure(call, t);
					showNetWorkTip();
				}

				@Override
				public void onError(BaseBean baseBean) {
				}

				@Override
				public void onFinish(Call<BaseBean> call) {
					super.onFinish(call);
				}
			});

		}
	}
	/**
	 * 显示网络提示
	 */
	private void showNetWorkTip() {
		// Picks the message by NetworkUtil.isNetworkAvaliable: network_offline when it returns
		// true, network_offline_msg otherwise; each is shown through textToastOnce.
		if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
			ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
		} else {
			ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
		}

	}
	/**
	 * 移除分享选项
	 */
	private void removeShareItem() {
		if (hasShareItem) {
			hasShareItem = false;
		}
	}

	private void showWink(){
		boolean hasWink=false;
		// The label reads Winked only when the flag is "1"; null, empty or any other value shows
		// the say-hi label.
		if(userProfileBean!=null&&userProfileBean.getStatus().getIsWinked()!=null){
			String isWink =userProfileBean.getStatus().getIsWinked();
			if(!TextUtils.isEmpty(isWink)){
				hasWink=isWink.equals("1")? true:false;
			}
		}

		if (hasWink) {
			tvProfileWink.setText(ViewUtils.getString(R.string.Winked));
		} else {
			tvProfileWink.setText(ViewUtils.getString(R.string.say_hi_wink));
		}
	}

	private void addFavorite(){
		callFave = RestClient.addFavor(userProfileItemBean.getUsr_id());
		callFave.enqueue(new CustomCallBack<FaveResultBean>() {
			@Override
			public void onSuccess(Call<FaveResultBean> call, FaveResultBean baseBean) {
				if (mContext == null) {
					return;
				}
				// Success sets both beans to favorited and posts FavoriteEvent; showFavorite then
				// also detaches the block tip if it is attached.
				userProfileBean.getStatus().setIsFavorite("1");
				userProfileItemBean.setIsFavorited();
				FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
				event.itemBean = userProfileItemBean;
				EventBus.getDefault().post(event);
				showFavorite();
			}

			@Override
			public void onFailure(Call<FaveResultBean> call, Throwable t) {
				super.onFailure(call, t);
				// On failure or a server error the flag is left unchanged, and showFavorite
				// redraws the label from it before the tip or toast.
				showFavorite();
				showNetWorkTip();
			}

			@Override
			public void onFinish(Call<FaveResultBean> call) {
				super.onFinish(call);
			}
			@Override
			public void onError(BaseBean baseBean) {
				if (mContext == null) {
					return;
				}
				showFavorite();
				ToastUtils.textToast(mContext, R.string.network_failed_title);
			}
		});
	}

	private void showFavorite(){
		if (userProfileBean == null||userProfileBean.getStatus()==null) {
			return;
		}

		boolean favored=false;
		if(!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())){
			 favored=userProfileBean.getStatus().getIsFavorite().equals("1");
		}
		// A favorited user also has the block tip removed when it is attached to a parent.
		if (favored) {
			tvProfileFave.setText(ViewUtils.getString(R.string.Faved));

			if(blockTipLego != null&&blockTipLego.getBlockTip()!=null && (ViewGroup)blockTipLego.getBlockTip().getParent() !=null){
				blockTipLego.removeBlockTip();
			}


		} else {
			tvProfileFave.setText(ViewUtils.getString(R.string.Fave));

		}
	}

	/**
	 * 打开举报页
	 */
	private void openReport() {
		String profileReport = "profile";
		String[] string = ViewUtils.getStringArray(R.array.reportOption);
		// Opens the report flow with the "profile" source, the reportOption strings and the viewed
		// user id; on success a confirmation dialog is shown whose OK button only closes it.
		ReportUtil.openReport(profileReport, userProfileBean, mActivity, string, userId, null, new OnReportListener() {
			@Override
			public void onReportSuccess() {
				new CustomAlertDialog(mActivity).builder()
						.setCanceledOnTouchOutside(true)
						.setTitle(ViewUtils.getString(R.string.Reported_common_words))
						.setNegativeButton(R.string.label_ok, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		}, true);
	}

	/**
	 * 打开匹配页面
	 */
	private void openMatch() {
		// After opening the Main page, MATCH_RESET is posted so the main screen's match tab
		// reacts.
		CorePageManager.getInstance().openPage(mContext, "Main", null, 4194304);
		EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
	}

}
