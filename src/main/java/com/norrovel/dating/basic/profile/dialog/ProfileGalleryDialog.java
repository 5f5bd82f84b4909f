/*
 * Shows one user's album full-screen in a dialog fragment. A ViewPager, driven by
 * LargeAlbumWithPrivateViewPagerAdapter, pages through the pictures, and this class adds its own
 * pages for an empty album, a locked private album and an upgrade prompt. onAttach reads the
 * arguments set by the static factories, and onCreateView builds the views and the adapter. Each
 * page change re-runs showTopAndDes, which sets the counter, report button, badge and description.
 * Photo, private-album and unblock requests go through RestClient; on success they change the
 * shared profile bean and post an event. The fragment registers with EventBus at the end of
 * onCreateView and unregisters in onDismiss.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.LargeAlbumWithPrivateViewPagerAdapter;
import com.norrovel.dating.basic.profile.album.UserAlbumManager;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RequestPrivatePhotoEvent;
import com.norrovel.dating.lib.event.RequestPublicPhotoEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class ProfileGalleryDialog extends DialogFragment {

    public static final String TAG = "GalleryDialogFragment";
    /**
     * Bundle keys written by the factories and read back in onAttach. Only the three-argument
     * newInstance writes the report margin key, and only newPureInstance writes the pure key; a
     * missing key reads as false.
     */
    private static final String ARG_KEY_USER_PROFILE = "userProfileBean";
    private static final String ARG_KEY_INDEX = "index";
    private static final String ARG_KEY_IS_PURE = "isPure";
    private static final String ARG_KEY_REPORT_MARGIN = "reportMarginStatus";

    /**
     * Built once in onCreateView. onUserGoldServiceEvent later removes its upgrade page and
     * refreshes it.
     */
    private LargeAlbumWithPrivateViewPagerAdapter largeAlbumWithPrivateViewPagerAdapter;
    @BindViewById
    private MultipleTouchViewPager mViewPager;
    @BindViewById
    private TextView tvIndicator;
    @BindViewById
    private TextView tvDescription;
    @BindViewById
    private View ivReport;
    @BindViewById
    private RelativeLayout rlGalleryTop;
    @BindViewById
    private ImageView iv_millionaire;
    @BindViewById
    private ImageView iv_dismiss_gallery;

    /**
     * Comes from the arguments. onCreateView dereferences it without a null check, so the fragment
     * must be created through a factory that sets it.
     */
    private UserProfileBean userProfileBean;
    private String userId;
    /**
     * Start page taken from the arguments. currentPos then follows the selected page and is the
     * value onDismiss reports.
     */
    private int index;
    private int currentPos;

    /**
     * Counts from the bean's public and private lists. They feed the "n/total" counter in
     * addRequestPrivateView and showTopAndDes.
     */
    private int publicPhotoNum = 0;
    private int privatePhotoNum = 0;
    /**
     * True only when the private album request shows "1" and the profile is not the viewer's own.
     * It decides whether private pages get a header and a report button.
     */
    protected boolean isApproved = false;
    /**
     * Views of the request-private page. addRequestPrivateView assigns them so that requestAccess
     * and the request callbacks can update that page after it is built.
     */
    private TextView textViewRequestPrivateMessage;
    private TextView requestPrivateIndicator;
    private Button btnRequestAccess;
    private ImageView mBlurImage;
    private View mBlurLayout;
    /**
     * Set by the caller and may stay null. When set, it receives the page position shown when the
     * dialog closed.
     */
    public OnDismissListener mOnDismissListener;
    /**
     * Flat picture list from UserAlbumManager. The report button and descriptions index it by page
     * position.
     */
    private List<PictureBean> pictureBeans;
    private Call callBlock;
    private Call callRequestAccess;
    /**
     * X position at ACTION_DOWN. On ACTION_UP, a move under 10 px counts as a tap and closes the
     * dialog.
     */
    private float lastX = 0;//滑动距离超过10，不予触发点击事件
    /**
     * Set only by newPureInstance. In pure mode the adapter gets no empty page and no upgrade
     * page.
     */
    private boolean isPure = false; //是仅仅看大图模式
    /**
     * Passed unchanged to ReportUtil.openReport when the report button is used.
     */
    private boolean reportMarginStatus=false;

    /**
     * Callback for the host, called from onDismiss with the last selected page position.
     */
    public interface OnDismissListener {
        void onDismiss(int index);
    }

    /**
     * Stores the start index, the serialized profile and the report margin flag. The pure flag is
     * not set, so onAttach reads it as false.
     */
    public static ProfileGalleryDialog newInstance(int index, UserProfileBean profileBean, boolean reportMarginStatus) {
        ProfileGalleryDialog fragment = new ProfileGalleryDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_INDEX, index);
        args.putSerializable(ARG_KEY_USER_PROFILE, profileBean);
        args.putBoolean(ARG_KEY_REPORT_MARGIN, reportMarginStatus);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same as the three-argument factory, but the report margin flag is omitted and reads as false
     * in onAttach.
     */
    public static ProfileGalleryDialog newInstance(int index, UserProfileBean profileBean) {
        ProfileGalleryDialog fragment = new ProfileGalleryDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_INDEX, index);
        args.putSerializable(ARG_KEY_USER_PROFILE, profileBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pure variant. It stores isPure true, so the adapter is built without the empty and upgrade
     * pages.
     */
    public static ProfileGalleryDialog newPureInstance(int index, UserProfileBean profileBean) {
        ProfileGalleryDialog fragment = new ProfileGalleryDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_INDEX, index);
        args.putSerializable(ARG_KEY_USER_PROFILE, profileBean);
        args.putBoolean(ARG_KEY_IS_PURE, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the Gallery_Photo theme. It has to be set in onCreate, before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Gallery_Photo);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On API 28 and up, sets the host activity's window (not the dialog's) to short-edges
        // cutout mode, so content can reach into a display cutout in both orientations. A missing
        // activity or window skips this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //全屏状态下横竖方向显示刘海屏
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() is used without a check, so the fragment must come from a factory. userId
        // is set only when a bean is present.
        userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_KEY_USER_PROFILE);
        index = getArguments().getInt(ARG_KEY_INDEX, 0);
        if (userProfileBean != null) {
            userId = userProfileBean.getAccount().getUsr_id();
        }
        isPure = getArguments().getBoolean(ARG_KEY_IS_PURE, false);
        reportMarginStatus = getArguments().getBoolean(ARG_KEY_REPORT_MARGIN, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_gallery, container, false);

        // Fills every @BindViewById field from rootView. This must run before any of those fields
        // is touched below.
        MasonViewUtils.getInstance(getContext()).inject(this, rootView);

        pictureBeans = UserAlbumManager.getInstance().getUserAllPictureList(userProfileBean);
        publicPhotoNum = userProfileBean.getPictures().size();
        privatePhotoNum = userProfileBean.getPrivate_pictures().size();
        if (index >= pictureBeans.size() - 1) {
            currentPos = pictureBeans.size() - 1;
        }
        // The selected position starts at the requested index.
        currentPos = index;
        // Approval is read from the status string; only "1" counts.
        isApproved = "1".equals(userProfileBean.getStatus().getRequested_private_album_approved());
        // The income-verified badge appears on the first page only. showTopAndDes keeps it in step
        // on later pages.
        if (currentPos == 0 && TextUtils.equals(userProfileBean.getVerify_status().getIncome_verify(), "1")) {
            iv_millionaire.setVisibility(View.VISIBLE);
        }
        // Viewing your own album skips the request-album logic, so isApproved is forced false.
        if (isMyProfile()) {//查看自己的相册不使用请求专辑逻辑，同遍历所有图片
            isApproved = false;
        }
        tvDescription.setVisibility(View.GONE);
        // Sets the report button for the first page. It is hidden when the index is past the list,
        // when the profile is the viewer's own, or when the picture is private and not approved.
        // showTopAndDes repeats this check on every page.
        if (currentPos >= pictureBeans.size()) {
            ivReport.setVisibility(View.GONE);
        } else if (userId.equals(App.getUser_2().getUsr_id()) || (!isApproved && pictureBeans.get(currentPos).isPrivate())) {
            ivReport.setVisibility(View.GONE);
        } else {
            ivReport.setVisibility(View.VISIBLE);
        }
        // The photo-hidden flag is true only when the privacy value is exactly "1". getEmptyView
        // uses it.
        boolean isPhotoHidden = false; //照片隐藏
        if (!TextUtils.isEmpty(userProfileBean.getPrivacy().getIsPhotoHidden()) && "1".equals(userProfileBean.getPrivacy().getIsPhotoHidden())) {
            isPhotoHidden = true;
        }
        // Both branches hand the adapter a Runnable that closes this dialog. Both also call
        // addRequestPrivateView, which fills the request-private fields. The non-pure branch adds
        // the empty page, and adds the upgrade page only when the profile is not the viewer's own.
        if (isPure) {
            largeAlbumWithPrivateViewPagerAdapter = new LargeAlbumWithPrivateViewPagerAdapter(getActivity(), userProfileBean, isApproved, null, addRequestPrivateView(), null, new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } else {
            largeAlbumWithPrivateViewPagerAdapter = new LargeAlbumWithPrivateViewPagerAdapter(getActivity(), userProfileBean, isApproved, getEmptyView(isPhotoHidden), addRequestPrivateView(), isMyProfile() ? null : getUpgradeView(), new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
        // The adapter must be set before setCurrentItem. An offscreen limit of 2 keeps two pages
        // on each side alive.
        mViewPager.setAdapter(largeAlbumWithPrivateViewPagerAdapter);
        mViewPager.setPageMargin(0);
        mViewPager.setCurrentItem(index);
        mViewPager.setOffscreenPageLimit(2);
        // The page-change listener is added after setCurrentItem, so the first page's header is
        // set here directly.
        showTopAndDes(currentPos);
        tvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Kept current so that onDismiss reports the page the user last saw.
                currentPos = position;
                showTopAndDes(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report flow with the reportOption strings and the "profile" source. On
                // success a confirmation dialog appears, and its OK button only closes it.
                String[] array = getResources().getStringArray(R.array.reportOption);
                ReportUtil.openReport("profile", userProfileBean, getActivity(), array, userId, null, new OnReportListener() {
                    @Override
                    public void onReportSuccess() {
                        new CustomAlertDialog(getActivity()).builder().setTitle(ViewUtils.getString(com.norrovel.dating.lib.R.string.Reported_common_words)).setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                }, reportMarginStatus);
            }
        });
        // Tap-to-close. For example, down at x=200 and up at x=205 closes the dialog, while up at
        // x=260 is a swipe and does not. Returning false leaves paging to the ViewPager.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(lastX - event.getX()) < 10) {
                            dismiss();
                        }
                        break;
                }
                return false;
            }
        });
        iv_dismiss_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Registered last, so the adapter already exists when onUserGoldServiceEvent runs.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports currentPos before unregistering. An exception from unregistering is printed and
        // swallowed, so dismissal always completes.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(currentPos);
        }
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a new copy with no parent. addRequestPrivateView and getUpgradeView each get their
     * own instance this way.
     */
    private View getRequestPrivateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_private_photo_request, null);
    }

    /**
     * Builds the empty-album page. The default picture is chosen by gender: male gives
     * man_profile, female gives woman_profile, anything else gives couple_profile. The viewer's
     * own profile shows the plain picture and no request button. Other profiles show it blurred at
     * radius 25 with a request button.
     */
    private View getEmptyView(boolean isPhotoHidden) {
        View requestPrivateView = LayoutInflater.from(getActivity()).inflate(R.layout.album_empty_view, null);
        final ImageView avatar = ViewUtils.findViewById(requestPrivateView, R.id.user_profile_pub_default_avatar);
        final TextView requestPhoto = ViewUtils.findViewById(requestPrivateView, R.id.bt_request_photo);
        final View blurView = ViewUtils.findViewById(requestPrivateView, R.id.blur_view);
        MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();
        int defaultImageId;
        if (gender.isMale(userProfileBean.getAccount().getGender())) {
            defaultImageId = R.drawable.man_profile;
        } else if (gender.isFemale(userProfileBean.getAccount().getGender())) {
            defaultImageId = R.drawable.woman_profile;
        } else {
            defaultImageId = R.drawable.couple_profile;
        }
        if (isMyProfile()) {
            avatar.setImageResource(defaultImageId);
            // The layout may lack the request button, so both branches check it for null.
            if (requestPhoto != null) {
                requestPhoto.setVisibility(View.GONE);
                blurView.setVisibility(View.GONE);
            }
        } else {
            Glide.with(App.getInstance())
                    .load(defaultImageId)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25)))
                    .into(avatar);

            // With photos hidden, the button shows the hidden text, is disabled and loses its
            // background. The cached-request check below can still replace that text.
            if (isPhotoHidden) {
                if (requestPhoto != null) {
                    requestPhoto.setText(ViewUtils.getString(R.string.photo_is_hidden));
                    requestPhoto.setEnabled(false);
                    requestPhoto.setBackground(null);
                    requestPhoto.setTextColor(ViewUtils.getColor(R.color.white));
                }
            }
            if (requestPhoto != null) {
                // The cache remembers that a photo request was already sent for this user, so a
                // rebuilt page shows the sent state.
                if (CacheUtils.getInstance().getIsRequested(userId)) {
                    requestPhoto.setText(ViewUtils.getString(R.string.request_send));
                    requestPhoto.setEnabled(false);
                } else {
                    requestPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks run in this order: hide-to-all lock, then
                            // show-to-favourites-only (unless this user is a favourite), then
                            // blocked status. Only after all three does the request go out. The
                            // open-profile dialog here gets no follow-up action.
                            if (LockSharedpreferences.getHideToAll(getActivity())) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                return;
                            }
                            if (LockSharedpreferences.getShowtofavoriteonly(getActivity()) && !"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                return;
                            }
                            if (isBlocked()) {
                                CustomAlertDialogUtil.getUnblockedDialog(getActivity(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unBlock(userProfileBean.getAccount().getUsr_id());

                                    }
                                }).show();
                            } else {
                                // On success, the user is cached as requested, the button is
                                // disabled, and RequestPublicPhotoEvent is posted. Errors leave
                                // the button unchanged.
                                RestClient.sendPhotoRequest(userProfileBean.getAccount().getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean data) {
                                        CacheUtils.getInstance().putIsRequested(userProfileBean.getAccount().getUsr_id());
                                        if (requestPhoto != null) {
                                            requestPhoto.setEnabled(false);
                                            requestPhoto.setText("Request sent");
                                        }
                                        EventUtils.post(new RequestPublicPhotoEvent(userId));
                                    }

                                    @Override
                                    public void onError(BaseBean data) {

                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
        return requestPrivateView;
    }

    /**
     * Builds the locked private-album page and stores its views in fields for later updates. The
     * counter total is public + private + extra, where extra pictures come from the "9" entry only
     * when the luxury flag is on. The page shows its own slot as public+extra+1. For example, 3
     * public, 2 private and 1 extra show "5/6". A total of 1 or less hides the counter.
     */
    private View addRequestPrivateView() {
        View requestPrivateView = getRequestPrivateView();
        btnRequestAccess = requestPrivateView.findViewById(R.id.btnRequestAccess);
        textViewRequestPrivateMessage = requestPrivateView.findViewById(R.id.tvError);
        requestPrivateIndicator = requestPrivateView.findViewById(R.id.tv_indicator);
        requestPrivateIndicator.setCompoundDrawables(null, null, null, null);
        requestPrivateIndicator.setVisibility(View.VISIBLE);
        mBlurImage = requestPrivateView.findViewById(R.id.user_profile_blur_image);
        mBlurLayout = (View) ViewUtils.findViewById(requestPrivateView, R.id.blur_layout);

        int currentIndex = publicPhotoNum;
        if (privatePhotoNum > 0) {
            currentIndex += privatePhotoNum;
        }
        int extraPhotoNum = 0;
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            extraPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
        }
        currentIndex += extraPhotoNum;
        if (currentIndex > 1) {
            requestPrivateIndicator.setText(((this.publicPhotoNum) + extraPhotoNum + 1) + "/" + currentIndex);
            requestPrivateIndicator.setVisibility(View.VISIBLE);
        } else {
            requestPrivateIndicator.setVisibility(View.GONE);
        }
        ((ImageView) requestPrivateView.findViewById(R.id.user_profile_default_avatar)).setTag(true);

        // Only "0" means the user has not asked yet, and only then is the button clickable. Any
        // other value, including empty or null, shows the sent state.
        String requested = userProfileBean.getStatus().getRequsted_private_album();

        if (!TextUtils.isEmpty(requested) && "0".equals(requested)) {
            btnRequestAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAccess();
                }
            });
            // The tip is a count phrase followed by a no-access phrase, using singular wording
            // when the count is 1 or less. The count phrase is set in medium weight at 22dp, and
            // the whole text is white. For example, a 12-character count phrase gets spans over
            // 0–12.
            if (privatePhotoNum > 0) {
                String limitNumStr;
                String tip;
                if (privatePhotoNum <= 1) {
                    limitNumStr = ViewUtils.getString(R.string.tips_single_private_count, privatePhotoNum);
                    tip = limitNumStr + ViewUtils.getString(R.string.tips_no_access_single);
                } else {
                    limitNumStr = ViewUtils.getString(R.string.tips_private_count, privatePhotoNum);
                    tip = limitNumStr + ViewUtils.getString(R.string.tips_no_access);
                }
                int topTextLen = limitNumStr.length();
                SpannableString locked_spannableString = new SpannableString(tip);
                TypefaceSpan span;
                // sans-serif-medium is used from API 21; earlier releases fall back to plain
                // sans-serif.
                if (Build.VERSION.SDK_INT >= 21) {
                    span = new TypefaceSpan("sans-serif-medium");
                } else {
                    span = new TypefaceSpan("sans-serif");
                }
                locked_spannableString.setSpan(span, 0, topTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗加大
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(22, true);
                locked_spannableString.setSpan(sizeSpan, 0, topTextLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗加大
                ForegroundColorSpan spanWhite = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));
                locked_spannableString.setSpan(spanWhite, 0, tip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textViewRequestPrivateMessage.setLineSpacing(0, 1.5f);
                textViewRequestPrivateMessage.setText(locked_spannableString);
                // Puts a blurred copy of the first private picture behind the message.
                showBlurImage();
            } else {
                String tip = "";
                textViewRequestPrivateMessage.setText(tip);
            }
            btnRequestAccess.setVisibility(View.VISIBLE);
        } else {
            // Sent state: disabled button, "you will be notified" text in white and a dimmed
            // button colour over the blurred background.
            btnRequestAccess.setEnabled(false);
            String requestSent = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spanString = new SpannableString(requestSent);
            ForegroundColorSpan span = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));
            spanString.setSpan(span, 0, requestSent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textViewRequestPrivateMessage.setText(spanString);
            textViewRequestPrivateMessage.setVisibility(View.VISIBLE);
            btnRequestAccess.setText(R.string.Request_sent);
            btnRequestAccess.setVisibility(View.VISIBLE);
            btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.request_access_unable));
            showBlurImage();
        }

        return requestPrivateView;
    }

    /**
     * Blurs the first private picture at radius 60 into the fields set by addRequestPrivateView. A
     * null or empty private list leaves the blur layout as it is.
     */
    private void showBlurImage() {
        List<PictureBean> privatePics = userProfileBean.getPrivate_pictures();
        if (null != privatePics && privatePics.size() > 0) {
            PictureBean pictureBean = privatePics.get(0);
            mBlurLayout.setVisibility(View.VISIBLE);
            Glide.with(App.getInstance())
                    .load(pictureBean.getPicture())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(60)))
                    .into(mBlurImage);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A gold upgrade removes the upgrade page and refreshes the pager. Null events and non-gold
     * events are ignored.
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {//更新成白金用户后刷新大图页面
        if (event == null) {
            return;
        }
        if (event.isGold) {
            largeAlbumWithPrivateViewPagerAdapter.setUpgradeView(null);
            largeAlbumWithPrivateViewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checks run in this order: blocked status (offers unblock), hide-to-all, then
     * favourites-only. For the last two, the open-profile dialog's OK calls this method again.
     * Otherwise the request is sent and the page switches to the sent state at once, without
     * waiting for the reply. requestPrivateAlbumAccess's onError puts the button back.
     */
    private void requestAccess() {
        if (isBlocked()) {
            CustomAlertDialogUtil.getUnblockedDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBlock(userProfileBean.getAccount().getUsr_id());
                }
            }).show();
        } else {
            if (LockSharedpreferences.getHideToAll(getActivity())) {
                showOpenProfile(getString(R.string.unhidden_profile_use_feature), new Runnable() {
                    @Override
                    public void run() {
                        requestAccess();
                    }
                });
                return;
            }
            if (LockSharedpreferences.getShowtofavoriteonly(getActivity()) && !"1".equals(userProfileBean.getStatus().getIsFavorite())) {
                showOpenProfile(getString(R.string.unhidden_profile_use_feature), new Runnable() {
                    @Override
                    public void run() {
                        requestAccess();
                    }
                });
                return;
            }

            requestPrivateAlbumAccess(userId);

            btnRequestAccess.setEnabled(false);
            btnRequestAccess.setText(ViewUtils.getString(R.string.Request_sent));
            textViewRequestPrivateMessage.setVisibility(View.VISIBLE);
            String cont = ViewUtils.getString(R.string.You_will_be_notified);
            SpannableString spanString = new SpannableString(cont);
            ForegroundColorSpan span = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));
            spanString.setSpan(span, 0, cont.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.request_access_unable));
            textViewRequestPrivateMessage.setText(spanString);
        }
    }

    /**
     * Handles a null bean or status; only an IsBlocked value of exactly "1" counts as blocked.
     */
    private boolean isBlocked() {
        return userProfileBean != null && userProfileBean.getStatus() != null && !TextUtils.isEmpty(userProfileBean.getStatus().getIsBlocked()) && "1".equals(userProfileBean.getStatus().getIsBlocked());
    }

    /**
     * Sends the request only while the status still reads "1". On success, if the fragment is
     * still attached, it shows a toast, sets the local status to "0", and posts
     * ProfileRequestPrivateAlbumEvent. It then stores the new block status keyed by the uid parsed
     * as an int, so the uid must be numeric.
     */
    private void unBlock(final String uid) {
        if ("1".equals(userProfileBean.getStatus().getIsBlocked())) {// 1.判断真实的状态  2.发起请求
            callBlock = RestClient.block("un_block", uid);
            callBlock.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean data) {
                    if (getActivity() == null) {
                        return;
                    }
                    ToastUtils.textToast(getActivity(), ViewUtils.getString(R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                    userProfileBean.getStatus().setIsBlocked("0");
                    EventUtils.post(new ProfileRequestPrivateAlbumEvent(uid, true));
                    Utils.upBlockStatus(Integer.parseInt(uid), 0);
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
                public void onError(BaseBean data) {
                }
            });
        }
    }

    /**
     * On success, the status is marked "1" so a rebuilt page shows the sent state, and
     * RequestPrivatePhotoEvent is posted. On error the fragment returns early if detached. Errcode
     * "200" opens the open-profile dialog to retry; any other code shows a toast. In both cases
     * the button returns to its requestable white state with the no-access tip.
     */
    private void requestPrivateAlbumAccess(String uid) {

        callRequestAccess = RestClient.requestPrivateAlbum(uid);
        callRequestAccess.enqueue(new CustomCallBack() {

            @Override
            public void onSuccess(Call call, BaseBean data) {
                userProfileBean.getStatus().setRequsted_private_album("1");
                EventUtils.post(new RequestPrivatePhotoEvent());
            }

            @Override
            public void onError(BaseBean data) {
                if (getContext() == null) {
                    return;
                }
                if ("200".equals(data.getErrcode())) {
                    CustomAlertDialogUtil.getOpenProfileDialog(getActivity(), new Runnable() {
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
                btnRequestAccess.setTextColor(ViewUtils.getColor(R.color.white));
                textViewRequestPrivateMessage.setVisibility(View.VISIBLE);
                textViewRequestPrivateMessage.setText(getResources().getString(R.string.tips_no_access));
            }
        });

    }

    /**
     * okRun may be null; the dialog is then shown with no follow-up action.
     */
    private void showOpenProfile(String msg, Runnable okRun) {
        CustomAlertDialogUtil.getOpenProfileDialog(getActivity(), okRun).setMsg(msg).show();
    }

    /**
     * Builds the upgrade page from its own copy of the request layout. It shows the title and a
     * white upgrade message, hides the lock icon, and sets the margins to 20dp and 10dp converted
     * to pixels. The button logs an analytics event, then opens the half-price payment page only
     * when can_discount is 1, the countdown is above 0 and the build flag is on. Otherwise it
     * opens the normal upgrade page.
     */
    private View getUpgradeView() {
        View requestPrivateView = getRequestPrivateView();
        requestPrivateView.findViewById(R.id.__tvTitle).setVisibility(View.VISIBLE);
        TextView tvMessage = requestPrivateView.findViewById(R.id.tvError);
        String cont = ViewUtils.getString(R.string.upgrade_msg);
        SpannableString spanString = new SpannableString(cont);
        ForegroundColorSpan span = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));
        spanString.setSpan(span, 0, cont.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvMessage.setText(spanString);
        requestPrivateView.findViewById(R.id.imageViewAlbumLockIcon).setVisibility(View.GONE);
        Button button = requestPrivateView.findViewById(R.id.btnRequestAccess);
        ((RelativeLayout.LayoutParams) button.getLayoutParams()).topMargin = ScreenUtils.dip2px(getActivity(), 20);
        ((RelativeLayout.LayoutParams) tvMessage.getLayoutParams()).topMargin = ScreenUtils.dip2px(getActivity(), 10);
        button.setVisibility(View.VISIBLE);
        button.setTextColor(ViewUtils.getColor(R.color.white));
        button.setText(R.string.upgrade_now);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 升级到白金 点击事件
                AnalyticsHelper.logEvent("User profile_Interested_Upgrade");
                Bundle extra = new Bundle();
                extra.putString("masonPayItFrom", "User profile_Interested_Upgrade");
                UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                if (statusBean.getCan_discount() == 1
                        && statusBean.getDiscount_countdown() > 0
                        && ViewUtils.getBoolean(R.bool.has_half_price_activity)) {
                    // half price
                    ActivityUtils.getInstance().openPage(getActivity(), "HalfPricePayment", extra);
                } else {
                    // normal
                    ActivityUtils.getInstance().openPage(getActivity(), "Upgrade", extra);
                }
            }
        });

        // 展示最后一张图片的模糊图像
        ImageView mBlurImage = requestPrivateView.findViewById(R.id.user_profile_blur_image);
        // These locals hide the fields of the same name, so the fields keep pointing at the
        // private-request page. The blurred image is the last entry of pictureBeans, which
        // onCreateView has already filled.
        View mBlurLayout = ViewUtils.findViewById(requestPrivateView, R.id.blur_layout);
        if (null != pictureBeans && pictureBeans.size() > 0) {
            PictureBean pictureBean = pictureBeans.get(pictureBeans.size() - 1);
            mBlurLayout.setVisibility(View.VISIBLE);
            Glide.with(App.getInstance())
                    .load(pictureBean.getPicture())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(60)))
                    .into(mBlurImage);
        }

        return requestPrivateView;
    }

    /**
     * Updates the header for one page. The total is computed as in addRequestPrivateView. If the
     * first page is shown and there are no public pictures, the counter, report button and
     * description are all hidden.
     */
    private void showTopAndDes(int position) {
        int currentIndex = publicPhotoNum;
        if (privatePhotoNum > 0) {
            currentIndex += privatePhotoNum;
        }
        int extraPhotoNum = 0;
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            extraPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
        }
        currentIndex += extraPhotoNum;

        if (position == 0 && publicPhotoNum == 0) {
            tvIndicator.setVisibility(View.GONE);
            ivReport.setVisibility(View.GONE);
            tvDescription.setVisibility(View.GONE);
            return;
        }

        if (position == 0 && TextUtils.equals(userProfileBean.getVerify_status().getIncome_verify(), "1")) {
            iv_millionaire.setVisibility(View.VISIBLE);
        } else {
            iv_millionaire.setVisibility(View.GONE);
        }

        // With no public pictures, the first pager page is the empty page, so picture indexes are
        // one less. For example, page 2 maps to position 1; the result is clamped at 0.
        if (publicPhotoNum == 0) {
            position--;
            if (position < 0) {
                position = 0;
            }
        }
        // The first test already rules out position < public+extra. So this branch runs exactly
        // when the page is at or past the public and extra pictures and isApproved is false:
        // locked private pages get no header.
        if ((position >= publicPhotoNum + extraPhotoNum) && (position < publicPhotoNum + extraPhotoNum || !isApproved)) {
            tvIndicator.setVisibility(View.GONE);
            ivReport.setVisibility(View.GONE);
            tvDescription.setVisibility(View.GONE);
        } else {
            // For example, 3 public and 2 private pictures with approval show "5/5" on page 4. No
            // counter is shown when the total is 1 or less, or when the index would exceed the
            // total.
            int showIndex = position + 1;
            if (currentIndex > 1 && showIndex <= currentIndex) {
                tvIndicator.setVisibility(View.VISIBLE);
                tvIndicator.setText((position + 1) + "/" + currentIndex);
            } else {
                tvIndicator.setVisibility(View.GONE);
            }
            // The report button needs three things: a profile other than the viewer's, a position
            // inside the list, and either approval or a non-private picture.
            if (!userId.equals(App.getUser_2().getUsr_id()) && position < pictureBeans.size() && (isApproved || !pictureBeans.get(position).isPrivate())) {
                ivReport.setVisibility(View.VISIBLE);
            } else {
                ivReport.setVisibility(View.GONE);
            }
            // The description is shown only when the picture has non-empty desc text, and it
            // scrolls through the movement method set in onCreateView.
            if (position < pictureBeans.size() && !TextUtils.isEmpty(pictureBeans.get(position).getDesc())) {
                tvDescription.setText(pictureBeans.get(position).getDesc());
                tvDescription.setVisibility(View.VISIBLE);
            } else {
                tvDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false when either id is empty or there is no current user, so the own-profile paths
     * run only when both ids are known.
     */
    private boolean isMyProfile() {
        if (!TextUtils.isEmpty(userId) && App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            return App.getUser_2().getUsr_id().equals(userId);
        } else {
            return false;
        }
    }

}
