/*
 * Shows another member's profile read-only and lets the viewer follow, chat, share private photos,
 * block and report. initArguments takes the UserProfileItemBean from the intent, and initTopBar
 * and initUI both read it. initUI then starts requestUserProfile, whose success stores the full
 * UserProfileBean and fills the header, the photo pager and the bio and looking-for rows through
 * showUserInfo. userProfileBean stays null until that fetch succeeds, so the menu, follow and
 * block handlers check it or rely on isBlocked(). Status flags are "0"/"1" strings. After each
 * successful network call, this class updates those flags on both beans and broadcasts the change
 * over EventBus.
 */
package com.norrovel.dating.basic.profile.activity.libra;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.libra.PrivatePhotoFragmentLibra;
import com.norrovel.dating.basic.profile.fragment.libra.PublicPhotoFragmentLibra;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.FollowsEachOtherDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditLayout;
import com.norrovel.dating.lib.widget.MyProfileBasicInfoLayout;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile_libra")
public class UserProfileActivityLibra extends ToolbarActivity {

    private static final String TAG = "UserProfileActivityLibra";
    /**
     * Each bet* row shows one profile attribute; its text is set by the matching show*Content
     * method after the profile loads.
     */
    @BindViewById
    protected BeautyEditLayout betHeight;
    @BindViewById
    protected BeautyEditLayout betLivingWith;
    @BindViewById
    protected BeautyEditLayout betPositiverFor;
    @BindViewById
    protected BeautyEditLayout betHobbies;
    /**
     * Tapping it opens a chat with userProfileItemBean through onClickEvent.
     */
    @BindViewById
    private ImageView imgChat;
    /**
     * Its selected state mirrors the status isFavorite flag; showFavorite, addFave and removeFave
     * keep it in step.
     */
    @BindViewById
    private ImageView imgFollowing;
    @BindViewById
    private TextView tvUserName;
    @BindViewById
    private TextView tvUserRegion;
    @BindViewById
    private BeautyEditLayout betDrinking;
    @BindViewById
    private BeautyEditLayout betEthnicity;
    @BindViewById
    private BeautyEditLayout betSmoking;
    @BindViewById
    private BeautyEditLayout betLookingForGender;
    @BindViewById
    private BeautyEditLayout betLookingForAgeRange;

    /**
     * Switches between loading, content, network-error (with retry) and custom states around the
     * profile request.
     */
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * Shows the about_me text without an edit control, set in initAboutMe.
     */
    @BindViewById(id = "mySelfSummary")
    private MyProfileBasicInfoLayout mSelfSummary;
    @BindViewById(id = "vp_photo")
    private ViewPager mPhotoViewPager;
    /**
     * Message shown in the custom state; requestProfileError picks it from the error code.
     */
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;

    /**
     * Visible only while the profile is blocked; showBlockOrBottom toggles it and hosts the tip
     * view from blockTipLego.
     */
    @BindViewById
    private RelativeLayout rlBlockTip;//user 已经被block

    @BindViewById
    private FixedIndicatorView mIndicatorView;
    private IndicatorViewPager mIndicatorViewPager;
    private ThemeIndicatorAdapter photoPageAdapter;
    /**
     * Tab order must match mFragmentsList: index 0 is the public album, index 1 the private one.
     */
    private int[] tabNames = new int[]{R.string.public_photos, R.string.private_photos};
    /**
     * initPhotoViewPager appends the two photo fragments here, then wraps each in a SubTabBean by
     * index.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>(2);
    private List<SubTabBean> subTabList;

    /**
     * Null until requestUserProfile succeeds; the menu, follow and block paths read it, and
     * isBlocked() treats null as blocked.
     */
    private UserProfileBean userProfileBean;
    /**
     * Taken from the item bean; when empty, requestUserProfile returns at once and the page never
     * leaves its initial state.
     */
    public String userId;
    /**
     * Summary bean passed in by the caller; its block, favorite and mutually_like fields are
     * updated here and it is handed to chat, events and dialogs.
     */
    protected UserProfileItemBean userProfileItemBean;
    /**
     * Placeholder for rows with no value; initUI sets it to the same default-value string as
     * dataDefaultStr.
     */
    private String editStr;
    /**
     * Age bounds shown in the looking-for row; they keep their last values (0 on first load) when
     * the profile has no range.
     */
    private int mMaxAge;
    private int mMinAge;
    /**
     * A lookup result equal to this string counts as "no value" in the show*Content methods.
     */
    private String dataDefaultStr;

    /**
     * Shared singleton; each show*Content method writes the lookup's selected field before reading
     * getData, so the selection it leaves behind is this profile's.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * Pending requests are kept so onDestroy can cancel the profile, favorite, open-album and
     * approve calls.
     */
    private Call<UserProfileBean> mUserProfileBeanCall;
    private Call<BaseBean> mOpenPrivateAlbumCall;
    private Call<ResultBean> mApprovePrivateAlbumRequest;
    private Call<FaveResultBean> mAddFavorCall;
    private Call<BaseBean> mRemoveFavorCall;
    private Call<BaseBean> callUnblock;
    /**
     * Set in onDestroy; onReportSuccessEvent drops events that arrive after it.
     */
    private boolean isFinished;
    /**
     * Set by the profile request's onError for code "125"; requestProfileError shows the
     * deleted-profile text only when it is true.
     */
    protected boolean isProfileDelete = false;
    /**
     * Rebuilt on every showReportDialog; item clicks are matched against it by text.
     */
    private List<String> reportTypeList = new ArrayList<>();

    /**
     * Runs the block and unblock requests and owns the block-tip view; it reports status changes
     * back through blockLegoListener.
     */
    ProfileBlockTip blockTipLego;

    @Override
    protected void getExtraData () {
        initArguments();
    }

    /**
     * Precondition: the caller passes a Serializable UserProfileItemBean under "user_profile".
     * Without extras this returns early, leaving userProfileItemBean and userId unset.
     */
    protected void initArguments () {
        Bundle bundle = getIntent().getExtras ();
        if (bundle == null) {
            return;
        }
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable ("user_profile");
        if(userProfileItemBean != null){
            // Broadcasts the summary bean before the full profile is fetched.
            EventUtils.post (new UserProfileItemBeanEvent (userProfileItemBean));
            userId = userProfileItemBean.getUsr_id ();
        }
    }

    /**
     * Unregisters from EventBus, marks the screen finished and cancels pending requests so their
     * callbacks stop updating this activity.
     */
    @Override
    protected void onDestroy () {
        super.onDestroy ();
        EventUtils.unregisterEventBus (this);
        isFinished = true;
        if (mUserProfileBeanCall != null) {
            mUserProfileBeanCall.cancel ();
        }
        if (mRemoveFavorCall != null) {
            mRemoveFavorCall.cancel ();
        }
        if (mAddFavorCall != null) {
            mAddFavorCall.cancel ();
        }
        if (mOpenPrivateAlbumCall != null) {
            mOpenPrivateAlbumCall.cancel ();
        }
        if (mApprovePrivateAlbumRequest != null) {
            mApprovePrivateAlbumRequest.cancel ();
        }
    }

    /**
     * Tints the navigation icon while it is pressed and restores the colour on release, then
     * titles the bar with the username from the summary bean.
     */
    @Override
    protected void initTopBar () {
        // Attaches to the toolbar's first child.
        mToolbar.getChildAt (0).setOnTouchListener (new View.OnTouchListener () {
            @Override
            public boolean onTouch (View v, MotionEvent event){
                if (mToolbar != null && mToolbar.getNavigationIcon () != null) {
                    switch (event.getAction ()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon ().setColorFilter (ViewUtils.getColor (R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon ().setColorFilter (ViewUtils.getColor (R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
        setCenterTitle (userProfileItemBean.getUsername ());
    }

    @Override
    protected void initUI () {
        // Registration pairs with the unregister in onDestroy; the @Subscribe method needs it to
        // receive ReportSuccessEvent.
        EventUtils.registerEventBus (this);
        // Both fields get the same string, so rows that fall back to editStr show the
        // default-value text; showLivingWithContent uses its own local label instead.
        editStr = ViewUtils.getString (R.string.mustache_data_default_value);
        dataDefaultStr = ViewUtils.getString (R.string.mustache_data_default_value);

        // The block tip is bound to the summary bean and to rlBlockTip, its container.
        blockTipLego = ProfileBlockTip.getInstance (mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener (blockLegoListener);


        // Lets the living-with row wrap, since it can hold several joined values.
        betLivingWith.setSingleLine (false);
        if (betLookingForGender != null) {
            betLookingForGender.setTvContentGravity ();
        }

        // Starts the fetch; everything after the header is filled only when it succeeds.
        requestUserProfile ();
    }

    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener ()
    {
        @Override
        public void onBlockStatusChanged(boolean status) {
            updateBlockStatus (status);
        }
    };

    /**
     * Writes the new flag ("1" blocked, "0" not) to the full bean when it has loaded and always to
     * the summary bean. showReportDialog and onClickEvent read those flags, so both must agree
     * before the tip view is toggled.
     */
    private void updateBlockStatus(boolean status) {
        if (status) {
            if (userProfileBean != null) {
                userProfileBean.getStatus ().setIsBlocked ("1");
            }
            userProfileItemBean.setBlocked (true);
        } else {
            if (userProfileBean != null) {
                userProfileBean.getStatus ().setIsBlocked ("0");
            }
            userProfileItemBean.setBlocked (false);
        }

        showBlockOrBottom (status);
    }

    /**
     * Blocking shows rlBlockTip and adds the tip view in a Runnable posted to a Handler on the
     * current thread's looper, so it runs on a later message. The view is added only when it has
     * no parent, so repeated block events do not add it twice. Android throws if a view that
     * already has a parent is added again. Unblocking hides the container at once.
     */
    private void showBlockOrBottom(final boolean status) {
        if (status) { //block
            new Handler().post (new Runnable () {
                public void run() {
                    rlBlockTip.setVisibility (View.VISIBLE);
                    if(blockTipLego != null && blockTipLego != null && blockTipLego.getBlockTip () != null && blockTipLego.getBlockTip () != null && blockTipLego.getBlockTip ().getParent () == null)
                    {
                        blockTipLego.addBlockTip ();
                    }
                }
            });
        } else {//unblock
            rlBlockTip.setVisibility (View.GONE);
        }
    }

    /**
     * Only the latest dialog is referenced; openLoadingDialog overwrites it and closeLoadingDialog
     * clears it.
     */
    private CustomProgressDialog mLoadingDialog = null;

    /**
     * The "more" action view stays unclickable while no profile has loaded. Its click opens
     * showReportDialog, which also returns early on a null profile.
     */
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater ().inflate (R.menu.menu_profile_libra, menu);
        MenuItem aboutItem = menu.findItem (R.id.action_more_libra);
        View view = MenuItemCompat.getActionView (aboutItem);
        if (view != null) {
            if (userProfileBean == null) {
                view.setClickable (false);
            } else {
                view.setClickable (true);
            }
            view.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v){
                    showReportDialog ();
                }
            });
        }
        return true;
    }

    /**
     * Builds the action sheet in this order: an optional share or unshare item, then block or
     * unblock, then report. The share item needs private pictures on
     * getUser_2().getComplete_profile_info(), block_by_user not "1" and isBlocked exactly "0".
     * Example: 3 pictures, both flags "0" and album access "1" give [unshare, block, report].
     */
    private void showReportDialog () {
        if (userProfileBean == null) return;

        reportTypeList.clear ();

        UserProfileBean usrBean = getUser_2 ().getComplete_profile_info ();
        if (usrBean != null){
            LinkedList<PictureBean> picList = usrBean.getPrivate_pictures ();
            if (picList == null || picList.size () <= 0) {

            } else {
                if (userProfileBean == null || userProfileBean.getStatus () == null || "1".equals(userProfileBean.getStatus ().getBlock_by_user ()) || !"0".equals(userProfileBean.getStatus ().getIsBlocked ())) {

                } else {
                    // Access "0" means the album is not yet shared with this user, so the share
                    // option is offered; any other value offers unshare.
                    if ("0".equals (userProfileBean.getStatus ().getUser_can_access_my_private_ablum ())) {
                        reportTypeList.add (ViewUtils.getString (R.string.share_private_photos));
                    } else {
                        reportTypeList.add (ViewUtils.getString (R.string.unshare_private_photos));
                    }
                }
            }
        }

        // Any isBlocked value other than "1" offers blocking.
        reportTypeList.add (ViewUtils.getString (!"1".equals (userProfileBean.getStatus ().getIsBlocked ()) ? R.string.BLOCK_USER : R.string.Unblock_user));
        reportTypeList.add (ViewUtils.getString (R.string.profile_menu_report));


        final ActionSheetDialog dialog = new ActionSheetDialog (mContext)
                .setCancelableOnTouchMenuOutside (true)
                .setCancelButtonTitle (ViewUtils.getString (R.string.pub_cancel))
                .setNeedTitle (false)
                .addItems (reportTypeList.toArray (new String[]{}))
                .setItemClickListener (new ActionSheetDialog.MenuItemClickListener () {
                    @Override
                    public void onItemClick (int position){
                        // Debounces rapid taps so one tap does not start two requests.
                        if (ViewUtils.isFastClick ())
                            return;

                        // Items are matched by their display text, not position, so this relies on
                        // the string resources being distinct.
                        String item = reportTypeList.get (position);
                        if (item.equals (ViewUtils.getString (R.string.share_private_photos)) || item.equals (ViewUtils.getString (R.string.unshare_private_photos))) {
                            shareOrUnsharePhoto ();
                        }

                        if (item.equals (ViewUtils.getString (R.string.profile_menu_report))) {
                            // While Utils.isReportingConcern is set, the report screen is not
                            // opened again.
                            if(Utils.isReportingConcern)
                                return;

                            openReport ();
                        }

                        if (item.equals (ViewUtils.getString (R.string.BLOCK_USER)) || item.equals (ViewUtils.getString (R.string.Unblock_user))) {
                            // Block versus unblock follows the summary bean's flag, not the label;
                            // updateBlockStatus keeps the two aligned.
                            if(!userProfileItemBean.isBlocked ()){//block the user
                                if(blockTipLego != null){ blockTipLego.blockUser (userProfileBean); }
                            } else {
                                if(blockTipLego != null){ blockTipLego.unBlock (userProfileBean); }
                            }
                        }
                    }
                });
        // 显示
        dialog.showMenu ();
    }

    /**
     * Opens ReportActivity with the reported user's id, the reportOption string array and type
     * "profile"; a confirmation follows when ReportSuccessEvent arrives.
     */
    private void openReport(){
        String[] strings = ViewUtils.getStringArray (R.array.reportOption);
        Intent intent = new Intent (mActivity, ReportActivity.class);
        Bundle bundle = new Bundle ();
        bundle.putString ("user_profile_id", userProfileBean.getAccount ().getUsr_id ());
        bundle.putStringArray ("reportList", strings);
        bundle.putString ("reportType", "profile");
        intent.putExtras (bundle);
        startActivity (intent);
    }


    /**
     * Delivered on the main thread; it shows a confirmation dialog whose OK button has no extra
     * action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSuccessEvent (ReportSuccessEvent event) {
        if (event != null) {
            if (isFinished) return;

            new CustomAlertDialog (mActivity).builder ()
                    .setCanceledOnTouchOutside (true)
                    .setTitle (ViewUtils.getString (R.string.Reported_common_words))
                    .setNegativeButton (R.string.label_ok, new View.OnClickListener () {
                        @Override
                        public void onClick (View view) {
                        }
                    }).show ();
        }
    }

    /**
     * With album access "0", sharing depends on two preferences. If hide-to-all is set, showDialog
     * starts true and neither the share call nor a prompt runs. If favorite-only is set and
     * isFavorite is not "1", an open-profile prompt appears whose confirm action shares. Otherwise
     * sharing runs directly. Any other access value unshares. Example: hide-to-all false,
     * favorite-only true, isFavorite "0" leads to the prompt; isFavorite "1" shares at once.
     */
    private void shareOrUnsharePhoto () {
        if (userProfileBean.getStatus ().getUser_can_access_my_private_ablum ().equals ("0")) {//点击分享私密照
            boolean showDialog = LockSharedpreferences.getHideToAll (mContext);
            if (!showDialog) {
                // 仅对关注的人可见时，对方未被关注则提示打开资料
                if (LockSharedpreferences.getShowtofavoriteonly (mContext)) {
                    boolean isFavorite = false;
                    // An empty isFavorite counts as not favorited.
                    if (!TextUtils.isEmpty (userProfileBean.getStatus ().getIsFavorite ())) {
                        isFavorite = userProfileBean.getStatus ().getIsFavorite ().equals ("1");
                    }
                    if (!isFavorite) {
                        showDialog = true;
                        showOpenProfile (ViewUtils.getString (R.string.open_profile_to_use_feature), new Runnable () {
                            @Override
                            public void run () {
                                sharePrivatePhoto ();
                            }
                        });
                    }
                }
            }
            if (!showDialog) {
                sharePrivatePhoto ();
            }
        } else {
            unSharePrivatePhoto (false);
        }
    }

    /**
     * The runnable runs only if the user confirms the open-profile dialog.
     */
    private void showOpenProfile (String msg, Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog (mContext, runnable).setMsg (msg).show ();
    }

    /**
     * On success, sets album access back to "0" and posts RefuseApproveEvent(0) carrying isBlock;
     * the only caller passes false.
     */
    private void unSharePrivatePhoto (final boolean isBlock) {
        openLoadingDialog ();
        mApprovePrivateAlbumRequest = RestClient.approvePrivateAlbumRequest (userId);
        mApprovePrivateAlbumRequest.enqueue (new CustomCallBack<ResultBean> () {
            @Override
            public void onSuccess (Call<ResultBean> call, ResultBean baseBean) {
                ToastUtils.textToast (R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
                userProfileBean.getStatus ().setUser_can_access_my_private_ablum ("0");
                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent (0);
                refuseApproveEvent.setBlock (isBlock);
                EventUtils.post (refuseApproveEvent);
            }

            @Override
            public void onError (BaseBean baseBean) {
            }

            @Override
            public void onFailure (Call<ResultBean> call, Throwable t) {
                super.onFailure (call, t);
                // Network failures leave the access flag unchanged and show a connectivity toast.
                showNetWorkTip ();
            }

            @Override
            public void onFinish (Call<ResultBean> call) {
                super.onFinish (call);
                closeLoadingDialog ();
            }
        });
    }

    /**
     * On success, sets album access to "1", posts RefuseApproveEvent(1) and, when a MessageManager
     * exists, sends the user a share message naming them.
     */
    private void sharePrivatePhoto () {
        openLoadingDialog ();
        mOpenPrivateAlbumCall = RestClient.openPrivateAlbumToUser (userId);
        mOpenPrivateAlbumCall.enqueue (new CustomCallBack<BaseBean> () {
            @Override
            public void onSuccess (Call<BaseBean> call, BaseBean baseBean) {
                ToastUtils.textToast (R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
                // This flag drives the share/unshare choice in shareOrUnsharePhoto and
                // showReportDialog.
                userProfileBean.getStatus ().setUser_can_access_my_private_ablum ("1");

                EventUtils.post (new RefuseApproveEvent (1));

                MessageManager manager = Utils.getMessageManager ();
                if (manager != null) {
                    manager.sendShareMessage (userProfileItemBean, ViewUtils.getString (R.string.private_photos_access_message_body, userProfileItemBean.getUsername ()));
                }
            }

            @Override
            public void onError (BaseBean baseBean) {
            }

            @Override
            public void onFailure (Call<BaseBean> call, Throwable t) {
                super.onFailure (call, t);
                showNetWorkTip ();
            }

            @Override
            public void onFinish (Call<BaseBean> call) {
                super.onFinish (call);
                closeLoadingDialog ();
            }
        });
    }

    /**
     * Shows the loading state and fetches the full profile. A null bean or a null context leaves
     * the loading state as is. Error code "125" marks the profile deleted before
     * requestProfileError picks the message. A network failure shows a retry view that calls this
     * method again.
     */
    private void requestUserProfile () {
        if (TextUtils.isEmpty (userId)) {
            return;
        }
        mProgressCombineView.showLoading ();
        mUserProfileBeanCall = RestClient.getUserProfile (userId);
        mUserProfileBeanCall.enqueue (new CustomCallBack<UserProfileBean> () {
            @Override
            public void onSuccess (Call<UserProfileBean> call, UserProfileBean bean) {
                if (mContext == null) {
                    return;
                }
                if (bean == null) {
                    return;
                }
                userProfileBean = bean;
                //mutually_like  相互喜欢
                if (!TextUtils.isEmpty (bean.getStatus ().getMutually_like ())) {
                    // Copies mutually_like into the summary bean as an int, for example "1"
                    // becomes 1; an empty value leaves it untouched.
                    userProfileItemBean.setMutually_like (Integer.parseInt (bean.getStatus ().getMutually_like ()));
                }
                // Content is shown before showUserInfo fills it, in the same callback.
                mProgressCombineView.showContent ();
                showUserInfo ();
            }

            @Override
            public void onError (BaseBean baseBean) {
                if ("125".equals (baseBean.getErrcode ())) {
                    isProfileDelete = true;
                }
                requestProfileError (baseBean.getErrcode (), baseBean);
            }

            @Override
            public void onFailure (Call<UserProfileBean> call, Throwable t) {
                super.onFailure (call, t);
                mProgressCombineView.showNetworkError (new View.OnClickListener () {
                    @Override
                    public void onClick (View view) {
                        requestUserProfile ();
                    }
                });
            }
        });
    }


    /**
     * 进行UI初始化
     */
    private void showUserInfo () {
        // Each step reads userProfileBean, which onSuccess has just set; the pager is built first,
        // then the text rows and the follow icon.
        initPhotoViewPager ();
        initUserAndRegion ();
        initAboutMe ();
        initMyBio ();
        initLookingFor ();
        showFavorite ();
    }

    private void initAboutMe () {
        String about_me = userProfileBean.getAbout ().getAbout_me ();
        // Another member's summary is shown without an edit control or divider.
        mSelfSummary.setTvEdit (false);
        mSelfSummary.setTvContent (about_me);
        mSelfSummary.setDividerVisibility (false);
    }

    private void initLookingFor (){
        showLookForGenderContent ();
        showLookForAgeRangeContent ();
    }

    private void initMyBio () {
        showLivingWithContent ();
        showPositiverForContent ();
        showHeightContent ();
        showEthnicityContent ();
        showSmokingContent ();
        showMyHobbiesContent ();
        showDrinkingContent ();
    }

    /**
     * Builds the header as "name, age" plus ", gender" when the gender lookup, with "" as default,
     * finds a label. For example, "Sam", "28" and "Female" give "Sam, 28, Female". Region text
     * comes from country, state and city. An isGuest of "0" adds the gold icon after the name.
     */
    private void initUserAndRegion () {

        UserProfileAccountBean account = userProfileBean.getAccount ();
        if (account != null) {
            String gender = mMustacheManager.getGender ().getSourceData (account.getGender (), "");

            StringBuilder userNameAgeAndGender = new StringBuilder ();
            String userName = account.getUsername ();
            String age = account.getAge ();
            userNameAgeAndGender.append (userName).append (", ").append (age);
            if (!TextUtils.isEmpty (gender)){
                userNameAgeAndGender.append (", ").append (gender);
            }
            tvUserName.setText (userNameAgeAndGender.toString ());
            String region = StringUtils.getAddressString (account.getCountry_name (), account.getState_name (), account.getCity ());
            tvUserRegion.setText (region);
        }
        UserProfileStatusBean status = userProfileBean.getStatus ();
        if(status != null && TextUtils.equals ("0", status.getIsGuest ())){
            tvUserName.setCompoundDrawablesWithIntrinsicBounds (null,null, ViewUtils.getDrawable (R.drawable.icon_gold_leo),null);
        }
    }

    /**
     * Switches to the custom view and sets its text by code. "125" shows the deleted-profile tip
     * and retitles the bar "Oops", but only when isProfileDelete is set. "137" shows the pending
     * tip. "121" and other codes keep whatever mEmptyContent already holds.
     */
    private void requestProfileError (String errorCode, BaseBean baseBean) {
        mProgressCombineView.showCustom ();
        if ("125".equals (errorCode)) {
            if (isProfileDelete) {
                mEmptyContent.setText (R.string.profile_delete_tips);
                ((ToolbarActivity) mActivity).setCenterTitle (R.string.Oops);
            }
        } else if ("121".equals (errorCode)) {
            if (baseBean != null) {
                UserProfileBean userProfileBean = (UserProfileBean) baseBean;
            }
        } else if ("137".equals (errorCode)) {
            mEmptyContent.setText (R.string.profile_pending_tips);
        }
    }

    /**
     * Builds public and private photo fragments from the loaded profile and pairs them with
     * tabNames by index. A 1.5dp theme-coloured bar marks the active tab, and the first tab is
     * selected.
     */
    private void initPhotoViewPager () {
        PublicPhotoFragmentLibra publicPhotoFragment = PublicPhotoFragmentLibra.newInstance (userProfileBean);
        PrivatePhotoFragmentLibra privatePhotoFragment = PrivatePhotoFragmentLibra.newInstance (userProfileBean);
        mFragmentsList.add (publicPhotoFragment);
        mFragmentsList.add (privatePhotoFragment);

        ColorBar colorBar = new ColorBar (mContext, ViewUtils.getColor (R.color.text_theme), ScreenUtils.dip2px (mContext, 1.5f));
        mIndicatorView.setScrollBar (colorBar);
        subTabList = new ArrayList<> ();
        subTabList.add (new SubTabBean (tabNames[0], mFragmentsList.get (0)));
        subTabList.add (new SubTabBean (tabNames[1], mFragmentsList.get (1)));
        photoPageAdapter = new ThemeIndicatorAdapter (mContext, getSupportFragmentManager (), subTabList);
        mIndicatorViewPager = new IndicatorViewPager (mIndicatorView, mPhotoViewPager);
        // A limit of 2 keeps both photo pages alive while switching tabs.
        mIndicatorViewPager.setPageOffscreenLimit (2);
        mIndicatorViewPager.setAdapter (photoPageAdapter);
        // The tab being left gets the primary text colour and the new one the theme colour; any
        // open soft keyboard is hidden.
        mIndicatorViewPager.setOnIndicatorPageChangeListener (new IndicatorViewPager.OnIndicatorPageChangeListener () {
            @Override
            public void onIndicatorPageChange (int preItem, int currentItem) {
                Indicator indicator = mIndicatorViewPager.getIndicatorView ();
                if (indicator != null && indicator.getItemView (preItem) != null) {
                    TextView textView = ViewUtils.findViewById (indicator.getItemView (preItem), R.id.tvSubTab);
                    textView.setTextColor (ViewUtils.getColor (R.color.theme_primary_text_color));
                }
                if (indicator != null && indicator.getItemView (currentItem) != null) {
                    TextView textView = ViewUtils.findViewById (indicator.getItemView (currentItem), R.id.tvSubTab);
                    textView.setTextColor (ViewUtils.getColor (R.color.text_theme));
                }
                ScreenUtils.hideSoftKeyboardIfShow (mActivity);
            }
        });
        //设置第一个选中
        ViewUtils.setSelectTab (mIndicatorViewPager, 0);
        mIndicatorViewPager.setCurrentItem (0, true);

        // Sets the first tab's text through ViewUtils.setTabText with the string "1", then
        // refreshes the indicator.
        ViewUtils.setTabText (mIndicatorViewPager, 0, String.valueOf (1));
        mIndicatorViewPager.notifyDataSetChanged ();
    }

    /**
     * Joins the selected living-with entries with ";", using the living-with default for none, and
     * passes the result through StringUtils.liveWithNoParenthese. The selection is parsed with
     * Integer.parseInt. Empty input, an empty result or the default string shows the local edit
     * label, which shadows the field editStr.
     */
    private void showLivingWithContent () {
        String dataDefaultStr = ViewUtils.getString (R.string.mustache_data_default_value);
        String editStr = ViewUtils.getString (R.string.label_edit);

        // Writes the shared lookup's selection first so the following calls read this profile's
        // value.
        mMustacheManager.getDisability ().selected = userProfileBean.getAbout ().getDisability ();
        if (!TextUtils.isEmpty (mMustacheManager.getDisability ().selected)) {
            String livingWithStr = mMustacheManager.getDisability ().getAllMustacheDataSingleLine (Integer.parseInt (mMustacheManager.getDisability ().selected), ";", ViewUtils.getString (R.string.browse_default_living_with_value));
            livingWithStr = StringUtils.liveWithNoParenthese (livingWithStr);
            if (TextUtils.isEmpty (livingWithStr) || livingWithStr.equals (dataDefaultStr)) {
                betLivingWith.showContent (editStr, true);
            } else {
                betLivingWith.showContent (livingWithStr, true);
            }
        } else {
            betLivingWith.showContent (editStr, true);
        }
    }

    private void showPositiverForContent () {
        mMustacheManager.getBeenPositiveFor ().selected = userProfileBean.getAbout ().getPositive_for ();
        // A stored "0" counts as unset and shows the placeholder without a lookup.
        if ("0".equals (userProfileBean.getAbout ().getPositive_for ())) {
            betPositiverFor.showContent (editStr, true);
        } else {
            String showContent = mMustacheManager.getBeenPositiveFor ().getData (userProfileBean.getAbout ().getPositive_for ());
            if (TextUtils.isEmpty (showContent) || showContent.equals (dataDefaultStr)) {
                betPositiverFor.showContent (editStr, true);
            } else {
                betPositiverFor.showContent (showContent, true);
            }
        }
    }

    /**
     * Only an empty lookup result or one equal to the default string falls back; unlike ethnicity,
     * drinking and smoking, the raw value is not checked with isBlank.
     */
    private void showHeightContent () {
        mMustacheManager.getHeight ().selected = userProfileBean.getDetail ().getBasics ().getHeight ();
        String showContent = mMustacheManager.getHeight ().getData ();
        if (TextUtils.isEmpty (showContent) || showContent.equals (dataDefaultStr)) {
            betHeight.showContent (editStr, true);
        } else {
            betHeight.showContent (showContent, true);
        }
    }

    private void showEthnicityContent () {
        mMustacheManager.getEthnicity ().selected = userProfileBean.getDetail ().getBasics ().getEthnicity ();

        String showContent = mMustacheManager.getEthnicity ().getData ();
        // The raw value is also checked with isBlank, so a blank selection falls back even when
        // the lookup returns text.
        if (TextUtils.isEmpty (showContent) || showContent.equals (dataDefaultStr) || mMustacheManager.getEthnicity ().isBlank (userProfileBean.getDetail ().getBasics ().getEthnicity ())) {
            betEthnicity.showContent (editStr, true);
        } else {
            betEthnicity.showContent (showContent, true);
        }
    }

    private void showDrinkingContent () {
        // Same three-way fallback as ethnicity, reading the lifestyle drinking value.
        mMustacheManager.getDrinking ().selected = userProfileBean.getDetail ().getLifestyle ().getDrinking ();
        String showContent = mMustacheManager.getDrinking ().getData ();
        if (TextUtils.isEmpty (showContent) || showContent.equals (dataDefaultStr) || mMustacheManager.getDrinking ().isBlank (userProfileBean.getDetail ().getLifestyle ().getDrinking ())) {
            betDrinking.showContent (editStr, true);
        } else {
            betDrinking.showContent (showContent, true);
        }
    }

    private void showSmokingContent () {
        // Same three-way fallback as drinking, reading the lifestyle smoking value.
        mMustacheManager.getSmoking ().selected = userProfileBean.getDetail ().getLifestyle ().getSmoking ();
        String showContent = mMustacheManager.getSmoking ().getData ();
        if (TextUtils.isEmpty (showContent) || showContent.equals (dataDefaultStr) || mMustacheManager.getSmoking ().isBlank (userProfileBean.getDetail ().getLifestyle ().getSmoking ())) {
            betSmoking.showContent (editStr, true);
        } else {
            betSmoking.showContent (showContent, true);
        }
    }

    /**
     * Same join-and-fallback path as living-with, reading getKink_type and reusing the living-with
     * default text. The fallback here is the field editStr, not the edit label.
     */
    private void showMyHobbiesContent () {
        mMustacheManager.getMyHobbies ().selected = userProfileBean.getDetail ().getBasics ().getKink_type ();
        if (!TextUtils.isEmpty (mMustacheManager.getMyHobbies ().selected)) {
            String hobbiesStr = mMustacheManager.getMyHobbies ().getAllMustacheDataSingleLine (Integer.parseInt (mMustacheManager.getMyHobbies ().selected), ";", ViewUtils.getString (R.string.browse_default_living_with_value));
            hobbiesStr = StringUtils.liveWithNoParenthese (hobbiesStr);
            if (TextUtils.isEmpty (hobbiesStr) || hobbiesStr.equals (dataDefaultStr)) {
                betHobbies.showContent (editStr, true);
            } else {
                betHobbies.showContent (hobbiesStr, true);
            }
        } else {
            betHobbies.showContent (editStr, true);
        }
    }

    /**
     * 显示LookForGender content
     */
    public void showLookForGenderContent () {
        // An empty match_gender clears the shared selection and shows "No preference"; otherwise
        // the label comes from getData(1).
        String genderList = userProfileBean.getAbout ().getMatch_gender ();
        if (TextUtils.isEmpty (genderList)) {
            mMustacheManager.getMatchGender ().selected = "";
            betLookingForGender.showContent (ViewUtils.getString (R.string.No_preference), true);
        } else {
            mMustacheManager.getMatchGender ().selected = genderList;
            String genderStr = mMustacheManager.getMatchGender ().getData (1);
            betLookingForGender.showContent (genderStr, true);
        }
    }

    /**
     * 显示LookForAgeRangeContent
     */
    public void showLookForAgeRangeContent () {
        // Both bounds must be present to update the fields. The minimum is then raised to
        // age_picker_min_age and the maximum lowered to age_picker_max_age; stored 20 and 35,
        // within both limits, show "20-35". A null about bean shows nothing.
        UserProfileAboutBean about = userProfileBean.getAbout ();
        if (about != null) {
            if (!TextUtils.isEmpty (about.getMatch_age_min ()) && !TextUtils.isEmpty (about.getMatch_age_max ())) {
                mMinAge = Integer.parseInt (about.getMatch_age_min ());
                mMaxAge = Integer.parseInt (about.getMatch_age_max ());
                int minAgeRange = ViewUtils.getInteger (R.integer.age_picker_min_age);
                int maxAgeRange = ViewUtils.getInteger (R.integer.age_picker_max_age);
                if (mMinAge < minAgeRange) {
                    mMinAge = minAgeRange;
                }
                if (mMaxAge > maxAgeRange) {
                    mMaxAge = maxAgeRange;
                }
            }
            String ageRangeStr = mMinAge + "-" + mMaxAge;
            betLookingForAgeRange.showContent (ageRangeStr, true);
        }
    }

    /**
     * A null profile or status leaves the icon as it is; only "1" selects it.
     */
    private void showFavorite () {
        if (userProfileBean != null && userProfileBean.getStatus () != null) {
            if (TextUtils.equals ("1", userProfileBean.getStatus ().getIsFavorite ())) {
                imgFollowing.setSelected (true);
            } else {
                imgFollowing.setSelected (false);
            }
        }
    }

    /**
     * A profile that has not loaded yet counts as blocked, so tapping follow before it loads opens
     * the unblock dialog instead of calling a null bean.
     */
    private boolean isBlocked () {
        return userProfileBean == null || ("1".equals (userProfileBean.getStatus ().getIsBlocked ()));
    }

    /**
     * Fallback unblock, used when blockTipLego is null; the parameter shadows the userId field. It
     * runs only when isBlocked is "1". On success it sets the flag to "0", posts
     * ProfileRequestPrivateAlbumEvent and records status 0 for the numeric id through
     * Utils.upBlockStatus.
     */
    private void unBlockRequestPhoto (final String userId) {
        if ("1".equals (userProfileBean.getStatus ().getIsBlocked ())) {
            callUnblock = RestClient.block ("un_block", userId);
            callUnblock.enqueue (new CustomCallBack<BaseBean> () {
                @Override
                public void onSuccess (Call<BaseBean> call, BaseBean baseBean) {
                    // Skips UI work once the context is gone.
                    if (mContext == null) {
                        return;
                    }
                    ToastUtils.textToast (mContext, ViewUtils.getString (R.string.unblock_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                    userProfileBean.getStatus ().setIsBlocked ("0");
                    EventUtils.post (new ProfileRequestPrivateAlbumEvent (userId, true));

                    Utils.upBlockStatus (Integer.parseInt (userId), 0);
                }

                @Override
                public void onError (BaseBean baseBean) {
                }

                @Override
                public void onFailure (Call<BaseBean> call, Throwable t) {
                    super.onFailure (call, t);
                }

                @Override
                public void onFinish (Call<BaseBean> call) {
                    super.onFinish (call);
                }
            });
        }
    }

    /**
     * Views are bound by id name. Chat uses the summary bean; follow first checks isBlocked(),
     * which guarantees a loaded profile on the else branch.
     */
    @OnClickEvent(ids = {"imgChat", "imgFollowing"})
    public void onClickEvent (View v) {
        if (ViewUtils.isFastClick ()) return;
        int id = v.getId ();
        if (id == R.id.imgChat) {
            IntentUtils.toChat (mContext, userProfileItemBean);
        } else if (id == R.id.imgFollowing) {
            if (isBlocked ()) {
                showUnBlockDialog ();
            } else {
                // The dialog opened here is closed in the onFinish of addFave or removeFave.
                openLoadingDialog ();
                if (TextUtils.equals ("1", userProfileBean.getStatus ().getIsFavorite ())) {
                    removeFave ();
                } else {
                    addFave ();
                }
            }
        }
    }

    /**
     * Confirming unblocks through blockTipLego, which also updates the tip through its listener;
     * without it the direct request path is used.
     */
    private void showUnBlockDialog () {
        CustomAlertDialogUtil.getUnblockedDialog (mContext, new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                if(blockTipLego != null){
                    blockTipLego.unBlock (userProfileBean);
                }else{
                    unBlockRequestPhoto (userProfileBean.getAccount ().getUsr_id ());
                }
            }
        }).show ();
    }

    /**
     * Favorites by the summary bean's id. Success selects the icon, sets isFavorite "1" on both
     * beans and posts a FavoriteEvent. A favorite_each_other value of 1 opens the mutual-follow
     * dialog; anything else, or a null result, shows the following toast.
     */
    private void addFave () {
        mAddFavorCall = RestClient.addFavor (userProfileItemBean.getUsr_id ());
        mAddFavorCall.enqueue (new CustomCallBack<FaveResultBean> () {
            @Override
            public void onSuccess (Call<FaveResultBean> call, FaveResultBean faveResultBean) {
                imgFollowing.setSelected (true);
                // userProfileBean is non-null here because onClickEvent only reaches addFave after
                // isBlocked() returned false.
                userProfileBean.getStatus ().setIsFavorite ("1");
                userProfileItemBean.setIsFavorited ();
                FavoriteEvent event = new FavoriteEvent (userProfileItemBean);
                event.itemBean = userProfileItemBean;
                EventBus.getDefault ().post (event);

                boolean eachOther =  faveResultBean != null && faveResultBean.is_favorite_each_other == 1;
                if(eachOther){
                    new FollowsEachOtherDialog (mContext).builder (userProfileItemBean).show ();
                }else{
                    ToastUtils.textToast (ViewUtils.getString (R.string.label_following_libra), ToastUtils.TOAST_LEVEL_SUCCESS);
                }
            }

            @Override
            public void onError (BaseBean baseBean) {

            }

            @Override
            public void onFailure (Call<FaveResultBean> call, Throwable t) {
                super.onFailure (call, t);
                showNetWorkTip ();
            }

            @Override
            public void onFinish (Call<FaveResultBean> call) {
                super.onFinish (call);
                closeLoadingDialog ();
            }
        });
    }

    /**
     * Mirrors addFave: on success it deselects the icon, sets isFavorite "0" on the loaded bean,
     * marks the summary bean unfavorited, posts a FavoriteEvent and shows the unfollow toast.
     */
    private void removeFave () {
        mRemoveFavorCall = RestClient.removeFavor (userProfileItemBean.getUsr_id ());
        mRemoveFavorCall.enqueue (new CustomCallBack<BaseBean> () {
            @Override
            public void onSuccess (Call<BaseBean> call, BaseBean o) {
                imgFollowing.setSelected (false);
                if (userProfileBean != null) {
                    userProfileBean.getStatus ().setIsFavorite ("0");
                }
                userProfileItemBean.setIsUnFavorited ();

                FavoriteEvent event = new FavoriteEvent (userProfileItemBean);
                event.itemBean = userProfileItemBean;
                EventBus.getDefault ().post (event);
                ToastUtils.textToast (ViewUtils.getString (R.string.label_unfollow), ToastUtils.TOAST_LEVEL_SUCCESS);
            }

            @Override
            public void onError (BaseBean baseBean) {

            }

            @Override
            public void onFailure (Call<BaseBean> call, Throwable t) {
                super.onFailure (call, t);
                showNetWorkTip ();
            }

            @Override
            public void onFinish (Call<BaseBean> call) {
                super.onFinish (call);
                closeLoadingDialog ();
            }
        });
    }

    /**
     * Creates a fresh dialog on every call, replacing the reference; only the newest one can be
     * closed by closeLoadingDialog.
     */
    private void openLoadingDialog () {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog (mContext);
        mLoadingDialog.show ();
    }

    /**
     * Does nothing when no dialog is showing; clearing the reference makes a second close a no-op.
     */
    private void closeLoadingDialog () {
        if (mLoadingDialog != null && mLoadingDialog.isShowing ()) {
            mLoadingDialog.cancel ();
            mLoadingDialog = null;
        }
    }

    /**
     * Picks the toast by current connectivity. With a network it shows network_offline through the
     * activity context; without one it shows network_offline_msg through the application context.
     */
    private void showNetWorkTip () {
        if (NetworkUtil.isNetworkAvaliable (App.getInstance ())) {
            ToastUtils.textToastOnce (mContext, R.string.network_offline);
        } else {
            ToastUtils.textToastOnce (App.getInstance (), R.string.network_offline_msg);
        }
    }
}
