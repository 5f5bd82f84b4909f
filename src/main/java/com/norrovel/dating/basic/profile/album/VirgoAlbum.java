/*
 * Builds a swipeable photo album for another user's profile. createView attaches the layout and
 * counts public, private and optional luxury photos from userProfileBean. It then fills listView
 * with page views and listPictures with the matching pictures, and hands listView to a ViewPager
 * adapter. An empty placeholder page comes first when photos are hidden or none are public; it
 * shifts every picture index by one, which isShowEmpty tracks for the page listener, the index
 * label and the gallery-dismiss callback. When private photos exist but access is not approved, a
 * request-access page ends the list; its button sends an album request, sending blocked users and
 * restrictive own-privacy settings to a dialog first. EventBus events mark requests as sent, and
 * OnDestroy unregisters and cancels pending calls.
 */
package com.norrovel.dating.basic.profile.album;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.UserProfileAlbumWithPrivateViewPagerAdapter;
import com.norrovel.dating.basic.profile.dialog.ProfileGalleryDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfilePrivacyBean;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RequestPrivatePhotoEvent;
import com.norrovel.dating.lib.event.RequestPublicPhotoEvent;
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
 * Not a View itself: it owns an inflated layout that is attached with createView. The owner must
 * assign userProfileBean and userProfileItemBean before that call, or only the bare layout is
 * shown.
 */
public class VirgoAlbum {
    public ViewPager vpAlbum;
    private TextView tvIndex;
    /**
     * Photo counts are set once in createView. Their sum is the denominator of the index label;
     * for example 3 public, 2 private and 1 luxury show as n/6, even when the private ones are not
     * viewable.
     */
    private int publicPhotoNum = 0;
    private int privatePhotoNum = 0;
    private int luxuryPhotoNum = 0;
    /**
     * Pictures backing the picture pages, in page order: public, then luxury, then private only
     * when access is approved. addViewList and onPageSelected read it by position.
     */
    private List<PictureBean> listPictures = new ArrayList<>();
    /**
     * Pager pages in order: the optional empty view, the picture pages, then an optional
     * request-access page.
     */
    private List<View> listView = new ArrayList<>();
    /**
     * These refer to the most recently built request view. addRequestPrivateView(1) sets them
     * first and addRequestPrivateView(0) overwrites them, so events and request callbacks update
     * the request-access page whenever one exists.
     */
    private Button btnRequestAccess;
    private TextView tvError;
    /**
     * Button on the empty view. It is set only when getEmptyView runs, which is why the handlers
     * null-check it.
     */
    private TextView requestPublicPhoto;
    private View mUpgradView;
    private Context mContext;
    /**
     * Set once an empty view is built. That view sits at page 0, so page position equals picture
     * index + 1.
     */
    private boolean isShowEmpty = false;
    private ViewGroup rootView;
    private boolean isApproved = false; // 是否批准了私密相册功能
    private boolean isHiddenPhoto;
    private ImageView mBlurImage;
    private View mBlurLayout;
    /**
     * Position of the last selected page, used to drop that page's image when another page is
     * selected; starts at 0.
     */
    private int reId = 0;

    /**
     * Inflates without a parent so the layout can be attached later in createView; no profile data
     * is read yet.
     */
    public VirgoAlbum(Context context) {
        this.mContext = context;
        rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.profile_album_virgo, null, false);
    }

    public void createView(ViewGroup viewGroup) {
        viewGroup.addView(rootView);
        // Without both beans the layout is attached empty and EventBus is not registered, so
        // events then have no effect.
        if (userProfileBean != null && userProfileItemBean != null) {
            initUI();
            // getPrivacy() is read without a null check, so privacy must be present here. Only the
            // exact string "1" marks photos as hidden.
            isHiddenPhoto = !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && "1".equals(userProfileBean.getPrivacy()
                    .getIsPhotoHidden()) ? true : false;
            if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
                publicPhotoNum = userProfileBean.getPictures().size();
            }
            if (userProfileBean.getPrivate_pictures() != null
                    && userProfileBean.getPrivate_pictures().size() > 0) {
                privatePhotoNum = userProfileBean.getPrivate_pictures().size();
            }
            // Luxury pictures count only when the app resource flag enables them; they are read
            // from the extra_pictures entry "9".
            if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                if (userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().get("9") != null) {
                    luxuryPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
                }
            }
            // Must follow the counting above, because page layout, the first page and the label
            // all depend on the counts.
            initHiddenPhoto();
            // Registered after the pages exist, so events find the request views built; OnDestroy
            // undoes this.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Builds the placeholder page and stores its button in requestPublicPhoto. isHidden turns that
     * button into a disabled white label instead of a request action.
     */
    private View getEmptyView(boolean isHidden) {
        View mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.album_empty_view, null);
        ImageView mPubDefaultAvatar = ViewUtils.findViewById(mEmptyView, R.id.user_profile_pub_default_avatar);
        requestPublicPhoto = ViewUtils.findViewById(mEmptyView, R.id.bt_request_photo);
        MustacheManager.MustacheGender mustacheGender = MustacheManager.getInstance().getGender();
        // Picks the default avatar from the viewed user's gender: male and female get their own
        // images, and any other value falls back to the couple image.
        mPubDefaultAvatar.setImageResource(mustacheGender.isMale(userProfileItemBean.getGender()) ? R.drawable.man_profile : mustacheGender.isFemale(userProfileItemBean.getGender()) ? R.drawable.woman_profile
                : R.drawable.couple_profile);
        if (isHidden && requestPublicPhoto != null) {
            requestPublicPhoto.setText(ViewUtils.getString(R.string.photo_is_hidden));
            requestPublicPhoto.setEnabled(false);
            requestPublicPhoto.setBackground(null);
            requestPublicPhoto.setTextColor(ViewUtils.getColor(R.color.white));
        }

        if (requestPublicPhoto != null) {
            // A request already recorded in CacheUtils for this user wins: the button shows
            // request_send and stays disabled. In the hidden case the listener is still attached,
            // but a disabled view does not deliver taps.
            if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
                requestPublicPhoto.setText(ViewUtils.getString(R.string.request_send));
                requestPublicPhoto.setEnabled(false);
            } else {
                requestPublicPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.getUser_2().getComplete_profile_info().getPictures();
                        // The current user's own settings block the feature: hidden-to-all always
                        // does, and show-to-favorites-only does unless the viewed profile is a
                        // favorite ("1"). No retry action is passed to the dialog.
                        if (LockSharedpreferences.getHideToAll(mContext)) {
                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                            return;
                        }
                        if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                            if (!"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                return;
                            }
                        }
                        // Blocked users, or a null bean, get the unblock dialog. Unblocking does
                        // not send the photo request, so the user must tap again.
                        if (isBlocked()) {
                            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    unBlockRequestPhoto(userProfileBean.getAccount().getUsr_id());
                                }
                            }).show();

                        } else {
                            RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                                    if (mContext == null) {
                                        return;
                                    }
                                    // Recording the request in CacheUtils makes later empty views
                                    // for this user start in the sent state.
                                    CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                                    if (requestPublicPhoto != null) {
                                        requestPublicPhoto.setEnabled(false);
                                        requestPublicPhoto.setText("Request sent");
                                    }
                                }

                                @Override
                                public void onError(BaseBean baseBean) {
                                }

                                @Override
                                public void onFailure(Call<BaseBean> call, Throwable t) {
                                    super.onFailure(call, t);
                                    showNetWorkTip();
                                }
                            });
                        }
                    }
                });
            }
        }
        // Set here because the caller places this view at page 0, which shifts all later page
        // indexes by one.
        isShowEmpty = true;
        return mEmptyView;
    }

    /**
     * Assigned by the owner before createView. Its getStatus() and getAccount() results are used
     * without null checks throughout.
     */
    public UserProfileBean userProfileBean;
    public UserProfileItemBean userProfileItemBean;

    /**
     * Kept so OnDestroy can cancel a pending private-album request.
     */
    private Call<BaseBean> callRequestPrivate;

    /**
     * Assembles listView, creates the adapter, and sets the first page and the index label. view
     * is the optional empty page and is added before all the others.
     */
    private void initParams(View view) {
        if (view != null) {
            listView.add(view);
        }
        initPictureViews();

        // For golden users, when there are no pictures, or when private photos exist, this drops
        // the upgrade view built in initPictureViews. That view is never added to listView here.
        if (App.getUser_2().isGolden() || listPictures.size() <= 0 || privatePhotoNum != 0) {
            mUpgradView = null;
        }

        // mContext must be a BaseActivity, because the adapter needs its fragment manager.
        UserProfileAlbumWithPrivateViewPagerAdapter mAdapter = new UserProfileAlbumWithPrivateViewPagerAdapter(mContext, listView,
                ((BaseActivity) mContext).getSupportFragmentManager(), userProfileBean, null, true);
        mAdapter.mOnDismissListener = new ProfileGalleryDialog.OnDismissListener() {
            @Override
            public void onDismiss(int index) {
                // the empty view occupies the first page
                if (isShowEmpty) {
                    index += 1;
                }
                // The dialog reports a picture index; this turns it back into a pager position
                // without animation.
                vpAlbum.setCurrentItem(index, false);
            }
        };
        vpAlbum.setAdapter(mAdapter);
        vpAlbum.setPageMargin(0);
        vpAlbum.addOnPageChangeListener(new PageChangeListener());

        if (listView.size() > 0) {
            // A single page hides the label. Otherwise, for example, 2 public and 3 private photos
            // give "1/5". With no public photos the label stays hidden, since page 0 is then the
            // empty view.
            if (listView.size() == 1) {
                tvIndex.setVisibility(View.GONE);

            } else {
                int totalPhotoNum = publicPhotoNum + privatePhotoNum+luxuryPhotoNum;

                if (totalPhotoNum > 1 && publicPhotoNum > 0) {
                    tvIndex.setVisibility(View.VISIBLE);
                    tvIndex.setText("1/" + totalPhotoNum);
                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }
            // -1 clears any compound drawable on the label.
            setAlbumDrawable(-1);
        }

        mAdapter.notifyDataSetChanged();

        // && binds tighter than ||, so this means luxury > 0 || (private > 0 && approved). With no
        // public photos page 0 is always the empty view, so page 1 is the first picture.
        if (publicPhotoNum == 0 && (luxuryPhotoNum>0 ||privatePhotoNum>0 && isApproved)) {
            vpAlbum.setCurrentItem(1);
        }
    }

    /**
     * index is a drawable resource id, or -1 to clear. setCompoundDrawables draws with the
     * drawable's own bounds, so they are set to its minimum size first; otherwise the drawable has
     * zero size.
     */
    public void setAlbumDrawable(int index) {
        if (index == -1) {
            tvIndex.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawableTopic = ViewUtils.getDrawable(index);
            drawableTopic.setBounds(0, 0, drawableTopic.getMinimumWidth(), drawableTopic.getMinimumHeight());
            tvIndex.setCompoundDrawables(drawableTopic, null, null, null);
        }
    }

    /**
     * The owner must call this when the screen goes away. The isRegistered check makes it harmless
     * when createView never registered.
     */
    public void OnDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (callRequestPrivate != null) {
            callRequestPrivate.cancel();
        }
        if (callUnblock != null) {
            callUnblock.cancel();
        }
    }

    /**
     * Puts the request-access button into its sent state when a private-photo request event
     * arrives from elsewhere.
     */
    @Subscribe
    public void uploadPhotoCallBack(RequestPrivatePhotoEvent event) {
        // Both are null only if no request view was ever built, i.e. createView skipped page
        // setup.
        if (btnRequestAccess == null || tvError == null) {
            return;
        }
        btnRequestAccess.setEnabled(false);
        String error = ViewUtils.getString(R.string.You_will_be_notified);
        SpannableString spannableString = new SpannableString(error);

        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));//字体变成白色
        spannableString.setSpan(whiteSpan, 0, error.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvError.setText(spannableString);

        btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
        btnRequestAccess.setText(R.string.Request_sent);
        btnRequestAccess.setVisibility(View.VISIBLE);
    }

    /**
     * Only requires a non-empty userId; the id is not compared with the viewed profile.
     */
    @Subscribe
    public void onPublicRequestEvent(RequestPublicPhotoEvent event) {
        if (event == null || TextUtils.isEmpty(event.userId)) {
            return;
        }
        if (requestPublicPhoto != null) {
            requestPublicPhoto.setEnabled(false);
            requestPublicPhoto.setText("Request sent");
        }
    }

    /**
     * Binds the pager and label used by initParams and the page listener; the online-status views
     * are only looked up here.
     */
    private void initUI() {
        vpAlbum = (ViewPager) rootView.findViewById(R.id.vpAlbum);
        tvIndex = (TextView) rootView.findViewById(R.id.tvIndex);
        lnProfileOnlineStatus = (LinearLayout) rootView.findViewById(R.id.lnProfileOnlineStatus);
        tvProfileOnlineStatus = (TextView) rootView.findViewById(R.id.tvProfileOnlineStatus);
        vOnline = rootView.findViewById(R.id.vOnline);
        vOnlineRecent = rootView.findViewById(R.id.vOnlineRecent);
    }


    /**
     * Decides whether an empty page comes first. Hidden photos get the disabled label variant, no
     * public photos get the request variant, and otherwise pages start directly with pictures.
     */
    private void initHiddenPhoto() {
        if (isHiddenPhoto) {
            initParams(getEmptyView(true));
            return;
        }
        if (publicPhotoNum == 0) {
            initParams(getEmptyView(false));
            return;
        }
        initParams(null);
    }

    /**
     * Fills listPictures and listView in page order. For example, 2 public, 1 luxury and 3
     * unapproved private photos give 3 picture pages plus a final request page; if approved, the
     * result is 6 picture pages.
     */
    private void initPictureViews() {
        if (listPictures.size() > 0) {
            listPictures.clear();
        }
        // Only "1" counts as approved; this value also controls whether initParams jumps to page
        // 1.
        isApproved = "1".equals(userProfileBean.getStatus().getRequested_private_album_approved());
        boolean success = false;
        // Builds the upgrade variant first. This sets btnRequestAccess, tvError and the blur
        // views, which a later addRequestPrivateView(0) replaces.
        addRequestPrivateView(1);
        if (publicPhotoNum > 0) {
            listPictures.addAll(userProfileBean.getPictures());
        }

        if(luxuryPhotoNum > 0){
            List<PictureBean> tempList = userProfileBean.getExtra_pictures().get("9");
            if(tempList != null && tempList.size() > 0){
                listPictures.addAll(tempList);
            }
        }

        if (privatePhotoNum > 0) {
            // Not approved: picture pages for public and luxury photos come first, then the
            // request page goes last. success stops the fallback below from adding the pages a
            // second time.
            if (!isApproved) {
                if (listPictures.size() > 0) {
                    addViewList(listPictures);
                    success = true;
                }else{
                    success = false;
                }

                addRequestPrivateView(0);
            } else {
                // Approved: the profile's own private picture beans are marked private and
                // appended after public and luxury ones. success stays false, so the fallback
                // builds pages for all of them.
                List<PictureBean> tempList=userProfileBean.getPrivate_pictures();
                for(PictureBean pictureBean:tempList){
                    pictureBean.setPrivate(true);
                }
                listPictures.addAll(tempList);

                success = false;
            }
        }

        // 不存在私密相册的加图
        if (!success) {
            if (listPictures.size() > 0) {
                addViewList(listPictures);
            }
        }
    }

    private View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
    }

    /**
     * Adds one page per picture. Images are read from the listPictures field by position; callers
     * pass listPictures itself, so the sizes match.
     */
    private void addViewList(List listPicture) {
        if(listPicture == null){
            return;
        }
        LoadingDraweeView view;
        int size = listPicture.size();
        for (int i = 0; i < size; i++) {
            View albumItemView = getAlbumItemView();
            view = (LoadingDraweeView) albumItemView.findViewById(R.id.simpleDraweeViewAlbumItem);
            // With the resource flag set, only the first page gets the black-and-white controller.
            if (i == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                view.setController(BitmapUtil.getBlackWhiteDrawee(view, Uri.parse(listPictures.get(i).getPicture())));
            } else {
                view.loadImageUri(listPictures.get(i).getPicture());
            }
            listView.add(albumItemView);
        }
    }

    /**
     * upgrade == 1 builds the upgrade prompt; any other value builds the request-access page,
     * which reflects requested_private_album and is added to listView.
     */
    private void addRequestPrivateView(int upgrade) {
        View requestPrivateView = getRequestPrivateView();
        btnRequestAccess = ViewUtils.findViewById(requestPrivateView, R.id.btnRequestAccess);
        tvError = ViewUtils.findViewById(requestPrivateView, R.id.tvError);
        ThemeImageView imageViewAlbumLockIcon = ViewUtils.findViewById(requestPrivateView, R.id.imageViewAlbumLockIcon);
        mBlurImage = ViewUtils.findViewById(requestPrivateView, R.id.user_profile_blur_image);
        mBlurLayout = ViewUtils.findViewById(requestPrivateView, R.id.blur_layout);
        View tvTitle = ViewUtils.findViewById(requestPrivateView, R.id.__tvTitle);
        View albumMask = ViewUtils.findViewById(requestPrivateView, R.id.album_mask);

        // Upgrade variant: the mask and title are shown, margins are set to 20dp and 10dp, the
        // lock icon is hidden, and the button opens the "Upgrade" page.
        if (upgrade == 1) {
            mUpgradView = requestPrivateView;
            albumMask.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);

            tvError.setText(R.string.upgrade_msg);
            ((RelativeLayout.LayoutParams) btnRequestAccess.getLayoutParams()).topMargin = ScreenUtils.dip2px(mContext, 20);
            ((RelativeLayout.LayoutParams) tvError.getLayoutParams()).topMargin = ScreenUtils.dip2px(mContext, 10);


            imageViewAlbumLockIcon.setVisibility(View.GONE);
            btnRequestAccess.setVisibility(View.VISIBLE);
            btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.white));
            btnRequestAccess.setBackground(ViewUtils.getDrawable(R.drawable.theme_button_bg));
            btnRequestAccess.setText(R.string.upgrade_now);
            btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", new Bundle());
                }
            });
            requestPrivateView.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);

        } else {
            imageViewAlbumLockIcon.setVisibility(View.VISIBLE);
            String requested_private_album = userProfileBean.getStatus().getRequsted_private_album();
            // Any value other than exactly "0", including an empty one, is treated as already
            // requested and shows the sent state with a blurred preview.
            if (TextUtils.isEmpty(requested_private_album) || !"0".equals(requested_private_album)) {
                btnRequestAccess.setEnabled(false);
                String error = ViewUtils.getString(R.string.You_will_be_notified);
                SpannableString spannableString = new SpannableString(error);

                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));//字体变成白色
                spannableString.setSpan(whiteSpan, 0, error.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                tvError.setText(spannableString);
                btnRequestAccess.setText(R.string.Request_sent);
                btnRequestAccess.setVisibility(View.VISIBLE);
                btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
                showBlurImage();
            } else {
                btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestAccess();
                    }
                });
                btnRequestAccess.setVisibility(View.VISIBLE);
                // For example, with 3 private photos the tip is tips_private_count formatted with
                // 3 plus tips_no_access; with exactly 1 the singular strings are used.
                if (privatePhotoNum > 0) {
                    String tipTotal = null;
                    String tipStr = null;

                    if (privatePhotoNum > 1) {
                        tipTotal = ViewUtils.getString(R.string.tips_private_count, privatePhotoNum);
                        tipStr = tipTotal + ViewUtils.getString(R.string.tips_no_access);
                    } else {
                        tipTotal = ViewUtils.getString(R.string.tips_single_private_count, privatePhotoNum);
                        tipStr = tipTotal + ViewUtils.getString(R.string.tips_no_access_single);
                    }

                    int totalLength = tipTotal.length();
                    SpannableString spannableString = new SpannableString(tipStr);

                    // 22 with dip=true sizes only the count prefix (the first tipTotal.length()
                    // chars) in density-independent pixels, while the white span covers the whole
                    // tip.
                    AbsoluteSizeSpan largeSpan = new AbsoluteSizeSpan(22, true);//将字体变大
                    spannableString.setSpan(largeSpan, 0, totalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan whiteSpans = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));//字体变成白色
                    spannableString.setSpan(whiteSpans, 0, tipStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    tvError.setLineSpacing(0f, 1.5f);
                    tvError.setText(spannableString);
                    showBlurImage();
                } else {
                    tvError.setText("");
                }
            }
            requestPrivateView.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
            // Only the request-access variant is added to the pager, as the last page.
            listView.add(requestPrivateView);
        }
    }

    private View getRequestPrivateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_private_photo_request, null);
    }


    protected LinearLayout lnProfileOnlineStatus;
    protected TextView tvProfileOnlineStatus;
    protected View vOnline;
    protected View vOnlineRecent;

    /**
     * Keeps the index label in step with the selected page and loads only the visible page's
     * image, dropping the previous one.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // index is the picture index: the position minus one when the empty page sits at 0.
            int index = position;
            if (isShowEmpty) {
                index -= 1;
            }
            int totalPhotoNum = publicPhotoNum + privatePhotoNum+luxuryPhotoNum;
            setAlbumDrawable(-1);
            // Pages without this image view skip the image work and only update the label.
            LoadingDraweeView draweeView = (LoadingDraweeView) listView.get(position).findViewById(R.id.simpleDraweeViewAlbumItem);
            if (draweeView != null) {
                if (position == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                    draweeView.setController(BitmapUtil.getBlackWhiteDrawee(draweeView, Uri.parse(listPictures.get(position).getPicture())));
                } else {
                    if (userProfileBean != null) {
                        UserProfilePrivacyBean privacy = userProfileBean.getPrivacy();
                        if (privacy != null) {
                            if ("1".equals(privacy.getIsPhotoHidden())) {
                                // When photos are hidden, the picture is read at index. The bounds
                                // check keeps index between 0 and listPictures.size() - 1.
                                if (listPictures.size() > index && index >= 0) {
                                    draweeView.loadImageUri(listPictures.get(index).getPicture());
                                }
                            } else {
                                if (listPictures.size() > index) {
                                    draweeView.loadImageUri(listPictures.get(index).getPicture());
                                }
                            }

                        } else if (listPictures.size() > index) {
                            draweeView.loadImageUri(listPictures.get(index).getPicture());
                        }
                    } else if (listPictures.size() > index) {
                        draweeView.loadImageUri(listPictures.get(index).getPicture());
                    }
                }

                // Clears the previously selected page's image when its position lies between 1 and
                // total-1; page 0 is never cleared here.
                if (reId > 0 && reId < totalPhotoNum && position != reId) {
                    LoadingDraweeView draweeView1 = (LoadingDraweeView) listView.get(reId).findViewById(R.id.simpleDraweeViewAlbumItem);
                    if (draweeView1 != null) {
                        draweeView1.setImageDrawable(null);
                    }
                }
            }

            // With the empty page first, position 2 shows "2/total"; without it, position 2 shows
            // "3/total". Position 0 shows a label only if a public photo is there.
            if (isShowEmpty && position == 0) {
                tvIndex.setVisibility(View.GONE);
            } else {
                if (totalPhotoNum > 1) {
                    if (position == 0) {
                        if (totalPhotoNum > 1 && publicPhotoNum > 0) {
                            tvIndex.setVisibility(View.VISIBLE);
                            tvIndex.setText((index + 1) + "/" + totalPhotoNum);

                        } else {
                            tvIndex.setVisibility(View.GONE);
                        }
                    } else {
                        tvIndex.setVisibility(View.VISIBLE);
                        if (isShowEmpty) {
                            tvIndex.setText(position + "/" + totalPhotoNum);
                        } else {
                            tvIndex.setText((position + 1) + "/" + totalPhotoNum);
                        }
                    }
                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }
            // The position is stored for the next selection, then Fresco's memory caches are
            // cleared and a GC is requested on every page change.
            reId = position;
            Fresco.getImagePipeline().clearMemoryCaches();
            System.gc();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * runnable is the retry action; callers pass null when there is nothing to retry.
     */
    private void showOpenProfile(String msg, Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(msg).show();
    }

    /**
     * A null profile counts as blocked; otherwise only IsBlocked "1" does.
     */
    private boolean isBlocked() {
        if (userProfileBean == null || "1".equals(userProfileBean.getStatus().getIsBlocked())) {
            return true;
        }
        return false;
    }

    /**
     * Shared by both unblock paths so OnDestroy can cancel whichever is pending.
     */
    private Call<BaseBean> callUnblock;

    /**
     * Unblock triggered from the empty-view request button. It acts only when the status is "1".
     * On success it updates the local status, posts ProfileRequestPrivateAlbumEvent and stores the
     * unblocked state.
     */
    private void unBlockRequestPhoto(String uid) {
        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            callUnblock = RestClient.block("un_block", uid);
            callUnblock.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                    if (mContext == null) {
                        return;
                    }
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                    userProfileBean.getStatus().setIsBlocked("0");
                    EventUtils.post(new ProfileRequestPrivateAlbumEvent(uid, true));
                    // uid must parse as an int here, or Integer.parseInt throws.
                    Utils.upBlockStatus(Integer.parseInt(uid), 0);
                }

                @Override
                public void onError(BaseBean baseBean) {
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
            });
        }
    }

    /**
     * Shows one of two toast strings, chosen by whether the network is reported available.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);

        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * Shows a blurred preview of the first private picture behind the request page; with no
     * private pictures the blur layout keeps its state.
     */
    private void showBlurImage() {
        List<PictureBean> tempList = userProfileBean.getPrivate_pictures();
        if (tempList != null && tempList.size() > 0) {
            PictureBean entity = tempList.get(0);
            mBlurLayout.setVisibility(View.VISIBLE);
            // The "?w=720" query is appended to the picture URL as-is, and blur radius 25 is
            // applied via the Glide transformation.
            Glide.with(App.getInstance())
                    .load(entity.getPicture() + "?w=720")
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                    .into(mBlurImage);
        }
    }

    /**
     * Entry point of the request-access button. The checks run in order: block state,
     * hidden-to-all, then favorites-only. Each privacy dialog is given a runnable that calls this
     * method again.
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
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                    @Override
                    public void run() {
                        requestAccess();
                    }
                });
                return;
            }
            if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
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


            // The button switches to the sent state right away, before the response; onError and
            // onFailure in requestPrivateAlbumAccess restore it.
            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
            btnRequestAccess.setEnabled(false);
            tvError.setVisibility(View.VISIBLE);
            String error = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spannableString = new SpannableString(error);

            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));//字体变成白色
            spannableString.setSpan(whiteSpan, 0, error.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(spannableString);

            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
            btnRequestAccess.setText(R.string.Request_sent);
        }
    }

    /**
     * Sends the private-album request for userId and stores the call in callRequestPrivate so
     * OnDestroy can cancel it.
     */
    private void requestPrivateAlbumAccess(final String userId) {
        callRequestPrivate = RestClient.requestPrivateAlbum(userId);
        callRequestPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                if (mContext == null) {
                    return;
                }
                // Marks the local status as requested, so a rebuilt request page starts in the
                // sent state.
                userProfileBean.getStatus().setRequsted_private_album("1");
            }

            @Override
            public void onError(BaseBean baseBean) {
                if (mContext != null) {
                    // errcode "200" opens the open-profile dialog with a retry of requestAccess;
                    // any other error shows a failure toast.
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
                    // Restores the clickable Request Access state that requestAccess replaced.
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    if (privatePhotoNum > 0) {
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), privatePhotoNum + ""));

                    } else {
                        tvError.setText("");
                    }
                    tvError.setVisibility(View.VISIBLE);
                }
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
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), privatePhotoNum + ""));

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
        });
    }

    /**
     * Same unblock flow as unBlockRequestPhoto, used from the private-album button. It also leaves
     * the album request unsent until the user taps again.
     */
    private void unBlock(final String uid) {

        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            callUnblock = RestClient.block("un_block", uid);
            callUnblock.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                    if (mContext == null) {
                        return;
                    }
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                    userProfileBean.getStatus().setIsBlocked("0");
                    EventUtils.post(new ProfileRequestPrivateAlbumEvent(uid, true));
                    Utils.upBlockStatus(Integer.parseInt(uid), 0);
                }

                @Override
                public void onError(BaseBean baseBean) {
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }
            });
        }

    }
}
