/*
 * Builds and drives the photo pager shown at the top of a user profile, for another user or as a
 * preview of one's own profile. The caller first sets userProfileBean and userProfileItemBean,
 * then calls createView with a parent. createView subscribes to EventBus, attaches the inflated
 * layout and counts public, private and luxury photos, then initParams fills the pager. The pager
 * can hold an optional empty or hidden placeholder page, one page per visible photo, a lock page
 * for an unapproved private album, and an upgrade page for viewers without the golden flag.
 * listView and listPicturesUrls are kept as parallel lists, so index i in both describes page i.
 * EventBus events later update the request buttons and the bottom bar, and OnDestroy unsubscribes
 * and cancels pending calls.
 */
package com.norrovel.dating.basic.profile.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.UserProfileAlbumViewPagerAdapter;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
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
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CollectionUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class AllAlbum {
    /**
     * Error code from the private-album request that opens the open-profile dialog instead of a
     * plain failure toast.
     */
    private static final String STRING_REQUEST_ACCESS_ERRCODE = "200";
    private static final String STRING_REQUEST_PRIVATE_PHOTO_IS_DONE = "0";//是否已经申请了私密相册 0,没有
    /**
     * Value of the blocked flag that makes the unblock calls go ahead.
     */
    private static final String STRING_ONE = "1";
    private final Context mContext;
    private final boolean isPreviewMySelf;
    private final ViewGroup rootView;
    private View mBlurLayout;
    private Button btnRequestAccess;
    private TextView tvError;
    private ImageView mBlurImage;
    /**
     * True only when the server says the private album request was approved; forced false in self
     * preview.
     */
    private boolean isApproved = false;
    /**
     * The three photo counts drive the page counter, the upgrade-page position and the initial
     * page; createView resets them and initPictureViews can lower privatePhotoNum.
     */
    private int publicPhotoNum = 0;
    private int privatePhotoNum = 0;
    private int luxuryPhotoNum = 0;// 悦己尊贵照片数量
    public ViewPager vpAlbum;
    /**
     * Page views in pager order; entry i pairs with listPicturesUrls entry i.
     */
    private final List<View> listView = new ArrayList<>();
    /**
     * Pictures handed to the adapter, one per page; the empty, lock and upgrade pages get an empty
     * PictureBean so the indices stay aligned with listView.
     */
    private final List<PictureBean> listPicturesUrls = new ArrayList<>();
    /**
     * Real pictures only, in the order public, luxury, then active approved private.
     */
    private final List<PictureBean> listPictures = new ArrayList<>();
    private TextView tvIndex;
    private TextView tvVerify;
    /**
     * Set once the upgrade page has been appended, so onPageSelected can recognise pages at or
     * past that position.
     */
    private boolean isShowUpgrade = false;
    /**
     * Set when an empty placeholder page sits at position 0, which shifts every photo one page to
     * the right.
     */
    private boolean isShowEmpty = false;
    private boolean isHiddenPhoto;
    private ImageView mUpgradeBlurImage;
    private View mUpgradeBlurLayout;
    /**
     * Upgrade page built by addRequestPrivateView(1); stays null when initParams decides not to
     * show it.
     */
    private View mUpgradView;
    private LinearLayout lnProfileOnlineStatus;
    private LinearLayout llAlbumBottom;
    private TextView tvProfileOnlineStatus;
    private View vOnline, vOnlineRecent;
    private View albumBottomLine;
    private ImageView albumBottomIcon;
    private TextView tvAlbumBottom;
    private TextView requestPublicPhoto;
    /**
     * Kept so onPageSelected can restore the online badge after leaving the upgrade page.
     */
    private String onlineStatus;
    private String recentOnlineStatus;
    /**
     * Held so OnDestroy can cancel a request that has not finished yet.
     */
    private Call<BaseBean> requestPrivateAlbumCall;
    private Call<BaseBean> unBlockCall;
    private final AlbumListener albumListener;
    public UserProfileBean userProfileBean;
    public UserProfileItemBean userProfileItemBean;

    /**
     * Only inflates the layout; nothing is attached or filled until createView runs with both
     * beans set.
     */
    public AllAlbum(Context mContext, boolean isPreviewMySelf, AlbumListener albumListener) {
        this.mContext = mContext;
        this.isPreviewMySelf = isPreviewMySelf;
        // Inflated without a parent so that createView can add it to whatever container it is
        // given.
        this.rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.fragment_user_profile_public_aries, null, false);
        this.albumListener = albumListener;
    }

    private void initUI() {
        vpAlbum = (ViewPager) rootView.findViewById(R.id.vpAlbum);
        // Keeps two pages on each side of the current one alive, so nearby photos are not rebuilt
        // while swiping.
        vpAlbum.setOffscreenPageLimit(2);
        tvIndex = (TextView) rootView.findViewById(R.id.tvIndex);
        //显示在线状态
        lnProfileOnlineStatus = (LinearLayout) rootView.findViewById(R.id.lnProfileOnlineStatus);
        tvProfileOnlineStatus = (TextView) rootView.findViewById(R.id.tvProfileOnlineStatus);
        vOnline = rootView.findViewById(R.id.vOnline);
        vOnlineRecent = rootView.findViewById(R.id.vOnlineRecent);

        //显示相册操作按钮
        llAlbumBottom = (LinearLayout) rootView.findViewById(R.id.llAlbumBottom);
        albumBottomIcon = (ImageView) rootView.findViewById(R.id.albumBottomIcon);
        tvAlbumBottom = (TextView) rootView.findViewById(R.id.tvAlbumBottom);
        albumBottomLine = rootView.findViewById(R.id.albumBottomLine);

        ImageView view = (ImageView) rootView.findViewById(R.id.ivHeaderLeftBack);
        tvVerify = (TextView) rootView.findViewById(R.id.tvVerify);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check is against Activity but the cast is to BaseActivity; a plain
                    // Activity throws ClassCastException here, which is caught and printed, so the
                    // back button then does nothing.
                    if (mContext != null && mContext instanceof Activity) {
                        try {
                            ((BaseActivity) mContext).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Told whether the host's switch control should be visible: false on the upgrade page,
     * otherwise true when private photos, or luxury photos with the feature enabled, exist.
     */
    public interface AlbumListener {
        void showOrHideSwitch(boolean show);
    }

    /**
     * Must pair with createView: it unregisters from EventBus and cancels the private-album and
     * unblock calls so their callbacks do not touch views after the screen is gone.
     */
    public void OnDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (requestPrivateAlbumCall != null) {
            requestPrivateAlbumCall.cancel();
        }
        if (unBlockCall != null) {
            unBlockCall.cancel();
        }
    }

    public void createView(ViewGroup rootView) {
        // Registration happens before the null check, so the instance is subscribed even when it
        // returns early; calling createView again without OnDestroy in between makes EventBus
        // throw, because the subscriber is already registered.
        EventBus.getDefault().register(this);
        if (userProfileBean == null || userProfileItemBean == null) return;
        rootView.addView(this.rootView);
        TextView swipeText = (TextView) this.rootView.findViewById(R.id.swipe_text);
        View swipeLayout = this.rootView.findViewById(R.id.swipe_layout);
        ThemeImageView ivQualityIcon = (ThemeImageView) this.rootView.findViewById(R.id.iv_quality);
        // Counts are reset because initPictureViews may have decremented privatePhotoNum on an
        // earlier build.
        this.publicPhotoNum = 0;
        this.privatePhotoNum = 0;
        this.luxuryPhotoNum = 0;
        initUI();
        // Photos count as hidden only when the privacy flag is exactly "1"; then an empty page
        // with a disabled message replaces the usual call to action.
        isHiddenPhoto = !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && "1".equals(userProfileBean.getPrivacy().getIsPhotoHidden());
        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            publicPhotoNum = userProfileBean.getPictures().size();
        }
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            privatePhotoNum = userProfileBean.getPrivate_pictures().size();
        }
        // Luxury photos are counted only when the app flag enables them, and are read from the
        // extra-pictures map under key "9".
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show) && userProfileBean.getExtra_pictures() != null) {
            LinkedList<PictureBean> lux_picture = userProfileBean.getExtra_pictures().get("9");
            if (lux_picture != null) {
                luxuryPhotoNum = lux_picture.size();
            }
        }
        if (tvVerify != null) {
            // The verification badge is shown only for the value "1"; every other value hides it.
            if ("1".equals(userProfileItemBean.getPhoto_verify())) {
                tvVerify.setVisibility(View.VISIBLE);
            } else {
                tvVerify.setVisibility(View.GONE);
            }
        }
        initHiddenPhoto();
    }

    /**
     * Chooses the leading page: a hidden-photos placeholder, a request-photo placeholder when
     * there are no public photos, or no placeholder at all.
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
     * Currently online takes priority over recently online; when neither is "1", the badge's
     * visibility is left as it was.
     */
    public void showOnlineStatus(String onlineStatus, String recentOnlineStatus) {
        this.onlineStatus = onlineStatus;
        this.recentOnlineStatus = recentOnlineStatus;
        if (!TextUtils.isEmpty(onlineStatus) && "1".equals(onlineStatus)) {
            lnProfileOnlineStatus.setVisibility(View.VISIBLE);
            tvProfileOnlineStatus.setText(R.string.profile_online_now);
            vOnline.setVisibility(View.VISIBLE);
            vOnlineRecent.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(recentOnlineStatus) && "1".equals(recentOnlineStatus)) {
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
     * Picks one badge by priority: messaged me, then mutual like, then likes me. When none applies
     * and messaged_me is 0, the bar is hidden; any other value leaves it unchanged.
     */
    public void showAlbumBottom() {
        if (userProfileItemBean == null || isPreviewMySelf) return;
        if (userProfileItemBean.getMessaged_me() == 1) {
            albumBottomIcon.setImageResource(R.drawable.message_icon);
            int color = ViewUtils.getColor(R.color.text_theme);
            // Only the message icon is tinted, so the like branches below clear the filter before
            // reusing the same ImageView.
            albumBottomIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            albumBottomLine.setBackgroundColor(color);
            tvAlbumBottom.setText(R.string.brown_ani_msg);
            llAlbumBottom.setVisibility(View.VISIBLE);
        } else if (userProfileItemBean.getMutually_like() == 1) {
            albumBottomIcon.clearColorFilter();
            albumBottomIcon.setImageResource(R.drawable.like_icon);
            int red = ViewUtils.getColor(R.color.brown_ani_red_color);
            albumBottomLine.setBackgroundColor(red);
            tvAlbumBottom.setText(R.string.brown_ani_like_eo);
            llAlbumBottom.setVisibility(View.VISIBLE);
        } else if (userProfileItemBean.like_me == 1) { //相互喜欢的时候优先显示相互喜欢
            albumBottomIcon.clearColorFilter();
            albumBottomIcon.setImageResource(R.drawable.favorite_selected);
            int red = ViewUtils.getColor(R.color.brown_ani_red_color);
            albumBottomLine.setBackgroundColor(red);
            tvAlbumBottom.setText(R.string.brown_ani_like_ly);
            llAlbumBottom.setVisibility(View.VISIBLE);
        } else if (userProfileItemBean.getMessaged_me() == 0) {
            llAlbumBottom.setVisibility(View.GONE);
        }
    }

    //相互喜欢的时候读取event
    @Subscribe
    public void showLetsMeetMatch(LetsMeetMatchEvent event) {
        if (event == null) {
            return;
        }
        // Marks the match locally and redraws the bottom bar, so the mutual-like badge appears
        // without reloading the profile.
        if (userProfileItemBean != null) {
            userProfileItemBean.setMutually_like(1);
            showAlbumBottom();
        }
    }

    @Subscribe
    public void showLetMeetRemovet(LetMeetRemoveEvent event) {
        if (event == null) {
            return;
        }
        if (userProfileItemBean != null) {
            // Clears the mutual flag so showAlbumBottom falls back to likes-me or hides the bar.
            userProfileItemBean.setMutually_like(0);
            showAlbumBottom();
        }
    }

    /**
     * Builds the placeholder page for profiles with hidden or no public photos, and as a side
     * effect sets isShowEmpty and stores the request button in requestPublicPhoto for the event
     * handlers.
     */
    private View getEmptyView(final boolean isPhotoHidden) {
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.album_empty_view, null);
        ImageView defaultImg = ViewUtils.findViewById(emptyView, R.id.user_profile_pub_default_avatar);
        requestPublicPhoto = ViewUtils.findViewById(emptyView, R.id.bt_request_photo);
        MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();
        // The silhouette follows the profile's gender: male, female, and couple for anything else.
        // It is blurred with radius 25.
        int img = gender.isMale(userProfileBean.getAccount().getGender()) ? R.drawable.man_profile :
                gender.isFemale(userProfileBean.getAccount().getGender()) ? R.drawable.woman_profile : R.drawable.couple_profile;
        Glide.with(App.getInstance()).load("android.resource://" + App.getInstance().getPackageName() + "/drawable/" + img)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(defaultImg);
        // For hidden photos the button is turned into a disabled white label; the click listener
        // below may still be attached, but a disabled button does not react.
        if (isPhotoHidden) {
            if (requestPublicPhoto != null) {
                requestPublicPhoto.setText(ViewUtils.getString(R.string.photo_is_hidden));
                requestPublicPhoto.setEnabled(false);
                requestPublicPhoto.setBackground(null);
                requestPublicPhoto.setTextColor(ViewUtils.getColor(R.color.white));
            }
        }
        // 给按钮设置一个点击事件
        if (requestPublicPhoto != null) {
            // The request state is cached per user id, so coming back to a profile after a request
            // still shows it as sent.
            if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
                requestPublicPhoto.setText(ViewUtils.getString(R.string.request_send));
                requestPublicPhoto.setEnabled(false);
            } else {
                requestPublicPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same visibility gates as requestAccess, but with no retry action passed
                        // to the dialog.
                        if (LockSharedpreferences.getHideToAll(mContext)) {//隐藏资料
                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                            return;
                        }
                        if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {//只给喜欢的人看
                            if (!"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                return;
                            }
                        }

                        // A blocked user is offered an unblock first; the photo request itself is
                        // not sent in that case.
                        if (isBlocked()) {
                            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    unBlockRequestPhoto(userProfileBean.getAccount().getUsr_id());
                                }
                            }).show();
                            return;
                        }
                        // In self preview the request is only simulated in the cache and on the
                        // button; no network call is made.
                        if (isPreviewMySelf) {
                            CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                            if (requestPublicPhoto != null) {
                                requestPublicPhoto.setEnabled(false);
                                requestPublicPhoto.setText(ViewUtils.getString(R.string.profile_request_photo_sent));
                            }
                            return;
                        }
                        RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean data) {
                                if (mContext == null) {
                                    return;
                                }
                                // Cached only after the server accepts, so a failed request can be
                                // tried again.
                                CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                                if (requestPublicPhoto != null) {
                                    requestPublicPhoto.setEnabled(false);
                                    requestPublicPhoto.setText(ViewUtils.getString(R.string.profile_request_photo_sent));
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                super.onFailure(call, t);
                                // Transport failures show a connectivity toast; server errors in
                                // onError leave the button enabled.
                                showNetWorkTip();
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                            }
                        });
                    }
                });
            }
        }
        // Once this is set, onPageSelected and the gallery dismiss listener shift indices by one
        // page.
        isShowEmpty = true;
        return emptyView;
    }

    private View getRequestPrivateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_private_photo_request, null);
    }

    private View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent ev) {
        if (ev.isGold) {
            removeUpGradeView();
        }
    }

    /**
     * Drops the upgrade page after the user becomes golden. The matching placeholder in
     * listPicturesUrls is removed by index first, because the index can no longer be found once
     * the view leaves listView.
     */
    public void removeUpGradeView() {
        if (vpAlbum != null && mUpgradView != null) {
            if (listView.contains(mUpgradView)) {
                int index = listView.indexOf(mUpgradView);
                listPicturesUrls.remove(index);
            }
            listView.remove(mUpgradView);
            vpAlbum.removeView(mUpgradView);
            if (vpAlbum.getAdapter() != null) {
                // The adapter must be told about the change, or the pager would keep showing a
                // stale page count.
                vpAlbum.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * 收到申请相片请求之后的回调
     * 显示为已发送申请
     */
    @Subscribe
    public void uploadPhotoCallBack(RequestPrivatePhotoEvent e) {
        // When the upgrade page was built last, the fields hold its button, which is left as it is.
        if (btnRequestAccess != null && tvError != null && mBlurImage != mUpgradeBlurImage) {
            btnRequestAccess.setEnabled(false);
            String privateText = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString privateSpan = new SpannableString(privateText);
            privateSpan.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, privateText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(privateSpan);
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onPublicRequestEvent(RequestPublicPhotoEvent event) {
        // Only events with a non-empty userId update the button, and only when an empty page has
        // been built.
        if (event != null && !TextUtils.isEmpty(event.userId)) {
            if (requestPublicPhoto != null) {
                requestPublicPhoto.setEnabled(false);
                requestPublicPhoto.setText(ViewUtils.getString(R.string.profile_request_photo_sent));
            }
        }
    }

    /**
     * successRunnable is handed to the dialog as the action to rerun; null means nothing is
     * retried.
     */
    private void showOpenProfile(String text, final Runnable successRunnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, successRunnable).setMsg(text).show();
    }

    private void unBlockRequestPhoto(final String userId) {
        // Acts only when the locally stored blocked flag is "1".
        if (STRING_ONE.equals(userProfileBean.getStatus().getIsBlocked())) {
            unBlockCall = RestClient.block("un_block", userId);
            unBlockCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean data) {
                    if (mContext == null) {
                        return;
                    }
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                    // The local flag is cleared so that isBlocked lets the next photo request
                    // through without the unblock dialog.
                    userProfileBean.getStatus().setIsBlocked("0");
                    EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
                    // userId must be numeric, or Integer.parseInt throws NumberFormatException
                    // here.
                    Utils.upBlockStatus(Integer.parseInt(userId), 0);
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
                public void onError(BaseBean errorBean) {
                }
            });

        }
    }

    /**
     * Page order ends up as: optional placeholder, then photo and lock pages from
     * initPictureViews, then the optional upgrade page.
     */
    private void initParams(View emptyView) {
        if (emptyView != null) {
            listView.add(emptyView);
            // An empty PictureBean keeps listPicturesUrls aligned with listView for the
            // placeholder page.
            listPicturesUrls.add(new PictureBean());
        }
        initPictureViews();
        UserBean user = App.getUser_2();
        //判断是否执行升级相册逻辑, 不是黄金用户，
        if (!isPreviewMySelf && !user.isGolden() && listPictures.size() > 0 && privatePhotoNum == 0) {
            listView.add(mUpgradView);
            listPicturesUrls.add(new PictureBean());
            isShowUpgrade = true;
            if (listPictures.size() > 0) {
                // The upgrade page's background is the last shown photo blurred with radius 50;
                // "?w=720" is appended to its URL.
                PictureBean bean = listPictures.get(listPictures.size() - 1);
                if (mUpgradeBlurLayout != null && mUpgradeBlurImage != null) {
                    mUpgradeBlurLayout.setVisibility(View.VISIBLE);
                    Glide.with(App.getInstance()).load(bean.getPicture() + "?w=720").apply(RequestOptions.bitmapTransform(new BlurTransformation(50))).into(mUpgradeBlurImage);
                }
            }
        } else {
            // Cleared so removeUpGradeView does nothing when no upgrade page was added.
            mUpgradView = null;
        }
        // mContext must be a BaseActivity here, or the cast throws. The adapter receives the two
        // parallel lists.
        UserProfileAlbumViewPagerAdapter adapter = new UserProfileAlbumViewPagerAdapter(mContext, listView, ((BaseActivity) mContext).getSupportFragmentManager(), userProfileBean, null, listPicturesUrls);
        adapter.mOnDismissListener = new ProfileGalleryDialog.OnDismissListener() {
            @Override
            public void onDismiss(int index) {
                // The gallery reports a photo index; with an empty page in front, photo 0 is page
                // 1, so one is added.
                if (isShowEmpty) {
                    //如果是空相片用户，前面有一个空白页，需要向后移动一位
                    index += 1;
                }
                vpAlbum.setCurrentItem(index, false);
            }
        };
        vpAlbum.setAdapter(adapter);
        vpAlbum.setPageMargin(0);
        vpAlbum.addOnPageChangeListener(new PageChangeListener());
        if (listView.size() > 0) {
            // A lone page needs no counter.
            if (listView.size() == 1) {//如果只有一张照片也不显示
                tvIndex.setVisibility(View.GONE);
            } else {
                // The counter counts photos, not pages. For 3 public and 2 private photos it reads
                // 1/5, and it stays hidden when there are no public photos.
                int allPhotoNum = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
                //当没公开相册时隐藏右下角按钮
                if (allPhotoNum > 1 && publicPhotoNum > 0) {
                    tvIndex.setVisibility(View.VISIBLE);
                    tvIndex.setText("1/" + allPhotoNum);
                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }
            // -1 clears any icon beside the counter.
            setAlbumDrawable(-1);
        }
        adapter.notifyDataSetChanged();
        // With no public photos, page 0 is the placeholder, so the pager jumps to page 1 when a
        // luxury or approved private photo sits there.
        if (publicPhotoNum == 0 && (luxuryPhotoNum > 0 || (privatePhotoNum > 0 && isApproved))) {
            vpAlbum.setCurrentItem(1);
        }
        showAlbumBottom();
    }

    /**
     * 初始化大图
     */
    private void initPictureViews() {
        // Becomes true when the lock page is appended, which means the photo pages were already
        // added before it.
        boolean needShowRequest;
        if (listPictures.size() > 0) {
            // Cleared so a rebuild does not duplicate pictures from an earlier run.
            listPictures.clear();
        }
        UserProfileStatusBean status = userProfileBean.getStatus();
        if (status != null) {
            // When status is null, isApproved keeps its previous value.
            isApproved = "1".equals(status.getRequested_private_album_approved()); //私密相册申请是否已通过
        }
        if (isPreviewMySelf) {
            isApproved = false;
        }
        needShowRequest = false;
        // The upgrade page is built on every run, but only initParams decides whether it is
        // inserted. This call also points btnRequestAccess, tvError, mBlurImage and mBlurLayout at
        // that page until the lock page replaces them.
        addRequestPrivateView(1);
        if (publicPhotoNum > 0) {
            listPictures.addAll(userProfileBean.getPictures());
        }
        if (luxuryPhotoNum > 0) {
            List<PictureBean> luxPicutes = userProfileBean.getExtra_pictures().get("9");
            if (luxPicutes != null && luxPicutes.size() > 0) {
                listPictures.addAll(luxPicutes);
            }
        }
        if (privatePhotoNum > 0) {
            // Without approval, the shown photos are added first and the lock page goes last, so
            // it follows public and luxury photos.
            if (!isApproved) {
                if (listPictures.size() > 0) {
                    addViewList(listPictures);
                }
                needShowRequest = true;
                addRequestPrivateView(0);
            } else {
                for (PictureBean bean : userProfileBean.getPrivate_pictures()) {
                    // Private pictures are flagged even when skipped; only those with active == 1
                    // are shown. Each skipped one lowers privatePhotoNum, so with 3 private and 1
                    // inactive the counter uses 2.
                    bean.setPrivate(true);
                    if (bean.getActive() == 1) {
                        listPictures.add(bean);
                    } else {
                        privatePhotoNum--;
                    }
                }
            }
        }
        // In every other case the photo pages are added here, once all pictures are collected.
        if (!needShowRequest) {
            if (listPictures.size() > 0) {
                addViewList(listPictures);
            }
        }
    }

    /**
     * itemType 1 builds the upgrade page without adding it to the lists; any other value builds
     * the private-album lock page and appends it with a placeholder. Either way the shared button,
     * text and blur fields are reassigned to the new page.
     */
    private void addRequestPrivateView(int itemType) {
        View requestView = getRequestPrivateView();
        btnRequestAccess = ViewUtils.findViewById(requestView, R.id.btnRequestAccess);
        tvError = ViewUtils.findViewById(requestView, R.id.tvError);
        ThemeImageView iconLock = ViewUtils.findViewById(requestView, R.id.imageViewAlbumLockIcon);
        mBlurImage = ViewUtils.findViewById(requestView, R.id.user_profile_blur_image);
        mBlurLayout = ViewUtils.findViewById(requestView, R.id.blur_layout);
        View mTvTitle = ViewUtils.findViewById(requestView, R.id.__tvTitle);
        View mask = ViewUtils.findViewById(requestView, R.id.album_mask);

        if (itemType == 1) {
            // 升级提示页
            mUpgradView = requestView;
            mUpgradeBlurImage = ViewUtils.findViewById(mUpgradView, R.id.user_profile_blur_image);
            mUpgradeBlurLayout = ViewUtils.findViewById(mUpgradView, R.id.blur_layout);
            // The upgrade page shows the mask and title and hides the lock icon; its button opens
            // a payment page instead of sending a request.
            mask.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
            String upgradeMsg = ViewUtils.getString(R.string.upgrade_msg);
            SpannableString spannableString = new SpannableString(upgradeMsg);
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, upgradeMsg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spannableString);
            ((RelativeLayout.LayoutParams) btnRequestAccess.getLayoutParams()).topMargin = ScreenUtils.dip2px(mContext, 20f);
            ((RelativeLayout.LayoutParams) tvError.getLayoutParams()).topMargin = ScreenUtils.dip2px(mContext, 10f);

            iconLock.setVisibility(View.GONE);
            btnRequestAccess.setVisibility(View.VISIBLE);
            btnRequestAccess.setText(R.string.upgrade_now);
            btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.logEvent("User profile_Interested_Upgrade");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "User profile_Interested_Upgrade");
                    UserBean user = App.getUser_2();
                    UserProfileStatusBean status = user.getComplete_profile_info().getStatus();
                    // The half-price page opens only when the current user can get a discount, the
                    // countdown is still positive and the app flag is set; otherwise the regular
                    // upgrade page opens.
                    if (status.getCan_discount() == 1 && status.getDiscount_countdown() > 0 && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                        ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", bundle);
                    } else {
                        ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                    }
                }
            });
            requestView.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
        } else {
            iconLock.setVisibility(View.VISIBLE);
            String request_private_photo = userProfileBean.getStatus().getRequsted_private_album();
            // Any value other than "0", including an empty one, counts as already requested, so
            // the button is shown disabled with the sent text.
            if (TextUtils.isEmpty(request_private_photo) || !STRING_REQUEST_PRIVATE_PHOTO_IS_DONE.equals(request_private_photo)) { //不为0表示已经申请过私密相册, 显示已发送
                btnRequestAccess.setEnabled(false);
                String privateText = ViewUtils.getString(R.string.You_will_be_notified);
                SpannableString privateSpan = new SpannableString(privateText);
                privateSpan.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, privateText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvError.setText(privateSpan);
                btnRequestAccess.setText(R.string.Request_sent);
                btnRequestAccess.setVisibility(View.VISIBLE);
                btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
                // Must run after mBlurImage and mBlurLayout were assigned above, because it loads
                // into those fields.
                showBlurImage();
            } else {
                btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestAccess();
                    }
                });
                btnRequestAccess.setVisibility(View.VISIBLE);
                if (privatePhotoNum > 0) {
                    String showMsg, showMsg2;
                    // Singular and plural strings are chosen by count. For 3 photos the first
                    // sentence comes from tips_private_count with 3 and is followed by
                    // tips_no_access.
                    if (privatePhotoNum > 1) {
                        showMsg = ViewUtils.getString(R.string.tips_private_count, privatePhotoNum);
                        showMsg2 = showMsg + ViewUtils.getString(R.string.tips_no_access);
                    } else {
                        showMsg = ViewUtils.getString(R.string.tips_single_private_count, privatePhotoNum);
                        showMsg2 = showMsg + ViewUtils.getString(R.string.tips_no_access_single);
                    }
                    int index = showMsg.length();
                    SpannableString spannableString = new SpannableString(showMsg2);
                    // Only the first sentence, up to index, is enlarged to 22 dp; the whole text
                    // is white.
                    spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, showMsg2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tvError.setLineSpacing(0f, 1.5f);
                    tvError.setText(spannableString);
                    showBlurImage();
                } else {
                    tvError.setText("");
                }
            }
            requestView.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
            listView.add(requestView);
            listPicturesUrls.add(new PictureBean());
        }
    }

    /**
     * Blurs the first private picture, radius 50, into the blur image most recently assigned by
     * addRequestPrivateView.
     */
    private void showBlurImage() {
        List<PictureBean> pictureBeans = userProfileBean.getPrivate_pictures();
        if (pictureBeans != null && pictureBeans.size() > 0) {
            PictureBean bean = pictureBeans.get(0);
            mBlurLayout.setVisibility(View.VISIBLE);
            Glide.with(App.getInstance()).load(bean.getPicture() + "?w=720").apply(RequestOptions.bitmapTransform(new BlurTransformation(50))).into(mBlurImage);
        }
    }

    /**
     * Adds one freshly inflated page per picture and marks picture 0 as the avatar. It reads
     * listPictures by index, and both callers pass listPictures itself, so the two match.
     */
    private void addViewList(List<PictureBean> list) {
        if (CollectionUtils.isEmpty(list)) return;
        int size = list.size();

        //第一张照片标记为头像
        for (int i = 0; i < size; i++) {
            //每次遍历内部要重新new一个对象，不然每次都被覆盖
            View albumView = getAlbumItemView();
            listView.add(albumView);
            if (i == 0) {
                PictureBean pictureBean = listPictures.get(0);
                pictureBean.setAvatar(true);
                listPicturesUrls.add(pictureBean);
            } else {
                listPicturesUrls.add(listPictures.get(i));
            }
        }
    }

    private boolean isBlocked() {
        // A missing profile counts as blocked, which stops every request path.
        return userProfileBean == null || "1".equals(userProfileBean.getStatus().getIsBlocked());
    }

    //申请私密相册
    private void requestAccess() {
        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
            return;
        }
        if (LockSharedpreferences.getHideToAll(mContext)) {//隐藏资料
            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                @Override
                public void run() {
                    requestAccess();
                }
            });
            return;
        }
        if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {//只给喜欢的人看
            if (!"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                    @Override
                    public void run() {
                        requestAccess();
                    }
                });
                return;
            }
        }
        if (!isPreviewMySelf) {
            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
        } else {
            // In self preview only the local status changes, so a rebuild shows the lock page as
            // already requested.
            userProfileBean.getStatus().setRequsted_private_album("1");
        }
        // The button is switched to the sent state at once; requestPrivateAlbumAccess restores it
        // if the call fails or the server returns an error.
        btnRequestAccess.setEnabled(false);
        tvError.setVisibility(View.VISIBLE);
        String privateText = ViewUtils.getString(R.string.You_will_be_notified);
        SpannableString privateSpan = new SpannableString(privateText);
        privateSpan.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, privateText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvError.setText(privateSpan);
        btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
        btnRequestAccess.setText(R.string.Request_sent);
    }

    //申请私密相册
    private void requestPrivateAlbumAccess(final String targetUsrId) {
        requestPrivateAlbumCall = RestClient.requestPrivateAlbum(targetUsrId);
        requestPrivateAlbumCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean data) {
                if (mContext == null) {
                    return;
                }
                // Storing "1" makes a later rebuild of the lock page show the sent state.
                userProfileBean.getStatus().setRequsted_private_album("1");
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (mContext != null) {
                    ToastUtils.textToast(R.string.user_profile_fail_request);
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    if (privatePhotoNum > 0) {
                        // Restores a retryable state with the tips_no_access text formatted with
                        // the count, or clears the text when no private photos remain.
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), "" + privatePhotoNum));
                    } else {
                        tvError.setText("");
                    }
                    tvError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(final BaseBean errorBean) {
                if (mContext != null) {
                    // This error code opens the open-profile dialog, whose action retries
                    // requestAccess; any other error only shows a toast. Both paths re-enable the
                    // button.
                    if (STRING_REQUEST_ACCESS_ERRCODE.equals(errorBean.getErrcode())) {
                        CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                            @Override
                            public void run() {
                                requestAccess();
                            }
                        }).show();
                    } else {
                        ToastUtils.textToast(R.string.user_profile_fail_request);
                    }
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    if (privatePhotoNum > 0) {
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), "" + privatePhotoNum));
                    } else {
                        tvError.setText("");
                    }
                    tvError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Does the same as unBlockRequestPhoto and, on success, also posts a UserBlockEvent with
     * status "0" for this profile.
     */
    private void unBlock(final String userId) {
        if (STRING_ONE.equals(userProfileBean.getStatus().getIsBlocked())) {
            unBlockCall = RestClient.block("un_block", userId);
            unBlockCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean data) {
                    if (mContext == null) {
                        return;
                    }
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                    userProfileBean.getStatus().setIsBlocked("0");
                    EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
                    EventBus.getDefault().post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
                    Utils.upBlockStatus(Integer.parseInt(userId), 0);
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
                public void onError(BaseBean errorBean) {
                }
            });
        }
    }

    private void showNetWorkTip() {
        // Shows network_offline when a network is available and network_offline_msg when it is
        // not.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
     * first; -1 clears the left icon.
     */
    private void setAlbumDrawable(int drawableId) {
        if (drawableId == -1) {
            tvIndex.setCompoundDrawables(null, null, null, null);
            return;
        }
        Drawable drawable = ViewUtils.getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvIndex.setCompoundDrawables(drawable, null, null, null);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageSelected(int position) {
            // 有空白页时，照片序号比页码少一位
            int index = position;
            if (isShowEmpty) {
                index -= 1;
            }
            // For 2 public, 0 luxury and 0 private photos with an upgrade page, position 2 gives
            // index 2, which is at least 2, so it is treated as the upgrade page.
            int size = publicPhotoNum + privatePhotoNum + luxuryPhotoNum;
            setAlbumDrawable(-1);
            // On the upgrade page the switch and the online badge are hidden; any other page
            // restores the badge from the saved statuses.
            if (isShowUpgrade && index >= publicPhotoNum + luxuryPhotoNum && privatePhotoNum == 0) {
                if (albumListener != null) {
                    albumListener.showOrHideSwitch(false);
                }
                lnProfileOnlineStatus.setVisibility(View.GONE);
            } else {
                showOnlineStatus(onlineStatus, recentOnlineStatus);
                if (!isPreviewMySelf) {
                    // In self preview the switch is left as it is.
                    boolean show = privatePhotoNum > 0 || (ViewUtils.getBoolean(R.bool.app_support_luxury_show) && luxuryPhotoNum > 0);
                    if (albumListener != null) {
                        albumListener.showOrHideSwitch(show);
                    }
                }
            }
            // No counter is shown on the upgrade page or on the leading placeholder.
            if ((isShowUpgrade && index >= publicPhotoNum + luxuryPhotoNum) || (isShowEmpty && position == 0)) {
                tvIndex.setVisibility(View.GONE);
            } else if (size > 1) {
                if (position == 0) {
                    if (publicPhotoNum > 0) {
                        tvIndex.setVisibility(View.VISIBLE);
                        tvIndex.setText((index + 1) + "/" + size);
                    } else {
                        tvIndex.setVisibility(View.GONE);
                    }
                } else {
                    tvIndex.setVisibility(View.VISIBLE);
                    // With a placeholder in front, page p shows photo p (for example page 1 shows
                    // 1/size); without one, page p shows p + 1.
                    if (isShowEmpty) {
                        tvIndex.setText(position + "/" + size);
                    } else {
                        tvIndex.setText((position + 1) + "/" + size);
                    }
                }
            } else {
                tvIndex.setVisibility(View.GONE);
            }
        }
    }
}
