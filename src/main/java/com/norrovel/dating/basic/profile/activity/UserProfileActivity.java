/*
 * Shows another user's profile screen, or one's own. The summary bean from the launching intent
 * fills the header at once, and a server request then fetches the full profile and picks the
 * content, hidden, deleted or pending state. HeaderLayout owns the header views and actions and
 * reports wink, favorite, block and chat changes back through headerListener, while EventBus
 * events from elsewhere update the same status. Both paths write status strings into
 * userProfileBean and then re-derive the selected state of the bottom wink, message and favorite
 * icons. getExtraData must run before initUI, since the header, the own-profile check and the
 * request all depend on userId and the intent bean; finish and onDestroy cancel pending work and
 * unregister from EventBus.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.ProfileListAdapter;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.HeaderLayout;
import com.norrovel.dating.basic.profile.widget.ProfileListView;
import com.norrovel.dating.basic.profile.widget.ProfileScrollView;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.countrycode.LoadingDraweeViewFinishEvent;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.yuyh.library.EasyGuide;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 用户资料页面
 */
@BindLayoutById(layoutId = "activity_user_profile")
public class UserProfileActivity extends ToolbarActivity implements IntentExtraDataKeyConfig{

    /**
     * Initial size of the analytics parameter map built in getExtraData, which holds a single
     * entry.
     */
    public static final int INITIAL_CAPACITY = 16;

    /**
     * Result-intent keys written by updateBlockStatus, so the calling page can read which user was
     * blocked or unblocked.
     */
    public static final String EXTRA_USER_ID = "extraUserId";
    public static final String EXTRA_USER_UNBLOCK = "extraUserUnblock";

    @BindViewById
    private FrameLayout fl_user_profile;
    @BindViewById
    private Group cgBottom;
    @BindViewById
    private LottieAnimationView lav_message;
    @BindViewById
    private ImageView imgWink;
    @BindViewById
    private ImageView imgMsg;
    @BindViewById
    private ImageView imgFave;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * Taken from the intent bean in getExtraData. It stays null when the intent has no bean, and
     * then requestUserProfile returns without a request and isMyProfile returns false.
     */
    public String userId;
    /**
     * Summary bean passed in by the opening page. It is used before the server replies, and it is
     * the fallback source of the chat state in showMessage.
     */
    protected UserProfileItemBean userProfileItemBean;
    /**
     * Full profile from the server. It is null until requestUserProfile succeeds, so every status
     * update checks it before writing.
     */
    private UserProfileBean userProfileBean;
    private View headView;
    private HeaderLayout headerLayout;

    /**
     * Held so that finish and onDestroy can cancel the request if the page closes while it is in
     * flight.
     */
    private Call<UserProfileBean> callProfile;
    private Call<QuestionBean> callQuestion;
    protected final int VERTICAL_ITEM_SPACE = 20;
    @BindViewById
    private ImageView ivProfileSendRose;
    @BindViewById
    private View viewSendRoseGap;

    /**
     * Set when the server answers with error code "125". requestProfileError shows the
     * deleted-profile text only while this is true, and a later success clears it.
     */
    protected boolean isProfileDelete = false;
    @BindViewById
    private ImageView iv_back;
    private boolean isFinished = false;
    @BindViewById(id = "user_profile_listview")
    private ProfileListView profileListView;
    @BindViewById(id = "user_profile_scrollview")
    private ProfileScrollView profileScrollView;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    private EasyGuide easyGuide;
    @BindViewById
    private RelativeLayout rlHeaderBar;
    @BindViewById
    private RelativeLayout rlHeaderMore;
    private String fromPage;
    private boolean isNeedPreLoadPicture;
    /**
     * Delayed task that shows the header's request loading. It is kept so that a response, or
     * closing the page, can remove it before it fires.
     */
    private Runnable preLoadLoadingRunnable;
    @Override
    protected void getExtraData() {
        // Registration happens here, before the layout is built, so events posted during setup
        // reach the subscriber methods. The check keeps the same object from being registered
        // twice.
        if (! EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Both extras are optional; without the "user_profile" bean, userId remains null.
            userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
            fromPage = bundle.getString("profile_from");

            isNeedPreLoadPicture = "OPEN_FROM_SPARK".equals(fromPage)
                    || "OPEN_FROM_BROWSE".equals(fromPage)
                    || "NearByFragment".equals(fromPage);
            //预加载所有用户的图片
            isNeedPreLoadPicture = true;

            // The opening page is logged only when one was given.
            if (!TextUtils.isEmpty(fromPage)) {
                Map<String, String> params = new HashMap<>(INITIAL_CAPACITY);
                params.put("USER_PROFILE_OPEN_FROM_KEY", fromPage);
                AnalyticsHelper.logEvent("USER_PROFILE_OPEN_FROM", params);
            }
        }
        if (userProfileItemBean != null) {
            // Announces the opened profile bean to other EventBus subscribers before userId is
            // derived from it.
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
            userId = userProfileItemBean.getUsr_id();
        }
    }

    /**
     * 初始化图片的预加载
     */
    private void initPreLoadPicture(UserProfileItemBean userProfile) {
        if (headerLayout != null) {
            headerLayout.initPreLoadPicture(userProfile);
        }
    }

    @Override
    protected void initTopBar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
            setCenterTitle("");
        }
    }

    @Override
    protected void initUI() {

        // View.OnScrollChangeListener exists only from API 23, so on older devices the back icon
        // never changes with scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            profileScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    UserProfileActivity.this.scrollChange(v, scrollX, scrollY, oldScrollX,oldScrollY);
                }
            });
        }

        ProfileListAdapter adapter;
        // isMyProfile already works here because getExtraData set userId. The header receives the
        // intent bean so it can show data before the request returns.
        headerLayout = new HeaderLayout(
                mContext, fl_user_profile, mToolbar, mActivity, userProfileItemBean, isMyProfile());
        headView = headerLayout.getHeaderView();
        // On the preload path, the region and picture placeholders are shown from the intent bean
        // right away. Otherwise the header hides its preload layout and requestUserProfile uses
        // the page-wide progress view instead.
        if (isNeedPreLoadPicture) {
            headerLayout.showUserRegion(userProfileItemBean);
            headerLayout.showPreLoadImageLayout(true);
            initPreLoadPicture(userProfileItemBean);
        } else {
            headerLayout.showPreLoadImageLayout(false);
        }

        // These are hidden here at once for one's own profile, and the success callback hides them
        // again after the server response.
        if(isMyProfile()) {
            cgBottom.setVisibility(View.GONE);
            ivProfileSendRose.setVisibility(View.GONE);
            viewSendRoseGap.setVisibility(View.GONE);
        }
        headerLayout.setUserProfileHeaderListener(headerListener);

        // The list's only content is the header view.
        adapter = new ProfileListAdapter(headView);
        profileListView.setAdapter(adapter);

        setToolBar();
        // This must follow the header setup, because the request callbacks write into
        // headerLayout.
        requestUserProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logEvent("User profile_Page_View");
        AnalyticsHelper.logEvent("User profile_Stay time", true);
    }

    /**
     * One handler serves all bound views; the branches below choose the action from the view id,
     * and the header bar acts as a back button.
     */
    @OnClickEvent(ids = {"rlHeaderBar","messag_layout", "wink_layout", "fave_layout", "btnBrowse", "more_layout", "ivProfileSendRose", "viewSendRoseGap",
            "imgWink", "imgMsg", "imgFave", "rlHeaderMore"})
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.imgMsg) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (id == R.id.wink_layout || id == R.id.imgWink) {
            if (headerLayout != null) {
                headerLayout.wink();
            }
        } else if (id == R.id.fave_layout || id == R.id.imgFave) {
            // A boolean resource decides whether this button sends a friend request or toggles
            // favorite.
            if (getResources().getBoolean(R.bool.is_friend)) {
                headerLayout.addFriend();
            } else {
                headerLayout.addDelFavorite();
            }
        } else if (id == R.id.btnBrowse) {
            openMatch();
        } else if (id == R.id.more_layout) {
            if (headerLayout != null) {
                headerLayout.openMore();
            }
        } else if (id == R.id.ivProfileSendRose || id == R.id.viewSendRoseGap) {
            if (headerLayout != null) {
                headerLayout.showSendRoses();
            }
        } else if (id == R.id.rlHeaderBar) {
            onBackPressed();
        } else if (id == R.id.rlHeaderMore) {
            headerLayout.openMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the header first gets the event along with the focused view, then normal
        // Activity dispatch runs. For every other action the window is called directly, and
        // onTouchEvent gets the event if nothing consumed it. This matches Activity's own
        // dispatch, minus the user-interaction hook it runs on down events.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (headerLayout != null) {
                headerLayout.dispatchTouchEvent(ev, getCurrentFocus());
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }

    @Override
    protected void onDestroy() {
        // Repeats the teardown done in finish, so the same cleanup also runs when the activity is
        // destroyed without finish being called.
        if (preLoadLoadingRunnable != null) {
            App.getHandler().removeCallbacks(preLoadLoadingRunnable);
        }
        if (headerLayout != null) {
            headerLayout.onDestroy();
        }
        if (callQuestion != null) {
            callQuestion.cancel();
        }
        if (callProfile != null) {
            callProfile.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Tearing down in finish stops pending callbacks and events as soon as the page starts
        // closing, before onDestroy arrives.
        if (preLoadLoadingRunnable != null) {
            App.getHandler().removeCallbacks(preLoadLoadingRunnable);
        }
        if (headerLayout != null) {
            headerLayout.onDestroy();
        }
        if (callQuestion != null) {
            callQuestion.cancel();
        }
        if (callProfile != null) {
            callProfile.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.finish();
    }

    /**
     * 产生红心广播，修改自己的状态
     *
     * @param event UserWinkEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserWinkEvent(UserWinkEvent event) {
        // A winkState of 1 marks the header as winked and records "1". Any other value records "0"
        // without touching the header. Both cases then refresh the wink icon.
        if (event.winkState == 1) {
            headerLayout.showWinked();
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsWinked("1");
            }
        } else {
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsWinked("0");
            }
        }
        showWink();
    }


    /**
     * 判断红心状态
     */
    private void showWink() {
        String isWinked;
        boolean isShowWinked = false;
        // The icon is selected only when the stored value is exactly "1"; null, empty or any other
        // string leaves it unselected. The success event is logged on every run that finds a
        // winked state, not only on a new wink.
        if (userProfileBean != null && userProfileBean.getStatus().getIsWinked() != null) {
            if (!TextUtils.isEmpty(isWinked = userProfileBean.getStatus().getIsWinked())) {
                isShowWinked = "1".equals(isWinked) ? true : false;
            }
        }
        if (imgWink != null) {
            imgWink.setSelected(isShowWinked);
            if (isShowWinked) {
                AnalyticsHelper.logEvent("User profile_Wink_Successful");
            }
        }
    }


    private void showMessage() {
        // Before the full profile arrives, the chat state comes from the intent bean. After that
        // it comes from the server status, which the event and listener callbacks keep up to date.
        int isChatted = 0;
        if (userProfileBean != null && userProfileBean.getStatus() != null) {
            isChatted = userProfileBean.getStatus().getIs_chatted();
        } else {
            isChatted = userProfileItemBean.getIs_chatted();
        }

        if (imgMsg != null) {
            if (isChatted == 1) {
                imgMsg.setSelected(true);
                AnalyticsHelper.logEvent("User_profile_message_is_chatted");
            } else {
                imgMsg.setSelected(false);
            }
        }
    }

    private void showFave() {
        // Does nothing until the full profile with its status has loaded; only "1" selects the
        // favorite icon.
        if (userProfileBean != null && userProfileBean.getStatus() != null) {
            boolean isFave = false;
            if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
                isFave = "1".equals(userProfileBean.getStatus().getIsFavorite()) ? true : false;
            }
            if (imgFave != null) {
                if (isFave) {
                    imgFave.setSelected(true);
                } else {
                    imgFave.setSelected(false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserMessageIconEvent(UpdateMessageIconEvent event) {
        // Only events for the shown user change the stored state, and a non-delete event also
        // refreshes the header's chat icon. The message icon is re-derived for every event.
        if (userProfileItemBean.getUsr_id().equals(event.userId)) {
            if (!event.isDelete) {
                headerLayout.refreshChatIcon();
                if (userProfileBean != null)
                    userProfileBean.getStatus().setIs_chatted(1);
            }else {
                if (userProfileBean != null)
                    userProfileBean.getStatus().setIs_chatted(0);
            }
        }
        showMessage();
    }

    /**
     * 用户头像加载完成，去除预加载界面
     *
     * @param event LoadingDraweeViewFinishEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userImageLoadFinish(LoadingDraweeViewFinishEvent event) {
        // Fired when the avatar image finishes loading; the request's failure and error paths call
        // the same method.
        dismissImagePreload();
    }

    private void dismissImagePreload() {
        //延迟后去除预加载界面
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (headerLayout != null) {
                    headerLayout.showAvatarPreload(false);
                }
                profileScrollView.setCanScroll(true);
            }
        }, 300);
    }

    /**
     * 通知UserProfileActivity的拉黑状态
     */
    private void updateBlockStatus(boolean isUnblock) {
        // Reuses the launching intent as the result and marks it RESULT_OK, so the caller's
        // onActivityResult receives the user id and whether the user is now unblocked. The intent
        // bean's blocked flag is set to the opposite value.
        Intent intent = getIntent();
        intent.putExtra(EXTRA_USER_ID, userProfileItemBean.getUsr_id());
        intent.putExtra(EXTRA_USER_UNBLOCK, isUnblock);
        setResult(RESULT_OK, intent);
        userProfileItemBean.setBlocked(!isUnblock);
    }

    /**
     * Called from the header listener. Only un-favoriting also clears the intent bean's flag and
     * posts a FavoriteEvent carrying the updated bean. Exceptions from the status objects are
     * caught and printed.
     */
    protected void showFavorite(boolean isFavorite) {
        try {
            if (isFavorite) {
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsFavorite("1");
                }
            } else {
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsFavorite("0");
                }
                userProfileItemBean.setFavorite(false);
                EventUtils.post(new FavoriteEvent(userProfileItemBean));
            }
            showFave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as showFavorite for the wink state, without posting an event.
     */
    protected void showWink(boolean isWinked) {
        try {
            if (isWinked) {
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsWinked("1");
                }
            } else {
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsWinked("0");
                }
            }
            showWink();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Title
    private void setToolBar() {
        // The toolbar's own title is cleared, and the user name goes into the centered title
        // instead.
        if (mToolbar != null) {
            mToolbar.setTitle("");
        }
        setCenterTitle(userProfileItemBean.getUsername());
    }

    //请求方法
    private void requestUserProfile() {
        // Without a user id there is nothing to request, and no loading state is shown.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // The header's loading indicator is posted to appear only after one second, and onFinish
        // removes that task, so a reply within the second never shows it. Without preloading, the
        // full-page progress view is used.
        if (isNeedPreLoadPicture) {
            preLoadLoadingRunnable = new Runnable() {
                @Override
                public void run() {
                    headerLayout.startPreLoadImageRequestProfileLoading();
                }
            };
            App.getHandler().postDelayed(preLoadLoadingRunnable, 1000);
        } else {
            mProgressCombineView.showLoading();
        }

        // The label array and the nearby flag travel with the request; the nearby flag is true
        // only when the page was opened from "NearByFragment".
        String[] fromLabel = {"9"};
        boolean isNearByPage = !TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment");

        callProfile = RestClient.getUserProfile(userId, fromLabel, isNearByPage, true);
        callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean bean) {
                // A missing context or an empty body ends the callback without changing the view.
                if (mContext == null) {
                    return;
                }
                if (bean == null) {
                    return;
                }
                userProfileBean = bean;
                isProfileDelete = false;
                // The mutual-like status arrives as a string and, when present, is copied into the
                // intent bean as an int.
                if (!TextUtils.isEmpty(bean.getStatus().getMutually_like())) {
                    userProfileItemBean.setMutually_like(Integer.parseInt(bean.getStatus().getMutually_like()));
                }
                // Content and the bottom action bar are shown only when the privacy value
                // isOpenProfile is "1". Header info and status icons are still filled in below in
                // either case.
                if ("1".equals(bean.getPrivacy().getIsOpenProfile())) {
                    mProgressCombineView.showContent();
                    if(isMyProfile()) {
                        cgBottom.setVisibility(View.GONE);
                        ivProfileSendRose.setVisibility(View.GONE);
                        viewSendRoseGap.setVisibility(View.GONE);
                    } else {
                        cgBottom.setVisibility(View.VISIBLE);
                        // The rose button and its gap appear only in builds whose app_has_gift
                        // resource is true.
                        if(ViewUtils.getBoolean(R.bool.app_has_gift)) {
                            ivProfileSendRose.setVisibility(View.VISIBLE);
                            viewSendRoseGap.setVisibility(View.VISIBLE);
                        }
                    }
                    // The gift tip is shown once per install state: showGiftTip stores a flag
                    // after showing it, and this check reads that flag.
                    if(ViewUtils.getBoolean(R.bool.app_has_gift) && !isMyProfile() && !LockSharedpreferences.getShowedGiftTip())
                        showGiftTip();
                    lav_message.playAnimation();
                }
                if (headView != null) {
                    headerLayout.showUserInfo(bean, userId);
                }
                // A question is requested only for other users' profiles, and only when the build
                // enables it.
                if (ViewUtils.getBoolean(R.bool.userprofile_get_question) && !isMyProfile()) {
                    httpGetQuestion();
                }
                showWink();
                showMessage();
                showFave();
                // Scrolling is enabled here as well, not only after the avatar image finishes
                // loading.
                profileScrollView.setCanScroll(true);
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // On network failure the preload placeholder is cleared, and the progress view
                // offers a retry that reruns the whole request, including its loading state.
                super.onFailure(call, t);
                if (mContext == null) {
                    return;
                }
                if (isFinished) {
                    return ;
                }
                dismissImagePreload();
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUserProfile();
                    }
                });
            }

            @Override
            public void onError(BaseBean base) {
                // The bottom actions are hidden for any error before the context check, so they
                // stay hidden even when the callback then stops early.
                if(cgBottom != null) {
                    cgBottom.setVisibility(View.GONE);
                    ivProfileSendRose.setVisibility(View.GONE);
                    viewSendRoseGap.setVisibility(View.GONE);
                }
                if (mContext == null) {
                    return;
                }
                if (isFinished) {
                    return ;
                }
                // "125" is recorded as a deleted profile before requestProfileError reads the
                // flag.
                if ("125".equals(base.getErrcode())) {
                    isProfileDelete = true;
                }
                requestProfileError(base.getErrcode(), base);
                dismissImagePreload();
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                // Removes the pending one-second loading task so it cannot fire after the reply,
                // then closes the header's loading state.
                super.onFinish(call);
                if (preLoadLoadingRunnable != null) {
                    App.getHandler().removeCallbacks(preLoadLoadingRunnable);
                }
                headerLayout.closePreLoadImageRequestProfileLoading();
            }
        });

    }

    private void httpGetQuestion() {
        // canAskQuestion gates the request; nothing is sent when it returns false.
        final QuestionManager questionManager = new QuestionManager(mContext);
        if (questionManager.canAskQuestion(mContext)) {
            callQuestion = RestClient.question();
            callQuestion.enqueue(new CustomCallBack<QuestionBean>() {
                @Override
                public void onSuccess(Call<QuestionBean> call, QuestionBean questionBean) {
                    if (mContext == null) {
                        return;
                    }
                    // A question is dropped when its action is empty or appears anywhere inside
                    // the off_question_actions string. Because this is a substring test, an action
                    // that is only part of a listed entry is dropped too.
                    String strAction = ViewUtils.getString(com.norrovel.dating.lib.R.string.off_question_actions);
                    if (questionBean != null && !isFinished && !TextUtils.isEmpty(questionBean.getAction()) &&
                            !strAction.contains(questionBean.getAction())) {
                        // Only a matched action shows the dialog, and each shown dialog increments
                        // the manager's ask count.
                        if (questionManager.isMatched(questionBean.getAction())) {
                            questionManager.showDialog(questionBean);
                            questionManager.increaseAskTimes();
                        }
                    }
                }

                // Errors from the question request are ignored.
                @Override
                public void onError(BaseBean base) {
                }
            });
        }
    }

    //显示错误的响应
    private void requestProfileError(String errcode, BaseBean bean) {
        // The progress view switches to its custom state for every error code. "125" shows the
        // deleted text and the Oops title, "121" treats the profile as hidden using the error
        // body, "137" shows the pending text, and other codes only switch the view.
        mProgressCombineView.showCustom();
        if ("125".equals(errcode)) {
            if (isProfileDelete) {
                mEmptyContent.setText(R.string.profile_delete_tips);
                ((ToolbarActivity) mActivity).setCenterTitle(R.string.Oops);
            }
        } else if ("121".equals(errcode)) {
            UserProfileBean userProfileBean = null;
            // The error body is passed on as a UserProfileBean; a null body passes null.
            if (bean != null) {
                userProfileBean = (UserProfileBean) bean;
            }
            dealProfileHidden(userProfileBean);
        } else if ("137".equals(errcode)) {
            mEmptyContent.setText(R.string.profile_pending_tips);
        }
    }

    private void dealProfileHidden(UserProfileBean bean) {
        // A hidden profile gets its header state from headerLayout, and the header's "more" button
        // becomes visible.
        if (headerLayout != null) {
            headerLayout.setHiddenUserProfile(bean);
        }
        if (rlHeaderMore != null) {
            rlHeaderMore.setVisibility(View.VISIBLE);
        }
    }


    private void openMatch() {
        // Brings the main page to the front and posts a menu event that resets the match tab.
        CorePageManager.getInstance().openPage(mContext, "Main", null, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }




    private void showGiftTip() {
        // The tip waits for a layout pass, so the gap view has a screen position and width when it
        // is placed. The listener removes itself inside that pass, so the guide is built and shown
        // once.
        viewSendRoseGap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                try {
                    View tipView = createGiftTipView();
                    int[] location = new int[2];
                    viewSendRoseGap.getLocationOnScreen(location);
                    // The tip is placed 155 dp left of the gap's center and 155 dp above its top.
                    // For example, at density 2 with the gap at x=500 and width 100, xOffset = 500
                    // - 310 + 50 = 240.
                    int xOffset = location[0] - ScreenUtils.dip2px(mContext, 155) + viewSendRoseGap.getWidth() / 2;
                    int yOffset = location[1] - ScreenUtils.dip2px(mContext, 155);
                    easyGuide = new EasyGuide.Builder(mActivity)
                            .addHightArea(viewSendRoseGap, 0)//代表需高亮显示的view
                            .setCircleExtra(ScreenUtils.dip2px(mContext, 0.3f))
                            .addView(tipView, xOffset, yOffset, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                            .dismissAnyWhere(false)
                            .performViewClick(true)
                            .build();
                    viewSendRoseGap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    easyGuide.show();
                    // Stores that the tip was shown, so the success callback does not show it
                    // again.
                    LockSharedpreferences.showedGiftTip();
                }catch (Exception e) {

                }

            }


        });

    }

    private View createGiftTipView() {
        // The Done button dismisses the guide; easyGuide is assigned before the tip view can be
        // clicked.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.tips_gift_view, null);
        contentView.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                easyGuide.dismiss();
            }
        });
        return contentView;
    }


    /**
     * 判断是否是自己的资料
     *
     * @return
     */
    private boolean isMyProfile() {
        // True only when userId and the logged-in user's id are both non-empty and equal;
        // otherwise, including when no user is logged in, it is false.
        if (!TextUtils.isEmpty(userId) && App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsr_id())) {
            return App.getUser_2().getUsr_id().equals(userId) ? true : false;
        } else {
            return false;
        }
    }

    @Override
    protected void onStop() {
        // Ends the timed stay event started in onResume.
        super.onStop();
        AnalyticsHelper.endTimedEvent("User profile_Stay time");
    }

    /**
     * 界面滑动
     *
     * @param v
     * @param scrollX
     * @param scrollY
     * @param oldScrollX
     * @param oldScrollY
     */
    int height = ScreenUtils.dip2px(mContext, 350);
    /**
     * Back-icon thresholds in pixels: 350 dp for the header, and a 30 dp band just before its end.
     */
    int backBtnHeight = ScreenUtils.dip2px(mContext,30);
    /**
     * Up to height minus backBtnHeight the icon is white; inside the band it is tinted black with
     * falling alpha; from height on it is the black icon. For example, at density 1 the band runs
     * from 320 to 350: scrollY 335 gives (335 - 350 + 30) / 30 * 255 = 127.5, cast to 127, so
     * alpha is 255 - 127 = 128.
     */
    public void scrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY <= (height-backBtnHeight)) {
            iv_back.clearColorFilter();
            iv_back.setImageResource(R.drawable.icon_back_white);
        }else if(scrollY >(height-backBtnHeight) && scrollY <height) {
            iv_back.clearColorFilter();
            iv_back.setImageResource(R.drawable.icon_back_apha1);
            iv_back.setColorFilter(Color.argb(255 - (int) ((float)(scrollY - height +backBtnHeight)/backBtnHeight*255), 0,0, 0), PorterDuff.Mode.SRC_ATOP);
        }else {
            iv_back.clearColorFilter();
            iv_back.setImageResource(R.drawable.icon_back_black);
        }
    }

    //callback接口
    private HeaderLayout.HeaderLayoutListener headerListener = new HeaderLayout.HeaderLayoutListener() {

        @Override
        public void updateFavorite(boolean isFavorite) {
            showFavorite(isFavorite);
        }

        @Override
        public void updateWink(boolean isWinked) {
            showWink(isWinked);
        }

        @Override
        public void onDisableScroll() {
        }

        @Override
        public void updateFriend(boolean isFriend, int blocked) {
        }

        // The header reports whether the user is blocked, and the result intent stores the inverse
        // as the unblock flag.
        @Override
        public void updateUserBlockStatus(boolean blocked) {
            updateBlockStatus(!blocked);
        }

        @Override
        public void updateMessageStatus(boolean hasChatted) {
            // The stored chat state is updated only in builds without the gift feature, but the
            // icon is re-derived either way.
            if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIs_chatted(hasChatted ? 1 : 0);
                }
            }
            showMessage();
        }
    };


}
