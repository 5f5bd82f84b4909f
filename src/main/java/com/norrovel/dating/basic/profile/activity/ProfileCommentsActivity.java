/*
 * Shows the paged list of comments on a user profile. On someone else's profile the viewer can
 * post a new comment; on their own profile they can reply to comments or hide them.
 * Pull-to-refresh and load-more both go through requestComments, which fetches 20 comments per
 * page using pageNum and isRefresh, then replaces or extends commentList, the list the adapter
 * also holds, and clears the new-comment counters. The adapter's callbacks in commentItemListener
 * drive hiding, replying and opening profiles, and onButtonClick sends the text to commentUser or
 * replyComment. Both refresh the list on success and post an event on the event bus.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.ProfileCommentsAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentListBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentPostResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.ProfileCommentEvent;
import com.norrovel.dating.lib.event.ProfileCommentHideEvent;
import com.norrovel.dating.lib.event.ProfileCommentReplyEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.DetectDelEventEditText;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The layout and the views below are bound by resource name through these annotations, so each id
 * string has to match a view in the layout.
 */
@BindLayoutById(layoutId = "activity_profile_comments")
public class ProfileCommentsActivity extends ToolbarActivity implements XRecyclerView.LoadingListener, DetectDelEventEditText.OnCursorChanged {

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "recyclerViewProfileComments")
    private XRecyclerView recyclerViewProfileComments;

    @BindViewById(id = "etComment")
    private DetectDelEventEditText etComment;
    @BindViewById(id = "btnSubmit")
    private Button btnSubmit;
    @BindViewById
    private LinearLayout lnlOtherNoData;
    /**
     * Bottom input area. It is hidden for blocked users, on the viewer's own id, after a hide and
     * after a reply, and shown again when replying; isTouchPublishRegin measures its bounds on
     * screen.
     */
    @BindViewById(id = "rl_bottom")
    private RelativeLayout rl_bottom;

    /**
     * Set only when viewing another user's profile; on one's own profile it stays null and is
     * passed to the comment list request as it is.
     */
    private String userId;

    /**
     * The adapter receives this same list object, so requestComments clears and refills it in
     * place and then calls notifyDataSetChanged.
     */
    private LinkedList<ProfileCommentBean> commentList = new LinkedList<>();
    private ProfileCommentsAdapter commentsAdapter;
    private Call<ProfileCommentListBean> callComments;
    /**
     * Count of pages loaded successfully; the request offset is pageNum * 20. Example: after two
     * successful loads pageNum is 2, so the next load-more asks for offset 40, limit 20.
     */
    private int pageNum = 0;
    /**
     * Decides whether a response replaces the list or is appended, and whether the refresh header
     * or the load-more footer is closed.
     */
    private boolean isRefresh = true;
    private boolean blocked;
    private boolean isMyProfile;
    /**
     * Set before each request and cleared in every list callback, so refresh and load-more never
     * overlap.
     */
    private volatile boolean isLoading = false;
    /**
     * The comment being answered. onReply sets it, and replyComment and createReplyCommentBean
     * read its author.
     */
    private ProfileCommentBean replyCommentBean = null;
    private String replyUsernameTemp;
    private CustomProgressDialog progressDialog;

    /**
     * When the extra is "notification", back() opens the main page before finishing.
     */
    protected String openFrom = "";

    @Override
    protected void initTopBar() {
        // The back icon is tinted to the nav colour; the null check covers a toolbar with no icon
        // drawable.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_title_comment);
        // On another user's profile whose id is the logged-in user's own, the input bar is hidden,
        // so users cannot comment on themselves from this path.
        if(!isMyProfile){
            if(!TextUtils.isEmpty(userId) && userId.equals(App.getUser_2().getUsr_id())){
                rl_bottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void getExtraData() {
        Intent it = getIntent();
        if (it != null) {
            blocked = it.getBooleanExtra("block_status", false);
            isMyProfile = it.getBooleanExtra("EXTRA_FROM_ME", false);
            openFrom = it.getStringExtra("extra_open_from");
            // userId is read only for other users' profiles, so in own-profile mode the list
            // request is built with a null id.
            if (!isMyProfile) {
                userId = it.getStringExtra("user_profile_id");
            }
        }
    }

    @Override
    protected void initUI() {
        progressDialog = new CustomProgressDialog(mContext);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        // The adapter gets isMyProfile, and it shares commentList with this activity.
        commentsAdapter = new ProfileCommentsAdapter(mContext, commentList, isMyProfile);
        commentsAdapter.setCommentListener(commentItemListener);
        recyclerViewProfileComments.setLayoutManager(manager);
        recyclerViewProfileComments.setArrowImageView(R.drawable.iconfont_downgrey);
        recyclerViewProfileComments.setAdapter(commentsAdapter);
        recyclerViewProfileComments.setLoadingMoreEnabled(true);
        recyclerViewProfileComments.setLoadingListener(this);
        // Starts the first load through the refresh path, so onRefresh sets pageNum to 0 and
        // isRefresh to true.
        recyclerViewProfileComments.refresh();
        etComment.setCursorChanged(this);
        etComment.addTextChangedListener(new TextWatcher() {
            // setText inside afterTextChanged fires this watcher again; running makes those nested
            // calls skip the trimming block.
            boolean running = false;
            CharSequence temp;
            CharSequence beforeTemp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTemp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                //监控去掉文本框中的最前面的空格
                btnSubmit.setVisibility(View.VISIBLE);
                // The submit button is enabled only while the box has text, and the button and
                // text colours follow the same test.
                btnSubmit.setEnabled(!TextUtils.isEmpty(s.toString()));
                btnSubmit.setTextColor(ViewUtils.getColor(TextUtils.isEmpty(s.toString()) ? R.color.white_transperant : R.color.white));
                etComment.setTextColor(ViewUtils.getColor(TextUtils.isEmpty(s.toString()) ? R.color.text_light_gray : R.color.text_black));
                if (!running) {
                    running = true;
                    // Input made only of whitespace is cleared entirely and the cursor is put at
                    // 0.
                    if (TextUtils.isEmpty(temp.toString().trim())) {
                        s.clear();
                        etComment.setText(s);
                        etComment.setSelection(0);
                        running = false;
                        return;
                    }
                    // Counts the leading spaces of the text; indexSpace ends on the last one.
                    // Example: "  ab" has length 4, indexSpace becomes 1, and the text is reset to
                    // subSequence(2, 4), which is "ab".
                    int tempInt = 0;
                    int indexSpace = 0;
                    int len = temp.length();
                    boolean flag = false;
                    if (len > 0) {
                        // A single non-blank character needs no trimming.
                        if (len == 1) {
                            running = false;
                            return;
                        } else {
                            for (int i = 0; i < len; i++) {
                                if (temp.charAt(i) == ' ') {
                                    flag = true;
                                    indexSpace = i;
                                } else {
                                    break;
                                }
                            }
                        }
                        if (flag) {
                            tempInt = len - indexSpace;
                            etComment.setText(temp.subSequence(indexSpace + 1, len));
                            if(tempInt >= 0 && tempInt < etComment.getText().toString().trim().length()){
                                etComment.setSelection(tempInt);
                            }
                        }
                    }
                    running = false;
                }
            }
        });
        // In reply mode, pressing delete with the cursor inside or just after the "@name " prefix
        // moves the cursor to the end and consumes the key. Example: with prefix "@amy " (length
        // 5), a cursor at 5 is less than 6, so the key is consumed; in "@amy hi" with the cursor
        // at 7, deletion proceeds.
        etComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                //监听删除按键事件
                int currentCursorIndex = etComment.getSelectionStart();
                //删除按键code 为67
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    String currentString = etComment.getText().toString();
                    if (isMyProfile) {
                        boolean isNull = TextUtils.isEmpty(currentString);
                        boolean isReplyUsernameTempNull = TextUtils.isEmpty(replyUsernameTemp);
                        if (!isNull && !isReplyUsernameTempNull) {
                            //防止删除多余的字母
                            if (currentCursorIndex < (replyUsernameTemp.length() + 1)) {
                                etComment.setSelection(currentString.length());
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
        // Another user's profile: the submit button stays hidden until the box gains focus, and a
        // blocked user gets no input bar.
        if (!isMyProfile) {
            btnSubmit.setVisibility(View.GONE);
            etComment.setHint(R.string.profile_submit_comment_hint);
            rl_bottom.setVisibility(blocked ? View.GONE : View.VISIBLE);

            // On focus, the button appears and is enabled only when the trimmed text is non-empty;
            // the colours match that state.
            etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        etComment.requestFocus();
                        etComment.setCursorVisible(true);
                        btnSubmit.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
                            btnSubmit.setTextColor(ViewUtils.getColor(R.color.white_transperant));
                            btnSubmit.setEnabled(false);
                            etComment.setTextColor(ViewUtils.getColor(R.color.text_light_gray));
                        }else {
                            btnSubmit.setTextColor(ViewUtils.getColor(R.color.white));
                            btnSubmit.setEnabled(true);
                            etComment.setTextColor(ViewUtils.getColor(R.color.text_black));
                        }
                    } else {
                        etComment.clearFocus();
                    }
                }
            });
        }
        // Subscribes to the block events handled by updateWhenBlocked; onDestroy unsubscribes.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list request still in flight, if there is one.
        if (callComments != null) {
            callComments.cancel();
        }
        EventUtils.unregisterEventBus(this);
    }

    @Override
    public void onRefresh() {
        // isLoading keeps refresh and load-more from running at once. A refresh that arrives
        // during a load is dropped and its refresh header closed.
        if (!isLoading) {
            isLoading = true;
            pageNum = 0;
            isRefresh = true;
            requestComments(false);
        } else {
            recyclerViewProfileComments.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps pageNum, so it asks for the page after the last one that loaded
        // successfully.
        if (!isLoading) {
            isLoading = true;
            isRefresh = false;
            requestComments(false);
        } else {
            recyclerViewProfileComments.loadMoreComplete();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press that starts outside the focused field (according to ScreenUtils) and outside
        // the bottom bar, the keyboard is hidden before the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //点击编辑框和点击发送按钮时不隐藏
            if (ScreenUtils.isShouldHideInput(getCurrentFocus(), ev)) {
                if (!isTouchPublishRegin(ev)) {
                    ScreenUtils.hideSoftKeyboardIfShow(this);
                    if (rl_bottom != null && rl_bottom.getVisibility() == View.VISIBLE) {
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // For other actions, the event goes to the window first and then to onTouchEvent if
        // nothing handled it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @OnClickEvent(ids = {"btnSubmit"})
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Disabled at once to block a double submit. The request callbacks' onFinish
                // enables it again, and an empty box enables it right away.
                btnSubmit.setEnabled(false);
                if (!TextUtils.isEmpty(etComment.getText())) {
                    if (!isMyProfile) {
                        commentUser();
                        AnalyticsHelper.logEvent("User profile_Post comments");
                    } else {
                        replyComment();
                    }
                } else {
                    btnSubmit.setEnabled(true);
                }
                break;
        }
    }

    /**
     * When a block event carries a profile, the input bar is hidden and the first page is loaded
     * again to replace the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWhenBlocked(UserProfileBlockEvent event) {
        if(event == null){
            return;
        }
        if(event.userProfileItemBean != null){
            pageNum = 0;
            isRefresh = true;
            if (rl_bottom != null) {
                rl_bottom.setVisibility(View.GONE);
            }
            requestComments(false);
        }
    }

    private void requestComments(final boolean isRefreshHideCommentStatus) {
        // Asks the server for 20 comments starting at pageNum * 20 for userId. The call is kept so
        // onDestroy can cancel it.
        callComments = HttpApiClient.profileComments(userId, pageNum * 20, 20);
        callComments.enqueue(new CustomCallBack<ProfileCommentListBean>() {
            @Override
            public void onSuccess(Call<ProfileCommentListBean> call, ProfileCommentListBean response) {
                // pageNum advances only on success, so a failed page is requested again with the
                // same offset.
                pageNum++;
                isLoading = false;
                // A refresh empties the list before appending, so the new response replaces the
                // old rows.
                if (isRefresh) {
                    recyclerViewProfileComments.refreshComplete();
                    if (commentList != null) {
                        commentList.clear();
                    }
                } else {
                    recyclerViewProfileComments.loadMoreComplete();
                }
                if(commentList == null){
                    commentList = new LinkedList<>();
                }
                commentList.addAll(response.getRes());
                commentsAdapter.notifyDataSetChanged();
                // Content is shown only when the adapter has rows; the empty case is handled
                // below.
                if (commentsAdapter.getItemCount() > 0) {
                    mProgressCombineView.showContent();
                }


                // 评论小红点清空
                App.getUser_2().getComplete_profile_info().setProfile_comments_cnt_new(0);
                // Loading the comments counts as reading them, so both new-comment counters are
                // set to zero and NoticeEvent is posted to update badges elsewhere.
                App.getInstance().cache_noticeBean.setProfile_comments_cnt_new(0);
                EventUtils.post(new NoticeEvent());

                // After a hide or restore, the first comment of the reloaded list is posted in
                // ProfileCommentHideEvent; an empty list shows the empty view instead.
                if (isRefreshHideCommentStatus) {
                    if (commentList.size() > 0) {
                        EventUtils.post(new ProfileCommentHideEvent(commentList.get(0)));
                    }else{
                        showEmptyView();
                    }
                }else {
                    if (commentList.size() <= 0) {
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
                // A server error only closes the header or footer; pageNum and the list stay as
                // they were.
                isLoading = false;
                if (isRefresh) {
                    recyclerViewProfileComments.refreshComplete();
                } else {
                    recyclerViewProfileComments.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<ProfileCommentListBean> call, Throwable exception) {
                isLoading = false;
                if (isRefresh) {
                    recyclerViewProfileComments.refreshComplete();
                } else {
                    recyclerViewProfileComments.loadMoreComplete();
                }
                // The retry button reruns the request with the same flag, isRefresh and pageNum,
                // so it reloads the page that failed.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestComments(isRefreshHideCommentStatus);
                    }
                });
                showNetWorkTip();
            }
        });
    }

    private List<ProfileCommentBean> filterCommentEmptyData(List<ProfileCommentBean> lists) {
        if (lists != null) {
            Iterator<ProfileCommentBean> iterator = lists.iterator();
            while (iterator.hasNext()) {
                ProfileCommentBean b = iterator.next();
                if (TextUtils.isEmpty(b.getText())) {
                    iterator.remove();
                }
            }
        }
        return lists;
    }

    /**
     * Handles clicks on comment rows from the adapter, each keyed by a position in commentList.
     */
    private ProfileCommentsAdapter.CommentItemListener commentItemListener = new ProfileCommentsAdapter.CommentItemListener() {
        @Override
        public void onClickHide(int position) {
            if (commentList == null || commentList.isEmpty()) {
                showEmptyView();
                return;
            }
            ProfileCommentBean bean = commentList.get(position);
            // A comment whose active value is "2" is sent with isHide false and any other with
            // true, so the same click hides or restores; the input bar is hidden either way.
            hideComment(bean.getComment_id(), !"2".equals(bean.getActive()));
            rl_bottom.setVisibility(View.GONE);
        }

        @Override
        public void onClickAvator(int position, View view) {
            if (commentList == null || commentList.isEmpty()) {
                showEmptyView();
                return;
            }
            ProfileCommentBean bean = commentList.get(position);
            final UserProfileItemBean userProfileItemBean = bean.getUser_item();
            if(userProfileItemBean == null){
                return;
            }
            if (TextUtils.isEmpty(userProfileItemBean.getUsr_id())){
                return;
            }

            // Only username, id, gender and picture are copied into a new bean for the profile
            // page, which is opened single-top and tagged with where it was opened from.
            UserProfileItemBean item = new UserProfileItemBean();
            item.setUsername(userProfileItemBean.getUsername());
            item.setUsr_id(userProfileItemBean.getUsr_id());
            item.setGender(userProfileItemBean.getGender());
            item.setPicture(userProfileItemBean.getPicture());
            IntentUtils.toUserProfile(mContext, item, true, Intent.FLAG_ACTIVITY_SINGLE_TOP, "OPEN_FROM_PROFILE_COMMENTS");
        }

        @Override
        public void onReply(int position) {
            if (commentList == null || commentList.isEmpty()) {
                return;
            }

            if (!isMyProfile) {
                return;
            }

            try {
                ProfileCommentBean bean = commentList.get(position);
                UserProfileItemBean userProfileItemBean = bean.getUser_item();
                if(userProfileItemBean == null){
                    return;
                }
                boolean isMySelf = false;
                if (!TextUtils.isEmpty(userProfileItemBean.getUsr_id())) {
                    isMySelf = userProfileItemBean.getUsr_id().equals(App.getUser_2().getUsr_id());
                }
                if ("2".equals(bean.getActive())) {
                    return;
                }
                rl_bottom.setVisibility(View.VISIBLE);
                // Fills the box with "@username " and puts the cursor after it. The key listener
                // and onCursorChanged then keep edits after this prefix.
                replyUsernameTemp = "@" + userProfileItemBean.getUsername() + " ";
                etComment.setText(replyUsernameTemp);
                etComment.setSelection(replyUsernameTemp.length());
                replyCommentBean = commentList.get(position);
                etComment.requestFocus();
                ScreenUtils.showSoftKeyboard(ProfileCommentsActivity.this);
                InputMethodManager imm = (InputMethodManager) etComment.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClickName(String name) {
            // Compares the tapped "@name " text with each comment author's name in the same
            // format. Each match opens that author's profile, and a match with an empty id ends
            // the scan.
            for (int i = 0; i < commentList.size(); i++) {
                if (name.equals("@" + commentList.get(i).getUser_item().getUsername() + " ")) {
                    UserProfileItemBean userProfileItemBean = commentList.get(i).getUser_item();
                    String currentUserId = userProfileItemBean.getUsr_id();
                    if (TextUtils.isEmpty(currentUserId)) {
                        return;
                    }
                    UserProfileItemBean item = new UserProfileItemBean();
                    item.setUsername(userProfileItemBean.getUsername());
                    item.setUsr_id(userProfileItemBean.getUsr_id());
                    item.setGender(userProfileItemBean.getGender());
                    IntentUtils.toUserProfile(mContext, item, true, Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            }
        }
    };

    private void showNetWorkTip() {
        //简单的提示
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    private void showEmptyView() {
        // Another user's profile shows its own no-data layout; one's own profile shows the custom
        // state of the progress view.
        if (!isMyProfile) {
            lnlOtherNoData.setVisibility(View.VISIBLE);
        } else {
            mProgressCombineView.showCustom();
        }
    }

    // 隐藏评论
    private void hideComment(String commentId, final boolean isHide) {
        // The dialog stays up until the hide request answers. On success the first page is
        // reloaded with the flag true, so requestComments posts the new first comment.
        progressDialog.show();
        HttpApiClient.hideProfileComments(commentId, isHide).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                progressDialog.dismiss();
                pageNum = 0;
                isRefresh = true;
                requestComments(true);
            }

            @Override
            public void onError(BaseBean baseBean) {
                progressDialog.dismiss();
                ToastUtils.textToast(isHide ? R.string.profile_comment_hide_fail : R.string.profile_comment_restore_fail);
            }
        });
    }

    // 评论用户
    private void commentUser() {
        // The button stays hidden while the post is in flight; the error and failure callbacks
        // show it again.
        btnSubmit.setVisibility(View.GONE);
        // The comment text is cleaned with StringUtils.deleteUselessEnter before it is sent.
        final String commentContent = StringUtils.deleteUselessEnter(etComment.getText().toString());
        HttpApiClient.commentUser(userId, commentContent).enqueue(new CustomCallBack<ProfileCommentPostResultBean>() {
            @Override
            public void onSuccess(Call call, ProfileCommentPostResultBean response) {
                if (mActivity != null) {
                    ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                }
                lnlOtherNoData.setVisibility(View.GONE);
                // A local bean is built from the sent text, the server's comment id and the
                // current user, and posted in ProfileCommentEvent. The list itself reloads through
                // refresh().
                ProfileCommentBean newComment = createCommentBean(commentContent, response.getComment_id());
                if (recyclerViewProfileComments != null) {
                    recyclerViewProfileComments.refresh();
                    recyclerViewProfileComments.scrollToPosition(0);
                }
                etComment.setText("");
                etComment.clearFocus();
                etComment.setCursorVisible(false);
                EventUtils.post(new ProfileCommentEvent(newComment));
            }

            @Override
            public void onError(BaseBean baseBean) {
                String submitCommentFailTipText = ViewUtils.getString(R.string.submit_comment_fail);
                if (baseBean != null) {
                    // Error code "138" shows the input_incorrect text. Otherwise the server's
                    // errmsg is used when present, and the generic submit failure text when not.
                    if (!TextUtils.isEmpty(baseBean.errcode) && "138".equals(baseBean.errcode)) {
                        submitCommentFailTipText = ViewUtils.getString(R.string.input_incorrect);
                    } else if (!TextUtils.isEmpty(baseBean.errmsg)) {
                        submitCommentFailTipText = baseBean.errmsg;
                    }
                }
                if (!TextUtils.isEmpty(submitCommentFailTipText) && mActivity != null) {
                    ToastUtils.textToastOnce(App.getInstance(), submitCommentFailTipText);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                }

                btnSubmit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call call, Throwable exception) {
                ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                btnSubmit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(Call<ProfileCommentPostResultBean> call) {
                super.onFinish(call);
                // Enables the submit button again after onButtonClick disabled it.
                btnSubmit.setEnabled(true);
            }
        });
    }

    // 回复评论用户
    private void replyComment() {
        closeKeyBoard();
        String currentText = etComment.getText().toString();
        // The trimmed text has to be longer than the prefix, so a prefix with nothing after it is
        // not sent. Example: prefix "@amy " (length 5); "@amy hi" trims to length 7 and sends
        // "hi", while "@amy " trims to 4 and returns.
        if (TextUtils.isEmpty(currentText) || currentText.trim().length() <= replyUsernameTemp.length()) {
            return;
        }

        // Every occurrence of the prefix is removed before the text is cleaned and sent.
        final String replyContent = StringUtils.deleteUselessEnter(currentText.replace(replyUsernameTemp, ""));
        final ProfileCommentBean replyCommentBean = createReplyCommentBean(replyContent);
        // The local replyCommentBean is the new reply to broadcast, while this.replyCommentBean is
        // the comment being answered; the request sends the current user's id, the text and that
        // comment author's id.
        HttpApiClient.replyCommentUser(App.getUser_2().getUsr_id(), replyContent,
                this.replyCommentBean.getUser_item().getUsr_id()).enqueue(new CustomCallBack<ProfileCommentPostResultBean>() {
            @Override
            public void onSuccess(Call<ProfileCommentPostResultBean> call, ProfileCommentPostResultBean response) {
                etComment.setText("");
                btnSubmit.setEnabled(false);
                rl_bottom.setVisibility(View.GONE);
                // The new reply gets the server's id only when the response has one, before
                // ProfileCommentReplyEvent is posted.
                if (response != null && !TextUtils.isEmpty(response.getComment_id())) {
                    replyCommentBean.setComment_id(response.getComment_id());
                }
                if (recyclerViewProfileComments != null) {
                    recyclerViewProfileComments.refresh();
                    recyclerViewProfileComments.scrollToPosition(0);
                }
                EventUtils.post(new ProfileCommentReplyEvent(replyCommentBean));
            }

            @Override
            public void onFinish(Call<ProfileCommentPostResultBean> call) {
                super.onFinish(call);
                btnSubmit.setEnabled(true);
            }

            @Override
            public void onError(BaseBean baseBean) {
            }
        });
    }

    /**
     * Builds the local copy of a just-posted comment from the logged-in user, using the first
     * profile picture if there is any. An exception is printed and the partly filled bean is still
     * returned.
     */
    private ProfileCommentBean createCommentBean(String content, String commentID) {
        ProfileCommentBean commentBean = new ProfileCommentBean();
        try {
            commentBean.setComment_id(commentID);
            commentBean.setText(content);
            commentBean.setPoster_id(App.getUser_2().getUsr_id());
            UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
            userProfileItemBean.setGender(App.getUser_2().getGender());
            userProfileItemBean.setUsername(App.getUser_2().getUsername());
            userProfileItemBean.setUsr_id(App.getUser_2().getUsr_id());
            if (App.getUser_2().getComplete_profile_info().getPictures() != null && App.getUser_2().getComplete_profile_info().getPictures().size() > 0) {
                userProfileItemBean.setPicture(App.getUser_2().getComplete_profile_info().getPictures().get(0));
            }

            commentBean.setUser_item(userProfileItemBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentBean;
    }

    /**
     * Like createCommentBean, but it records the answered author's name as reply_to and leaves the
     * comment id for replyComment to set.
     */
    private ProfileCommentBean createReplyCommentBean(String content) {
        ProfileCommentBean commentBean = new ProfileCommentBean();
        try {
            commentBean.setText(content);
            commentBean.setReply_to(replyCommentBean.getUser_item().getUsername());
            commentBean.setPoster_id(App.getUser_2().getUsr_id());
            UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
            userProfileItemBean.setGender(App.getUser_2().getGender());
            userProfileItemBean.setUsername(App.getUser_2().getUsername());
            userProfileItemBean.setUsr_id(App.getUser_2().getUsr_id());
            if (App.getUser_2().getComplete_profile_info().getPictures() != null && App.getUser_2().getComplete_profile_info().getPictures().size() > 0) {
                userProfileItemBean.setPicture(App.getUser_2().getComplete_profile_info().getPictures().get(0));
            }

            commentBean.setUser_item(userProfileItemBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentBean;
    }

    private boolean isTouchPublishRegin(MotionEvent ev) {
        // Tests the touch against the bar's window position with strict bounds, so the edges count
        // as outside. Example: a bar at (0, 1700) sized 1080x160 contains y 1750 but not y 1700.
        int location[] = {0, 0};
        rl_bottom.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + rl_bottom.getHeight();
        int right = left + rl_bottom.getWidth();
        return ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom;
    }

    @Override
    public void onCursorChanged(int selStart, int selEnd) {
        // In reply mode, a selection that starts inside the "@name " prefix is moved to the end of
        // the text. Example: with prefix length 5, tapping at index 3 puts the cursor after the
        // last character.
        if (isMyProfile) {
            if (!TextUtils.isEmpty(replyUsernameTemp)) {
                if (selStart < replyUsernameTemp.length()) {
                    if (etComment != null) {
                        etComment.setSelection(etComment.getText().length());
                    }
                }
            }
        }
    }

    private void back() {
        // When opened from a notification, goes to the main page with the profile menu item
        // selected and the hidden-profile check skipped, then finishes.
        if (!TextUtils.isEmpty(openFrom) && openFrom.equals("notification")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.PROFILE);
            bundle.putBoolean("is_ignore_profile_hidden", true);
            openPage("Main", bundle);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // System back runs the default handling and then the same back() that the toolbar arrow
        // uses.
        super.onBackPressed();
        this.back();
    }
}
