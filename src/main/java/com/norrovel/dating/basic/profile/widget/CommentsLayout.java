/*
 * Shows a profile's comments section: a one-comment preview, a "view all" entry with the total
 * count and, on another user's profile, an input bar for posting a comment. getLayoutView, initUI
 * and initData override BaseLayout hooks. initUI wires the editor and registers this object on
 * EventBus. initData builds the preview from userProfileBean, and initViewAll then sets the counts
 * and labels. A submitted comment goes out through HttpApiClient.commentUser and is added to the
 * preview locally on success. EventBus events for hide, reply, delete and new comment update the
 * same preview list and count, and cancelEdit must be called to unregister and cancel any pending
 * request.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.DeleteCommentEvent;
import com.norrovel.dating.basic.profile.adapter.CommentsPreviewAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.ProfileCommentEvent;
import com.norrovel.dating.lib.event.ProfileCommentHideEvent;
import com.norrovel.dating.lib.event.ProfileCommentReplyEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.NoScrollLayoutManager;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.util.List;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class CommentsLayout extends BaseLayout {
    @BindViewById
    private LinearLayout lnlComments;
    @BindViewById
    private LinearLayout llViewAll;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView btnViewAll;
    @BindViewById
    private TextView tvNewComments;
    @BindViewById
    private TextView tvTotalComments;
    @BindViewById
    private ImageView ivArrow;
    @BindViewById
    private LinearLayout lnPreviewCommentField;
    @BindViewById
    private NoScrollRecyclerView rvComments;
    @BindViewById
    private TextView tvCommentsHint;
    @BindViewById
    private RelativeLayout lnlPublish;
    @BindViewById
    private EditText etComment;
    @BindViewById
    private Button btnSubmit;

    private CommentsPreviewAdapter previewAdapter;

    /**
     * Preview list shared with previewAdapter. Every writer clears it and then adds one bean, so
     * the preview shows at most one comment at a time.
     */
    private LinkedList<ProfileCommentBean> commentBeanList;

    /**
     * Pending submit request, kept so cancelEdit can cancel it.
     */
    private Call callComment;

    /**
     * Latest block state from UserProfileBlockEvent, forwarded as "block_status" when the full
     * comment list is opened.
     */
    private boolean blocked;

    private CommentLayoutListener commentLayoutListener = null;


    /**
     * Taps on a preview row go to the same onCommentItemClick callback as taps on the section
     * itself.
     */
    private CommentsPreviewAdapter.OnItemClickListener onItemClickListener = new CommentsPreviewAdapter.OnItemClickListener() {
        @Override
        public void onOnclick(int position) {
            if (commentLayoutListener != null) {
                commentLayoutListener.onCommentItemClick();
            }
        }
    };

    public void setCommentLayoutListener(CommentLayoutListener commentLayoutListener) {
        this.commentLayoutListener = commentLayoutListener;

    }


    /**
     * Delivered on the main thread, and only after initUI has registered this object. Events that
     * carry no profile item bean leave the stored state unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWhenBlocked(UserProfileBlockEvent o) {
        if (o == null || o.userProfileItemBean == null) {
            return;
        }
        blocked = o.userProfileItemBean.isBlocked();
    }

    /**
     * Opens the comment list page by name with the own-profile flag, the shown user's id and the
     * block state. userProfileBean and its account must be non-null here.
     */
    public void showAllComments() {
        if (isOwnProfile) {
            Bundle extras = new Bundle();
            extras.putBoolean("EXTRA_FROM_ME", isOwnProfile);
            extras.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
            extras.putBoolean("block_status", blocked);
            ActivityUtils.getInstance().openPage(mContext, "ActivityCommentList", extras, 0);
        } else {
            Bundle extras = new Bundle();
            extras.putBoolean("EXTRA_FROM_ME", isOwnProfile);
            extras.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
            extras.putBoolean("block_status", blocked);
            ActivityUtils.getInstance().openPage(mContext, "ActivityCommentList", extras, 0);
        }
    }


    /**
     * Both shorter constructors pass null attributes and style 0 on to the three-argument
     * constructor.
     */
    public CommentsLayout(Context context) {
        this(context, null, 0);
    }

    public CommentsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentsLayout(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getLayoutView() {
        // Inflated with no parent and attachToRoot false, so the view is returned detached.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_comments, null, false);
    }

    @Override
    protected void initUI() {
        // On the own profile there is nothing to post, so the input bar and preview field are
        // hidden and the new-comments badge is shown.
        if (isOwnProfile) {
            lnlPublish.setVisibility(View.GONE);
            lnPreviewCommentField.setVisibility(View.GONE);
            tvNewComments.setVisibility(View.VISIBLE);
        } else {
            tvNewComments.setVisibility(View.GONE);
        }
        // Registration comes last. greenrobot EventBus throws if a subscriber registers twice, so
        // initUI must not run again unless cancelEdit has unregistered first.
        updateView();
        EventBus.getDefault().register(this);
    }

    /**
     * Public and can be called again. On another user's profile, each call adds one more
     * TextWatcher and replaces the focus and touch listeners on etComment.
     */
    public void updateView() {
        if (isOwnProfile) {
            initMyProfileView();
            tvCommentsHint.setVisibility(View.GONE);
        } else {
            initUserProfileView();
        }
    }

    private void initMyProfileView() {
        // This title has no count; initData replaces it with the counted title when the profile
        // has comments.
        tvTitle.setText(ViewUtils.getString(R.string.comments_title_my_profile));
        tvTitle.setTextColor(ViewUtils.getColor(R.color.theme_secondary_text_color));
        tvTitle.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    private void initUserProfileView() {
        tvTitle.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
        tvTitle.setText(R.string.comments_add);

        // Keeps the submit button in step with the text. For example, "   " trims to empty, which
        // disables submit and greys the text, while "hi" enables it.
        etComment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.toString().trim())) {
                    btnSubmit.setTextColor(getResources().getColor(R.color.white));
                    btnSubmit.setEnabled(true);
                    etComment.setTextColor(mContext.getResources().getColor(R.color.text_black));
                } else {
                    btnSubmit.setTextColor(getResources().getColor(R.color.white_transperant));
                    btnSubmit.setEnabled(false);
                    etComment.setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The TextWatcher fires only on text changes, so gaining focus applies the same enable and
        // colour rule and reveals the submit button. Losing focus does not hide the button;
        // dispatchTouchEvent does that.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    etComment.requestFocus();
                    etComment.setCursorVisible(true);
                    btnSubmit.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
                        btnSubmit.setTextColor(getResources().getColor(R.color.white_transperant));
                        btnSubmit.setEnabled(false);
                        etComment.setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
                    } else {
                        btnSubmit.setTextColor(getResources().getColor(R.color.white));
                        btnSubmit.setEnabled(true);
                        etComment.setTextColor(mContext.getResources().getColor(R.color.text_black));
                    }
                } else {
                    etComment.clearFocus();
                }
            }
        });

        // When the editor's text can scroll, the parent is asked not to intercept, so a drag
        // scrolls the text instead of the page. The request is released on ACTION_UP. Returning
        // false lets the EditText still handle the touch itself.
        etComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.etComment) {
                    if (canVerticalScroll(etComment)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Without a profile, the section is shown only on the own profile and stays empty.
        if (userProfileBean == null) {
            if (isOwnProfile) {
                lnlComments.setVisibility(View.VISIBLE);
            }
            return;
        }

        // A null comment list means no comments at all, so the hint replaces the preview.
        if (userProfileBean.getProfile_comments() == null) {
            if (isOwnProfile) {
                lnlComments.setVisibility(View.VISIBLE);
            }
            tvCommentsHint.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.GONE);
        } else {
            lnlComments.setVisibility(View.VISIBLE);
            rvComments.setVisibility(View.VISIBLE);
            tvCommentsHint.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);

            if (isOwnProfile) {
                // For example, a count of 5 is formatted into the own-profile title.
                int profile_comments_cnt = userProfileBean.getProfile_comments_cnt();
                String title = ViewUtils.getString(R.string.comments_title_my_profile, profile_comments_cnt);
                tvTitle.setText(title);
                ivArrow.setVisibility(View.VISIBLE);
            }

            initCommentList();
        }
        // Runs in both branches so the view-all label and hint match whatever the preview ended up
        // holding.
        initViewAll();
        // Hides the input bar when this is not the own-profile layout but isMyProfile() reports
        // true and comments exist.
        if (!isOwnProfile && isMyProfile() && userProfileBean.getProfile_comments() != null && userProfileBean.getProfile_comments().size() != 0) {
            lnlPublish.setVisibility(GONE);
        }
    }

    /**
     * Builds the adapter lazily, then swaps in a new list holding the first visible comment. For
     * example, comments [A with hidden flag 1, B, C] give the preview [B]. If no comment
     * qualifies, the list stays empty and initViewAll shows the hint.
     */
    private void initCommentList() {
        if (userProfileBean == null) {
            return;
        }
        if (previewAdapter == null) {
            initAdapter();
        }

        if (commentBeanList != null) {
            commentBeanList.clear();
        }
        commentBeanList = new LinkedList<>();

        if (userProfileBean.getProfile_comments() != null && userProfileBean.getProfile_comments()
                .size() > 0) {
            ProfileCommentBean commentBean = getFirstAvailableComments(userProfileBean
                    .getProfile_comments());
            if (commentBean != null) {
                commentBeanList.add(commentBean);
            }
        }

        // setCommentList is needed because the adapter may have been built with the previous,
        // possibly null, list before it was replaced above.
        previewAdapter.setCommentList(commentBeanList);
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first bean whose user item is non-null and not flagged hidden. Beans without a
     * user item are skipped, and null is returned when none qualifies.
     */
    private ProfileCommentBean getFirstAvailableComments(List<ProfileCommentBean> commentBeanList) {
        for (ProfileCommentBean bean : commentBeanList) {
            UserProfileItemBean userBean = bean.getUser_item();
            // 1 marks a commenter hidden in profile comments
            if (userBean != null && userBean.getIsProfileHiddenInProfileComments() != 1) {
                return bean;
            }
        }
        return null;
    }

    private void initAdapter() {
        // 创建垂直NoScrollLayoutManager
        NoScrollLayoutManager noScrollLayoutManager = new NoScrollLayoutManager(mContext);
        // Scrolling is disabled so the preview grows inside the page instead of scrolling on its
        // own.
        noScrollLayoutManager.setOrientation(NoScrollLayoutManager.VERTICAL);
        noScrollLayoutManager.setEnableScroll(false);
        rvComments.setLayoutManager(noScrollLayoutManager);

        // On the first call from initCommentList, commentBeanList may still be null; the real list
        // is supplied afterwards through setCommentList.
        previewAdapter = new CommentsPreviewAdapter(mContext, commentBeanList, isOwnProfile);

        rvComments.setAdapter(previewAdapter);
        previewAdapter.setListener(onItemClickListener);
    }

    /**
     * With a non-empty preview, a count of 1 uses the single-comment label and a larger count uses
     * the all-comments label, such as "view all 3". A count of 0 or less leaves the button text as
     * it was. The own profile hides the preview field again and shows the totals instead. An empty
     * preview gets the generic label and the hint.
     */
    private void initViewAll() {
        if (commentBeanList != null && !commentBeanList.isEmpty()) {
            lnPreviewCommentField.setVisibility(View.VISIBLE);
            if (userProfileBean != null) {
                if (userProfileBean.getProfile_comments_cnt() == 1) {
                    rvComments.setVisibility(View.VISIBLE);
                    tvCommentsHint.setVisibility(View.GONE);
                    String btnStr = ViewUtils.getString(R.string.View_one_comment_count, userProfileBean.getProfile_comments_cnt());
                    btnViewAll.setText(btnStr);
                } else if (userProfileBean.getProfile_comments_cnt() > 1) {
                    rvComments.setVisibility(View.VISIBLE);
                    tvCommentsHint.setVisibility(View.GONE);
                    String btnStr = ViewUtils.getString(R.string.View_all_comments_count, userProfileBean.getProfile_comments_cnt());
                    btnViewAll.setText(btnStr);
                }
                if (isOwnProfile) {
                    lnPreviewCommentField.setVisibility(View.GONE);
                    initMyNewCommentsCount();
                }
            }
        } else {
            btnViewAll.setText(ViewUtils.getString(R.string.view_comment));
            tvCommentsHint.setVisibility(View.VISIBLE);
            rvComments.setVisibility(View.GONE);
            if (isOwnProfile) {
                initMyNewCommentsCount();
            }
        }
    }

    /**
     * Taps arriving within the fast-click window are dropped. Section, list and preview taps are
     * only forwarded to the listener, while the submit button posts the comment.
     */
    @OnClickEvent(ids = {"lnlComments", "rvComments", "lnPreviewCommentField", "btnSubmit", "llComments"})
    public void onClickEvent(View v) {
        if (mContext == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.lnlComments || id == R.id.rvComments
                || id == R.id.lnPreviewCommentField || id == R.id.llComments) {
            if (commentLayoutListener != null) {
                commentLayoutListener.onCommentItemClick();
            }
        } else if (id == R.id.btnSubmit) {
            // The text is trimmed and passed through deleteUselessEnter; blank results send
            // nothing.
            String commentContent = StringUtils.deleteUselessEnter(etComment.getText().toString().trim());
            if (!TextUtils.isEmpty(commentContent)) {
                // Hidden while the request runs so it cannot be sent twice. onError and onFailure
                // show it again.
                btnSubmit.setVisibility(View.GONE);
                if (commentLayoutListener != null) {
                    commentLayoutListener.onComment();
                }
                callComment = HttpApiClient.commentUser(userProfileBean.getAccount().getUsr_id(), commentContent);
                callComment.enqueue(new CustomCallBack() {
                    @Override
                    public void onSuccess(Call call, BaseBean response) {
                        if (mActivity != null) {
                            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                        }
                        // The comment is added locally from the sent text rather than from the
                        // response.
                        addComment(commentContent);
                        etComment.setText("");
                        etComment.clearFocus();
                        etComment.setCursorVisible(false);
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        String errmessage = ViewUtils.getString(R.string.submit_comment_fail);
                        // Error code "138" gets the input_incorrect message. Any other error uses
                        // the server's errmsg if present, otherwise the generic failure text.
                        if (bean != null) {
                            if (!TextUtils.isEmpty(bean.errcode) && "138".equals(bean.errcode)) {
                                errmessage = ViewUtils.getString(R.string.input_incorrect);
                            } else if (!TextUtils.isEmpty(bean.errmsg)) {
                                errmessage = bean.errmsg;
                            }
                        }
                        if (!TextUtils.isEmpty(errmessage)) {
                            if (mActivity != null) {
                                new SnackTopPopup(mActivity, errmessage).showAsDropDown(mActivity.getToolBar());
                            }
                        }
                        btnSubmit.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Call call, Throwable error) {
                        // Transport failures show only the offline toast, and the typed text stays
                        // in the box.
                        ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                        btnSubmit.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Builds a local bean holding only the text and the current user's name, and makes it the
     * single preview item. It does not insert the bean into userProfileBean's comment list, so a
     * later initData rebuilds the preview without it. userProfileBean must be non-null.
     */
    public void addComment(String commentStr) {
        if (commentBeanList != null) {
            commentBeanList.clear();
        }
        if (commentBeanList == null) {
            commentBeanList = new LinkedList<>();
        }
        ProfileCommentBean commentBean = new ProfileCommentBean();
        commentBean.setText(commentStr);

        UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
        userProfileItemBean.setUsername(App.getUser_2().getUsername());
        commentBean.setUser_item(userProfileItemBean);
        commentBeanList.addFirst(commentBean);

        rvComments.setVisibility(View.VISIBLE);
        tvCommentsHint.setVisibility(View.GONE);

        // The count goes up here so initViewAll shows the new total. For example, 1 becomes 2 and
        // the label switches from single to all-comments.
        userProfileBean.setProfile_comments_cnt(userProfileBean.getProfile_comments_cnt() + 1);

        initViewAll();
        if (previewAdapter == null) {
            initAdapter();
        }
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * onCommentItemClick fires on taps on the section or a row. onComment fires just before a
     * submit request is sent.
     */
    public interface CommentLayoutListener {
        void onCommentItemClick();

        void onComment();
    }

    /**
     * Must be called when the layout is discarded. The isRegistered check makes repeated calls
     * harmless, and the pending submit, if any, is cancelled.
     */
    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (callComment != null) {
            callComment.cancel();
        }
    }

    /**
     * The host forwards its touches here. A touch that ScreenUtils says should hide the input, and
     * that falls outside the publish bar, closes the keyboard and clears focus. Touches inside the
     * bar, such as on submit, keep the keyboard open. An empty box also hides and disables submit.
     */
    public void dispatchTouchEvent(MotionEvent ev, View v) {
        if (ScreenUtils.isShouldHideInput(v, ev) && !isTouchPublishRegin(ev)) {
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            etComment.clearFocus();

            if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
                btnSubmit.setTextColor(getResources().getColor(R.color.white_transperant));
                btnSubmit.setEnabled(false);
                btnSubmit.setVisibility(View.GONE);
                etComment.setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
            }
        }
    }

    /**
     * Uses the bar's window position and size with strict comparisons against the event's x and y,
     * so edge pixels count as outside. For example, a bar at (0,1500) sized 1080x150 accepts y
     * only inside (1500,1650).
     */
    private boolean isTouchPublishRegin(MotionEvent ev) {
        int[] l = {0, 0};
        lnlPublish.getLocationInWindow(l);
        int left = l[0],
                top = l[1],
                bottom = top + lnlPublish.getHeight(),
                right = left + lnlPublish.getWidth();
        return ev.getX() > left && ev.getX() < right
                && ev.getY() > top && ev.getY() < bottom;
    }

    /**
     * The badge is only set when there are new comments, and is not changed here when the count is
     * 0. The total is shown as, for example, "(5)".
     */
    private void initMyNewCommentsCount() {
        if (userProfileBean != null && userProfileBean.getProfile_comments_cnt_new() > 0) {
            showRedPointNum(tvNewComments, userProfileBean.getProfile_comments_cnt_new());
        }
        if (userProfileBean != null) {
            tvTotalComments.setText("(" + userProfileBean.getProfile_comments_cnt() + ")");
        }
    }

    public void refreshRedpoint() {
        // Reads the app-wide cached notice count and passes it on unchanged, including 0.
        int newcount = App.getInstance().cache_noticeBean.getProfile_comments_cnt_new();
        showRedPointNum(tvNewComments, newcount);
    }

    /**
     * The range is the text layout height minus the inner height. For example, layout 300, view
     * 200 and padding 10+10 give an inner height of 180 and a range of 120, so scrollY 0 passes
     * because 0 < 119. Text shorter than the box gives a range of 0 or less, which returns false.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop()
                - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) return false;
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    /**
     * Runs on the thread that posted the event, since no thread mode is set. It acts only on the
     * own profile, and only when a preview is already shown, replacing it with the event's
     * comment.
     */
    @Subscribe
    public void onProfileCommentHideEvent(ProfileCommentHideEvent event) {
        if (!isOwnProfile) {
            return;
        }

        if (commentBeanList != null && !commentBeanList.isEmpty() && event != null) {
            if (commentBeanList == null)
                commentBeanList = new LinkedList<>();

            commentBeanList.clear();
            commentBeanList.add(event.commentBean);
            previewAdapter.notifyDataSetChanged();
            rvComments.setVisibility(View.VISIBLE);
            tvCommentsHint.setVisibility(View.GONE);
            initViewAll();
        }
    }

    /**
     * Only the own profile shows replies; another user's profile takes new comments through
     * onProfileCommentEvent.
     */
    @Subscribe
    public void onProfileCommentReplyEvent(ProfileCommentReplyEvent event) {
        if (!isOwnProfile) {
            return;
        }

        if (event.replyBean != null) {
            addNewComment(event.replyBean);
        }
    }

    // 评论列表评论删除
    @Subscribe
    public void onCommentDelete(DeleteCommentEvent event) {
        // userProfileBean must be non-null here. Events with an empty comment id match nothing.
        List<ProfileCommentBean> comments = userProfileBean.getProfile_comments();
        if (comments == null || comments.size() <= 0) {
            return;
        }
        for (ProfileCommentBean itm : comments) {
            if (!TextUtils.isEmpty(event.getComment_id()) && event.getComment_id().equals(itm.getComment_id())) {
                // Breaking right after the removal is required, because the for-each iterator
                // would throw ConcurrentModificationException on its next step. initData then
                // rebuilds the preview from the shortened list.
                comments.remove(itm);
                userProfileBean.setProfile_comments_cnt(userProfileBean.getProfile_comments_cnt() - 1);
                initData();
                break;
            }
        }
    }

    // 写评论回调
    @Subscribe
    public void onProfileCommentEvent(ProfileCommentEvent event) {
        // New comments are shown only on another user's profile.
        if (event.commentBean != null && !isOwnProfile) {
            addNewComment(event.commentBean);
        }
    }


    /**
     * Replaces the preview with this bean and adds one to the count. For example, 1 becomes 2, and
     * initViewAll switches the label from single to all-comments.
     */
    private void addNewComment(ProfileCommentBean commentBean) {
        if (commentBeanList == null) {
            commentBeanList = new LinkedList<>();
        }

        commentBeanList.clear();
        commentBeanList.add(commentBean);
        // The new comment is also inserted at the front of the profile's own list, so a later
        // initData or delete sees it. A profile without a comment list gets a new one here.
        if (userProfileBean.getProfile_comments() == null) {
            userProfileBean.setProfile_comments(new LinkedList<>());
        }
        userProfileBean.getProfile_comments().add(0, commentBean);
        userProfileBean.setProfile_comments_cnt(userProfileBean.getProfile_comments_cnt() + 1);

        rvComments.setVisibility(View.VISIBLE);
        tvCommentsHint.setVisibility(View.GONE);
        initViewAll();
        // The adapter may not exist yet if initData never built the comment list, for instance
        // when the profile had no comments.
        if (previewAdapter == null) {
            initAdapter();
        }
        previewAdapter.notifyDataSetChanged();
    }
}
