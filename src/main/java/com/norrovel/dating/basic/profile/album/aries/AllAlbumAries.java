/*
 * Builds the vertical photo pager for a viewed profile and keeps its overlays in step with the
 * page shown. createView registers the object on EventBus, counts public, private and luxury
 * pictures from the profile bean, then calls initUI and initHiddenPhoto. That path ends in
 * initParams, which puts the page views in order in listView: an optional empty page, the picture
 * pages with a private-album request page, and an optional upgrade page. The pager adapter gets
 * listView, and PageChangeListener then loads images, updates the "n/count" text, the dots and the
 * online status. EventBus handlers and network callbacks change the request buttons later, and
 * OnDestroy unregisters and cancels the pending calls.
 */
package com.norrovel.dating.basic.profile.album.aries;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.UserProfileAlbumWithPrivateViewPagerAdapter;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfilePrivacyBean;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RequestPrivatePhotoEvent;
import com.norrovel.dating.lib.event.RequestPublicPhotoEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.view.VerticalViewPager;
import com.norrovel.dating.lib.view.frescoView.LoadingDraweeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * userProfileBean and userProfileItemBean must be assigned before createView, because every
 * builder below reads them. The view fields stay null until createView runs. With the empty page
 * in front, a position in listView is one past the matching position in listPictures.
 */
public class AllAlbumAries {
	protected Context mContext;
	public ViewGroup rootView;
	public VerticalViewPager vpAlbum;
	private TextView tvIndex;
	protected LinearLayout lnProfileOnlineStatus;
	protected TextView tvProfileOnlineStatus;
	protected View vOnline;
	protected View vOnlineRecent;
	private String onlineStatus;
	private String recentOnlineStatus;
	/**
	 * Receives showOrHideSwitch(false) when the pager lands on the upgrade page and true on other
	 * pages, except in self preview.
	 */
	private AlbumListener albumListener;

	public interface AlbumListener {
		void showOrHideSwitch(boolean show);

	}

	private LinearLayout llAlbumBottom;
	private ImageView albumBottomIcon;
	private TextView tvAlbumBottom;
	private View albumBottomLine;
	private LinearLayout indicator;
	/**
	 * createView adds nothing and builds no pages while either of these two beans is null.
	 */
	public UserProfileBean userProfileBean;
	public UserProfileItemBean userProfileItemBean;
	/**
	 * Set in initPictureViews from the approved flag on the status. Only "1" counts as approved.
	 */
	private boolean isApproved = false;
	/**
	 * These three counts are reset and recounted in each createView. Their sum is the "count"
	 * shown in the index text.
	 */
	private int publicPhotoNum = 0;
	private int privatePhotoNum = 0;
	private int luxuryPhotoNum = 0;
	/**
	 * Raw pager position from the last onPageSelected. The empty page is not subtracted from it.
	 */
	private int index = 0;
	/**
	 * Dot lit by the previous showCircleIndicator call, kept so that dot can be switched off next
	 * time.
	 */
	private int lastPosition = 0;
    private UserProfileAlbumWithPrivateViewPagerAdapter mUserProfileAlbumWithPrivateViewPagerAdapter;
	private List<ImageView> indicatorImages;
	private int indicatorSize;
	/**
	 * Caps the number of dots. Higher positions wrap modulo this value, so position 13 lights dot
	 * 3.
	 */
	private final int INDICATOR_COUNT = 10;
 	protected boolean isHiddenPhoto;
	/**
	 * Picture beans in page order: public first, then luxury, then private when access is
	 * approved.
	 */
	public List<PictureBean> listPictures = new ArrayList<>();
	private TextView mSwipeTv;
	private View mSwipeLayout;
	protected GridView gvContent;

	/**
	 * Used both as the ACache name and as a key prefix. The full key is prefix + "_" + username,
	 * so the swipe tip is remembered per logged-in user.
	 */
	private final String SWIPE_TO_MORE = "swipe_to_more_cache";

	private ImageView mBlurImage;
	private View mBlurLayout;

	// whether the upgrade page has been appended to the album pages
	private boolean isShowUpgrade = false;
	/**
	 * Built by addRequestPrivateView(1) on every initPictureViews call. initParams appends it to
	 * listView or sets it to null, and removeUpGradeView takes it out again.
	 */
	private View mUpgradView;
	private Button btnRequestAccess;
	private ThemeImageView imageViewAlbumLockIcon;
 	private TextView requestPublicPhoto;
	private boolean mIsGold;
	private ThemeImageView iv_quality;
	protected boolean isNoPhoto;
	/**
	 * Raw index of the page selected before the current one. onPageSelected clears that page's
	 * image and then stores the new index here.
	 */
	private int reId = 0;
	private boolean isLoading_quality = false;
	private boolean isneedShowQuality = false;

	/**
	 * Set to true by every getEmptyView call, including self preview. From then on a pager index
	 * is read as one past the picture index.
	 */
	private boolean isShowEmpty = false;
	private boolean isPreviewMySelf = false;

	private ImageView mUpgradeBlurImage;
	private View mUpgradeBlurLayout;

	/**
	 * Checks run in order: blocked, hidden to everyone, visible to favorites only while this user
	 * is not a favorite. Only when none apply is the request sent. The button switches to its sent
	 * state before the server answers, and the callbacks below put it back if the call fails.
	 */
	private void requestAccess() {
		if (isBlocked()) {
			CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					unBlock(userProfileBean.getAccount().getUsr_id());
				}
			}).show();
		} else {
			if ((LockSharedpreferences.getHideToAll(mContext))) {
				// The runnable calls requestAccess again, so once the dialog runs it every check
				// is repeated from the top.
				showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
					@Override
					public void run() {
						requestAccess();
					}
				});
			} else if ((LockSharedpreferences.getShowtofavoriteonly(mContext)) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
				showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
					@Override
					public void run() {
						requestAccess();
					}
				});
			} else {
				// The button is disabled right after the request is queued, so repeated taps can't
				// queue more requests while one is pending.
				requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
				btnRequestAccess.setEnabled(false);
				tvError.setVisibility(View.VISIBLE);
				String error = ViewUtils.getString(R.string.You_will_be_notified);
				SpannableString ss = new SpannableString(error);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));
				ss.setSpan(colorSpan, 0, error.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				tvError.setText(ss);
				btnRequestAccess.setTextColor(ContextCompat.getColor(mContext,R.color.request_access_unable));
				btnRequestAccess.setText(R.string.Request_sent);
			}
		}
	}

	private void showOpenProfile(String msg, final Runnable runnable) {
		CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(msg).show();
	}
	/**
	 * A null profile bean counts as blocked, so requestAccess goes to the unblock dialog instead
	 * of the privacy checks.
	 */
	private boolean isBlocked() {
		return userProfileBean == null || "1".equals(userProfileBean.getStatus().getIsBlocked());
	}

	/**
	 * The two calls are kept in fields only so OnDestroy can cancel them. A later request
	 * overwrites the field, and then only the newest call is cancelled.
	 */
	private Call requestPrivateAlbumCall;
	private Call unBlockCall;

	/**
	 * On success only the status flag is set to "1". addRequestPrivateView shows the sent state
	 * for any value other than "0", so later rebuilds of the page keep the button disabled.
	 */
	private void requestPrivateAlbumAccess(String id) {
		requestPrivateAlbumCall = RestClient.requestPrivateAlbum(id);
		requestPrivateAlbumCall.enqueue(new CustomCallBack<BaseBean>() {
			@Override
			public void onSuccess(Call<BaseBean> call, BaseBean bean) {
				if (mContext == null)
					return;
 				userProfileBean.getStatus().setRequsted_private_album("1");
			}

			@Override
			public void onFailure(Call<BaseBean> call, Throwable e) {
				super.onFailure(call, e);
				if (mContext == null)
					return;
				ToastUtils.textToast(R.string.user_profile_fail_request);
				//如果请求失败, 重置控件状态
				btnRequestAccess.setText(R.string.Request_Access);
				btnRequestAccess.setEnabled(true);
				btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				if (privatePhotoNum > 0)
					tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), privatePhotoNum + ""));
				else
					tvError.setText("");
				tvError.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish(Call<BaseBean> call) {
				super.onFinish(call);
 			}

			@Override
			public void onError(BaseBean baseBean) {
				if (mContext == null)
					return;
				// Error code "200" opens the open-profile dialog, whose runnable retries
				// requestAccess. Any other code shows the failure toast. The button is reset in
				// both cases.
				if ("200".equals(baseBean.getErrcode())) {
					CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
						@Override
						public void run() {
							requestAccess();
						}
					}).show();
				} else {
					ToastUtils.textToast(R.string.user_profile_fail_request);
				}
				//如果请求失败, 重置控件状态
				btnRequestAccess.setText(R.string.Request_Access);
				btnRequestAccess.setEnabled(true);
				btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
				if (privatePhotoNum > 0)
					tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), privatePhotoNum + ""));
				else
					tvError.setText("");
				tvError.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Does anything only while the status flag is "1". On success it sets the flag to "0", posts a
	 * ProfileRequestPrivateAlbumEvent and a UserBlockEvent, and updates the stored block state.
	 * Integer.parseInt throws NumberFormatException if the id is not numeric.
	 */
	private void unBlock(final String id) {
		if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
			unBlockCall = RestClient.block("un_block", id);
			unBlockCall.enqueue(new CustomCallBack<BaseBean>() {
				@Override
				public void onSuccess(Call<BaseBean> call, BaseBean bean) {
					if (mContext == null)
						return;
					ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
					userProfileBean.getStatus().setIsBlocked("0");
					EventUtils.post(new ProfileRequestPrivateAlbumEvent(id, true));
					EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
					Utils.upBlockStatus(Integer.parseInt(id), 0);
				}

				@Override
				public void onFailure(Call<BaseBean> call, Throwable t) {
					super.onFailure(call, t);

				}

				@Override
				public void onFinish(Call<BaseBean> call) {
					super.onFinish(call);

				}

				@Override
				public void onError(BaseBean response) {
				}
			});
		}
	}

	private TextView tvError;

	/**
	 * Inflates the root layout without a parent and stores the callbacks. Views are looked up
	 * later in initUI. The dot size is fixed at 8dp.
	 */
	public AllAlbumAries(Context context, boolean isPreview, AlbumListener albumListener) {
		mContext = context;
		this.isPreviewMySelf = isPreview;
		this.rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.user_profile_photo_aries, null, false);
		this.albumListener = albumListener;
		indicatorImages = new ArrayList<>();
		this.indicatorSize = ScreenUtils.dpToPx(8);
	}

	protected void initUI() {
		vpAlbum = (VerticalViewPager) rootView.findViewById(R.id.vpAlbum);
		tvIndex = (TextView) rootView.findViewById(R.id.tvIndex);
		// isNoPhoto is true only for a non-empty count string equal to "0". A null or empty count
		// leaves it false.
		isNoPhoto = !TextUtils.isEmpty(userProfileItemBean.getNumberofpictures()) && userProfileItemBean.getNumberofpictures().equals("0");
		lnProfileOnlineStatus = (LinearLayout) rootView.findViewById(R.id.lnProfileOnlineStatus);
		tvProfileOnlineStatus = (TextView) rootView.findViewById(R.id.tvProfileOnlineStatus);
		vOnline = rootView.findViewById(R.id.vOnline);
		vOnlineRecent = rootView.findViewById(R.id.vOnlineRecent);

		llAlbumBottom = (LinearLayout) rootView.findViewById(R.id.llAlbumBottom);
		albumBottomIcon = (ImageView) rootView.findViewById(R.id.albumBottomIcon);
		tvAlbumBottom = (TextView) rootView.findViewById(R.id.tvAlbumBottom);
		albumBottomLine = rootView.findViewById(R.id.albumBottomLine);
		indicator = (LinearLayout) rootView.findViewById(R.id.circleIndicator);
	}

	/**
	 * The isRegistered check lets this run whether or not createView registered the object. A null
	 * call field means that request was never sent.
	 */
	public void OnDestroy() {
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		if (null != requestPrivateAlbumCall) {
			requestPrivateAlbumCall.cancel();
		}
		if (null != unBlockCall) {
			unBlockCall.cancel();
		}
	}

	public void createView(ViewGroup viewGroup) {
		// Registration comes before the bean check, so the object stays registered even when
		// createView returns early. OnDestroy is still needed to unregister it.
		EventBus.getDefault().register(this);
		if (userProfileBean == null || userProfileItemBean == null) {
			return;
		}
		viewGroup.addView(rootView);

		mSwipeTv = (TextView) rootView.findViewById(R.id.swipe_text);
		mSwipeLayout = rootView.findViewById(R.id.swipe_layout);
		iv_quality = (ThemeImageView) rootView.findViewById(R.id.iv_quality);

		// Resetting the counts lets a second createView recount from scratch instead of adding to
		// old values.
		publicPhotoNum = 0;
		privatePhotoNum = 0;
		luxuryPhotoNum = 0;

		initUI();

		// Photos count as hidden only when the privacy flag is non-empty and equals "1".
		isHiddenPhoto = !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && userProfileBean.getPrivacy().getIsPhotoHidden().equals("1");

		if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
			publicPhotoNum = userProfileBean.getPictures().size();
		}
		if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
			// In self preview the private count is forced to 0, so no private request page is
			// built and no private pictures are listed.
			if (isPreviewMySelf)
				privatePhotoNum = 0;
			else
				privatePhotoNum = userProfileBean.getPrivate_pictures().size();
		}
		// Luxury pictures count only when the app's boolean resource allows them and the
		// extra-pictures map has an entry under key "9".
		if (ViewUtils.getBoolean(R.bool.app_support_luxury_show) && userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().get("9") != null) {
			luxuryPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
		}
		initHiddenPhoto();

		// A null value means the swipe tip has not been marked as shown for this username yet.
		String showedCache = ACache.get(App.getInstance(), SWIPE_TO_MORE).getAsString(SWIPE_TO_MORE + "_" + App.getUser_2().getUsername());

		if (showedCache == null) {
			int imgSize = 0;
			if(!isHiddenPhoto) {
				imgSize = publicPhotoNum == 0 ? luxuryPhotoNum +
                        privatePhotoNum  : publicPhotoNum + luxuryPhotoNum + privatePhotoNum  ;
			}
		} else {
			// Once the tip has been shown it is hidden at once. Otherwise it stays visible until
			// the first page change hides it and stores the marker.
			mSwipeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the leading page. Hidden photos get an empty page with hidden text, no public pictures
	 * give a plain empty page, and otherwise there is none. Every branch ends in initParams.
	 */
	private void initHiddenPhoto() {
		if (isHiddenPhoto) {
			initParams(getEmptyView(true));
		} else {
			if (publicPhotoNum == 0) {
				initParams(getEmptyView(false));
			} else {
				initParams(null);
			}
		}
	}

	/**
	 * The values are stored so onPageSelected can restore the label after leaving the upgrade
	 * page. "Online now" wins over "recently online". If neither is "1", visibility is left as it
	 * was.
	 */
	public void showOnlineStatus(String onlineStatus, String recentOnlineStatus) {
		this.onlineStatus = onlineStatus;
		this.recentOnlineStatus = recentOnlineStatus;
		if (!TextUtils.isEmpty(onlineStatus) && onlineStatus.equals("1")) {
			lnProfileOnlineStatus.setVisibility(View.VISIBLE);
			tvProfileOnlineStatus.setText(R.string.profile_online_now);
			vOnline.setVisibility(View.VISIBLE);
			vOnlineRecent.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(recentOnlineStatus) && recentOnlineStatus.equals("1")) {
			lnProfileOnlineStatus.setVisibility(View.VISIBLE);
			tvProfileOnlineStatus.setText(R.string.profile_online_recently);
			vOnline.setVisibility(View.GONE);
			vOnlineRecent.setVisibility(View.VISIBLE);
		}
	}

	public void HideAlbumBottom() {
		llAlbumBottom.setVisibility(View.GONE);
	}

	/**
	 * Priority order: messaged me, mutual like, liked me. When none apply and the messaged flag is
	 * 0 the bar is hidden, and any other flag value leaves it unchanged. Only the message icon is
	 * tinted; the other branches clear the filter because the same ImageView is reused.
	 */
	public void showAlbumBottom() {
		if (userProfileItemBean == null)
			return;
		if (isPreviewMySelf)
			return;
		if (userProfileItemBean.getMessaged_me() == 1) {
			albumBottomIcon.setImageResource(R.drawable.message_icon);
			int color = ViewUtils.getColor(R.color.text_theme);
			albumBottomIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			albumBottomLine.setBackgroundColor(color);
			tvAlbumBottom.setText(R.string.brown_ani_msg);
			llAlbumBottom.setVisibility(View.VISIBLE);
		} else if (userProfileItemBean.getMutually_like() == 1) {
			albumBottomIcon.clearColorFilter();
			albumBottomIcon.setImageResource(R.drawable.like_icon);
			int color = ViewUtils.getColor(R.color.brown_ani_red_color);
			albumBottomLine.setBackgroundColor(color);
			tvAlbumBottom.setText(R.string.brown_ani_like_eo);
			llAlbumBottom.setVisibility(View.VISIBLE);
		} else if (userProfileItemBean.like_me == 1) {
			albumBottomIcon.clearColorFilter();
			albumBottomIcon.setImageResource(R.drawable.favorite_selected);
			int color = ViewUtils.getColor(R.color.brown_ani_red_color);
			albumBottomLine.setBackgroundColor(color);
			tvAlbumBottom.setText(R.string.brown_ani_like_ly);
			llAlbumBottom.setVisibility(View.VISIBLE);
		} else if (userProfileItemBean.getMessaged_me() == 0) {
			llAlbumBottom.setVisibility(View.GONE);
		}
	}

	/**
	 * Any match event sets the mutual-like flag; the event's contents are not read. The bar is
	 * then redrawn with the new priority.
	 */
	@Subscribe
	public void showLetsMeetMatch(LetsMeetMatchEvent event) {
		if (event == null)
			return;
		if (userProfileBean != null) {
			userProfileItemBean.setMutually_like(1);
			showAlbumBottom();
		}
	}

	/**
	 * Any remove event clears the mutual-like flag and redraws the bar, so liked-me or messaged
	 * states can show again.
	 */
	@Subscribe
	public void showLetMeetRemovet(LetMeetRemoveEvent event) {
		if (event == null)
			return;
		if (userProfileBean != null) {
			userProfileItemBean.setMutually_like(0);
			showAlbumBottom();
		}
	}

	/**
	 * Inflates a fresh empty page and picks a placeholder by gender: male, female, otherwise
	 * couple. The placeholder is loaded through an android.resource URI. requestPublicPhoto is
	 * reassigned here, so it refers to the button on the last empty page built.
	 */
	public View getEmptyView(final boolean isHidden) {
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.album_empty_view, null);
		ImageView ivEmpty = (ImageView) ViewUtils.findViewById(rootView, R.id.user_profile_pub_default_avatar);
		requestPublicPhoto = (TextView) ViewUtils.findViewById(rootView, R.id.bt_request_photo);
		View mBlurView = (View) ViewUtils.findViewById(rootView, R.id.blur_view);
		MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();
		int resId;
		if(gender.isMale(userProfileItemBean.getGender()))
			resId = R.drawable.man_profile;
		else if(gender.isFemale(userProfileItemBean.getGender()))
			resId = R.drawable.woman_profile;
		else
			resId = R.drawable.couple_profile;
		// In self preview the placeholder is not blurred, and the request button and blur overlay
		// are hidden.
		if(isPreviewMySelf) {
			Glide.with(App.getInstance()).load("android.resource://" + App.getInstance()
                    .getPackageName() + "/drawable/" + resId)
					.into(ivEmpty);
			if(requestPublicPhoto!=null) {
				requestPublicPhoto.setVisibility(View.GONE);
				mBlurView.setVisibility(View.GONE);
			}
		}else{
			Glide.with(App.getInstance()).load("android.resource://" + App.getInstance()
                    .getPackageName() + "/drawable/" + resId)
					.apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
					.into(ivEmpty);
			// The hidden styling is applied first. The requested check below runs afterwards, so a
			// cached request replaces the hidden text with the sent text.
			if (isHidden) {
				if (requestPublicPhoto != null) {
					requestPublicPhoto.setText(ViewUtils.getString(R.string.photo_is_hidden));
					requestPublicPhoto.setEnabled(false);
					requestPublicPhoto.setBackground(null);
					requestPublicPhoto.setTextColor(ViewUtils.getColor(R.color.white));
				}
			}
			if (requestPublicPhoto != null) {
				// CacheUtils keeps a per-user flag that onSuccess sets. It keeps the button in its
				// sent state when the page is rebuilt.
				if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
					requestPublicPhoto.setText(ViewUtils.getString(R.string.request_send));
					requestPublicPhoto.setEnabled(false);
				} else {
					requestPublicPhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							App.getUser_2().getComplete_profile_info().getPictures();
							// Here the privacy checks come before the block check, the reverse of
							// requestAccess. Null runnables mean the request is not retried after
							// the dialog.
							if (LockSharedpreferences.getHideToAll(mContext)) {
								showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
							} else if ((LockSharedpreferences.getShowtofavoriteonly(mContext)) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
								showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
							} else if (isBlocked()) {
								CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										unBlockRequestPhoto(userProfileBean.getAccount().getUsr_id());
									}
								}).show();
							} else {
								// No call field keeps this request, so OnDestroy cannot cancel it.
								// onSuccess caches the flag before touching the button.
								RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
									@Override
									public void onSuccess(Call<BaseBean> call, BaseBean bean) {
										if (mContext == null)
											return;
										CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
										if (requestPublicPhoto != null) {
											requestPublicPhoto.setEnabled(false);
											requestPublicPhoto.setText("Request sent");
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
						}
					});
				}
			}
		}
		// Set on every call, so onPageSelected and the dismiss listener shift positions by one
		// from now on.
		isShowEmpty = true;
		return rootView;
	}

	/**
	 * Picks between two toast texts based on what NetworkUtil reports. textToastOnce is used for
	 * both.
	 */
	private void showNetWorkTip() {
		if (NetworkUtil.isNetworkAvaliable(App.getInstance()))
			ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
		else
			ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
	}

	/**
	 * Same as unBlock, but it posts no UserBlockEvent. The status flag is compared with equals
	 * here, so a null flag throws.
	 */
	private void unBlockRequestPhoto(final String id) {
		if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
			unBlockCall = RestClient.block("un_block", id);
			unBlockCall.enqueue(new CustomCallBack<BaseBean>() {
				@Override
				public void onSuccess(Call<BaseBean> call, BaseBean bean) {
					if (mContext == null)
						return;
					ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
					userProfileBean.getStatus().setIsBlocked("0");
					EventUtils.post(new ProfileRequestPrivateAlbumEvent(id, true));
					Utils.upBlockStatus(Integer.parseInt(id), 0);
				}

				@Override
				public void onFailure(Call<BaseBean> call, Throwable t) {
					super.onFailure(call, t);

				}

				@Override
				public void onFinish(Call<BaseBean> call) {
					super.onFinish(call);

				}

				@Override
				public void onError(BaseBean response) {
				}
			});
		}
	}

	/**
	 * Inflates a new request layout on every call, without a parent. Callers look up its children
	 * and add it to listView themselves.
	 */
	public View getRequestPrivateView() {
		return LayoutInflater.from(mContext).inflate(R.layout.fragment_private_photo_request, null);
	}

	public View getAlbumItemView() {
		return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
	}

	/**
	 * Only isGold from the event is read. Becoming gold removes the upgrade page from the pager at
	 * once.
	 */
	@Subscribe
	public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
		mIsGold = event.isGold;
		if (mIsGold)
			removeUpGradeView();
	}

	/**
	 * Does nothing until initParams has kept an upgrade page. The view is removed from listView
	 * and from the pager's children, then the adapter is notified so the page count is recomputed.
	 */
	public void removeUpGradeView() {
		if (vpAlbum != null && mUpgradView != null) {
			if (listView != null)
				listView.remove(mUpgradView);
			vpAlbum.removeView(mUpgradView);
			PagerAdapter adapter = vpAlbum.getAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Page views in display order, handed to the adapter. onPageSelected reads views from it by
	 * raw pager index.
	 */
	protected List<View> listView = new ArrayList<View>();

	/**
	 * Acts only when mBlurImage differs from mUpgradeBlurImage. They are the same view when the
	 * last page built was the upgrade page, and differ after the private request page is built, so
	 * only that page's button is changed.
	 */
	@Subscribe
	public void uploadPhotoCallBack(RequestPrivatePhotoEvent event) {
		if (btnRequestAccess != null && tvError != null && mBlurImage != mUpgradeBlurImage) {
			btnRequestAccess.setEnabled(false);
			String error = ViewUtils.getString(R.string.You_will_be_notified);
			SpannableString ss = new SpannableString(error);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));
			ss.setSpan(colorSpan, 0, error.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			tvError.setText(ss);
			btnRequestAccess.setTextColor(ContextCompat.getColor(mContext,R.color.request_access_unable));
			btnRequestAccess.setText(R.string.Request_sent);
			btnRequestAccess.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The event's userId is only checked for being non-empty. Any such event puts the current
	 * empty page's button in its sent state.
	 */
	@Subscribe
	public void onPublicRequestEvent(RequestPublicPhotoEvent event) {
		if (event == null || TextUtils.isEmpty(event.userId))
			return;
		if (requestPublicPhoto != null) {
			requestPublicPhoto.setEnabled(false);
			requestPublicPhoto.setText("Request sent");
		}
	}

	/**
	 * 初始化指示器ImageView
	 */

	private void createIndicator() {
		// Rebuilds the dots from listPictures: at most 10 and none for fewer than two pictures,
		// with the first one selected. With 14 pictures, 10 dots are built and positions 10 to 13
		// reuse dots 0 to 3.
		indicatorImages.clear();
		indicator.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
		params.bottomMargin = ScreenUtils.dpToPx(6);
		int count = listPictures.size();
		if (count > INDICATOR_COUNT) {
			count = INDICATOR_COUNT;
		}
		if (count > 1) {
			for (int i = 0; i < count; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (i == 0) {
					imageView.setImageResource(mIndicatorSelectedResId);
				} else {
					imageView.setImageResource(mIndicatorUnselectedResId);
				}
				indicatorImages.add(imageView);
				indicator.addView(imageView, params);
			}
		}
	}

	/**
	 * Builds the page list in order: the optional leading view, then the request and picture pages
	 * from initPictureViews, then possibly the upgrade page. It then creates the adapter and sets
	 * the index text and start page.
	 */
	protected void initParams(View v) {
		if (v != null) {
			listView.add(v);
		}
 		initPictureViews();
		UserBean user = App.getUser_2();
		// The upgrade page is added only for other users' profiles, a viewer who is not gold, at
		// least one picture and no private pictures.
		if (!isPreviewMySelf && !user.isGolden() && listPictures.size() > 0 && privatePhotoNum == 0) {
			listView.add(mUpgradView);
			isShowUpgrade = true;
			if (listPictures != null && listPictures.size() > 0) {
				// The last picture in the list is loaded with a "?w=720" query and blur radius 50
				// as the upgrade page's background.
				PictureBean pictureBean = listPictures.get(listPictures.size() - 1);
				if (mUpgradeBlurLayout != null && mUpgradeBlurImage != null) {
					mUpgradeBlurLayout.setVisibility(View.VISIBLE);
					Glide.with(App.getInstance())
							.load(pictureBean.getPicture() + "?w=720")
							.apply(RequestOptions.bitmapTransform(new BlurTransformation(50)))
							.into(mUpgradeBlurImage);
				}
			}
		} else {
			// Setting this to null makes removeUpGradeView do nothing when no upgrade page was
			// added.
			mUpgradView = null;
		}

		// A new adapter is built on each initParams call over the current listView. The cast
		// requires mContext to be a BaseActivity.
		UserProfileAlbumWithPrivateViewPagerAdapter pagerAdapter = mUserProfileAlbumWithPrivateViewPagerAdapter
				= new UserProfileAlbumWithPrivateViewPagerAdapter(mContext, listView, ((BaseActivity) mContext).getSupportFragmentManager(),userProfileBean, null);
		// After the gallery dialog closes, the adapter is set again and the pager jumps to the
		// gallery position, plus one when the empty page leads. Closing on picture 2 with an empty
		// page selects pager item 3.
		mUserProfileAlbumWithPrivateViewPagerAdapter.mOnDismissListener = new ProfileGalleryDialog.OnDismissListener() {
			@Override
			public void onDismiss(int currentPosition) {
				vpAlbum.setAdapter(mUserProfileAlbumWithPrivateViewPagerAdapter);
				if (isShowEmpty) {
					currentPosition += 1;
				}

				vpAlbum.setCurrentItem(currentPosition, false);
			}
		};
		vpAlbum.setAdapter(mUserProfileAlbumWithPrivateViewPagerAdapter);
		vpAlbum.setPageMargin(0);
		vpAlbum.addOnPageChangeListener(new PageChangeListener());
		if (listView.size() > 0) {
			int number = listView.size();
			// A single page needs no index or dots. With more pages, "1/count" is shown only when
			// public pictures exist; 3 public and 2 private give "1/5".
			if (number == 1) {
				tvIndex.setVisibility(View.GONE);
				indicator.setVisibility(View.GONE);
			} else {
				int count = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
				if (count > 1 && publicPhotoNum > 0) {
					tvIndex.setText(1 + "/" + count);
				} else {
					tvIndex.setVisibility(View.GONE);
					indicator.setVisibility(View.GONE);
				}
			}
			setAlbumDrawable(-1);
		}
		pagerAdapter.notifyDataSetChanged();

		// With no public pictures, item 0 is always the empty page. The pager skips to item 1 when
		// luxury or approved private pictures follow it.
		if (publicPhotoNum == 0 && (luxuryPhotoNum > 0 || (privatePhotoNum > 0 && isApproved))) {
			vpAlbum.setCurrentItem(1);
		}
		showAlbumBottom();
	}


	private int mIndicatorSelectedResId = R.drawable.selected_radius;
	private int mIndicatorUnselectedResId = R.drawable.unselected_radius;

	/**
	 * Clears and refills listPictures, then adds page views for them. addRequestPrivateView(1)
	 * only rebuilds the upgrade page. With 2 public and 3 unapproved private pictures, the pages
	 * come out as: 2 picture pages, then the request page.
	 */
	private void initPictureViews() {
		if (listPictures.size() > 0) {
			listPictures.clear();
		}
		// equals is called on the approved flag, so a null value throws here.
		isApproved = userProfileBean.getStatus().getRequested_private_album_approved().equals("1");
		// 1 builds the upgrade page; afterwards 0 means the album pages still have to be added below
		int addRequestPrivateViewType = 1;
		addRequestPrivateView(addRequestPrivateViewType);
		if (publicPhotoNum > 0) {
			listPictures.addAll(userProfileBean.getPictures());
		}
		if (luxuryPhotoNum > 0) {
			List<PictureBean> p = (List<PictureBean>) userProfileBean.getExtra_pictures().get("9");
			if (p != null && p.size() > 0) {
				listPictures.addAll(p);
			}
		}
		if (privatePhotoNum > 0) {
			if (!isApproved) {
 				// For unapproved private pictures, picture pages are added before the request page
 				// so the request page comes last. With no other pictures, only the request page is
 				// added.
 				if (listPictures.size() > 0) {
					addViewList(listPictures);
				} else {
					addRequestPrivateViewType = 0;
				}
				addRequestPrivateView(0);
			} else {
				List<PictureBean> pl = userProfileBean.getPrivate_pictures();
				// Each private bean is marked private before it is appended after the public and
				// luxury pictures.
				for (PictureBean pictureBean : pl) {
					pictureBean.setPrivate(true);
				}
				listPictures.addAll(pl);
				addRequestPrivateViewType = 0;
			}
		} else {
			addRequestPrivateViewType = 0;
		}
		// 0 here means no pages were added in the private branch, so the collected pictures get
		// their pages now.
		if (addRequestPrivateViewType == 0) {
			if (listPictures.size() > 0) {
				addViewList(listPictures);
			}
		}
		createIndicator();
	}

	/**
	 * Each call inflates a new layout and overwrites btnRequestAccess, tvError, mBlurImage and the
	 * lock icon fields. Later code reaches the page built most recently. Type 1 returns before
	 * adding the page to listView, and initParams appends it later.
	 */
	private void addRequestPrivateView(int addRequestPrivateViewType) {

		View v = getRequestPrivateView();
		btnRequestAccess = (Button) ViewUtils.findViewById(v, R.id.btnRequestAccess);
		tvError = (TextView) ViewUtils.findViewById(v, R.id.tvError);
		imageViewAlbumLockIcon = (ThemeImageView) ViewUtils.findViewById(v, R.id.imageViewAlbumLockIcon);
		mBlurImage = (ImageView) ViewUtils.findViewById(v, R.id.user_profile_blur_image);
		mBlurLayout = (View) ViewUtils.findViewById(v, R.id.blur_layout);
		View defaultCity = (View) ViewUtils.findViewById(v, R.id.__tvTitle);
		// mask layout
		View mask = (View) ViewUtils.findViewById(v, R.id.album_mask);

		if (addRequestPrivateViewType == 1) {
			mUpgradView = v;
			mUpgradeBlurImage = (ImageView) ViewUtils.findViewById(mUpgradView, R.id.user_profile_blur_image);
			mUpgradeBlurLayout = (View) ViewUtils.findViewById(mUpgradView, R.id.blur_layout);
			mask.setVisibility(View.VISIBLE);
			defaultCity.setVisibility(View.VISIBLE);
			String error = ViewUtils.getString(R.string.upgrade_msg);
			SpannableString ss = new SpannableString(error);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));
			ss.setSpan(colorSpan, 0, error.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			tvError.setText(ss);

			((RelativeLayout.LayoutParams) btnRequestAccess.getLayoutParams()).topMargin = ScreenUtils.dip2px(mContext, 20f);
			((RelativeLayout.LayoutParams) tvError.getLayoutParams()).topMargin = ScreenUtils.dip2px(mContext, 10f);

			imageViewAlbumLockIcon.setVisibility(View.GONE);
			btnRequestAccess.setVisibility(View.VISIBLE);
			btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.white));
			btnRequestAccess.setText(R.string.upgrade_now);
			btnRequestAccess.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ActivityUtils.getInstance().openPage(mContext, "Upgrade", new Bundle());
				}
			});
			v.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
			return;
		}
		imageViewAlbumLockIcon.setVisibility(View.VISIBLE);
		// 是否申请了私密相册
		String requsted_private_album = userProfileBean.getStatus().getRequsted_private_album();
		// Only "0" means not yet requested. Any other value, including null or empty, falls into
		// the sent-state branch below.
		if (!TextUtils.isEmpty(requsted_private_album) && "0".equals(requsted_private_album)) {
			btnRequestAccess.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					requestAccess();
				}
			});
			btnRequestAccess.setVisibility(View.VISIBLE);
			if (privatePhotoNum > 0) {
				String str = "";
				String s = "";
				// A count above 1 uses the plural strings, otherwise the singular ones. The 22dip
				// size span covers only the count text at the start, and the white span covers the
				// whole message.
				if (privatePhotoNum > 1) {
					str = ViewUtils.getString(R.string.tips_private_count, privatePhotoNum);
					s = str + ViewUtils.getString(R.string.tips_no_access);
				} else {
					str = ViewUtils.getString(R.string.tips_single_private_count, privatePhotoNum);
					s = str + ViewUtils.getString(R.string.tips_no_access_single);
				}
				int size = str.length();
				SpannableString ss = new SpannableString(s);
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(22,true);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));
				ss.setSpan(sizeSpan, 0, size, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(colorSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				tvError.setLineSpacing(0, 1.5f);
				tvError.setText(ss);
				showBlurImage();
			} else {
				tvError.setText("");
			}
		} else {
			// 已申请: 显示已发送状态
			btnRequestAccess.setEnabled(false);
			String error = ViewUtils.getString(R.string.You_will_be_notified);
			SpannableString ss = new SpannableString(error);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));
			ss.setSpan(colorSpan, 0, error.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			tvError.setText(ss);
			btnRequestAccess.setText(R.string.Request_sent);
			btnRequestAccess.setVisibility(View.VISIBLE);
			btnRequestAccess.setTextColor(ContextCompat.getColor(mContext,R.color.request_access_unable));
			showBlurImage();
		}
		v.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
		listView.add(v);
	}

	/**
	 * The first private picture, loaded with a "?w=720" query and blur radius 50, becomes the
	 * request page's background. With no private pictures the blur layout is left as it was.
	 */
	private void showBlurImage() {
		List<PictureBean> privateList = userProfileBean.getPrivate_pictures();
		if (privateList != null && privateList.size() > 0) {
			final PictureBean pictureBean = privateList.get(0);
			mBlurLayout.setVisibility(View.VISIBLE);
			Glide.with(App.getInstance())
					.load(pictureBean.getPicture() + "?w=720")
					.apply(RequestOptions.bitmapTransform(new BlurTransformation(50)))
					.into(mBlurImage);
		}
	}

	/**
	 * Adds one album page per entry. The URLs are read from listPictures by index, and callers
	 * pass listPictures itself. The first page is shown in black and white when the app's boolean
	 * resource asks for it.
	 */
	private void addViewList(List<PictureBean> list) {
		if (list == null)
			return;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			View albumItemView = getAlbumItemView();
			LoadingDraweeView im = (LoadingDraweeView) albumItemView.findViewById(R.id.simpleDraweeViewAlbumItem);
			if (i == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
				im.setController(BitmapUtil.getBlackWhiteDrawee(im, Uri.parse(listPictures.get(i).getPicture())));
			} else {
				im.loadImageUri(listPictures.get(i).getPicture());
			}
			listView.add(albumItemView);
		}
	}

	/**
	 * -1 clears the drawable. Otherwise bounds are set from the minimum size, because
	 * setCompoundDrawables draws nothing without them.
	 */
	public void setAlbumDrawable(int drawable) {
		if (drawable == -1) {
			tvIndex.setCompoundDrawables(null, null, null, null);
			return;
		}
		Drawable d = ViewUtils.getDrawable(drawable);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tvIndex.setCompoundDrawables(d, null, null, null);
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		/**
		 * index keeps the raw pager slot for reading listView; position is shifted to a
		 * listPictures index. With the empty page in front, selecting item 3 gives position 2 and
		 * loads listPictures[2].
		 */
		@Override
		public void onPageSelected(int position) {
			index = position;
			// the empty page takes the first slot, so shift to the picture index
			position = isShowEmpty ? position - 1 : position;
			int count = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
			setAlbumDrawable(-1);
			final LoadingDraweeView im = (LoadingDraweeView) listView.get(index).findViewById(R.id.simpleDraweeViewAlbumItem);

            if (im != null) {
				if (index == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
					im.setController(BitmapUtil.getBlackWhiteDrawee(im, Uri.parse(listPictures.get(index).getPicture())));
				} else if (userProfileBean != null) {
					UserProfilePrivacyBean privacyBean = userProfileBean.getPrivacy();
					if (privacyBean != null) {
						// With hidden photos, the empty page at slot 0 gives position -1, and the
						// check skips loading for it.
						if ("1".equals(privacyBean.getIsPhotoHidden())) {
							// With hidden photos the empty page is prepended, and position
							// already accounts for it. The index must stay at 0 or above before
							// it is read.
							if (listPictures.size() > position) {
								if (position >= 0)
									im.loadImageUri(listPictures.get(position).getPicture());
							}
						}else {
							if (listPictures.size() > position)
								im.loadImageUri(listPictures.get(position).getPicture());
						}
					} else {
						if (listPictures.size() > position)
							im.loadImageUri(listPictures.get(position).getPicture());
					}
				} else {
					if (listPictures.size() > position)
						im.loadImageUri(listPictures.get(position).getPicture());
				}

				// Clears the previous page's image to free memory, but only when its raw index was
				// above 0, below count and not the current page.
				if (reId > 0 && reId < (count) && index != reId) {
					final LoadingDraweeView imLast = (LoadingDraweeView) listView.get(reId).findViewById(R.id.simpleDraweeViewAlbumItem);
					if (imLast != null) {
						imLast.setImageDrawable(null);
					}
				}

			}
			// With the upgrade page shown and no private pictures, positions from publicPhotoNum +
			// luxuryPhotoNum on are the upgrade page. With 3 public pictures, position 3 hides the
			// switch and the online status.
			if ((isShowUpgrade && (position >= (publicPhotoNum + luxuryPhotoNum)) && privatePhotoNum == 0)) {
				if (albumListener != null) {
					albumListener.showOrHideSwitch(false);
				}
				lnProfileOnlineStatus.setVisibility(View.GONE);
			} else {
				showOnlineStatus(onlineStatus, recentOnlineStatus);
				if(!isPreviewMySelf && albumListener != null)
					albumListener.showOrHideSwitch(true);
			}
			// Neither the upgrade page nor the leading empty page shows the index text or the
			// dots.
			if ((isShowUpgrade && (position >= (publicPhotoNum + luxuryPhotoNum))) || (isShowEmpty && index == 0)) {
				tvIndex.setVisibility(View.GONE);
				indicator.setVisibility(View.GONE);
			} else {
				// show indicator
				if (count > 1) {
					if (index == 0) {
						if (count > 1 && publicPhotoNum > 0) {
							tvIndex.setText((position + 1) + "/" + count);
							showCircleIndicator(position);
						} else {
							tvIndex.setVisibility(View.GONE);
							indicator.setVisibility(View.GONE);
						}
					} else {
						showCircleIndicator(index);
						// With the empty page in front, the raw index already equals the 1-based
						// picture number, so item 2 shows "2/count".
						if (isShowEmpty) {
							tvIndex.setText(index + "/" + count);
						} else {
							tvIndex.setText((index + 1) + "/" + count);
						}
					}
				} else {
					tvIndex.setVisibility(View.GONE);
					indicator.setVisibility(View.GONE);
				}
			}
			// The first page change marks the swipe tip as shown for this user, so later
			// createView calls hide it at once.
			ACache mCache = ACache.get(mContext, SWIPE_TO_MORE);
			String showedCache = mCache.getAsString(SWIPE_TO_MORE + "_" + App.getUser_2().getUsername());
			if (showedCache == null) {
				mSwipeLayout.setVisibility(View.GONE);
				mCache.put(SWIPE_TO_MORE + "_" + App.getUser_2().getUsername(), "swipe_tip_showed");
			}
			reId = index;
			// Fresco's memory caches are cleared and a GC is requested on every page change.
			Fresco.getImagePipeline().clearMemoryCaches();
 			System.gc();
		}

	}

	/**
	 * Positions past the last picture hide the dots. Otherwise the old dot is switched off and the
	 * new one lit, both modulo 10; going from 9 to 10 turns dot 9 off and dot 0 on.
	 */
	private void showCircleIndicator(int position) {
		if (position < listPictures.size()) {
			indicator.setVisibility(View.VISIBLE);
			if (indicatorImages.size() > 1) {
				int x = lastPosition % INDICATOR_COUNT;
				indicatorImages.get(x).setImageResource(mIndicatorUnselectedResId);
				int y = position % INDICATOR_COUNT;
				indicatorImages.get(y).setImageResource(mIndicatorSelectedResId);
				lastPosition = position;
			}
		} else {
			indicator.setVisibility(View.GONE);
		}
	}
}
