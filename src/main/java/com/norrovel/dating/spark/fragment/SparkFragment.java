/*
 * Runs a swipe-matching screen as a small state machine. The int state decides which child view
 * switchView puts into mContainer: a loading view, a card stack, a photo-upload prompt, a cooling
 * view, a start view or a first-time guide. initStates picks the first state from saved games, the
 * user's pictures and the stored LetsMeetStatus. obtainStatus works out from the round count, a
 * timestamp and the gold flag whether a cooling period is running, and saves any change. EventBus
 * subscribers move the machine on, and they queue block and like actions that onResume replays on
 * the cards.
 */
package com.norrovel.dating.spark.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BackgroundEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.cache.LetsMeetGamesPreferences;
import com.norrovel.dating.spark.cache.LetsMeetPreference;
import com.norrovel.dating.spark.event.LeetsmeetChooseMatchEvent;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.event.LeetsmeetLoadingEvent;
import com.norrovel.dating.spark.event.LeetsmeetSlideEvent;
import com.norrovel.dating.spark.event.LetsMeetCanUndoEvent;
import com.norrovel.dating.spark.event.LetsMeetCoolingStopEvent;
import com.norrovel.dating.spark.event.LetsMeetMatchDialogEvent;
import com.norrovel.dating.spark.event.LetsmeetIsfirstlikeEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetStatus;
import com.norrovel.dating.spark.model.MyStatus;
import com.norrovel.dating.spark.view.LetsMeetCoolingView;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;
import com.norrovel.dating.spark.view.LetsMeetLoadingView;
import com.norrovel.dating.spark.view.LetsMeetUploadPhoto;
import com.yuyh.library.EasyGuide;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class SparkFragment extends BaseFragment {
    /**
     * Cooling view, also used for the start state. switchView keeps it while it is non-null and
     * re-adds it instead of building a new one; setNull releases it.
     */
    private LetsMeetCoolingView letsMeetCoolingView;
    private LetsMeetUploadPhoto letsMeetUploadPhoto;
    /**
     * Loading view. switchView keeps it while its request runs, and onDestroy closes its HTTP
     * work.
     */
    private LetsMeetLoadingView letsMeetLoadingView;

    /**
     * -1 matches no constant, so a switchView call before initStates sets a state falls to the
     * default branch and shows cooling.
     */
    private int state = -1;
    /**
     * Values for state; switchView has a case for each one.
     */
    private final static int uploadPhoto = 0, loading = 1, chooseMatch = 2, cooling = 3, fisrtLerning = 4, start = 5;

    protected LetsMeetFrameLayoutView letsMeetFrameLayoutView;
    /**
     * Cards for the chooseMatch state. initStates builds them from saved games, or loadingCallBack
     * takes them from its event. They are cleared after a round ends or the avatar changes.
     */
    protected LetsMeetGameListBean letsmeetGameListBean;

    /**
     * Target of every switchView: each branch that changes the view empties it and adds one child.
     */
    protected ViewGroup mContainer;

    /**
     * User ids blocked or liked on other pages while cards exist. onResume applies each one to the
     * cards after a delay and then clears it.
     */
    private String willBlockUserId;
    private String willLikeUserId;

    /**
     * Menu from the last onPrepareOptionsMenu, kept so onResume and notice events can refresh the
     * like button.
     */
    private Menu matchMenu;

    /**
     * Loaded from the saved status in initStates (true when none is saved) and passed to each new
     * card view.
     */
    protected boolean isFirstDislike = false;
    protected boolean hasUndoTipShowed = false;

    /**
     * Set on a match event while no cooling view exists. Creating a cooling view or a cooling-stop
     * event resets it.
     */
    private Boolean hasMatch = false;

    /**
     * Non-null while a match dialog is showing. showMatchDialog ignores new requests until the
     * dismiss listener clears it.
     */
    protected Dialog mMatchDialog;

    protected boolean isHidden = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so subscribers can fire as soon as the
        // view exists, even before viewCreated has set a state.
        EventUtils.registerEventBus(this);

        View view = inflater.inflate(R.layout.fragment_spark, container, false);
        mContainer = (ViewGroup) view.getRootView();

        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // initStates only sets state, except for first-run cooling, which it switches at once. In
        // the other cases onPrepareOptionsMenu calls switchView later, when the container is still
        // empty.
        initStates();
        setToolBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent with a non-empty EXTRA_SPARK_LIKE_ME_PAGE extra opens the match page straight
        // away with page 0.
        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("EXTRA_SPARK_LIKE_ME_PAGE"))) {
            startMatchActivty(getActivity(), 0);
        }
    }

    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();

        // isVisible comes from BaseFragment. The timed stay event starts when the page shows and
        // ends when it hides, so each stretch of visibility is timed on its own.
        if (isVisible) {
            setToolBar();
            AnalyticsHelper.logEvent("Spark_Page_View");
            AnalyticsHelper.logEvent("Discover_Spark_Stay_Time", true);
        } else {
            AnalyticsHelper.endTimedEvent("Discover_Spark_Stay_Time");
        }
    }

    protected void setToolBar() {
        // getActivity returns null once the fragment is detached, hence the check. The cast
        // requires a ToolbarActivity host.
        ToolbarActivity act = (ToolbarActivity) getActivity();
        if(act != null) {
            act.setLeftImgVisible(View.GONE);
        }
    }

    /**
     * Picks the starting state. A first run (no saved status, or isFirst set) clears isFirst and
     * goes to the guide or to cooling. Later runs go to chooseMatch, or to cooling when
     * obtainStatus reports it, or else to loading.
     */
    protected void initStates() {
        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(getActivity());
        // With no saved status the undo flags take first-run values: the first dislike is still
        // pending and the undo tip has not been shown.
        if (letsMeetStatus == null) {
            isFirstDislike = true;
            hasUndoTipShowed = false;
        } else {
            isFirstDislike = letsMeetStatus.isFirstDislike;
            hasUndoTipShowed = letsMeetStatus.hasUndoTipShowed;
        }

        if (letsMeetStatus == null || letsMeetStatus.isFirst) {
            if (letsMeetStatus == null) {
                letsMeetStatus = new LetsMeetStatus();
            }
            // Saved at once, so the first-run branch runs only once for a stored status.
            letsMeetStatus.isFirst = false;
            LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
            if (ViewUtils.getBoolean(R.bool.spark_have_first_learn)) {
                state = fisrtLerning;
            } else {
                // The cooling state is shown at once here. The guide branch waits for the menu
                // or view pass to call switchView.
                state = cooling;
                switchView();
            }
            return;
        }
        List<LetsMeetGameBean> list = LetsMeetGamesPreferences.fetch(getActivity());
        // Requires App.getUser_2, its profile info and its picture list to be non-null.
        boolean hasPhoto = App.getUser_2().getComplete_profile_info().getPictures().size() > 0;
        // Cards need both saved games and a picture. For example, 3 saved games and 0 pictures
        // still fall through to the cooling or loading check.
        if (list.size() > 0 && hasPhoto) {
            letsmeetGameListBean = new LetsMeetGameListBean();
            letsmeetGameListBean.setRes(list);
            state = chooseMatch;
        } else {
            // Besides answering, obtainStatus may save a new time or a reduced round, and it
            // starts a privacy fetch.
            if (obtainStatus().isCooling) {
                state = cooling;
            } else {
                state = loading;
                // A timer not started yet (0, as obtainStatus treats it) is started now; one that
                // obtainStatus already keeps is left as it is.
                letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(getActivity());
                if (letsMeetStatus.time == 0) {
                    letsMeetStatus.time = System.currentTimeMillis();
                }
                LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
            }
        }
    }

    //get the message of certain status
    protected MyStatus obtainStatus() {
        // Decides cooling from the stored round and time in four branches, split by the
        // gold_can_always_spark flag and by whether the user is golden. Gold users under the flag
        // never cool. In the other branches a round that is a multiple of 6 (gold) or 3 (others)
        // cools: 30 minutes for gold without the flag, a day for the rest. Type 1 carries
        // remainTime, type 2 is day cooling, and type 0 is set only for gold under the flag. The
        // saved status must exist, because its fields are read without a null check.
        MyStatus myStatus = new MyStatus();
        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(this.getActivity());
        // One clock reading serves every comparison and any start time saved during this call.
        long tempTime = System.currentTimeMillis();

        if (ViewUtils.getBoolean(R.bool.gold_can_always_spark)) {
            if (getUser().isGolden()) {
                setLetsMeet();
                myStatus.type = 0;
            } else {
                // Example: round 12 gives 12 % 6 == 0, so the cooling check runs; round 13 goes to
                // the reset branch. Round 0 never cools.
                if (letsMeetStatus.round > 0 && letsMeetStatus.round % 6 == 0) {
                    // cooling lasts until a day has passed since the cooling started
                    if (letsMeetStatus.time == 0 || !DateUtils.isPassAtLeastADay(letsMeetStatus.time)) {
                        System.out.println(new Date(letsMeetStatus.time));
                        // A time of 0 means no cooling has started, so it is stamped now and
                        // saved; the day is counted from this first check.
                        if (letsMeetStatus.time == 0) {
                            letsMeetStatus.time = tempTime;
                            LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
                        }
                        myStatus.isCooling = true;
                        myStatus.type = 2;
                    }
                } else {
                    if (letsMeetStatus.round > 0 && DateUtils.isPassAtLeastADay(letsMeetStatus.time)) {
                        //please change the round and time
                        letsMeetStatus.time = tempTime;
                        // Subtracting 60 keeps the remainder for both 6 and 3, because 60 is a
                        // multiple of each. Round 67 becomes 7, and 67 % 6 and 7 % 6 are both 1.
                        if (letsMeetStatus.round > 60) {
                            letsMeetStatus.round = letsMeetStatus.round - 60;
                        }
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
                    }
                }
            }
        } else {
            if (getUser().isGolden()) {
                // Gold users without the always flag cool for a fixed 30 minutes at every sixth
                // round instead of a day.
                if (letsMeetStatus.round > 0 && letsMeetStatus.round % 6 == 0) {
                    // First check in this cooling round: stamp the start and report the full 30 *
                    // 60 * 1000 = 1,800,000 ms.
                    if (letsMeetStatus.time == 0) {
                        myStatus.isCooling = true;
                        letsMeetStatus.time = tempTime;
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
                        myStatus.remainTime = 30 * 60 * 1000l;
                        setLetsMeet();
                        myStatus.type = 1;
                    } else if (tempTime - letsMeetStatus.time < 30 * 60 * 1000) {
                        myStatus.isCooling = true;
                        myStatus.remainTime = 30 * 60 * 1000l - (tempTime - letsMeetStatus.time);
                        setLetsMeet();
                        myStatus.type = 1;
                    } else {
                        // Window over: time returns to 0 and the round is trimmed past 60, as in
                        // the other branches.
                        letsMeetStatus.time = 0l;
                        if (letsMeetStatus.round > 60) {
                            letsMeetStatus.round = letsMeetStatus.round - 60;
                        }
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
                    }
                } else {
                    // Not at a cooling round, so any leftover start time is cleared and the round
                    // trimmed.
                    if (letsMeetStatus.time != 0) {
                        letsMeetStatus.time = 0l;
                        if (letsMeetStatus.round > 60) {
                            letsMeetStatus.round = letsMeetStatus.round - 60;
                        }
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);

                    }
                }
            } else {
                // Users who are not gold cool at every third round for a day, with the same steps
                // as the first branch.
                if (letsMeetStatus.round > 0 && letsMeetStatus.round % 3 == 0) {
                    // cooling lasts until a day has passed since the cooling started
                    if (letsMeetStatus.time == 0 || !DateUtils.isPassAtLeastADay(letsMeetStatus.time)) {
                        System.out.println(new Date(letsMeetStatus.time));
                        if (letsMeetStatus.time == 0) {
                            letsMeetStatus.time = tempTime;
                            LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
                        }
                        myStatus.isCooling = true;
                        myStatus.type = 2;
                    }
                } else {
                    if (letsMeetStatus.round > 0 && DateUtils.isPassAtLeastADay(letsMeetStatus.time)) {
                        //please change the round and time
                        letsMeetStatus.time = tempTime;
                        if (letsMeetStatus.round > 60) {
                            letsMeetStatus.round = letsMeetStatus.round - 60;
                        }
                        LetsMeetPreference.saveLetsMeetStatus(getActivity(), letsMeetStatus);
                    }
                }
            }
        }

        // Every call ends with a privacy fetch, whichever branch ran.
        setLetsMeet();
        return myStatus;
    }

    /**
     * Holds only the latest privacy request, which onDestroy cancels.
     */
    private Call call1;

    /**
     * Fetches the profile privacy JSON and stores isNeedOpenProfile. It is false only when
     * hidden_from_all and photo_hidden in both the "2" and "1" entries are all 0, and true
     * otherwise. When the profile is open and cards exist, the card view is told so. A failed
     * request leaves the saved flag unchanged.
     */
    public void setLetsMeet() {

        // Application context, so the callback can still read and save preferences after the
        // fragment is gone.
        final Context myContext = App.getInstance();
        call1 = HttpApiClient.getProfilePrivacy();
        call1.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // A null body parses to null, and the callback then ends with nothing saved.
                com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response.body());
                if(result == null){
                    return;
                }
                com.alibaba.fastjson.JSONObject jsonPrivacy = result.getJSONObject("privacy");

                // With no privacy object the method returns before saving, so the stored flag
                // keeps its earlier value.
                if(jsonPrivacy == null){
                    return;
                }

                com.alibaba.fastjson.JSONObject womenObj=null;
                com.alibaba.fastjson.JSONObject meObj=null;


                if(jsonPrivacy != null) {
                    womenObj = jsonPrivacy.getJSONObject("2");
                    meObj = jsonPrivacy.getJSONObject("1");
                }

                // Read from the top level, not from privacy. getIntValue gives 0 for an absent
                // key, so a missing field counts as open.
                int status = result.getIntValue("hidden_from_all");
                //2
                int privacy1 = 0;
                if(womenObj != null) {
                    privacy1 = womenObj.getIntValue("photo_hidden");
                }
                //1
                int privacy2 = 0;
                if(meObj != null) {
                    privacy2 = meObj.getIntValue("photo_hidden");
                }


                LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
                if (letsMeetStatus == null) {
                    letsMeetStatus = new LetsMeetStatus();
                }
                // Example: 0, 0 and 0 gives false; a 1 in any of the three gives true.
                if (status == 0&&privacy1==0&&privacy2==0) {
                    letsMeetStatus.isNeedOpenProfile = false;
                    // The cards may not exist when the response arrives, hence the check.
                    if (letsMeetFrameLayoutView != null) {
                        letsMeetFrameLayoutView.setOpenProfileOK();
                    }
                }else {
                    letsMeetStatus.isNeedOpenProfile = true;
                }
                LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters first, then cancels the loading view's HTTP work and both pending calls.
        EventUtils.unregisterEventBus(this);
        if (letsMeetLoadingView != null) {
            letsMeetLoadingView.closeHttp();
        }
        if (call != null) {
            call.cancel();
        }
        if (call1 != null) {
            call1.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first stops items from the host or an earlier inflate from doubling up.
        menu.clear();
        inflater.inflate(R.menu.menu_letsmeet, menu);
    }

    public void startMatchActivty(Activity activity, int page) {
        Bundle bundle = new Bundle();
        bundle.putInt("Lets_meet_match_activity_lABEL", page);
        // Opens the LetsmeetMatch page with page under its key. The reorder flag brings an
        // existing instance to the front instead of stacking another one.
        openPage("LetsmeetMatch", bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // An empty container means no view has been chosen yet, which is the case the guide state
        // waits for, so this menu pass runs switchView.
        if (mContainer != null && mContainer.getChildCount() == 0) {
            switchView();
        }
        matchMenu = menu;
        prepareOptionsMenu(matchMenu);
    }

    /**
     * Wires the like action's custom view: its first child gets the click handler and the imgLike
     * view the badge. A missing menu or item just returns, as when onResume runs before any menu
     * exists.
     */
    protected void prepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return;
        }

        MenuItem item = menu.findItem(R.id.action_spark_like);

        if (item == null) {
            return;
        }

        View view = item.getActionView();
        if (view != null) {
            ViewGroup group = (ViewGroup) view;
            View btn = group.getChildAt(0);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fast repeat taps are dropped.
                    if (ViewUtils.isFastClick()) return;

                    // With undo enabled and a previous card to return to, gold users undo and
                    // others get an upgrade dialog. In every other case the tap opens the match
                    // page.
                    if (ViewUtils.getBoolean(R.bool.spark_can_undo) &&
                            letsMeetFrameLayoutView != null &&
                            letsMeetFrameLayoutView.hasPretodo()) {

                        if (getUser().isGolden()) {
                            if (letsMeetFrameLayoutView != null) {
                                letsMeetFrameLayoutView.undo();
                                initLeftTopMenu();
                            }
                        } else {
                            CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext,
                                    getString(R.string.unlimited_rewinds),
                                    getString(R.string.go_back_and_swipe_again),
                                    "EVNET_UPGRADE_SPARK_UNDO",
                                    false).show();
                        }
                    } else {
                        startMatchActivty(mActivity, 0);
                    }
                }
            });

            refreshReddot(btn.findViewById(R.id.imgLike));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true on a fast repeat consumes the tap, so the super handler is skipped.
        if (ViewUtils.isFastClick()) return true;

        if (item.getItemId() == R.id.action_spark_like) {
            openPage("LetsmeetFilter");
        }
        return super.onOptionsItemSelected(item);
    }

    protected void refreshReddot(View view) {
        // The badge shows likes plus new meets from the cached notice bean; for example, 3 and 2
        // show 5.
        int matchedNum = App.getInstance().cache_noticeBean.getMeet_like_me_count();
        int visitorNum = App.getInstance().cache_noticeBean.getNew_meet_count();

        if(view != null) {
            showNumRedPoint(view, matchedNum + visitorNum);
        }
    }

    /**
     * Shows the view for the current state. The loading, chooseMatch, uploadPhoto and guide
     * branches call setNull first, releasing the cooling view. Loading stops early if its view is
     * mid-request, and cooling or start re-add a kept cooling view only when it has no parent. The
     * cooling branch can switch itself to loading.
     */
    protected void switchView() {
        // Shown by default; the guide branch hides it again.
        setMenuVisibility(true);
        switch (state) {
            case loading:
                setNull();
                // A request still running keeps the existing loading view instead of building a
                // new one.
                if (letsMeetLoadingView != null && letsMeetLoadingView.isRequest()) {
                    break;
                }
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.activity_bg);
                letsMeetLoadingView = new LetsMeetLoadingView(getActivity());
                letsMeetLoadingView.setLetsMeetLoadingViewListener(new LetsMeetLoadingView.LetsMeetLoadingViewListener() {
                    @Override
                    public void onMeetClick() {
                        openPage("MEET_ACTIVITY");
                    }

                    @Override
                    public void onFilterClick() {
                        openPage("LetsmeetFilter");
                    }
                });

                mContainer.addView(letsMeetLoadingView);
                break;
            case chooseMatch:
                setNull();
                // Built from letsmeetGameListBean, which must be non-null here. initStates and
                // loadingCallBack both fill it before choosing chooseMatch.
                letsMeetFrameLayoutView = getLetsMeetFrameLayoutView();
                // Turns the card drag effect off. The hook is protected, so a subclass can change
                // the setup.
                initLetsMeetFrameLayoutViewConfig();
                mContainer.removeAllViews();
                mContainer.addView(letsMeetFrameLayoutView);
                break;
            case uploadPhoto:
                setNull();
                mContainer.removeAllViews();
                mContainer.setBackgroundResource(R.color.activity_bg);
                letsMeetUploadPhoto = new LetsMeetUploadPhoto(getActivity());
                mContainer.addView(letsMeetUploadPhoto);
                break;
            case cooling:
            // default also catches state -1, so a state that was never set shows cooling.
            default:
                // A kept cooling view that is still attached stays in place; one without a parent
                // is re-added.
                if (letsMeetCoolingView != null) {
                    if (letsMeetCoolingView.getParent() == null) {
                        mContainer.removeAllViews();
                        mContainer.setBackgroundResource(R.color.activity_bg);
                        mContainer.addView(letsMeetCoolingView);
                    }

                } else {
                    mContainer.removeAllViews();
                    mContainer.setBackgroundResource(R.color.activity_bg);

                    letsMeetCoolingView = new LetsMeetCoolingView(getActivity());
                    mContainer.addView(letsMeetCoolingView);

                    if (hasMatch) {
                        hasMatch = false;
                    }

                }

                // The status is read after the view exists, so setMaxTime and setCoolingType act
                // on it.
                MyStatus myStatus = obtainStatus();

                // Type 1 passes the remaining milliseconds to the countdown. Type 0 without a
                // start page switches to loading by recursion, which cannot loop because the
                // loading branch never calls switchView.
                if (myStatus.type == 1) {
                    letsMeetCoolingView.setMaxTime(myStatus.remainTime);
                } else if (myStatus.type == 0 && !ViewUtils.getBoolean(R.bool.spark_has_start_page)) {
                    state = loading;
                    switchView();
                    return;
                }
                letsMeetCoolingView.setCoolingType(myStatus.type);
                break;

            // Start shows the same cooling view, forced to type 0 without asking obtainStatus.
            case start:
                if (letsMeetCoolingView != null) {
                    if (letsMeetCoolingView.getParent() == null) {
                        mContainer.removeAllViews();
                        mContainer.setBackgroundResource(R.color.activity_bg);
                        mContainer.addView(letsMeetCoolingView);
                    }
                } else {
                    mContainer.removeAllViews();
                    mContainer.setBackgroundResource(R.color.activity_bg);

                    letsMeetCoolingView = new LetsMeetCoolingView(getActivity());
                    mContainer.addView(letsMeetCoolingView);

                    if (hasMatch) {
                        hasMatch = false;
                    }
                }
                letsMeetCoolingView.setCoolingType(0);
                setMenuVisibility(true);
                break;
            case fisrtLerning:
                // The guide hides the menu until its OK button moves on.
                setMenuVisibility(false);
                setNull();
                mContainer.removeAllViews();
                // Inflated with no parent, so layout params on the layout's root are not applied.
                View root = LayoutInflater.from(getActivity()).inflate(R.layout.letsmeet_newcomer, null);
                root.findViewById(R.id.gulet_button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a start page the guide leads straight to loading; otherwise it
                        // leads to cooling, whose branch may still redirect to loading.
                        if (!ViewUtils.getBoolean(R.bool.spark_has_start_page)) {
                            state = loading;
                        } else {
                            state = cooling;
                        }
                        // The click on this OK button goes through this listener. The annotated
                        // onClick below only ever moves to cooling.
                        switchView();
                    }
                });
                mContainer.addView(root);
                break;
        }
    }

    protected void setMenuVisibleWhenCooling() {
        MyStatus myStatus = obtainStatus();
        // The menu is hidden whenever obtainStatus reports any type other than 0.
        if (myStatus.type != 0) {
            setMenuVisibility(false);
        } else {
            setMenuVisibility(true);
        }
    }

    protected LetsMeetFrameLayoutView getLetsMeetFrameLayoutView() {
        // Requires letsmeetGameListBean to be non-null.
        return new LetsMeetFrameLayoutView(getActivity(), letsmeetGameListBean.getRes(), isFirstDislike);
    }

    protected void initLetsMeetFrameLayoutViewConfig() {
        if (letsMeetFrameLayoutView != null) {
            letsMeetFrameLayoutView.setPanelCardDragEffect(false);
        }
    }

    /**
     * Releases the cooling view and drops the reference, so the next cooling switch builds a fresh
     * one.
     */
    private void setNull() {
        if (letsMeetCoolingView != null) {
            letsMeetCoolingView.recycleResource();
            letsMeetCoolingView = null;
        }
    }

    /**
     * Refreshes privacy and sets cooling without switching; callers call switchView themselves.
     */
    private void changeStates() {
        setLetsMeet();
        state = cooling;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Privacy is fetched again on every return, so changes made on other pages reach
        // isNeedOpenProfile.
        setLetsMeet();
        initLeftTopMenu();
        prepareOptionsMenu(matchMenu);
        if (letsMeetFrameLayoutView != null) {
            // apply block/like actions made on other pages once the cards are shown again
            if (!TextUtils.isEmpty(willBlockUserId)) {
                // Each queued id is applied after 1000 ms and cleared only then, so a second
                // resume within that time posts it again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        letsMeetFrameLayoutView.blockNowOne(willBlockUserId);
                        willBlockUserId = null;
                    }
                }, 1000L);
            }
            if (!TextUtils.isEmpty(willLikeUserId)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        letsMeetFrameLayoutView.likeNowOne(willLikeUserId);
                        willLikeUserId = null;
                    }
                }, 1000L);
            }
            // Runs at once, before the delayed block and like actions.
            letsMeetFrameLayoutView.resetCardStatus();
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    @OnClickEvent(ids = {"gulet_button_ok"})
    public void onClick(View v) {
        if (v.getId() == R.id.gulet_button_ok) {
            // Moves to cooling on the guide's OK id, unlike the listener in switchView, which
            // picks loading or cooling by config.
            state = cooling;
            switchView();
        }
    }

    @Subscribe
    public void onAvatarUpdated(AvatarUpdatedEvent event) {
        // Dropping the cards before initStates means they are rebuilt from saved games or another
        // state is chosen.
        letsmeetGameListBean = null;
        initStates();
        switchView();
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // A gold purchase switches a cooling view that is not already type 1 to its gold look.
        if (event.isGold) {
            if (letsMeetCoolingView != null) {
                int type = letsMeetCoolingView.nowType;
                if (type != 1) {
                    letsMeetCoolingView.beGold();
                }
            }
        }

        if (event.isGold && letsMeetFrameLayoutView != null) {
            // A block event with user id "-2" and state "1" queues "-2" as willBlockUserId, which
            // onResume passes to blockNowOne.
            UserBlockEventEventListener(new UserBlockEvent("-2", "1"));
        }
    }

    @Subscribe
    public void loadingCallBack(LeetsmeetLoadingEvent e) {

        // Read before the activity check, but saved only while the fragment is attached.
        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(getActivity());
        if (letsMeetStatus == null) {
            letsMeetStatus = new LetsMeetStatus();
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A null bean means no games came back. round goes up by one, which obtainStatus uses to
        // start cooling at multiples of 3 or 6, and an empty bean is used instead. Example: round
        // 2 becomes 3, so a user without gold cools on the next check.
        if (e.bean == null) {
            letsMeetStatus.round++;
            e.bean = new LetsMeetGameListBean();
        }

        LetsMeetPreference.saveLetsMeetStatus(activity, letsMeetStatus);
        // Without a picture the upload prompt is shown, even when games arrived.
        if (App.getUser_2().getComplete_profile_info().getPictures().size() > 0) {
            state = chooseMatch;
        } else {
            state = uploadPhoto;
        }

        letsmeetGameListBean = e.bean;
        switchView();
    }

    @Subscribe
    public void chooseMatchCallBack(LeetsmeetChooseMatchEvent e) {
        // A finished round refreshes privacy, sets cooling and drops the cards. The cooling branch
        // of switchView then asks obtainStatus what to show.
        changeStates();
        letsmeetGameListBean = null;
        switchView();
    }

    /**
     * Uses the MAIN thread mode because it touches menu and card views; the other subscribers use
     * EventBus's default posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEventListener(NoticeEvent e) {
        initLeftTopMenu();
        prepareOptionsMenu(matchMenu);

        if (letsMeetFrameLayoutView != null) {
            letsMeetFrameLayoutView.updateRedNotice();
        }
    }

    @Subscribe
    public void LeetsmeetSlideEventListener(LeetsmeetSlideEvent e) {
        if (letsMeetFrameLayoutView != null) {
            letsMeetFrameLayoutView.slide(e.actionType);
        }
    }

    @Subscribe
    public void UserBlockEventEventListener(UserBlockEvent e) {
        if (letsMeetFrameLayoutView != null) {
            if ("1".equals(e.blockState)) {
                willBlockUserId = e.userId;
            } else if (!TextUtils.isEmpty(willBlockUserId) && willBlockUserId.equals(e.userId)) {
                willBlockUserId = null;
            }
        }
    }

    @Subscribe
    public void UserProfileBlockEventListener(UserProfileBlockEvent e) {
        if (e == null || e.userProfileItemBean == null) {
            return;
        }

        String blockUserId = e.userProfileItemBean.getUsr_id();

        if (letsMeetFrameLayoutView != null) {
            // Only the "action_block_user" action queues a block. Any other action cancels a
            // queued block for that user. e.action must be non-null.
            if (e.action.equals("action_block_user")) {
                willBlockUserId = blockUserId;
            } else if (!TextUtils.isEmpty(willBlockUserId) && willBlockUserId.equals(blockUserId)) {
                willBlockUserId = null;
            }
        }
    }

    @Subscribe
    public void updateUserLike(UserLikeEvent e) {
        if (letsMeetFrameLayoutView != null) {
            // A like queues the id; an unlike cancels a queued like for the same user.
            if (e.isLike()) {
                willLikeUserId = e.getUser_id();
            } else if (!TextUtils.isEmpty(willLikeUserId) && willLikeUserId.equals(e.getUser_id())) {
                willLikeUserId = null;
            }
        }

        // Every like or unlike also drops the card view's stored previous card, through the same
        // path as a can't-undo event.
        onLetsMeetCanUndoEventListener(new LetsMeetCanUndoEvent(false));
    }

    @Subscribe
    public void isFirstlikecallback(LetsmeetIsfirstlikeEvent e) {
        isFirstDislike = e.isFirstDislike;
    }

    @Subscribe
    public void coolingCallBack(LeetsmeetCoolingEvent e) {
        int type = e.coolingType;
        MyStatus myStatus = obtainStatus();
        // Type 1 is ignored while obtainStatus reports a type other than 0, unless the state is
        // start.
        if (state != start && myStatus.type != 0 && type == 1) {
            return;
        }
        // Types 2 and 4 open the match page; type 4 uses page 1 when there are new meets and page
        // 0 otherwise.
        if (type == 2) {
            startMatchActivty(getActivity(), 0);
        } else if (type == 4) {
            if (App.getInstance().cache_noticeBean.getNew_meet_count() > 0) {
                startMatchActivty(getActivity(), 1);
            } else {
                startMatchActivty(getActivity(), 0);
            }
        } else {
            // Only from cooling or start does type 1 move the screen to loading.
            if (state == cooling || state == start) {
                if (type == 1) {
                    state = loading;
                    switchView();
                }
            }
        }
    }

    /**
     * Pending privacy change, cancelled in onDestroy.
     */
    private Call call;

    /**
     * Saves the profile as open before any request. Without HTTP it tells the cards at once. With
     * HTTP it saves hide-to-all as false, posts OpenProfileEvent and sends the change. An error
     * response sets isNeedOpenProfile back to true, while a network failure leaves it false.
     */
    @Subscribe
    public void openProfile(LetsMeetOpenProfileEvent e) {
        final Context myContext = App.getInstance();

        LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
        if (letsMeetStatus == null) {
            letsMeetStatus = new LetsMeetStatus();
        }
        letsMeetStatus.isNeedOpenProfile = false;
        LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
        if (!e.getNeedRequestHttp()) {
            if (letsMeetFrameLayoutView != null) {
                letsMeetFrameLayoutView.setOpenProfileOK();
            }
        } else {
            LockSharedpreferences.saveHideToAll(myContext, false);
            EventUtils.post(new OpenProfileEvent());
            call = RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(),"0");
            call.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean bean) {

                }

                @Override
                public void onError(BaseBean error) {
                    LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(myContext);
                    if (letsMeetStatus == null) {
                        letsMeetStatus = new LetsMeetStatus();
                    }
                    letsMeetStatus.isNeedOpenProfile = true;
                    LetsMeetPreference.saveLetsMeetStatus(myContext, letsMeetStatus);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }
    }

    @Subscribe
    public void onLetsMeetMatchEvent(LetsMeetMatchEvent e) {
        initLeftTopMenu();

        // A match that arrives while no cooling view exists is remembered in hasMatch.
        if (letsMeetCoolingView == null) {
            hasMatch = true;
        }
    }

    @Subscribe
    public void onLetsMeetCoolingStopEvent(LetsMeetCoolingStopEvent e) {
        hasMatch = false;
    }

    @Subscribe
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent e) {
        // Shows the toast only for uploads tagged "letmeet".
        if (!TextUtils.isEmpty(e.uploadPhotoFrom) && "letmeet".equals(e.uploadPhotoFrom)) {
            ToastUtils.textToast(R.string.successful_please_wait_for_approval, ToastUtils.TOAST_LEVEL_SUCCESS);
        }
    }

    @Subscribe
    public void backgroundEventListener(BackgroundEvent event) {
        // Tells the cards that the app has gone to the background, if cards exist.
        if (letsMeetFrameLayoutView != null) {
            letsMeetFrameLayoutView.inBackground();
        }
    }

    /**
     * Does nothing here. Resume, notice, match, undo events and undo taps all call it.
     */
    protected void initLeftTopMenu() {

    }

    @Subscribe
    public void onLetsMeetCanUndoEventListener(LetsMeetCanUndoEvent event) {
        // With undo turned off by config, the event is dropped entirely.
        if(!ViewUtils.getBoolean(R.bool.spark_can_undo)) return;

        initLeftTopMenu();

        if (event.isCan()) {
            // Saves hasUndoTipShowed as true in preferences the first time undo becomes possible;
            // the in-memory field is not changed here.
            if (!hasUndoTipShowed) {
                LetsMeetStatus letsMeetStatus = LetsMeetPreference.getLetsMeetStatus(mContext);
                if (letsMeetStatus == null) {
                    letsMeetStatus = new LetsMeetStatus();
                }
                letsMeetStatus.hasUndoTipShowed = true;

                LetsMeetPreference.saveLetsMeetStatus(mContext, letsMeetStatus);
            }
        } else {
            // When undo is not possible, the card view's stored previous card is dropped.
            if (letsMeetFrameLayoutView != null) {
                letsMeetFrameLayoutView.setPreNull();
            }
        }
    }

    @Subscribe
    public void onUpdateLocationEvent(UpdateLocationEvent event) {
        // A location change is handled as a looking_for profile update.
        onUpdateMyProfileEvent(new UpdateMyProfileEvent("looking_for", ""));
    }

    @Subscribe
    public void onUpdateMyProfileEvent(UpdateMyProfileEvent event) {
        if (!event.action.equals("looking_for")) return;

        // Saved games are cleared so that initStates cannot bring old cards back.
        LetsMeetGamesPreferences.clear(mContext);

        switch (state) {
            case chooseMatch:
            case loading:
                // Loading with no loading view, or with one that already has data, is left alone.
                // chooseMatch, or loading without data, restarts loading; other states ignore the
                // update.
                if (state == loading && (letsMeetLoadingView == null || letsMeetLoadingView.hasData())) {
                    return;
                }
                state = loading;

                if (letsMeetFrameLayoutView != null) {
                    // Drops the card view's stored previous card before the cards are replaced.
                    letsMeetFrameLayoutView.setPreNull();
                }

                switchView();
                break;
        }
    }

    private EasyGuide easyGuide;

    private void showUndoTip() {
        // Highlights the toolbar's left image and places a tips card 12dp in from the side and the
        // status bar height plus 60dp down. The guide appears on that view's next layout pass, and
        // then the listener removes itself.
        View hightLightView = ((ToolbarActivity) getActivity()).getLeftImageView();
        final int btnPaddingX = ScreenUtils.dip2px(mContext, 12);
        final int btnPaddingY = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dip2px(mContext, 60);

        easyGuide = new EasyGuide.Builder(getActivity()).addHightArea(hightLightView, 0).setCircleExtra(ScreenUtils.dip2px(mContext, 0.3f))
                .addView(createTipsView(), btnPaddingX, btnPaddingY, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
                .dismissAnyWhere(false).performViewClick(true)
                .build();

        hightLightView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener is used above API level 16, and the deprecated
                // removeGlobalOnLayoutListener otherwise.
                if (android.os.Build.VERSION.SDK_INT > 16) {
                    hightLightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    hightLightView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                easyGuide.show();
                // Set only in memory here, not saved to preferences.
                hasUndoTipShowed = true;
            }
        });
    }

    private View createTipsView() {
        // The tips card's Done button dismisses the guide that showUndoTip builds, so easyGuide
        // must be set before the button is tapped.
        View tipsView = LayoutInflater.from(mContext).inflate(R.layout.tips_view, null);
        View btn_dismiss = tipsView.findViewById(R.id.btnDone);
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyGuide.dismiss();
            }
        });

        return tipsView;
    }

    @Subscribe
    public void onLetsMeetMatchDialogEvent(LetsMeetMatchDialogEvent e) {
        // Shows a dialog for the matched bean, unless one is already open.
        showMatchDialog(e.getLetsMeetGameBean());
    }

    protected void showMatchDialog(LetsMeetGameBean bean) {
        // A second request while a dialog is open is ignored. The dismiss listener clears the
        // field so the next match can show.
        if (mMatchDialog != null) return;

        mMatchDialog = new LetsMeetMatchDialog(mContext, bean);
        mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMatchDialog = null;
            }
        });

        mMatchDialog.show();
    }
}
