/*
 * Shows the signed-in user's own profile and keeps it in step with the server and with app-wide
 * events. On view creation it paints the cached avatar and user info, then fetches the profile. A
 * successful response is stored, saved into the user, broadcast as gold-membership state and
 * redrawn through the hooks a subclass implements. Bus subscribers refetch after photo reordering
 * or an explicit request, and redraw the avatar or upgrade badge. onAttach registers on the bus,
 * and onDestroy unregisters and cancels the pending request.
 */
package com.norrovel.dating.basic.profile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public abstract class AbstractMyProfileFragment extends BaseFragment {

    /**
     * Supplied by the subclass through getProgressCombineView; every use is null-checked.
     */
    protected ProgressCombineView mProgressCombineView;
    protected boolean                  isShowLoading = true;
    protected UserProfileBean      userProfileBean;
    /**
     * Latest profile request, kept so onDestroy can cancel it; each new request overwrites it, so
     * only the newest is cancelled.
     */
    private   Call<UserProfileBean> mProfileBeanCall;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void viewCreated(View savedViewState, Bundle savedInstanceState) {
        // Cached data is drawn before the request starts, and mProgressCombineView must be
        // assigned before requestUserProfileBean so that the loading view can be shown.
        setAvatar();
        setUserInfo();
        mProgressCombineView = getProgressCombineView();
        requestUserProfileBean(isShowLoading);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUpgradeState();
        setUserInfo();
    }

    /**
     * With needShowLoading false the refresh is silent: no loading view, and on error or failure
     * the current content stays instead of the network-error view.
     */
    protected void requestUserProfileBean(boolean needShowLoading) {
        if (needShowLoading) {
            if (null != mProgressCombineView) {
                mProgressCombineView.showLoading();
            }
        }
        // When the luxury-show resource flag is on, the request also passes the show type "9";
        // otherwise the plain profile call is used.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
            String[] showTypes = new String[]{"9"};
            mProfileBeanCall = RestClient.getUserProfile(getUser().getUsr_id(),
                    showTypes);
        } else {
            mProfileBeanCall = RestClient.getUserProfile(getUser().getUsr_id());
        }
        mProfileBeanCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // The field must be set first, because setUserGoldServiceEvent and saveUserInfo
                // read this.userProfileBean rather than the callback argument.
                userProfileBean = bean;
                setUserGoldServiceEvent(bean);
                saveUserInfo();
                refreshUpgradeState();

                setUserInfo();
                if (null != mProgressCombineView) {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onError(BaseBean errBean) {
                if (null != mActivity) {
                    ToastUtils.textToast(mActivity, errBean.getErrmsg());
                }
                if (needShowLoading) {
                    if (null != mProgressCombineView) {
                        mProgressCombineView.showNetworkError(mNetErrorListener);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable ex) {
                super.onFailure(call, ex);
                if (needShowLoading) {
                    if (null != mProgressCombineView) {
                        mProgressCombineView.showNetworkError(mNetErrorListener);
                    }
                }
                if (null == mActivity) {
                    return;
                }
                EventUtils.post(new NetworkChangeEvent(false));
            }
        });
    }

    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mProgressCombineView) {
                mProgressCombineView.showLoading();
            }
            requestUserProfileBean(true);
        }
    };

    /**
     * Does nothing until a profile has arrived; otherwise it marks each deleted picture as
     * deleted, so the persisted copy carries that flag.
     */
    private void saveUserInfo() {
        if (null != userProfileBean) {
            if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                for (PictureBean item : userProfileBean.getDeleted_pictures()) {
                    item.setDeleted(true);
                }
            }
            getUser().setComplete_profile_info(userProfileBean);
            App.saveUser();
        }
    }

    /**
     * 用户黄金会员身份的变更通知
     *
     * @param userProfileBean
     */
    private void setUserGoldServiceEvent(UserProfileBean userProfileBean) {
        // The guest status must be a numeric string because it is parsed as an int; isGold is true
        // only when that string is "0".
        getUser().setIsGuest(Integer.parseInt(this.userProfileBean.getStatus().getIsGuest()));
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        //存储用户新的消费信息
        getUser().can_trial_subscription = userProfileBean.can_trial_subscription;
        event.isGold = ("0".equals(this.userProfileBean.getStatus().getIsGuest()));
        // When onUserGoldServiceEvent receives this event, the false flag means it only updates
        // the badge and starts no second profile request.
        event.isNeedRefreshGoldDay = false;
        EventUtils.post(event);
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // A null event and a non-gold event both show the non-upgraded state; a silent refetch
        // happens only for gold with isNeedRefreshGoldDay set.
        if (event != null && event.isGold) {
            showUpgradeStatus(true);
            if (event.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
        } else {
            showUpgradeStatus(false);
        }
    }

    protected void refreshUpgradeState() {
        // Shows the non-upgraded state only when the app has the gold feature and the saved user
        // isn't golden; without that feature it always shows golden.
        if (!App.getUser_2().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            showUpgradeStatus(false);
        } else {
            showUpgradeStatus(true);
        }
    }

    protected void setAvatar() {
        PhotoLoader.setMyAvatar(getAvatarView());
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
    }

    @Override
    public void onDestroy() {
        // Unregisters first, then cancels the pending profile call and stops the background
        // profile service.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
        if (mProfileBeanCall != null) {
            mProfileBeanCall.cancel();
        }
        if (null != mActivity) {
            Intent intent = new Intent(mActivity, RequestMyProfileService.class);
            mActivity.stopService(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if (null == event) return;
        // Refetches silently and posts AvatarUpdatedEvent, which onUpdateAvatarEvent turns into an
        // avatar redraw.
        requestUserProfileBean(false);
        EventBus.getDefault().post(new AvatarUpdatedEvent(true));
    }

    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        setAvatar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        // Skipped while the fragment isn't really visible.
        if (!realVisible()) {
            return;
        }
        requestUserProfileBean(false);
    }

    protected abstract SimpleDraweeView getAvatarView();

    protected abstract void setUserInfo();

    protected abstract void showUpgradeStatus(boolean isGolden);

    protected abstract ProgressCombineView getProgressCombineView();
}
