/*
 * Privacy screen built around one hide-from-all switch, kept in step with the server and a locally
 * stored flag. On view creation it registers with EventBus, fetches the current setting, and
 * applies it to the switch and the stored flag. Only after that does it attach the switch
 * listener. Turning the switch on asks for confirmation first, while turning it off acts at once.
 * Both paths send the new state through changeProfileStatus, whose callbacks store the result or
 * put the switch back. isHideFromAll mirrors the switch between these calls.
 */
package com.norrovel.dating.basic.settings.fragment.leo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.settings.fragment.PrivacyFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class PrivacyFragmentLeo extends PrivacyFragment implements PageConfig, IntentExtraDataKeyConfig {
    @BindViewById
    private BeautifulSlipButton bsbHideFromAll;

    /**
     * Named switch positions. The request values sent to the server are the strings
     * STATE_OF_PROFILE_HIDE_ALL and STATE_OF_PROFILE_SHOW below.
     */
    private final boolean OPEN_HIDE = true;
    private final boolean CLOSE_HIDE = false;
    /**
     * Local copy of whether the profile is hidden. The listener reads it to ignore an on-event
     * when the profile is already hidden.
     */
    private boolean isHideFromAll = false;
    /**
     * Raw hidden_from_all value from the last successful fetch. Only 1 counts as hidden, so 0 or
     * any other number means shown.
     */
    private int hideFromAll = 0;

    /**
     * Values sent to changeProfilePrivacy. The callbacks compare against them to know which
     * direction the request went.
     */
    private final String STATE_OF_PROFILE_HIDE_ALL = "1";
    private final String STATE_OF_PROFILE_SHOW = "0";


    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        initUI();
    }

    private void initUI() {
        // Registration here is paired with unregister in onDestroy. A view created twice without a
        // destroy in between would register again.
        EventBus.getDefault().register(this);
        // Switch animation is turned off before the fetched state is applied, so the initial state
        // is set without animating.
        setAnimation(false);
        httpRequestPrivacy();
    }

    private void setAnimation(boolean isTrue) {
        bsbHideFromAll.setSwichStateEnableAnimation(isTrue);
    }

    // 从后台获取隐私设置
    private void httpRequestPrivacy() {
        mProgressCombineView.showLoading();
        HttpApiClient.getProfilePrivacy().enqueue(new CustomCallBack<PrivacyBean>() {

            @Override
            public void onSuccess(Call<PrivacyBean> call,
                                  PrivacyBean sharedBaseBean) {
                // Example: a response of 1 sets the switch on and stores true, while 0 or 2 both
                // set it off and store false.
                hideFromAll = sharedBaseBean.getHidden_from_all();
                if (hideFromAll == 1) {
                    isHideFromAll = true;
                    bsbHideFromAll.updateSwichState(true);
                    LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                } else {
                    isHideFromAll = false;
                    bsbHideFromAll.updateSwichState(false);
                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                }
                // The listener is attached only once a response arrives. Until then, moving the
                // switch triggers no confirmation or request.
                setClickListener();
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<PrivacyBean> call, Throwable t) {
                super.onFailure(call, t);
                setClickListener();
                // The error view's retry listener calls httpRequestPrivacy again, which repeats
                // the loading, fetch and listener setup.
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);

                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Server-reported errors show the same retry view, but unlike onFailure they show
                // no network tip.
                setClickListener();
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
            }

        });
    }

    /**
     * Empty override, so this screen does nothing when the method is called.
     */
    @Override
    protected void updatePatternLockStatus() {
    }

    private View.OnClickListener mNetworkErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            httpRequestPrivacy();
        }
    };

    /**
     * Handles toggling of the hide-from-all switch.
     */
    private void setClickListener() {

        bsbHideFromAll.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean mIsHide_All) {
                if (mIsHide_All) {
                    // Switch turned on: confirm before hiding the profile

                    if (isHideFromAll) {
                        return;
                    }
                    new CustomAlertDialog(mContext)
                            .builder()
                            .setTitle(R.string.hide_profile_dialog_title)
                            .setMsg(R.string.hide_profile_dialog_message)
                            .setMsgAppearance(R.style.Theme_TitleText)
                            .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel puts the switch back off and stores false without
                                    // contacting the server.
                                    LockSharedpreferences.saveHideToAll(mContext, false);
                                    isHideFromAll = false;
                                    bsbHideFromAll.updateSwichState(false);
                                }
                            })
                            .setPositiveButton(R.string.label_hide, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The stored flag and isHideFromAll become true as soon as the
                                    // request is sent. The request callbacks later confirm or undo
                                    // this.
                                    changeProfileStatus(STATE_OF_PROFILE_HIDE_ALL);
                                    LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                                    isHideFromAll = true;
                                }
                            })
                            .setCanceledOnTouchOutside(true)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Dismissing by tapping outside is handled like cancel, so the
                                    // switch never stays on without a confirmed request.
                                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                    isHideFromAll = false;
                                    bsbHideFromAll.updateSwichState(false);
                                }
                            })
                            .show();

                } else {
                    // Switch turned off: show the profile again

                    changeProfileStatus(STATE_OF_PROFILE_SHOW);
                    // The off direction needs no confirmation. isHideFromAll drops to false before
                    // the server replies, and a failure sets it back to true.
                    isHideFromAll = false;

                }

            }
        });


    }

    /**
     * Sends the hide-from-all setting to the server.
     *
     * @param profileHidState state of profile
     */
    private void changeProfileStatus(final String profileHidState) {
        // The privacy type name and the state string are sent together, and each callback uses
        // profileHidState to tell which way to store or revert.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(), profileHidState).enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean result) {
                if (STATE_OF_PROFILE_HIDE_ALL.equals(profileHidState)) {
                    LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                } else if (STATE_OF_PROFILE_SHOW.equals(profileHidState)) {
                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                    // When show-to-favorite-only is off too, mark the local profile as not hidden
                    boolean showtofavoriteonly = LockSharedpreferences.getShowtofavoriteonly(App.getInstance());
                    if(!showtofavoriteonly){
                        UserBean user = getUser();
                        user.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                        saveUser(user);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // UI is touched only while the fragment is still attached, since the reply can
                // arrive after the user has left the screen.
                if (getActivity() != null && isAdded()) {
                    showNetWorkTip();
                    // Failure reverts the switch and isHideFromAll to the opposite of the request.
                    // For example, a failed "1" gives false, and a failed "0" gives true. The
                    // stored flag is not changed here.
                    if (STATE_OF_PROFILE_HIDE_ALL.equals(profileHidState)) {
                        bsbHideFromAll.updateSwichState(false);
                        isHideFromAll = false;
                    } else {
                        bsbHideFromAll.updateSwichState(true);
                        isHideFromAll = true;
                    }
                }
            }

            // Server-reported errors put the switch, local state and stored flag back as before.
            @Override
            public void onError(BaseBean baseBean) {
                if (getActivity() != null && isAdded()) {
                    // Example: a rejected "1" gives previous false, and a rejected "0" gives
                    // previous true. This value is written to isHideFromAll, the stored flag and
                    // the switch.
                    boolean previous = !STATE_OF_PROFILE_HIDE_ALL.equals(profileHidState);
                    isHideFromAll = previous;
                    LockSharedpreferences.saveHideToAll(App.getInstance(), previous);
                    bsbHideFromAll.updateSwichState(previous);
                }
            }

        });
    }



    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from keeping a reference to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
