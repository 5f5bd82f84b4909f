/*
 * Shows one moment with its full comment list and a comment input bar, and keeps both in step with
 * EventBus events while the screen is open. getExtraData reads the intent; initUI then either
 * loads the item by id through retRefresh, which on success chains into httpGetComments, or uses
 * the item passed in the intent and loads its comments directly. Posting goes through doComment,
 * which broadcasts an ActivityCommentEvent that this screen's own eventComment subscriber receives
 * to bump the count and prepend the comment. activityList and commentsList are the adapters'
 * backing lists and are changed in place before each notifyDataSetChanged. The EventBus
 * registration made in initUI is released in onDestroy, which also cancels the latest comments
 * call.
 */
package com.norrovel.dating.moments.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.utils.ToastHelper;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.UserItemBean;
import com.norrovel.dating.lib.callback.UnBlockCallBack;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityDetailToMyProfileEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.BrowseRefreshEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentsNotificationDeleteEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.manager.ProfileManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.DetectDelEventEditText;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.norrovel.dating.moments.model.Last4CommentBean;
import com.norrovel.dating.moments.model.MomentCommentListBean;
import com.norrovel.dating.moments.utils.OwnUserUtils;
import com.norrovel.dating.moments.view.CustomLinearLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

@BindLayoutById(layoutId = "moments_detail")
public class DetailActivity extends ToolbarActivity
        implements OnActivityItemOperateListener, View.OnLayoutChangeListener, IntentExtraDataKeyConfig {
    /**
     * Intent keys read in getExtraData. EXTRA_IS_FROMME carries an int that goes into momentsTag,
     * not a boolean. Other extras there are read by literal key strings.
     */
    public static final String EXTRA_ACTIVITY_ITEM_BEAN = "activity_item_bean";
    public static final String EXTRA_IS_FROMME = "is_fromMe";
    public static final String EXTRA_IS_MOMENTS = "is_moments";
    public static final String EXTRA_FROM_PROFILE_TOMOMENTSDETAIL = "extra_from_profile_tomomentsdetail";
    public static final String EXTRA_OPEN_KEYBOARD = "open_keyboard";
    public static final String EXTRA_SHOW_COMMENT = "show_comments";
    public static final String EXTRA_USER_IS_BLOCK = "user_is_block";
    protected ActivityAdapter activityAdapter;
    /**
     * Read from EXTRA_OPEN_KEYBOARD. After the first successful comment load,
     * openOrHideSoftKeyBoard uses it to either show the keyboard or hide it.
     */
    protected Boolean needOpenKeyboard = false;
    private Boolean needShowComments = false;
    protected int momentsTag;
    protected boolean isMoments;
    @BindViewById(id = "rvActivityList")
    protected XRecyclerView rvActivityList;
    @BindViewById(id = "rvCommentsList")
    protected XRecyclerView rvCommentsList;
    @BindViewById(id = "activity_first_text")
    protected LinearLayout activity_first_text;
    protected CommentsAdapter mCommentsAdapter;
    /**
     * Backing list of mCommentsAdapter. httpGetComments replaces its contents and eventComment
     * prepends to it, so the adapter must be notified after each change.
     */
    protected List<MomentCommentBean> commentsList = new ArrayList<>();
    @BindViewById(id = "etComment")
    protected DetectDelEventEditText etComment;
    /**
     * If non-empty when initUI runs, the item is fetched by this id. httpGetComments then
     * overwrites it with the loaded item's id, and submitComment posts against that value.
     */
    String activityId = null;
    private boolean isEnterFromNotification = false;
    /**
     * Non-empty only when the screen was opened from a notification. It is sent with the detail
     * request and used as the key into the returned comment-status JSON.
     */
    String commentId = "";
    /**
     * Id of the user named in a like notification. retRefresh checks whether that user is still in
     * the like list.
     */
    String notifi_like_userId = null;
    /**
     * Holds the single displayed item at index 0. eventLike and eventComment read get(0), and
     * retRefresh clears the list before adding the fresh item.
     */
    protected List<ActivityItemBean> activityList = new ArrayList<>();
    /**
     * Latest comments request, kept so onDestroy can cancel it. Each httpGetComments call replaces
     * it.
     */
    Call call1;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * Both are set in initUI; keyHeight is a third of the screen height, for example 1920 / 3 =
     * 640 px.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;
    @BindViewById(id = "btnSubmit")
    protected Button btnSubmit;
    @BindViewById(id = "svContent")
    private ScrollView svContent;
    @BindViewById(id = "rl_bottom")
    private RelativeLayout rl_bottom;
    @BindViewById(id = "rlRequestView")
    private RelativeLayout rlRequestView;
    /**
     * Replaced by each successful retRefresh. Callbacks and subscribers read it, and some guard it
     * against null before use.
     */
    protected volatile ActivityItemBean mActivityItemBean;
    protected boolean isFromUserProfile;

    /**
     * Set when a comment is deleted. The next comments load then only posts the refreshed
     * first-four summary and skips showing the input bar and keyboard.
     */
    private boolean justGetCommentStatus;
    private String notificationId = "";

    protected MenuItem detailMenuItem; // menu item
    protected boolean isBlock;
    protected boolean isPreviewMyProfile = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return onCreateMenu(menu);
    }

    /**
     * The message item starts hidden. refreshRedDot, called from onPrepareOptionsMenu, wires its
     * action view and badge once the item exists.
     */
    protected boolean onCreateMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_moments_detail, menu);
        detailMenuItem = menu.findItem(R.id.action_message);
        detailMenuItem.setVisible(false);
        return true;
    }

    @Override
    public void getExtraData() {
        // Every extra is read from getExtras(), so the intent must carry a Bundle. Booleans and
        // the int default to false or 0 when absent.
        mActivityItemBean = (ActivityItemBean) getIntent().getExtras().getSerializable(EXTRA_ACTIVITY_ITEM_BEAN);
        needOpenKeyboard = getIntent().getExtras().getBoolean(EXTRA_OPEN_KEYBOARD);
        needShowComments = getIntent().getExtras().getBoolean(EXTRA_SHOW_COMMENT);
        isMoments = getIntent().getExtras().getBoolean(EXTRA_IS_MOMENTS);
        momentsTag = getIntent().getExtras().getInt(EXTRA_IS_FROMME);
        isFromUserProfile = getIntent().getExtras().getBoolean(EXTRA_FROM_PROFILE_TOMOMENTSDETAIL);
        activityId = getIntent().getExtras().getString("activity_id");
        isEnterFromNotification = getIntent().getExtras().getBoolean("enter_from_notification", false);
        notifi_like_userId = getIntent().getExtras().getString("notification_like_userId");
        // Outside the notification path commentId is forced to "", so retRefresh skips the
        // comment-status lookup.
        if (isEnterFromNotification) {
            commentId = getIntent().getExtras().getString("moments_comment_id");
        } else {
            commentId = "";
        }
        isBlock = getIntent().getExtras().getBoolean(EXTRA_USER_IS_BLOCK, false);
        notificationId = getIntent().getExtras().getString("notification_id", "");
        isPreviewMyProfile = getIntent().getExtras().getBoolean("extra_is_preview_my_profile", false);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Tints the back arrow with the nav colour using SRC_IN, which keeps the icon's shape and
        // replaces its colour.
        mToolbar.getNavigationIcon().setColorFilter(
                ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.activity_details_title);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        onPreperMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    protected void onPreperMenu() {
        refreshRedDot();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before the activity goes away, then cancels any in-flight
        // comments call so its callback does not touch destroyed views.
        EventUtils.unregisterEventBus(this);
        if (call1 != null) call1.cancel();
        super.onDestroy();
    }

    private void retRefresh() {
        // Loads the item by activityId with commentId. It runs on first open by id, on the retry
        // button, and after a comment deletion.
        HttpApiClient.getActivityDetails(activityId, "1", commentId).enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean response) {
                // Drops the result if the activity context is already gone.
                if (mContext == null) return;
                // Re-enables typing in the input each time the detail is reloaded.
                etComment.setEnabled(true);
                etComment.setClickable(true);
                etComment.setFocusableInTouchMode(true);
                String is_comments = "";
                // activity_comment_status is parsed as a JSON object and the value under commentId
                // is read, for example {"c1":"0"} with commentId "c1" gives "0".
                if (!TextUtils.isEmpty(commentId)) {
                    is_comments = JSONObject.parseObject(response.getActivity_comment_status()).getString(commentId);
                }

                // An empty result list means the item no longer exists, and the else branch shows
                // the deleted message instead of content.
                if (response.getRes().size() > 0) {
                    mActivityItemBean = response.getRes().get(0);
                    activityList.clear();
                    activityList.add(mActivityItemBean);
                    // A status of "0" for the notified comment makes the adapter mark that comment
                    // and posts a delete event for it with flag "1".
                    if ("0".equals(is_comments)) {
                        activityAdapter.setCommentId(commentId);
                        EventBus.getDefault().post(new MomentsNotificationDeleteEvent(commentId, "1"));
                    }
                    if (activityAdapter != null) activityAdapter.notifyDataSetChanged();
                    // For a like notification, the fresh like list is searched for that user. If
                    // the user is no longer there, the notification itself is deleted with flag
                    // "0".
                    if (!TextUtils.isEmpty(notifi_like_userId)) {
                        boolean isLiked = false;
                        List<MomentLikeBean> list = mActivityItemBean.getLike_list();
                        if (list != null && list.size() > 0) {
                            for (MomentLikeBean mLikeBean : list) {
                                if (mLikeBean.getUsr_id().equals(notifi_like_userId)) {
                                    isLiked = true;
                                    break;
                                }
                            }
                        }
                        if (!isLiked) {
                            EventBus.getDefault().post(new MomentsNotificationDeleteEvent(notificationId, "0"));
                        }
                    }
                    // Comments are requested only after the item is known, because httpGetComments
                    // needs the item's id and owner id.
                    httpGetComments();
                } else {
                    // The same empty message is shown here and in onError.
                    mProgressCombineView.showEmpty(null, "", ViewUtils.getString(R.string.comment_delete));
                }
            }

            @Override
            public void onFailure(Call<ActivityBean> call, Throwable e) {
                super.onFailure(call, e);
                // A retry screen appears only when nothing has been shown yet. Otherwise the
                // existing content stays and only the network event is posted.
                if (mActivityItemBean == null) {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            retRefresh();
                        }
                    });
                }
                // Posted on every failure so other screens can react to losing the network.
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean responseData) {
                // A server-side error is treated as the item being gone: the empty message is
                // shown and the notification that led here is deleted.
                String id = notificationId;
                mProgressCombineView.showEmpty(null, "", ViewUtils.getString(R.string.comment_delete));
                EventBus.getDefault().post(new MomentsNotificationDeleteEvent(id, "0"));
                // The server message is shown as a toast unless the error code is "132".
                if (responseData != null && !TextUtils.isEmpty(responseData.errmsg)
                        && !"132".equals(responseData.getErrcode())) {
                    ToastUtils.textToast(App.getInstance(), responseData.errmsg);
                }
            }
        });
    }

    /**
     * Builds a summary of the current item with at most its first four comments and broadcasts it,
     * so other views can update their preview.
     */
    private void get2SendLast4Comment() {
        if (mActivityItemBean == null) return;
        Last4CommentBean bean = new Last4CommentBean();
        bean.setActivity_id(mActivityItemBean.getActivity_id());
        bean.setCommented(mActivityItemBean.isCommented());
        bean.setTimestamp(mActivityItemBean.getTimestamp());
        bean.setViewd_times(mActivityItemBean.getViewd_times());
        List<MomentCommentBean> comments = new ArrayList<>();
        if (commentsList != null && commentsList.size() > 0) {
            for (int i = 0; i < commentsList.size(); i++) {
                comments.add(commentsList.get(i));
                // Breaks after adding index 3, so 10 comments yield indices 0 to 3, four in all,
                // and 2 comments yield both.
                if (i == 3) {
                    break;
                }
            }
        }
        bean.setComment_list(comments);
        EventBus.getDefault().post(bean);
    }

    private void openOrHideSoftKeyBoard() {
        // With needOpenKeyboard the input takes focus and the keyboard opens at once. Otherwise
        // the keyboard is hidden and focus cleared after 100 ms.
        if (needOpenKeyboard) {
            etComment.requestFocus();
            ScreenUtils.showSoftKeyboard(this);
        } else {
            // Deferred 100 ms through a Handler on the main thread rather than done inline.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.hideSoftKeyboardIfShow(DetailActivity.this);
                    etComment.clearFocus();
                }
            }, 100);
        }
    }

    /**
     * Overridable factory. The adapter shares activityList, so later changes to that list show
     * after notifyDataSetChanged.
     */
    protected ActivityAdapter getActivityAdapter() {
        return new ActivityAdapter(mActivity, isMoments, momentsTag, activityList, null, true, false, false, false,
                mToolbar);
    }

    /**
     * Overridable factory. The adapter shares commentsList and receives the item as it is when the
     * adapter is created.
     */
    protected CommentsAdapter getCommentsAdapter() {
        return new CommentsAdapter(mContext, mActivityItemBean, commentsList, 0, true, true, isPreviewMyProfile);
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕高度
        keyHeight = screenHeight / 3;// 阀值设置为屏幕高度的1/3
        // Layout changes of the progress container are reported to onLayoutChange, which compares
        // bottom shifts against keyHeight.
        mProgressCombineView.addOnLayoutChangeListener(this);
        // Lets the input wrap onto up to five lines instead of scrolling sideways.
        etComment.setHorizontallyScrolling(false);
        etComment.setMaxLines(5);
        // The input bar stays hidden until the first successful comments load makes it visible.
        // The failure handlers use its visibility to tell whether content was ever shown.
        rl_bottom.setVisibility(View.GONE);
        activity_first_text.setVisibility(View.GONE);
        mProgressCombineView.showLoading();
        // With an id, the item is fetched first; without one, the item from the intent is shown as
        // is and only its comments are loaded.
        if (!TextUtils.isEmpty(activityId)) {
            retRefresh();
        } else {
            activityList.add(mActivityItemBean);
            httpGetComments();
        }
        setAdapterListener();
        // Submit starts disabled; the text watcher enables it once the input is non-empty.
        btnSubmit.setEnabled(false);
        initCommentListeners();
    }

    protected void initCommentListeners() {
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes one leading space or newline. setText fires this watcher again, so "
                // hi" becomes " hi" and then "hi" over two passes.
                if (s.toString().startsWith(" ") || (s.toString().length() > 0 && s.toString().charAt(0) == '\n')) {
                    etComment.setText(s.subSequence(1, s.toString().length()));
                }
                // An empty input disables submit and switches to the light text colour; any text
                // enables it and uses the normal colour.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    btnSubmit.setEnabled(false);
                    etComment.setTextColor(
                            ViewUtils.getColor(R.color.moment_comment_input_light_text_color));
                } else {
                    btnSubmit.setEnabled(true);
                    etComment.setTextColor(ViewUtils.getColor(
                            R.color.moment_comment_input_normal_text_color));
                }
            }
        });
    }

    protected void setAdapterListener() {
        // Both lists get scrolling turned off, so scrolling happens in the svContent ScrollView
        // that scrollToComments drives.
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(mActivity);
        layoutManager.setScrollEnabled(false);
        rvActivityList.setLayoutManager(layoutManager);
        activityAdapter = this.getActivityAdapter();
        activityAdapter.setDetailPageAble(true);
        activityAdapter.hideAllComments();
        activityAdapter.setNotificationId(notificationId);
        activityAdapter.setFromProfile(isFromUserProfile);
        activityAdapter.mListener = DetailActivity.this;
        activityAdapter.setPageTag(2);
        activityAdapter.setBlock(isBlock);
        activityAdapter.setOnclickBlockUserListener(new BaseMomentsAdapter.onClickBlockUserListener() {
            @Override
            public void onClickBlockUser() {
                showUnblockDialog();
            }
        });
        if (isPreviewMyProfile) activityAdapter.isPreviewMyProfile = true;
        activityAdapter.mListener = this;
        rvActivityList.setAdapter(activityAdapter);

        CustomLinearLayoutManager layoutManager2 = new CustomLinearLayoutManager(mActivity);
        layoutManager2.setScrollEnabled(false);
        rvCommentsList.setLayoutManager(layoutManager2);
        rvCommentsList.setArrowImageView(R.drawable.iconfont_downgrey);
        mCommentsAdapter = this.getCommentsAdapter();
        rvCommentsList.setAdapter(mCommentsAdapter);
        // No load-more on the item list, and neither pull-to-refresh nor load-more on the comments
        // list. The whole comment set comes from one request.
        rvActivityList.setNoMore(true);
        rvCommentsList.setPullRefreshEnabled(false);
        rvCommentsList.setLoadingMoreEnabled(false);
        // After a comment is deleted, the item is reloaded. The flag makes the following comments
        // load end by posting the first-four summary.
        mCommentsAdapter.setMomentCommentDeletListener(new CommentsAdapter.MomentCommentDeletListener() {
            @Override
            public void onDelete() {
                justGetCommentStatus = true;
                retRefresh();
            }
        });
    }

    private List<MomentCommentBean> getAvailableComments(List<MomentCommentBean> comments) {
        List<MomentCommentBean> list = new ArrayList<>();
        for (MomentCommentBean comment : comments) {
            UserItemBean itemBean = comment.getUser_item();
            if (itemBean == null || itemBean.getIs_profile_hidden() == 1) {
                continue;
            }
            list.add(comment);
        }
        return list;
    }

    private void httpGetComments() {
        // Returns early when no item is known, for example after a detail load came back empty.
        if (mActivityItemBean == null) return;
        activityId = mActivityItemBean.getActivity_id();
        // Requests with 0 and Integer.MAX_VALUE as its range values, together with the item
        // owner's id.
        call1 = HttpApiClient.getMomentComments(activityId, 0, Integer.MAX_VALUE, "", mActivityItemBean.getUsr_id());
        call1.enqueue(new CustomCallBack<MomentCommentListBean>() {
            @Override
            public void onSuccess(Call<MomentCommentListBean> call, MomentCommentListBean mBean) {
                List<MomentCommentBean> response = mBean.getRes();
                // The loading view switches to content before the list is filled, even when the
                // result is empty.
                mProgressCombineView.showContent();
                // A non-empty result replaces the list; an empty or null one leaves the old list
                // and shows the first-comment prompt.
                if (response != null && response.size() > 0) {
                    commentsList.clear();
                    commentsList.addAll(response);
                    mCommentsAdapter.notifyDataSetChanged();
                    activity_first_text.setVisibility(View.GONE);
                } else {
                    show2FirstComment();
                }
                // The flag is consumed here, so only the load right after a deletion takes this
                // branch.
                if (justGetCommentStatus) {
                    justGetCommentStatus = false;
                    get2SendLast4Comment();
                } else {
                    rl_bottom.setVisibility(View.VISIBLE);
                    openOrHideSoftKeyBoard();
                }
            }

            @Override
            public void onFailure(Call<MomentCommentListBean> call, Throwable e) {
                super.onFailure(call, e);
                // A visible input bar means content already loaded once, so only the first load
                // shows the retry screen.
                if (rl_bottom.getVisibility() != View.VISIBLE) {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            httpGetComments();
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<MomentCommentListBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean responseData) {
                // On a server error before content is shown, the error view's button just reveals
                // the content area and does not retry.
                if (rl_bottom.getVisibility() != View.VISIBLE) {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showContent();
                        }
                    });
                }
                if (responseData != null && !TextUtils.isEmpty(responseData.errmsg)) {
                    ToastUtils.textToast(App.getInstance(), responseData.errmsg);
                }
            }

        });
    }

    /**
     * Overridable hook run when the item has no comments.
     */
    protected void show2FirstComment() {
        activity_first_text.setVisibility(View.VISIBLE);
    }

    /**
     * After 100 ms, smoothly scrolls the ScrollView so the comment list's top edge is at the top
     * of the view.
     */
    private void scrollToComments() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                svContent.smoothScrollTo(0, rvCommentsList.getTop());
            }
        }, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focuses the input on each resume, and starts a timed analytics event that onStop ends.
        etComment.requestFocus();
        AnalyticsHelper.logEvent("Moments_detail_stay_time", true);
    }

    public void showFocus() {
        etComment.requestFocus();
    }

    @Override
    public void onActivityComment(View view, ActivityItemBean item) {
        // If an input method is already showing, the keyboard is shown and the input focused;
        // otherwise any keyboard is hidden.
        if (ScreenUtils.isImeShow(this)) {
            ScreenUtils.showSoftKeyboard(this);
            etComment.requestFocus();
        } else {
            ScreenUtils.hideSoftKeyboardIfShow(this);
        }
    }

    @Override
    public void onPictureClick(View view) {
    }

    @Override
    public void onReport() {
        // A report from the item ends this screen.
        finish();
    }

    @OnClickEvent(ids = "btnSubmit")
    public void submitComment(View view) {

        // Trims the input, then passes it through StringUtils.deleteUselessEnter. Text that ends
        // up empty is not sent.
        String commentContent = etComment.getText().toString().trim();
        commentContent = StringUtils.deleteUselessEnter(commentContent);
        if (!TextUtils.isEmpty(commentContent)) {
            // Disabling submit stops repeat posts while the request is pending. The failure path
            // re-enables it, and a successful post leaves it off via HidePostButton.
            btnSubmit.setEnabled(false);
            doComment(activityId, commentContent);
        }
    }

    private void doComment(final String activityId, final String commentContent) {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        HttpApiClient.postActivityComment(activityId, commentContent).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Parses the raw body as JSON. A body that parses to null ends the callback with
                // no UI change.
                JSONObject jsonObject = JSONObject.parseObject(response.body());
                if (jsonObject == null) {
                    return;
                }
                // Builds the new comment locally with the own user, zero likes and not liked,
                // rather than reloading the list.
                MomentCommentBean mBean = new MomentCommentBean();
                mBean.setActivity_id(activityId);
                mBean.setText(commentContent);
                mBean.setUser_item(OwnUserUtils.getOwnUserItem());
                mBean.setLike_cnt("0");
                mBean.setLiked("0");
                activity_first_text.setVisibility(View.GONE);
                // The new comment's id is the "comment_id" field of the response, or "" when that
                // key is missing.
                mBean.setId(jsonObject.containsKey("comment_id") ? jsonObject.getString("comment_id") : "");
                // This activity is registered, so its own eventComment receives this event, bumps
                // the count and prepends the comment.
                EventBus.getDefault().post(new ActivityCommentEvent(mBean, activityId));
                scrollToComments();
                HidePostButton();
                AnalyticsHelper.logEvent("Blogs_Moments_Comment_Successful");
            }

            // On network failure the text is put back, submit is re-enabled and a failure toast
            // shown.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                btnSubmit.setEnabled(true);
                etComment.setText(commentContent);
                ScreenUtils.hideSoftKeyboardIfShow(DetailActivity.this);
                ToastHelper.showToast(DetailActivity.this, R.string.toast_comment_failed);
            }
        });
    }

    @Subscribe
    public void eventLike(ActivityLikeEvent eventBean) {
        // Ignores events without a like, and compares activity ids so likes on other items are
        // dropped.
        if (eventBean.likeBean == null) return;
        if (activityList == null) return;

        // Reads the item from activityList, not the field, through a local that hides
        // mActivityItemBean.
        ActivityItemBean mActivityItemBean = activityList.get(0);
        if (!eventBean.likeBean.getActivity_id()
                .equals(mActivityItemBean.getActivity_id())) {
            return;
        }
        if (mActivityItemBean.getLike_list() != null) {
            List<MomentLikeBean> likeBeanList = mActivityItemBean.getLike_list();
            for (MomentLikeBean likeBean : likeBeanList) {
                // If the current user already appears in the likes, the event is an unlike: the
                // entry is removed, the count lowered, for example "5" to "4", and the method
                // returns at once.
                if (likeBean.getUsr_id().equals(App.getUser_2().getUsr_id())) {
                    likeBeanList.remove(likeBean);
                    mActivityItemBean.setLike_cnt(
                            (Integer.parseInt(mActivityItemBean.getLike_cnt()) - 1) + "");
                    mActivityItemBean.setLiked("0");
                    notifyDataSetChanged();
                    return;
                }
            }
            // Otherwise the new like goes first and the count rises by one. like_cnt must hold an
            // integer string for parseInt.
            mActivityItemBean.getLike_list().add(0, eventBean.likeBean);
            mActivityItemBean.setLike_cnt((Integer.parseInt(mActivityItemBean.getLike_cnt()) + 1) + "");
        } else {
            List<MomentLikeBean> list = new ArrayList<>();
            list.add(eventBean.likeBean);
            mActivityItemBean.setLike_list(list);
            mActivityItemBean.setLike_cnt((Integer.parseInt(mActivityItemBean.getLike_cnt()) + 1) + "");

        }
        // Reached only on the like path, so the item is marked liked before the adapter refreshes.
        mActivityItemBean.setLiked("1");
        notifyDataSetChanged();
    }

    @Subscribe
    public void eventComment(ActivityCommentEvent eventBean) {
        if (eventBean.commentBean == null) return;
        if (activityList == null) return;
        // The count on the shown item changes only when the comment's activity id matches it. An
        // empty comment_cnt counts as 0, so the first comment gives "1".
        ActivityItemBean mActivityItemBean = activityList.get(0);
        if (eventBean.commentBean.getActivity_id()
                .equals(mActivityItemBean.getActivity_id())) {
            int num = 0;
            if (!TextUtils.isEmpty(mActivityItemBean.getComment_cnt())) {
                num = Integer.parseInt(mActivityItemBean.getComment_cnt());
            }

            mActivityItemBean.setCommented(true);
            mActivityItemBean.setComment_cnt((num + 1) + "");
            activityAdapter.notifyDataSetChanged();
        }
        // New comments go to index 0, so the latest appears at the top of the list.
        commentsList.add(0, eventBean.commentBean);
        mCommentsAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes only the item adapter, and only when the item list view is bound.
     */
    private void notifyDataSetChanged() {
        if (rvActivityList != null) {
            activityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        if (oldBottom != 0 && right != 0) {
            int res = oldBottom - bottom;
            if (Math.abs(res) > keyHeight) {
                if (res > 0) {
                } else {
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch-down with focus, the keyboard is hidden when ScreenUtils.isShouldHideInput says
        // so. Touches inside the bottom input bar keep it open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (ScreenUtils.isShouldHideInput(v, ev)) {
                if (!isTouchPublishRegin(ev)) {
                    ScreenUtils.hideSoftKeyboardIfShow(DetailActivity.this);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window and then to onTouchEvent, the same order the
        // default dispatch uses.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return this.onTouchEvent(ev);
    }

    protected void HidePostButton() {
        // Clears and unfocuses the input and disables submit, leaving it ready for a new comment.
        etComment.setText("");
        etComment.clearFocus();
        btnSubmit.setEnabled(false);
    }

    private boolean isTouchPublishRegin(MotionEvent ev) {
        // Compares the touch point with the input bar's window position using strict bounds. A bar
        // at left 0 with width 1080 does not count x = 0 or x = 1080 as inside.
        int targetLocation[] = {0, 0};
        rl_bottom.getLocationInWindow(targetLocation);
        int left = targetLocation[0];
        int top = targetLocation[1];
        int bottom = top + rl_bottom.getHeight();
        int right = left + rl_bottom.getWidth();
        if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
            return true;
        } else {
            return false;
        }
    }

    @Subscribe
    public void onBlockEvent(UserProfileBlockEvent event) {
        // Only block actions are handled. Blocking the author closes the screen, and blocking
        // anyone else removes their like.
        if (!event.action.equals("action_block_user")) return;
        if (mActivityItemBean.getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
            finish();
            return;
        }

        if (mActivityItemBean != null && mActivityItemBean.getLike_list() != null
                && mActivityItemBean.getLike_list().size() > 0) {
            List<MomentLikeBean> list = mActivityItemBean.getLike_list();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUsr_id().equals(event.userProfileItemBean.getUsr_id())) {
                        list.remove(i);
                        // Removes the first like by that user, lowers the count by one and stops
                        // the search.
                        mActivityItemBean.setLike_cnt(Integer.parseInt(mActivityItemBean.getLike_cnt()) - 1 + "");
                        break;
                    }
                }
            }
        }
        activityAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(final NoticeEvent event) { //Call By Main Thread to show Red point
        refreshRedDot();
    }

    private void refreshRedDot() {
        // Nothing to do before the options menu has been created.
        if (detailMenuItem == null) return;

        View actionView = MenuItemCompat.getActionView(detailMenuItem);
        ViewGroup viewGroup = (ViewGroup) actionView;
        // Wires the first child of the message item's action view. A tap hides the keyboard,
        // resets the main menu, opens the main page on the message tab and closes this screen.
        View v = viewGroup.getChildAt(0);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(DetailActivity.this);
                etComment.clearFocus();
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
                bundle.putBoolean("is_ignore_profile_hidden", true);
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE_RESET));
                openPage("Main", bundle);
                finish();

            }
        });
        // The badge shows the cached message count, and 0 when the count is not positive.
        if (App.getInstance().cache_noticeBean.message_count > 0) {
            showNumRedPoint(v, App.getInstance().cache_noticeBean.message_count);
        } else {
            showNumRedPoint(v, 0);
        }
    }

    @Subscribe()
    public void goToMyProfile(ActivityDetailToMyProfileEvent event) {
        finish();
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        // Block state "1" blocks; any other value unblocks the item adapter.
        if (event.blockState.equals("1")) {
            activityAdapter.setBlock(true);
        } else {
            activityAdapter.setBlock(false);
        }
    }

    protected void showUnblockDialog() {
        // The user id comes from the shown item's owner, or "" when no item is loaded.
        String userId = mActivityItemBean != null ? mActivityItemBean.getUsr_id() : "";
        ProfileManager.getInstance(mContext).showUnblockDialog(userId, new UnBlockCallBack() {
            @Override
            public void onSuccess() {
                // After unblocking, the browse list is asked to refresh and the item adapter
                // leaves the blocked state.
                notifyRefreshBrowserDataAfterBlockAction();
                activityAdapter.setBlock(false);
            }
        });
    }

    protected void notifyRefreshBrowserDataAfterBlockAction() {
        EventBus.getDefault().post(new BrowseRefreshEvent(true));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the timed event that onResume started, so each visible period is logged separately.
        AnalyticsHelper.endTimedEvent("Moments_detail_stay_time");
    }
}
