/*
 * Comments section of a profile page, with one layout for the viewer's own profile and another for
 * someone else's, chosen by isOwnProfile. initUI sets the static visibility, calls updateView to
 * set the title and input listeners, and registers on EventBus. initData then builds a one-comment
 * preview from userProfileBean and decides whether the "view all" button shows. Submitting sends
 * the text through HttpApiClient.commentUser and, on success, puts it in the preview locally.
 * EventBus comment, reply and hide events also replace the preview. cancelEdit undoes the
 * registration and cancels any pending request, so it pairs with initUI.
 */
package com.norrovel.dating.basic.profile.widget.capricorn;

import android.content.Context;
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
import com.norrovel.dating.basic.profile.adapter.CommentsPreviewAdapter;
import com.norrovel.dating.basic.profile.widget.CommentsLayout;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.ProfileCommentEvent;
import com.norrovel.dating.lib.event.ProfileCommentHideEvent;
import com.norrovel.dating.lib.event.ProfileCommentReplyEvent;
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

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class CommentsLayoutCapricorn extends CommentsLayout {
    /**
     * Receives taps on the section or a preview row, and the onComment notice when a submit
     * starts; it may stay null, and every use checks for that.
     */
    private CommentsLayout.CommentLayoutListener commentLayoutListener = null;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvNewComments;
    @BindViewById
    private LinearLayout lnlComments;
    @BindViewById
    private LinearLayout lnPreviewCommentField;
    @BindViewById
    private ImageView ivArrow;
    @BindViewById
    private NoScrollRecyclerView rvComments;
    @BindViewById
    private TextView btnViewAll;
    @BindViewById
    private RelativeLayout lnlPublish;
    @BindViewById
    private EditText etComment;
    @BindViewById
    private Button btnSubmit;
    @BindViewById
    private View lineTop;
    private CommentsPreviewAdapter previewAdapter;
    /**
     * Backs the preview list; the shown code never puts more than one comment in it
     * (initCommentList, addComment, addNewComment and the hide event all clear it before adding).
     */
    private LinkedList<ProfileCommentBean> commentBeanList;
    /**
     * Most recent submit request, kept so cancelEdit can cancel it if it is still in flight.
     */
    private Call callComment;


    private CommentsPreviewAdapter.OnItemClickListener onItemClickListener = new CommentsPreviewAdapter.OnItemClickListener() {
        @Override
        public void onOnclick(int position) {
            if (commentLayoutListener != null) {
                commentLayoutListener.onCommentItemClick();
            }
        }
    };

    @Override
    public void setCommentLayoutListener(CommentsLayout.CommentLayoutListener listener) {
        commentLayoutListener = listener;
    }


    public CommentsLayoutCapricorn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentsLayoutCapricorn(Context context) {
        this(context, null, 0);
    }

    public CommentsLayoutCapricorn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_commentscapr, null, false);
    }


    /**
     * On the own profile the publish row and preview field are hidden and the new-comments badge
     * is shown. Registration comes last, so event handlers only fire once the views are set up;
     * cancelEdit unregisters.
     */
    @Override
    protected void initUI() {
        if (isOwnProfile) {
            lineTop.setVisibility(GONE);
            lnlPublish.setVisibility(GONE);
            lnPreviewCommentField.setVisibility(GONE);

            tvNewComments.setVisibility(VISIBLE);
        } else {
            tvNewComments.setVisibility(GONE);
        }
        updateView();
        EventBus.getDefault().register(this);
    }

    @Override
    public void updateView() {
        if (isOwnProfile) {
            initMyProfileView();
        } else {
            initUserProfileView();
        }
    }

    private void initMyProfileView() {
        tvTitle.setText(ViewUtils.getString(R.string.comments_title_my_profile));
    }

    /**
     * Only visitors get the input listeners, because the publish row is hidden on the own profile.
     */
    private void initUserProfileView() {
        tvTitle.setText(R.string.comments_add);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Submit is enabled only when the trimmed text is non-empty, so input of only
                // spaces, e.g. "   ", leaves it disabled and greyed.
                if (!TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(charSequence.toString().trim())) {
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
            public void afterTextChanged(Editable editable) {

            }
        });

        etComment.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the submit button is shown, and its enabled state follows the same
                // trimmed-text rule as onTextChanged, so the state is right even before any
                // typing.
                if (hasFocus) {
                    etComment.requestFocus();
                    etComment.setCursorVisible(true);
                    btnSubmit.setVisibility(VISIBLE);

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
        etComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the input has text to scroll, the parent is asked not to intercept the
                // touch, so a drag scrolls the text instead of the page; the parent gets the touch
                // back on ACTION_UP. Returning false leaves normal EditText handling (cursor,
                // focus) in place.
                if (v.getId() == R.id.etComment) {
                    if (canVerticalScroll(etComment)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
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
        // With no profile data only the own profile shows the comments container, with no preview
        // and no "view all" check.
        if (userProfileBean == null) {
            if (isOwnProfile) {
                lnlComments.setVisibility(VISIBLE);
            }
            return;
        }
        // A null comment list hides the preview field and arrow. Otherwise the list is shown, and
        // on the own profile the title carries the total count and the arrow is shown.
        if (userProfileBean.getProfile_comments() == null) {
            if (isOwnProfile) {
                lnlComments.setVisibility(VISIBLE);
            }
            lnPreviewCommentField.setVisibility(GONE);
            ivArrow.setVisibility(GONE);
        } else {
            lnlComments.setVisibility(VISIBLE);
            rvComments.setVisibility(VISIBLE);
            ivArrow.setVisibility(GONE);
            if (isOwnProfile) {
                int comment_count = userProfileBean.getProfile_comments_cnt();
                String tips = ViewUtils.getString(R.string.comments_title_my_profile, comment_count);
                tvTitle.setText(tips);
                ivArrow.setVisibility(VISIBLE);
            }
            initCommentList();
        }

        initViewAll();

        // When isOwnProfile is false but isMyProfile() is true, the publish row is hidden if
        // comments exist; with no comments the whole section is hidden.
        if (!isOwnProfile && isMyProfile()) {
            if (userProfileBean.getProfile_comments() != null && userProfileBean.getProfile_comments().size() != 0) {
                lnlPublish.setVisibility(GONE);
            } else {
                lnlComments.setVisibility(GONE);
            }
        }
    }

    /**
     * Rebuilds the preview from the profile data, keeping only the first comment. For example,
     * with three comments only index 0 is shown, and the total count later decides the "view all"
     * button. A visitor with no comments gets the preview field hidden.
     */
    private void initCommentList() {
        if (userProfileBean == null) {
            return;
        }

        // The adapter is created before the list is rebuilt, so it is handed the new list through
        // setCommentList afterwards.
        if (previewAdapter == null) {
            initAdapter();
        }
        if (commentBeanList != null) {
            commentBeanList.clear();
        }
        commentBeanList = new LinkedList<ProfileCommentBean>();

        if (userProfileBean.getProfile_comments() != null && userProfileBean.getProfile_comments().size() > 0) {
            commentBeanList.add(userProfileBean.getProfile_comments().get(0));
        } else if (!isOwnProfile) {
            lnPreviewCommentField.setVisibility(GONE);
        }

        previewAdapter.setCommentList(commentBeanList);
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * Scrolling is turned off on the layout manager so the preview rows do not scroll inside the
     * page.
     */
    private void initAdapter() {
        NoScrollLayoutManager manager = new NoScrollLayoutManager(mContext);
        manager.setOrientation(NoScrollLayoutManager.VERTICAL);
        manager.setEnableScroll(false);
        rvComments.setLayoutManager(manager);
        previewAdapter = new CommentsPreviewAdapter(mContext, commentBeanList, isOwnProfile);
        rvComments.setAdapter(previewAdapter);

        previewAdapter.setListener(onItemClickListener);
    }

    /**
     * The own profile always opens the comment list page. A visitor opens it only when the preview
     * holds a comment. Both pass the profile owner's user id and isOwnProfile in the bundle.
     */
    @Override
    public void showAllComments() {
        if (isOwnProfile) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_FROM_ME", isOwnProfile);
            bundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
            ActivityUtils.getInstance().openPage(mContext, "ActivityCommentList", bundle, 0);
        } else {
            if (commentBeanList != null && !commentBeanList.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXTRA_FROM_ME", isOwnProfile);
                bundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
                ActivityUtils.getInstance().openPage(mContext, "ActivityCommentList", bundle, 0);
            }
        }
    }

    /**
     * Shows the preview field whenever the preview holds a comment. "View all" appears only when
     * the total count is above 1, since one comment is already previewed: a count of 1 hides it
     * and 3 shows it. On the own profile the preview field is hidden again and the unread badge is
     * filled in instead.
     */
    private void initViewAll() {
        if (commentBeanList != null && !commentBeanList.isEmpty()) {
            lnPreviewCommentField.setVisibility(VISIBLE);
            if (userProfileBean == null) {
                return;
            }
            if (userProfileBean.getProfile_comments_cnt() > 1) {
                btnViewAll.setText(R.string.View_all_comments);
                btnViewAll.setVisibility(View.VISIBLE);
            } else {
                btnViewAll.setVisibility(View.GONE);
            }

            if (isOwnProfile) {
                lnPreviewCommentField.setVisibility(GONE);
                initMyNewCommentsCount();
            }

        } else {
            btnViewAll.setVisibility(GONE);
        }
    }

    @Override
    @OnClickEvent(ids = {"lnlComments", "rvComments", "lnPreviewCommentField", "btnSubmit", "llComments"})
    public void onClickEvent(View view) {
        // Clicks are dropped without a context or when ViewUtils reports a fast repeat click.
        if (mContext == null) {
            return;
        }
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.lnlComments || id == R.id.rvComments || id == R.id.lnPreviewCommentField
                || id == R.id.llComments) {
            if (commentLayoutListener != null)
                commentLayoutListener.onCommentItemClick();
        } else if (id == R.id.btnSubmit) {
            // The text is trimmed and passed through StringUtils.deleteUselessEnter before
            // sending, and an empty result sends nothing.
            final String comment = StringUtils.deleteUselessEnter(etComment.getText().toString().trim());

            if (TextUtils.isEmpty(comment)) {
                return;
            }

            // Submit is hidden while the request runs, so the same text cannot be sent twice;
            // onError and onFailure show it again, while onSuccess leaves it hidden.
            btnSubmit.setVisibility(View.GONE);

            if (commentLayoutListener != null)
                commentLayoutListener.onComment();
            callComment = HttpApiClient.commentUser(userProfileBean.getAccount().getUsr_id(), comment);
            callComment.enqueue(new CustomCallBack() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    // On success the comment is added to the preview locally instead of reloading
                    // the profile, then the input is emptied and loses focus and its cursor.
                    if (mActivity != null) {
                        ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                    }
                    addComment(comment);
                    etComment.setText("");
                    etComment.clearFocus();
                    etComment.setCursorVisible(false);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // The message follows a fixed order: errcode "138" maps to the input_incorrect
                    // string, then the server's errmsg is used, then the generic submit-failed
                    // text. The popup anchors below the activity toolbar and needs mActivity.
                    String errorMsg = ViewUtils.getString(R.string.submit_comment_fail);
                    if (errorBean != null) {
                        if (!TextUtils.isEmpty(errorBean.errcode) &&
                                "138".equals(errorBean.errcode)) {
                            errorMsg = ViewUtils.getString(R.string.input_incorrect);
                        } else if (!TextUtils.isEmpty(errorBean.errmsg)) {
                            errorMsg = errorBean.errmsg;
                        }
                    }
                    if (!TextUtils.isEmpty(errorMsg) && mActivity != null) {
                        SnackTopPopup snackTopPopup = new SnackTopPopup(mActivity, errorMsg);
                        snackTopPopup.showAsDropDown(mActivity.getToolBar());
                    }
                    btnSubmit.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // Network failures show the offline toast once and show submit again so the
                    // user can retry.
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                    btnSubmit.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Builds a local comment with the given text and the current user's username and makes it the
     * only preview entry. The stored total count goes up by one before initViewAll, so a count of
     * 1 becomes 2 and "view all" appears. userProfileBean must be non-null here.
     */
    @Override
    public void addComment(String comment) {
        // The existing list is cleared and reused; a new one is made only when none exists yet.
        if (commentBeanList != null) {
            commentBeanList.clear();
        }
        if (commentBeanList == null) {
            commentBeanList = new LinkedList<>();
        }
        ProfileCommentBean newComment = new ProfileCommentBean();
        newComment.setText(comment);

        UserProfileItemBean itemBean = new UserProfileItemBean();
        itemBean.setUsername(App.getUser_2().getUsername());
        newComment.setUser_item(itemBean);
        commentBeanList.addFirst(newComment);
        rvComments.setVisibility(VISIBLE);

        userProfileBean.setProfile_comments_cnt(userProfileBean.getProfile_comments_cnt() + 1);
        initViewAll();
        if (previewAdapter == null) {
            initAdapter();
        }
        previewAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (callComment != null) {
            callComment.cancel();
        }
    }

    /**
     * When the touch lands away from the focused input (per ScreenUtils.isShouldHideInput) and
     * outside the publish row, the keyboard is hidden and the input loses focus. Submit is
     * disabled and hidden only if the input is empty, so a draft keeps its visible button.
     */
    @Override
    public void dispatchTouchEvent(MotionEvent ev, View currentFocus) {
        if (ScreenUtils.isShouldHideInput(currentFocus, ev) && !isTouchPublishRegin(ev)) {
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            etComment.clearFocus();
            if (TextUtils.isEmpty(etComment.getText().toString().trim())) {
                btnSubmit.setTextColor(getResources().getColor(R.color.white_transperant));
                btnSubmit.setEnabled(false);
                btnSubmit.setVisibility(GONE);
                etComment.setTextColor(mContext.getResources().getColor(R.color.text_light_gray));
            }
        }
    }

    /**
     * True only when the event's x and y lie strictly inside the rectangle built from lnlPublish's
     * window location and size; points on the edges count as outside.
     */
    private boolean isTouchPublishRegin(MotionEvent ev) {
        int[] location = new int[2];
        location[0] = 0;
        location[1] = 0;
        lnlPublish.getLocationInWindow(location);

        int left = location[0];
        int top = location[1];
        int bottom = top + lnlPublish.getHeight();
        int right = left + lnlPublish.getWidth();

        float evX = ev.getX();
        float evY = ev.getY();

        return evX > left && evX < right && evY > top && evY < bottom;
    }

    private void initMyNewCommentsCount() {
        // Only a positive unread count is drawn; a zero leaves the badge as it was.
        if (userProfileBean != null && userProfileBean.getProfile_comments_cnt_new() > 0) {
            this.showRedPointNum(tvNewComments, userProfileBean.getProfile_comments_cnt_new());
        }
    }

    /**
     * Reads the unread count from the app-wide notice cache and passes it straight to
     * showRedPointNum, including zero.
     */
    @Override
    public void refreshRedpoint() {
        int newCnt = App.getInstance().cache_noticeBean.getProfile_comments_cnt_new();
        this.showRedPointNum(tvNewComments, newCnt);
    }


    /**
     * scrollRange is the full text layout height and scrollExtent the visible height inside the
     * compound padding. Their difference is how far the text can scroll, and zero means it fits.
     * For example, a layout of 300 in a 120-high view with 10 padding top and bottom gives an
     * extent of 100 and a difference of 200. At scrollY 0 the check 0 < 199 returns true.
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    @Subscribe
    public void onProfileCommentHideEvent(ProfileCommentHideEvent event) {
        // Applies only on the own profile and only when a preview comment already exists; the
        // event's comment then replaces it.
        if (!isOwnProfile) {
            return;
        }
        if (commentBeanList != null && !commentBeanList.isEmpty() && event != null) {
            if (commentBeanList == null) {
                commentBeanList = new LinkedList<>();
            }
            commentBeanList.clear();
            commentBeanList.add(event.commentBean);
            previewAdapter.notifyDataSetChanged();
            rvComments.setVisibility(VISIBLE);
            initViewAll();
        }
    }

    @Override
    @Subscribe
    public void onProfileCommentReplyEvent(ProfileCommentReplyEvent event) {
        // Replies are reflected only on the own profile; a null replyBean is ignored.
        if (!isOwnProfile) {
            return;
        }

        if (event.replyBean != null) {
            addNewComment(event.replyBean);
        }
    }

    @Override
    @Subscribe
    public void onProfileCommentEvent(ProfileCommentEvent event) {
        if (event.commentBean != null) {
            addNewComment(event.commentBean);
        }
    }

    /**
     * Replaces the preview with the given comment. Unlike addComment it leaves the stored total
     * count unchanged, so "view all" still depends on the earlier count.
     */
    private void addNewComment(ProfileCommentBean commentBean) {
        if (commentBeanList == null) {
            commentBeanList = new LinkedList<>();
        }
        commentBeanList.clear();
        commentBeanList.add(commentBean);
        rvComments.setVisibility(VISIBLE);
        initViewAll();
        if (previewAdapter == null) {
            initAdapter();
        }
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * A separate callback type with only onComment; the listener field above uses the parent's
     * CommentsLayout.CommentLayoutListener, not this nested interface.
     */
    public interface CommentLayoutListener {
        void onComment();
    }
}
