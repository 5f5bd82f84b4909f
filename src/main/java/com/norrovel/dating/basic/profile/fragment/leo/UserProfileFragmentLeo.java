/*
 * Shows another user's profile and keeps its like and block controls in step with the server.
 * viewCreated reads the arguments and starts the profile request. On success the bean is stored
 * and handed to the listener, then showUserInfo fills the rows and album and creates the block tip
 * helper. Like and unlike change the button before the call and restore it on error or failure.
 * Block changes from the helper's listener or from a UserBlockEvent both go through
 * updateBlockStatus, and the pending profile call is cancelled on detach and on destroy.
 */
package com.norrovel.dating.basic.profile.fragment.leo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.AllAlbum;
import com.norrovel.dating.basic.profile.widget.ProfileBlockTip;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBasicsBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfilePersonalinfoBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ChangeChatTabEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.UserProfileBasicInfoLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class UserProfileFragmentLeo extends BaseFragment {
    /**
     * Argument key for the profile's user id; viewCreated can replace this value with a non-zero
     * "messageUserID" argument.
     */
    private static final String ARG_PARAM_USER_ID = "user_id";

    @BindViewById
    private UserProfileBasicInfoLayout bscBasic;
    @BindViewById
    private UserProfileBasicInfoLayout bscLocation;
    @BindViewById
    private UserProfileBasicInfoLayout bscEthnicity;
    @BindViewById
    private UserProfileBasicInfoLayout bscReligion;
    @BindViewById
    private UserProfileBasicInfoLayout bscMyBio;
    @BindViewById
    private TextView likeBtn;
    @BindViewById
    private RelativeLayout rlBlockTip;
    @BindViewById(id = "lnlAlbum")
    private LinearLayout lnlAlbum;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;

    private OnFragmentInteractionListener mListener;

    /**
     * Id of the profile being shown; when it is empty, requestUserProfile returns without sending
     * anything.
     */
    private String userId;
    /**
     * Decides whether the message button switches the chat tab or opens a chat screen.
     */
    private boolean isFromChatPage;
    /**
     * Kept so onDetach and onDestroy can cancel a request that is still running.
     */
    private Call<UserProfileBean> userProfileBeanCall;
    private AllAlbum album = null;
    /**
     * Latest profile from the server, null until the request succeeds; the like, block and click
     * handlers read and update its status.
     */
    private UserProfileBean userProfileBean;
    /**
     * Item bean passed to the album, the block helper and the chat screen; it carries the blocked
     * and mutual-like flags set here.
     */
    private UserProfileItemBean userProfileItemBean;

    public void setListener(OnFragmentInteractionListener listener) {
        this.mListener = listener;
    }

    /**
     * The item bean is set on the instance directly rather than in the arguments bundle, and
     * viewCreated may replace it from the arguments.
     */
    public static UserProfileFragmentLeo newInstance(String param1, UserProfileItemBean userProfileItemBean) {
        UserProfileFragmentLeo fragment = new UserProfileFragmentLeo();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_USER_ID, param1);
        fragment.userProfileItemBean = userProfileItemBean;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_user_profile_fragment_leo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle bundle) {
        // Registered before the request so block events arrive even while loading; onDestroy
        // unregisters.
        EventUtils.registerEventBus(this);
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_PARAM_USER_ID);
            // A serialized item bean under "messageUserProfile" takes precedence over the one
            // given to newInstance.
            UserProfileItemBean userProfileItemBean1 = (UserProfileItemBean) getArguments().getSerializable("messageUserProfile");
            if (userProfileItemBean1 != null) {
                userProfileItemBean = userProfileItemBean1;
            }
            // getInt gives 0 when the key is absent, so 0 means no override; a value such as 42
            // makes userId "42".
            int messageUserID = getArguments().getInt("messageUserID");
            if (messageUserID != 0) {
                userId = String.valueOf(messageUserID);
            }
            // Ensures a non-null bean, because updateBlockStatus and showUserInfo call setters on
            // it.
            if (userProfileItemBean == null) {
                userProfileItemBean = new UserProfileItemBean();
            }
            isFromChatPage = getArguments().getBoolean("is_from_chat_page", false);
        }
        // Also reached without arguments; userId is then null and the request returns at once.
        requestUserProfile();
    }

    /**
     * Created in showUserInfo, so it stays null until a profile has loaded; blockUser and the
     * click handler check for that.
     */
    public ProfileBlockTip blockTipLego;
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean isBlocked) {
            updateBlockStatus(isBlocked);
        }

    };

    /**
     * Writes "1" or "0" into both beans so a later like click sees the block, then shows or hides
     * the tip.
     */
    private void updateBlockStatus(boolean isBlocked) {
        if (isBlocked) {
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }
            userProfileItemBean.setBlocked(true);
        } else {
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        showBlockOrBottom(isBlocked);
    }

    private void showBlockOrBottom(final boolean isBlocked) {
        if (isBlocked) {
            // The visible path is posted to run on a later message loop pass; the tip view is
            // added only when it has no parent, so repeated blocked updates do not add it twice.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    rlBlockTip.setVisibility(View.VISIBLE);
                    if (blockTipLego != null && blockTipLego.getBlockTip() != null && blockTipLego.getBlockTip().getParent() == null) {
                        blockTipLego.addBlockTip();
                    }
                }
            });
        } else {
            rlBlockTip.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing before the profile has loaded; otherwise passes the current profile bean to the
     * helper.
     */
    public void blockUser(boolean isBlock) {
        if (blockTipLego == null) {
            return;
        }
        if (isBlock) {
            blockTipLego.blockUser(userProfileBean);
        } else {
            blockTipLego.unBlock(userProfileBean);
        }
    }

    private void requestUserProfile() {
        // With no id the loading view is never shown and no call is made.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mProgressCombineView.showLoading();
        userProfileBeanCall = RestClient.getUserProfile(userId, null, false, false);
        userProfileBeanCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                // A null body leaves the loading view on screen.
                if (userProfileBean == null) return;
                // Stored before the listener and showUserInfo run, since both read this field.
                UserProfileFragmentLeo.this.userProfileBean = userProfileBean;
                userProfileDataRequest(userProfileBean);
                mProgressCombineView.showContent();
                showUserInfo();
            }

            @Override
            public void onError(BaseBean baseBean) {
                requestProfileError(baseBean.getErrcode(), baseBean);
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // The retry click repeats the whole request, including the loading view.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfile();
                    }
                });
            }
        });
    }

    /**
     * Every error switches to the custom state; only code "137" replaces its text with the pending
     * tip.
     */
    private void requestProfileError(String errCode, BaseBean baseBean) {
        mProgressCombineView.showCustom();
        if ("137".equals(errCode)) {
            mEmptyContent.setText(R.string.profile_pending_tips);
        }
    }

    private void showUserInfo() {
        // Without an activity the views stay unbound even though the content state is already
        // showing.
        if (mActivity == null) {
            return;
        }
        // A new album is built on every bind; its switch callback is ignored.
        album = new AllAlbum(mActivity, false, new AllAlbum.AlbumListener() {
            @Override
            public void showOrHideSwitch(boolean isShow) {

            }
        });
        album.userProfileBean = userProfileBean;
        UserProfileAccountBean account = userProfileBean.getAccount();
        MustacheManager manager = MustacheManager.getInstance();
        String basicInfo = "";
        if (account != null) {
            // Server account data fills the basic and location rows and overwrites gender, id and
            // username in the item bean, so the album, block helper and chat use them.
            basicInfo = getBasicInfo(account, manager);
            bscBasic.setTvContent(basicInfo);
            String location = StringUtils.getAddressString(account.getCountry_name(), account.getState_name(), account.getCity());
            bscLocation.setTvContent(location);
            userProfileItemBean.setGender(account.getGender());
            userProfileItemBean.setUsr_id(account.getUsr_id());
            userProfileItemBean.setUsername(account.getUsername());
            album.userProfileItemBean = userProfileItemBean;
        }
        album.createView(lnlAlbum);
        album.removeUpGradeView();

        UserProfileDetailBean detail = userProfileBean.getDetail();
        if (detail != null) {
            UserProfileBasicsBean basics = detail.getBasics();
            if (basics != null) {
                // The selected value is set on the manager's entry before getData reads its label;
                // when isBlank reports the value as blank the row is emptied.
                MustacheManager.MustacheEthnicity ethnicity = manager.getEthnicity();
                ethnicity.selected = basics.getEthnicity();
                boolean isBlank = ethnicity.isBlank(basics.getEthnicity());
                String ethnicityData = ethnicity.getData();
                bscEthnicity.setTvContent(isBlank ? "" : ethnicityData);
            }

            UserProfilePersonalinfoBean personalinfo = detail.getPersonalinfo();
            if (personalinfo != null) {
                MustacheManager.MustacheReligion religion = manager.getReligion();
                religion.selected = personalinfo.getReligion();
                String religionData = religion.getData();
                boolean isBlank = religion.isBlank(personalinfo.getReligion());
                bscReligion.setTvContent(isBlank ? "" : religionData);
            }
        }

        String myBio = userProfileBean.getAbout().getAbout_me();
        bscMyBio.setTvContent(myBio);

        // Only "0" counts as not liked; "1" or any other value shows the liked text with the
        // button selected.
        boolean beUnlike = "0".equals(userProfileBean.getStatus().getLike());
        likeBtn.setSelected(!beUnlike);
        if (beUnlike) {
            likeBtn.setText(R.string.profile_menu_like);
        } else {
            likeBtn.setText(R.string.profile_menu_liked);
        }

        // Built after the rows are filled; its listener feeds block changes back into
        // updateBlockStatus.
        blockTipLego = ProfileBlockTip.getInstance(mContext, userProfileItemBean, rlBlockTip);
        blockTipLego.setBlockLegoListener(blockLegoListener);

        if (userProfileBean != null) {
            // Only "1" counts as blocked; any other value hides the tip.
            showBlockOrBottom(TextUtils.equals(userProfileBean.getStatus().getIsBlocked(), "1"));
        }

    }

    /**
     * Joins name, age and gender label with commas, e.g. "Ann", "25", "Female" gives "Ann, 25,
     * Female"; a null account gives "". The gender label comes from getSourceData with "" as its
     * default.
     */
    private String getBasicInfo(UserProfileAccountBean account, MustacheManager manager) {
        String result;
        StringBuilder basicInfo = new StringBuilder();
        if (account != null) {
            String name = account.getUsername();
            String age = account.getAge();
            String gender = manager.getGender().getSourceData(account.getGender(), "");
            basicInfo.append(name);
            basicInfo.append(", ");
            basicInfo.append(age);
            basicInfo.append(", ");
            basicInfo.append(gender);
        }
        result = basicInfo.toString();
        return result;
    }


    /**
     * Notifies the host only when a listener has been set and not yet cleared by onDetach.
     */
    public void userProfileDataRequest(UserProfileBean userProfileBean) {
        if (mListener != null) {
            mListener.onFragmentInteraction(userProfileBean);
        }
    }

    /**
     * Checks run in order: hidden-to-all, then favorites-only when this user is not a favorite;
     * either shows the open-profile dialog and stops. A blocked profile offers unblock instead of
     * like.
     */
    @OnClickEvent(ids = {"likeBtn", "msgBtn"})
    public void onClickListener(View view) {
        int viewId = view.getId();
        if (viewId == R.id.likeBtn) {
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                return;
            }
            if (LockSharedpreferences.getShowtofavoriteonly(mContext) && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                return;
            }
            if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
            } else {
                if ("0".equals(userProfileBean.getStatus().getLike())) {
                    userLike();
                } else {
                    unLike();
                }
            }
        } else if (viewId == R.id.msgBtn) {
            // From the chat page the event selects chat tab 0 instead of opening another chat
            // screen.
            if (isFromChatPage) {
                EventUtils.post(new ChangeChatTabEvent(0));
            } else {
                IntentUtils.toChat(mContext, userProfileItemBean);
            }
        }
    }

    private void unLike() {
        showUnlikeConfirm(R.string.unlike_alert);
    }

    /**
     * Only the positive button unlikes; cancel and touching outside just close the dialog.
     */
    private void showUnlikeConfirm(int resId) {
        CustomAlertDialog alertDialog = new CustomAlertDialog(mContext);
        alertDialog.builder().setMsg(resId)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userUnLike();
                    }
                }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        alertDialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        alertDialog.show();
    }

    private void showOpenProfile(String message, Runnable runnable) {
        CustomAlertDialog show = CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable);
        show.setMsg(message).show();
    }

    /**
     * The button shows liked before the server answers; error and failure both put it back to
     * unliked.
     */
    private void userLike() {
        likeBtn.setText(R.string.profile_menu_liked);
        likeBtn.setSelected(true);
        HttpApiClient.meetAction(userId, "").enqueue(new CustomCallBack<MatchBean>() {
            @Override
            public void onSuccess(Call<MatchBean> call, MatchBean matchBean) {
                userProfileBean.getStatus().setLike("1");
                // If the other user already liked this one, the like becomes mutual and a match
                // event is posted.
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    userProfileItemBean.setMutually_like(1);
                    EventBus.getDefault().post(new LetsMeetMatchEvent(userId));
                }
                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }

            @Override
            public void onError(BaseBean baseBean) {
                likeBtn.setText(R.string.profile_menu_like);
                likeBtn.setSelected(false);
                // Code "401" opens the photo upload dialog with the given options.
                if ("401".equals(baseBean.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onFailure(Call<MatchBean> call, Throwable t) {
                super.onFailure(call, t);
                likeBtn.setText(R.string.profile_menu_like);
                likeBtn.setSelected(false);
                showNetWorkTip();
            }
        });
    }

    /**
     * Mirrors userLike: the button shows unliked at once and returns to liked if the call fails.
     */
    private void userUnLike() {
        likeBtn.setText(R.string.profile_menu_like);
        likeBtn.setSelected(false);
        HttpApiClient.unLike(userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                // The status is only reset on success, so a failed unlike leaves the bean liked,
                // matching the restored button.
                userProfileBean.getStatus().setLike("0");
                EventUtils.post(new LetMeetRemoveEvent(userId));
            }

            @Override
            public void onError(BaseBean baseBean) {
                likeBtn.setSelected(true);
                likeBtn.setText(R.string.profile_menu_liked);

                if ("401".equals(baseBean.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                likeBtn.setText(R.string.profile_menu_liked);
                likeBtn.setSelected(true);
                showNetWorkTip();
            }
        });
    }

    /**
     * Picks the toast message by whether a network is currently available.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(mContext, R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops a late response from updating views after the fragment has left its host.
        if (userProfileBeanCall != null) {
            userProfileBeanCall.cancel();
        }
        // Cleared so userProfileDataRequest no longer calls into the detached host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(UserProfileBean userProfileBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (blockTipLego != null) {
            // Lets the block helper unregister its own event subscription.
            blockTipLego.unregisterEventBus();
        }
        if (userProfileBeanCall != null) {
            userProfileBeanCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
    }

    @Subscribe
    public void getBblockEvent(UserBlockEvent event) {
        if (event != null) {
            if (TextUtils.equals("1", event.blockState)) {
                updateBlockStatus(true);
            } else {
                updateBlockStatus(false);
            }
        }
    }
}
