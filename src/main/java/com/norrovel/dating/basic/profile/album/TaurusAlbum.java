/*
 * Builds the top section of a user profile: a ViewPager of the user's photos plus the
 * online-status views. createView drives the build in order: initUI, then the photo counts, then
 * initHiddenPhoto, initParams, initPictureViews, addRequestPrivateView and addViewList, then the
 * adapter. The pages in listView run parallel to the URLs in listPictures, and a placeholder page
 * at position 0 (isShowEmpty) shifts every photo page by one. Request buttons call RestClient, and
 * EventBus events update their state afterwards. Callers must set userProfileBean and
 * userProfileItemBean before createView, and call OnDestroy to unregister and cancel pending
 * calls.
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
import com.facebook.drawee.interfaces.DraweeController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 用户详细信息上的上半部分,图片显示轮播 和 在线状态
 */
public class TaurusAlbum {
    // 请求私照页面：未获批准
    private static final int REQUEST_PRIVATE_VIEW_INDEX_NO_APPROVED = 0;
    // 升级页面
    private static final int REQUEST_PRIVATE_VIEW_INDEX_GRANT = 1;
    /**
     * Stays null until createView runs with both beans set, because only initUI looks it up.
     */
    public ViewPager vpAlbum;
    protected View vOnline;
    protected View vOnlineRecent;
    protected LinearLayout lnProfileOnlineStatus;
    protected TextView tvProfileOnlineStatus;
    // 公开照片数,私密照片数,奢侈照片数 用于索引显示。
    private int publicPhotoNum = 0, privatePhotoNum = 0, luxuryPhotoNum = 0;
    // 需要显示的所有照片滴Url的集合
    private List<PictureBean> listPictures = new ArrayList<>();
    // 需要显示的所有的照片View的集合
    private List<View> listView = new ArrayList<>();
    // 当前显示照片页面的索引
    private TextView tvIndex;
    /**
     * Both beans must be assigned before createView; if either is null, the root view is attached
     * empty and nothing else is built or registered.
     */
    public UserProfileBean userProfileBean;
    public UserProfileItemBean userProfileItemBean;
    private Context mContext;
    /**
     * Set to true as a side effect of getEmptyView; it tells the dismiss listener and the page
     * listener that page 0 is the placeholder, so photo N sits at page N+1.
     */
    private boolean isShowEmpty = false;
    /**
     * True only when the status field for an approved private-album request equals "1"; recomputed
     * on each initPictureViews call.
     */
    private boolean isApproved = false;
    /**
     * Points at the button in the most recently built request page, because every
     * addRequestPrivateView call overwrites it.
     */
    private Button btnRequestAccess;
    /**
     * Like btnRequestAccess, this refers to the last request page built; the event handler and the
     * request callbacks write to it.
     */
    private TextView tvError;
    /**
     * Blur image and layout of the last built request page; showBlurImage fills them.
     */
    private ImageView mBlurImage;
    private View mBlurLayout;
    /**
     * Pager position selected before the current one, so onPageSelected can clear that page's
     * image. Starts at 0, which is never cleared.
     */
    private int reId = 0;
    /**
     * Kept so OnDestroy can cancel it; each new request overwrites the field, so only the latest
     * call can be cancelled.
     */
    private Call<BaseBean> callRequestPrivate;
    /**
     * Shared by both unblock paths; the latest unblock call is the one OnDestroy cancels.
     */
    private Call<BaseBean> callUnblock;
    private ViewGroup rootView;
    /**
     * Holds the upgrade page built by the GRANT branch; initParams sets it back to null for golden
     * users, for empty picture lists, and when private photos exist.
     */
    private View mUpgradView;
    /**
     * True when the privacy flag is exactly "1"; initHiddenPhoto then shows the placeholder even
     * if public photos exist.
     */
    private boolean isHiddenPhoto;
    /**
     * The request button inside the placeholder page; stays null when no placeholder was built,
     * which is why every use checks it.
     */
    private TextView requestPublicPhoto;

    /**
     * Inflating with a null parent leaves the root unattached and ignores its XML layout params;
     * it is attached only in createView.
     */
    public TaurusAlbum(Context context) {
        mContext = context;
        // Inflated once here, so calling createView twice would add the same view to a second
        // parent and fail.
        rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.profile_album_taurus, null, false);
    }

    /**
     * Always attaches the root, but builds pages and registers with EventBus only when both beans
     * are present, which is why OnDestroy checks registration first.
     */
    public void createView(ViewGroup viewGroup) {
        viewGroup.addView(rootView);
        if (userProfileBean != null && userProfileItemBean != null) {
            initUI();
            // getPrivacy() must be non-null here; any value other than "1", including null, counts
            // as not hidden.
            isHiddenPhoto = !TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && "1".equals(userProfileBean.getPrivacy().getIsPhotoHidden());
            // 初始化显示所有照片的
            if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
                // Counts stay 0 when a list is null or empty; the placeholder choice, the index
                // label and the start page all depend on them.
                publicPhotoNum = userProfileBean.getPictures().size();
            }
            if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
                privatePhotoNum = userProfileBean.getPrivate_pictures().size();
            }
            // Luxury photos are counted only when the boolean resource enables them; they live
            // under key "9" of the extra-pictures map, and the cast requires that entry to be a
            // LinkedList.
            if (ViewUtils.getBoolean(R.bool.app_support_luxury_show) && userProfileBean.getExtra_pictures() != null && userProfileBean.getExtra_pictures().get("9") != null) {
                luxuryPhotoNum = ((LinkedList) userProfileBean.getExtra_pictures().get("9")).size();
            }
            // Runs after the counts because it picks the placeholder branch from publicPhotoNum.
            initHiddenPhoto();
            // Registered only after the pages exist, so the subscribers below always find built
            // views.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Builds the placeholder page: a blurred default avatar chosen by gender, and a button to
     * request photos. As a side effect it sets isShowEmpty.
     */
    private View getEmptyView(boolean hidden) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.album_empty_view, null);
        ImageView imageView = ViewUtils.findViewById(view, R.id.user_profile_pub_default_avatar);
        requestPublicPhoto = ViewUtils.findViewById(view, R.id.bt_request_photo);
        View blurView = ViewUtils.findViewById(view, R.id.blur_view);
        MustacheManager.MustacheGender mustacheGender = MustacheManager.getInstance().getGender();
        int defaultId;
        // Male and female get their own drawable; any other gender value falls back to the couple
        // drawable.
        if (mustacheGender.isMale(userProfileItemBean.getGender())) {
            defaultId = R.drawable.man_profile;
        } else if (mustacheGender.isFemale(userProfileItemBean.getGender())) {
            defaultId = R.drawable.woman_profile;
        } else {
            defaultId = R.drawable.couple_profile;
        }
        // The drawable is loaded through an android.resource URI made from the package name and
        // the numeric resource id, so Glide can apply the radius-25 blur transformation.
        Glide.with(App.getInstance()).load(new StringBuilder().append("android.resource://").append(App.getInstance().getPackageName()).append("/drawable/").append(defaultId).toString())
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(imageView);
        // A hidden album shows a disabled "photo is hidden" label with no background; a disabled
        // view receives no clicks, so the listener set below never fires while it stays disabled.
        if (hidden) {
            if (requestPublicPhoto != null) {
                requestPublicPhoto.setText(ViewUtils.getString(R.string.photo_is_hidden));
                requestPublicPhoto.setEnabled(false);
                requestPublicPhoto.setBackground(null);
                requestPublicPhoto.setTextColor(ViewUtils.getColor(R.color.white));
            }
        }
        if (requestPublicPhoto != null) {
            // The per-user flag in CacheUtils keeps the button disabled as "request sent" when the
            // profile is reopened; in that case no click listener is attached at all.
            if (CacheUtils.getInstance().getIsRequested(userProfileItemBean.getUsr_id())) {
                requestPublicPhoto.setText(ViewUtils.getString(R.string.request_send));
                requestPublicPhoto.setEnabled(false);
            } else {
                requestPublicPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<PictureBean> beans = App.getUser_2().getComplete_profile_info().getPictures();
                        // The checks run in order: a profile hidden from everyone blocks the
                        // request, then a favorites-only profile blocks it unless this user is a
                        // favorite. The dialog gets a null runnable, so unlike requestAccess no
                        // retry follows.
                        if (LockSharedpreferences.getHideToAll(mContext)) {
                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                            return;
                        }
                        if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                            boolean hasFav = "1".equals(userProfileBean.getStatus().getIsFavorite());
                            if (!hasFav) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                return;
                            }
                        }
                        // A blocked user, or a missing profile bean, leads to the unblock dialog.
                        // A successful unblock does not send the photo request; the user must tap
                        // again.
                        if (isBlocked()) {
                            CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    unBlockRequestPhoto(userProfileBean.getAccount().getUsr_id());
                                }
                            }).show();

                        } else {
                            //请求 相册照片
                                RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                        if (mContext == null) return;
                                        // Stores the requested flag before touching the button, so
                                        // a rebuilt placeholder also starts disabled.
                                        CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                                        if (requestPublicPhoto != null) {
                                            requestPublicPhoto.setEnabled(false);
                                            requestPublicPhoto.setText("Request sent");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BaseBean> call, Throwable t) {
                                        super.onFailure(call, t);
                                        // Only a transport failure shows the network toast;
                                        // server-side errors reach onError, which does nothing
                                        // here.
                                        showNetWorkTip();
                                    }

                                    @Override
                                    public void onError(BaseBean response) {

                                    }
                                });
                        }
                    }
                });

            }
        }
        isShowEmpty = true;
        return view;
    }

    /**
     * 初始化相关数据
     */
    private void initParams(View emptyView) {
        // The placeholder is added before any photo page, which puts it at position 0 and makes
        // every offset in this class one larger.
        if (emptyView != null) {
            listView.add(emptyView);
        }
        initPictureViews();
        // 初始化ViewPager
        if (App.getUser_2().isGolden() || listPictures.size() <= 0 || privatePhotoNum != 0) {
            mUpgradView = null;
        }
        // mContext must be a BaseActivity, because the adapter needs its support fragment manager;
        // any other Context throws ClassCastException.
        BaseActivity activity = (BaseActivity) mContext;
        UserProfileAlbumWithPrivateViewPagerAdapter pagerAdapter = new UserProfileAlbumWithPrivateViewPagerAdapter(mContext, listView, activity.getSupportFragmentManager(), userProfileBean, null, true);
        // Converts the gallery's photo position back to a pager position. For example, with a
        // placeholder present, closing the gallery at photo 2 moves the pager to page 3 without
        // animation.
        pagerAdapter.mOnDismissListener = new ProfileGalleryDialog.OnDismissListener() {
            @Override
            public void onDismiss(int position) {
                int p;
                if (isShowEmpty) {
                    p = position + 1;
                } else {
                    p = position;
                }
                vpAlbum.setCurrentItem(p, false);
            }
        };
        vpAlbum.setAdapter(pagerAdapter);
        vpAlbum.setPageMargin(0);
        vpAlbum.addOnPageChangeListener(new PageChangeListener());

        // A single page hides the index. Otherwise count sums all three kinds of photo, even
        // private ones hidden behind a request page; for example, 3 public and 2 private give
        // "1/5".
        if (listView.size() > 0) {
            if (listView.size() == 1) {
                tvIndex.setVisibility(View.GONE);
            } else {
                // Public photos must be present for the index to show; with none, the placeholder
                // is page 0 and onPageSelected handles the label.
                int count = publicPhotoNum;
                count += privatePhotoNum;
                count += luxuryPhotoNum;
                if (count > 1 && publicPhotoNum > 0) {
                    // 照片总数大于1且有公开照片时显示索引，否则不显示。
                    tvIndex.setVisibility(View.VISIBLE);
                    tvIndex.setText("1/" + count);
                } else {
                    tvIndex.setVisibility(View.GONE);
                }
            }
            //初始化信息未显示大图前默认不显示相机
            setAlbumDrawable(-1);
        }

        pagerAdapter.notifyDataSetChanged();
        // With no public photos, page 0 is always the placeholder, so this jumps to page 1 when a
        // luxury or an approved private photo follows it.
        if (publicPhotoNum == 0 && (luxuryPhotoNum > 0 || (privatePhotoNum > 0 && isApproved))) {
            vpAlbum.setCurrentItem(1);
        }
    }

    /**
     * -1 is the value that removes the icon. setCompoundDrawables does not size the drawable
     * itself, so its bounds are set from its minimum size first.
     */
    public void setAlbumDrawable(int resId) {
        if (resId == -1) {
            tvIndex.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = ViewUtils.getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvIndex.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Does not clear the page lists or views; it only stops EventBus delivery and cancels the
     * latest request and unblock calls.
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
     * Sets the same disabled "request sent" state that requestAccess shows, on the last built
     * request page. The null checks cover profiles where no request page exists.
     */
    @Subscribe
    public void uploadPhotoCallBack(RequestPrivatePhotoEvent event) {
        if (btnRequestAccess != null && tvError != null) {
            btnRequestAccess.setEnabled(false);
            String youbeinfo = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString you = new SpannableString(youbeinfo);
            you.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, youbeinfo.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(you);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only checks that the event's userId is non-empty; it does not compare that id with this
     * profile's user before disabling the placeholder button.
     */
    @Subscribe
    public void onPublicRequestEvent(RequestPublicPhotoEvent event) {
        if (event != null && !TextUtils.isEmpty(event.userId)) {
            if (requestPublicPhoto != null) {
                requestPublicPhoto.setEnabled(false);
                requestPublicPhoto.setText("Request sent");
            }
        }
    }

    /**
     * Must run before initParams, which uses vpAlbum and tvIndex; it does not touch the photo
     * lists.
     */
    private void initUI() {
        vpAlbum = (ViewPager) rootView.findViewById(R.id.vpAlbum);
        tvIndex = (TextView) rootView.findViewById(R.id.tvIndex);
        lnProfileOnlineStatus = ((LinearLayout) rootView.findViewById(R.id.lnProfileOnlineStatus));
        tvProfileOnlineStatus = ((TextView) rootView.findViewById(R.id.tvProfileOnlineStatus));
        vOnline = rootView.findViewById(R.id.vOnline);
        vOnlineRecent = rootView.findViewById(R.id.vOnlineRecent);

    }

    /**
     * A hidden album wins over everything else: the placeholder is used even when public photos
     * exist. A visible album with no public photos gets the non-hidden placeholder, and any other
     * album gets no placeholder.
     */
    private void initHiddenPhoto() {
        if (isHiddenPhoto) {
            initParams(getEmptyView(true));
        } else if (publicPhotoNum == 0) {
            initParams(getEmptyView(false));
        } else {
            initParams(null);
        }
    }

    // 初始化图片中的View的数据
    private void initPictureViews() {
        // Clears the list so a rebuild does not append duplicates; listView is not cleared here.
        if (listPictures.size() > 0) {
            listPictures.clear();
        }
        isApproved = "1".equals(userProfileBean.getStatus().getRequested_private_album_approved());
        boolean hasRequestAll = false;
        // The GRANT call builds the upgrade page and keeps it only in mUpgradView; only the
        // NO_APPROVED branch appends its page to listView.
        addRequestPrivateView(REQUEST_PRIVATE_VIEW_INDEX_GRANT);

        // listPictures order is public, then luxury, then approved private; the index label and
        // onPageSelected rely on this order matching the page order.
        if (publicPhotoNum > 0) {
            listPictures.addAll(userProfileBean.getPictures());
        }
        if (luxuryPhotoNum > 0 && userProfileBean.getExtra_pictures().get("9") != null) {
            // The map value is cast unchecked, so any element that is not a PictureBean would fail
            // only when it is read later.
            List<PictureBean> vipPictureBeans = (List<PictureBean>) userProfileBean.getExtra_pictures().get("9");
            if (vipPictureBeans != null && vipPictureBeans.size() > 0) {
                listPictures.addAll(vipPictureBeans);
            }
        }
        if (privatePhotoNum > 0) {
            // When not approved, the photo pages are added first and the request page last.
            // hasRequestAll stops the block below from adding the same photos a second time.
            if (!isApproved) {
                //没有被批准查看私密照片
                if (listPictures.size() > 0) {
                    addViewList(listPictures);
                }
                addRequestPrivateView(REQUEST_PRIVATE_VIEW_INDEX_NO_APPROVED);
                hasRequestAll = true;
            } else {
                List<PictureBean> privatePictureBeans = userProfileBean.getPrivate_pictures();
                for (PictureBean bean : privatePictureBeans) {
                    // Marks each private bean in place; these are the profile's own objects, so
                    // the flag stays set on userProfileBean.
                    bean.setPrivate(true);
                }

                listPictures.addAll(privatePictureBeans);
            }
        }

        if (!hasRequestAll) {
            if (listPictures.size() > 0) {
                addViewList(listPictures);
            }
        }
    }

    /**
     * Each call inflates a new page with a null parent; the pager adapter takes ownership of it.
     */
    private View getAlbumItemView() {
        return LayoutInflater.from(mContext).inflate(R.layout.item_user_profile_album_aries, null);
    }

    //添加item 视图
    private void addViewList(List<PictureBean> pictureBeans) {
        if (pictureBeans == null) {
            return;
        }
        int len = pictureBeans.size();
        for (int i = 0; i < len; i++) {
            View albumItemView = getAlbumItemView();
            LoadingDraweeView simpleDraweeViewAlbumItem = (LoadingDraweeView) (albumItemView.findViewById(R.id.simpleDraweeViewAlbumItem));
            // When the resource flag is on, the first page gets a black-and-white controller;
            // every other page loads its URL normally.
            if (i == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                DraweeController draweeController = BitmapUtil.getBlackWhiteDrawee(simpleDraweeViewAlbumItem, Uri.parse(listPictures.get(i).getPicture()));
                simpleDraweeViewAlbumItem.setController(draweeController);
            } else {
                simpleDraweeViewAlbumItem.loadImageUri(listPictures.get(i).getPicture());
            }
            listView.add(albumItemView);
        }
    }

    /**
     * Every call overwrites btnRequestAccess, tvError, mBlurImage and mBlurLayout, so the later
     * NO_APPROVED call wins over the GRANT call.
     */
    private void addRequestPrivateView(int showtype) {
        View mRequestView = getRequestPrivateView();
        btnRequestAccess = (Button) ViewUtils.findViewById(mRequestView, R.id.btnRequestAccess);

        tvError = (TextView) ViewUtils.findViewById(mRequestView, R.id.tvError);
        ThemeImageView mLockIcon = (ThemeImageView) ViewUtils.findViewById(mRequestView, R.id.imageViewAlbumLockIcon);
        mBlurImage = (ImageView) ViewUtils.findViewById(mRequestView, R.id.user_profile_blur_image);
        mBlurLayout = ViewUtils.findViewById(mRequestView, R.id.blur_layout);
        View tvTitle = ViewUtils.findViewById(mRequestView, R.id.__tvTitle);
        View maskView = ViewUtils.findViewById(mRequestView, R.id.album_mask);
        if (showtype == REQUEST_PRIVATE_VIEW_INDEX_GRANT) {
            mUpgradView = mRequestView;
            maskView.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvError.setText(R.string.upgrade_msg);
            ((RelativeLayout.LayoutParams) btnRequestAccess.getLayoutParams()).topMargin = ScreenUtils.dip2px(mContext, 20);
            ((RelativeLayout.LayoutParams) tvError.getLayoutParams()).topMargin = ScreenUtils.dip2px(mContext, 10);
            mLockIcon.setVisibility(View.GONE);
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
            mRequestView.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
        } else {
            mLockIcon.setVisibility(View.VISIBLE);
            // Status "0" means no request has been sent yet, so a clickable request button
            // appears; any other value, including null or empty, shows the disabled "request sent"
            // state.
            String statusPrivate = userProfileBean.getStatus().getRequsted_private_album();
            if (!TextUtils.isEmpty(statusPrivate) && "0".equals(statusPrivate)) {
                btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestAccess();
                    }
                });
                btnRequestAccess.setVisibility(View.VISIBLE);
                if (privatePhotoNum > 0) {
                    String text1 = null;
                    String text2 = null;
                    // Picks plural or singular wording. The first text1.length() characters (the
                    // count line) get a 22dp size span, and the whole string is white; for
                    // example, if text1 has 14 characters, characters 0 to 13 are enlarged.
                    if (privatePhotoNum > 1) {
                        text1 = ViewUtils.getString(R.string.tips_private_count, privatePhotoNum);
                        text2 = text1 + ViewUtils.getString(R.string.tips_no_access);
                    } else {
                        text1 = ViewUtils.getString(R.string.tips_single_private_count, privatePhotoNum);
                        text2 = text1 + ViewUtils.getString(R.string.tips_no_access_single);
                    }
                    int len = text1.length();
                    SpannableString ss = new SpannableString(text2);
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(22, true);
                    ss.setSpan(absoluteSizeSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, text2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    // Adds 1.5x line spacing so the enlarged count line does not crowd the lines
                    // below it.
                    tvError.setLineSpacing(0, 1.5F);
                    tvError.setText(ss);
                    showBlurImage();
                } else {
                    // With no private photos the message stays empty and no blur image is loaded.
                    tvError.setText("");
                }
            } else {
                // Already requested: the button stays visible but disabled, with the dimmed color
                // and the blurred first private photo behind it.
                btnRequestAccess.setEnabled(false);
                String youbeinfo = ViewUtils.getString(R.string.You_will_be_notified);
                SpannableString you = new SpannableString(youbeinfo);
                you.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, youbeinfo.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tvError.setText(you);
                btnRequestAccess.setText(R.string.Request_sent);
                btnRequestAccess.setVisibility(View.VISIBLE);
                btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
                showBlurImage();
            }
            mRequestView.findViewById(R.id.layoutRequestAlbumContainer).setTag(true);
            // Both NO_APPROVED branches append the page, so it always sits after the photo pages
            // added just before it.
            listView.add(mRequestView);
        }
    }

    /**
     * Loads images only for the selected page and keeps the "n/total" index in step, using
     * isShowEmpty to map pager positions to listPictures positions.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            int realPos;
            if (isShowEmpty) {
                // For example, with a placeholder and three photos, page 2 gives realPos 1, which
                // is the second URL in listPictures.
                realPos = pos - 1;
            } else {
                realPos = pos;
            }
            int count = publicPhotoNum;
            count += privatePhotoNum;
            count += luxuryPhotoNum;
            //切换页面隐藏相机
            setAlbumDrawable(-1);
            //加载图片
            LoadingDraweeView simpleDraweeViewAlbumItem = (LoadingDraweeView) (listView.get(pos).findViewById(R.id.simpleDraweeViewAlbumItem));
            if (simpleDraweeViewAlbumItem != null) {
                // Page 0 with the black-and-white flag uses the greyscale controller; the other
                // branches load by realPos.
                if (pos == 0 && ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo)) {
                    DraweeController draweeController = BitmapUtil.getBlackWhiteDrawee(simpleDraweeViewAlbumItem, Uri.parse(listPictures.get(pos).getPicture()));
                    simpleDraweeViewAlbumItem.setController(draweeController);
                } else {
                    if (userProfileBean != null) {
                        UserProfilePrivacyBean userProfilePrivacyBean = userProfileBean.getPrivacy();
                        if (userProfilePrivacyBean != null) {
                            if ("1".equals(userProfilePrivacyBean.getIsPhotoHidden())) {
                                // When photos are hidden, realPos already accounts for the
                                // placeholder. The bounds check keeps the index inside listPictures
                                // and drops the load when realPos is below 0.
                                if (listPictures.size() > realPos && realPos >= 0) {
                                    simpleDraweeViewAlbumItem.loadImageUri(listPictures.get(realPos).getPicture());
                                }
                            } else {
                                if (listPictures.size() > realPos) {
                                    simpleDraweeViewAlbumItem.loadImageUri(listPictures.get(realPos).getPicture());
                                }
                            }
                        } else {
                            if (listPictures.size() > realPos) {
                                simpleDraweeViewAlbumItem.loadImageUri(listPictures.get(realPos).getPicture());
                            }
                        }
                    } else {
                        if (listPictures.size() > realPos) {
                            simpleDraweeViewAlbumItem.loadImageUri(listPictures.get(realPos).getPicture());
                        }
                    }
                }
                // Clears the previous page's image only when reId is between 1 and count-1 and
                // differs from pos, so page 0 is never cleared. For example, moving from page 2 to
                // page 3 blanks page 2.
                if (reId > 0 && reId < count && pos != reId) {
                    //清除上一页显示的图片
                    LoadingDraweeView clearPiv = (LoadingDraweeView) (listView.get(reId).findViewById(R.id.simpleDraweeViewAlbumItem));
                    if (clearPiv != null) {
                        clearPiv.setImageDrawable(null);
                    }
                }
            }
            // 真实展示的照片，需要减去展示提醒的页面
            if (isShowEmpty && pos == 0) {
                tvIndex.setVisibility(View.GONE);
            } else if (count > 1) {
                if (pos == 0) {
                    if (count > 1 && publicPhotoNum > 0) {
                        // 照片总数大于1且有公开照片时显示索引，否则不显示。
                        tvIndex.setVisibility(View.VISIBLE);
                        // Here pos is 0 and there is no placeholder, so realPos is 0 and the label
                        // reads "1/count".
                        tvIndex.setText((realPos + 1) + "/" + count);
                    } else {
                        tvIndex.setVisibility(View.GONE);
                    }
                } else {
                    tvIndex.setVisibility(View.VISIBLE);
                    if (isShowEmpty) {
                        tvIndex.setText(pos + "/" + count);
                    } else {
                        tvIndex.setText((pos + 1) + "/" + count);
                    }
                }
            } else {
                tvIndex.setVisibility(View.GONE);
            }
            // 当前索引号
            reId = pos;
            // Clearing Fresco's memory cache and asking for a GC on every page change trades
            // reload time for lower memory use.
            Fresco.getImagePipeline().clearMemoryCaches();
            System.gc();
        }

    }

    //获取请求私照 视图
    private View getRequestPrivateView() {
        // Each request page is a fresh inflation, so the GRANT and NO_APPROVED pages are separate
        // views.
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_private_photo_request, null);
    }

    /**
     * The runnable goes to the dialog; callers pass null when no retry should follow, and
     * requestAccess passes itself so the user can retry.
     */
    private void showOpenProfile(String message, Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(message).show();
    }

    /**
     * A null profile bean counts as blocked, so both request paths show the unblock dialog instead
     * of sending a request.
     */
    private boolean isBlocked() {
        if (userProfileBean == null || "1".equals(userProfileBean.getStatus().getIsBlocked())) {
            return true;
        }
        return false;
    }

    /**
     * Acts only while the status flag is "1". On success it updates the local flag, posts a
     * ProfileRequestPrivateAlbumEvent and updates the stored block state; Integer.parseInt throws
     * for a non-numeric id. It does not resend the photo request.
     */
    private void unBlockRequestPhoto(final String userId) {
        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            callUnblock = RestClient.block("un_block", userId);
            callUnblock.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext == null) {
                        return;
                    }
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                    userProfileBean.getStatus().setIsBlocked("0");
                    //发送Event通知
                    EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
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
                public void onError(BaseBean response) {

                }
            });
        }
    }

    /**
     * Chooses between two toast strings depending on NetworkUtil's availability check;
     * textToastOnce keeps repeated failures from stacking toasts.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * Uses the first private photo, with a fixed query appended to its URL, blurred at radius 25,
     * inside the last built request page; nothing happens when the private list is null or empty.
     */
    private void showBlurImage() {
        List<PictureBean> beanList = userProfileBean.getPrivate_pictures();
        if (beanList != null && beanList.size() > 0) {
            PictureBean bean = beanList.get(0);
            mBlurLayout.setVisibility(View.VISIBLE);
            Glide.with(App.getInstance()).load(bean.getPicture() + "?w=720")
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(mBlurImage);
        }
    }

    /**
     * The checks run in order: blocked, hidden from everyone, favorites-only without a favorite.
     * Each dialog re-enters requestAccess through its runnable, so after the user changes the
     * setting the checks run again.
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
                boolean hasFav = "1".equals(userProfileBean.getStatus().getIsFavorite());
                if (!hasFav) {
                    showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                        @Override
                        public void run() {
                            requestAccess();
                        }
                    });
                    return;
                }
            }
            // The "request sent" state is shown at once, before the server answers; onFailure and
            // onError restore the clickable button.
            requestPrivateAlbumAccess(userProfileItemBean.getUsr_id());
            btnRequestAccess.setEnabled(false);
            tvError.setVisibility(View.VISIBLE);
            String youbeinfo = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString you = new SpannableString(youbeinfo);
            you.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 0, youbeinfo.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvError.setText(you);
            btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.request_access_unable));
            btnRequestAccess.setText(R.string.Request_sent);
        }
    }

    /**
     * Overwrites callRequestPrivate, so only the latest request can be cancelled in OnDestroy.
     */
    private void requestPrivateAlbumAccess(String user) {
        callRequestPrivate = RestClient.requestPrivateAlbum(user);
        callRequestPrivate.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (mContext != null) {
                    ToastUtils.textToast(R.string.user_profile_fail_request);
                    btnRequestAccess.setText(R.string.Request_Access);
                    btnRequestAccess.setEnabled(true);
                    btnRequestAccess.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    if (privatePhotoNum > 0) {
                        // Restores a plain, unspanned tips_no_access text with the count passed as
                        // a string, so it lacks the enlarged first line from
                        // addRequestPrivateView.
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

            @Override
            public void onSuccess(Call call, BaseBean response) {
                if (mContext == null) {
                    return;
                }
                // Marking the status "1" means a rebuilt request page opens in the disabled
                // "request sent" state.
                userProfileBean.getStatus().setRequsted_private_album("1");
            }

            @Override
            public void onError(BaseBean response) {
                if (mContext != null) {
                    //请求私照出错显示 hide此类错误
                    if ("200".equals(response.getErrcode())) {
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
                        tvError.setText(String.format(ViewUtils.getString(R.string.tips_no_access), privatePhotoNum + ""));
                    } else {
                        tvError.setText("");
                    }
                    tvError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same flow as unBlockRequestPhoto, reached from requestAccess. After a successful unblock the
     * private-album request is not sent again automatically.
     */
    private void unBlock(final String userId) {
        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {
            callUnblock = RestClient.block("un_block", userId);
            callUnblock.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext == null) {
                        return;
                    }
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                    userProfileBean.getStatus().setIsBlocked("0");
                    //发送Event通知
                    EventUtils.post(new ProfileRequestPrivateAlbumEvent(userId, true));
                    Utils.upBlockStatus(Integer.parseInt(userId), 0);
                }

                @Override
                public void onError(BaseBean response) {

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
