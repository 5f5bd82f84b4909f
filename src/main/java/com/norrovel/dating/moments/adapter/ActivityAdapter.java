/*
 * Binds a list of ActivityItemBean moments into RecyclerView rows, with an optional header row
 * before the items and an optional footer row after them. Each normal row is filled by a chain of
 * init helpers: author line, description, avatar, a single picture or a paged album, a like grid
 * and a comment preview. Row clicks either open other screens (detail, like list, user profile,
 * gallery dialog) or send like, favorite and delete requests through RestClient and HttpApiClient.
 * Results of those requests go back to the rest of the app as EventBus events. The block flag, the
 * current picture bean and the last pager adapter and gallery dialog are held on the adapter and
 * shared between binds and clicks.
 */
package com.norrovel.dating.moments.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.UserItemBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.MomentsNotificationDeleteEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ClickableGridView;
import com.norrovel.dating.lib.widget.EllipsizeTextView;
import com.norrovel.dating.lib.widget.LikeView;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.activity.LikeListActivity;
import com.norrovel.dating.moments.dialog.MomentsGalleryDialog;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.norrovel.dating.moments.interfaces.MomentsPictureListener;
import com.norrovel.dating.moments.utils.OwnUserUtils;
import com.norrovel.dating.moments.utils.WebInterceptLinkUtils;
import com.norrovel.dating.moments.view.CustomLinearLayoutManager;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ActivityAdapter extends BaseMomentsAdapter implements IntentExtraDataKeyConfig {
    /**
     * Passed to the detail screen under the "is_fromMe" key when a row is opened.
     */
    public int momentsTag;
    protected boolean isMoments;
    public boolean isDetailPage;
    /**
     * Reused as the item list of both the report menu and the delete menu. Each menu clears it and
     * refills it before showing, and the menu's click handler reads it back by index.
     */
    protected List<String> reportTypeList = new ArrayList<>();
    /**
     * When true, rows show the full description and every comment instead of the collapsed
     * preview.
     */
    protected boolean isShowAllComments;
    protected String commentId;
    /**
     * The gallery dialog opened most recently from a single-picture row. It is kept so that
     * setBlock and doComment can reach it while it is showing.
     */
    protected MomentsGalleryDialog galleryDialogFragment;
    public OnActivityItemOperateListener mListener;
    /**
     * Holds the first image of the row bound most recently by initPicture. adjustPicture reads it,
     * so it must be set before adjustPicture is called.
     */
    protected PictureBean pictureBean = null;
    /**
     * The image list of the row bound most recently by initViewPage. It is handed to the pager
     * adapter built right after it is assigned.
     */
    protected List<PictureBean> listPictures = new ArrayList<>();
    /**
     * Only the pager adapter created last is kept here, so setBlock reaches that one album and not
     * the albums of other rows.
     */
    protected MomentsPicturePagerAdapter mMomentsPicturePagerAdapter;
    /**
     * Overwritten by each new normal row that onCreateViewHolder inflates.
     */
    protected View rootView;
    /**
     * Inflated once and then reused for every footer holder request.
     */
    protected View mFooterView = null;
    private Toolbar toolbar;

    private boolean isShowItemCommentButtom = true;
    protected boolean isFromProfile;
    /**
     * When set, the gallery dialog and the album pager adapter built afterwards are told to hide
     * their like and comment actions.
     */
    boolean isHidedialogLikeandComment;

    public boolean isFromProfile() {
        return isFromProfile;
    }

    public void setDetailPageAble(boolean isDetailPage) {
        this.isDetailPage = isDetailPage;
    }

    public void setFromProfile(boolean fromProfile) {
        isFromProfile = fromProfile;
    }

    /**
     * Besides storing the flag, rebinds every row and passes the flag on to the last album pager
     * and the last gallery dialog, so the like and favorite paths see the new state.
     */
    @Override
    public void setBlock(boolean block) {
        super.setBlock(block);
        notifyDataSetChanged();
        if (mMomentsPicturePagerAdapter != null)
            mMomentsPicturePagerAdapter.setBlock(block);
        if (galleryDialogFragment != null)
            galleryDialogFragment.setBlock(block);
    }

    public boolean isBlock() {
        return isBlock;
    }

    public ActivityAdapter() {
    }

    /**
     * With a null context nothing is assigned and layoutInflater stays unset. Otherwise the
     * comment preview limit starts at 1, so collapsed rows show one comment until hideAllComments
     * sets it to 0.
     */
    public ActivityAdapter(Context mContext, boolean isMoments, int momentsTag, List<ActivityItemBean> activityList, String profileId,
                           boolean showAllComments, boolean addFooter, boolean isShowItemCommentButtom, boolean ifNeedTitle, Toolbar toolbar) {
        if (mContext == null)
            return;
        this.mContext = mContext;
        this.isMoments = isMoments;
        this.profileID = profileId;
        this.activityList = activityList;
        this.limitCommentCnt = 1;
        this.ifNeedTitle = ifNeedTitle;
        isShowAllComments = showAllComments;
        needFooter = addFooter;

        this.isShowItemCommentButtom = isShowItemCommentButtom;
        this.toolbar = toolbar;
        this.momentsTag = momentsTag;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * View type 2 is the footer, 3 the header and anything else a normal row, matching
     * getItemViewType.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The footer view is created only on the first request and cached in mFooterView. Later
        // footer holders wrap the same view instance.
        if (needFooter && viewType == 2) {
            if (mFooterView == null)
                mFooterView = LayoutInflater.from(mContext).inflate(R.layout.moments_footer_view, viewGroup, false);

            LinearLayout.LayoutParams params_footer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            mFooterView.setLayoutParams(params_footer);
            return getItemViewHolder(mFooterView);
        } else if (viewType == 3 && mHeaderView != null) {
            return getItemViewHolder(mHeaderView);
        } else {
            // A layoutID of -1 means no custom row layout was set, so the default
            // item_activity_detail layout is used.
            if (-1 != layoutID) {
                // Inflating with a null parent gives the view no layout params, so MATCH_PARENT
                // width and WRAP_CONTENT height are set explicitly below.
                rootView = layoutInflater.inflate(layoutID, null);
            } else {
                rootView = layoutInflater.inflate(R.layout.item_activity_detail, null);
            }

            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(params);
            return getItemViewHolder(rootView);
        }
    }

    public ItemViewHolder getItemViewHolder(View itemView) {
        return new ItemViewHolder(itemView);
    }

    /**
     * Maps the adapter position to an index in activityList and runs the row setup helpers in
     * order. Example: with a header, position 3 binds activityList.get(2), and positions 0
     * (header) and the footer position return early.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
        if (getItemViewType(position) == 2)
            return;
        int itemPosition = position;
        if (mHeaderView != null) {
            if (getItemViewType(position) == 3) {
                return;
            }
            itemPosition = position - 1;
        }

        final ItemViewHolder holder = (ItemViewHolder) holders;
        // The bean is stored on the holder because click handlers run long after binding, when the
        // holder may have been rebound; they read the current bean from there.
        final ActivityItemBean activityBean = activityList.get(itemPosition);
        holder.mActivityItemBean = activityBean;
        if (holder.activity == null)
            holder.activity = (BaseActivity) mContext;
        holder.tvUserName.setText(activityBean.getUsername());
        String title = activityBean.getActivity_title();
        // Action buttons: in my-profile preview both report and delete are hidden. Otherwise the
        // author's own moments show delete and other users' moments show report.
        if (isPreviewMyProfile) {
            holder.ibReportMoments.setVisibility(View.GONE);
            holder.ibDeleteMoments.setVisibility(View.GONE);
        } else {
            if (activityBean.getUsr_id().equals(App.getUser_2().getUsr_id())) {
                holder.ibReportMoments.setVisibility(View.GONE);
                holder.ibDeleteMoments.setVisibility(View.VISIBLE);
            } else {
                holder.ibReportMoments.setVisibility(View.VISIBLE);
                holder.ibDeleteMoments.setVisibility(View.GONE);
            }

            // Rows of activity type "66" show neither button, whoever the author is.
            if ("66".equals(activityBean.getActivity_type())) {
                holder.ibReportMoments.setVisibility(View.GONE);
                holder.ibDeleteMoments.setVisibility(View.GONE);
            }
        }

        if (!isAvatar) {
            holder.tvTitle.setTextSize(16);
        }
        // Titles containing "new photo" are replaced with a localized string. Example: three new
        // images give Uploaded_new_photos formatted with 3, while zero or one image gives the
        // singular upload text.
        if (null != title && title.contains("new photo")) {
            if (activityBean.getNew_images() != null && activityBean.getNew_images().size() >= 2) {
                String uploadPhotos = ViewUtils.getString(R.string.Uploaded_new_photos, activityBean.getNew_images().size());
                holder.tvTitle.setText(uploadPhotos);
            } else {
                holder.tvTitle.setText(R.string.Upload_a_new_photo_activity_lower);
            }
        } else {
            holder.tvTitle.setText(StringUtils.firstUpperCase(title));
        }

        // With a visible title the age and region line is always hidden, and titles containing
        // "post" are replaced with Posted_a_moment. Without a title the region line follows
        // showRegion.
        if (ifNeedTitle) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            hideAgeAndRegion(holder);
            if (null != title && title.contains("post")) {
                holder.tvTitle.setText(R.string.Posted_a_moment);
            }
        } else {
            holder.tvTitle.setVisibility(View.GONE);
            if (showRegion) {
                showAgeAndRegion(holder);
            } else {
                hideAgeAndRegion(holder);
            }
        }

        // For type "58" the description must contain "[/i]" at index 3 or later, or substring
        // throws. Example: "XYZHello[/i]World" has "[/i]" at index 8, giving the sub title "Hello"
        // (indices 3 to 7) and the description "World" (from index 12).
        if ("58".equals(activityBean.getActivity_type())) {
            // the text before "[/i]" is shown as the sub title, the rest as the description
            int textLayIndex = activityBean.getActivity_desc().indexOf("[/i]");
            String subTitleDesc = activityBean.getActivity_desc().substring(3, textLayIndex);
            String desc = activityBean.getActivity_desc().substring(textLayIndex + 4, activityBean.getActivity_desc().length());
            holder.tvDesc.setText(desc);
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText(subTitleDesc);
            if (isShowAllComments) {
                holder.subTitle.setMaxLines(Integer.MAX_VALUE);
            }
        } else if (!TextUtils.isEmpty(activityBean.getActivity_desc()) && (null == title || !title.contains("new photo"))) {
            holder.tvDesc.setVisibility(View.VISIBLE);
            String desc = "";
            // A description wrapped once in a paragraph tag splits into exactly two parts.
            // Example: "<p>Hi</p>" gives ["", "Hi</p>"], and the closing tag is then stripped to
            // leave "Hi".
            String[] descStr = activityBean.getActivity_desc().split("<p>");
            if (descStr.length == 2) {
                desc = descStr[1].replace("</p>", "");
                holder.tvDesc.setText(desc);
            } else {
                holder.tvDesc.setText(activityBean.getActivity_desc());
            }

            holder.subTitle.setVisibility(View.GONE);
        } else {
            holder.tvDesc.setVisibility(View.GONE);
            holder.subTitle.setVisibility(View.GONE);
        }
        // Carriage returns become line breaks before the links are processed.
        String str = "";
        if (!TextUtils.isEmpty(activityBean.getActivity_desc()))
            str = activityBean.getActivity_desc().replace("\r", "\n");

        holder.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        // This replaces the text set in the branches above: any non-empty description is shown as
        // the span text WebInterceptLinkUtils builds from the full description. LinkMovementMethod
        // is set first so those spans can be tapped.
        if (!TextUtils.isEmpty(str)) {
            WebInterceptLinkUtils webInterceptLinkUtils = new WebInterceptLinkUtils(mContext, str);
            SpannableString mSpannableString = webInterceptLinkUtils.makeSpanText();
            holder.tvDesc.setText(mSpannableString);
        } else
            holder.tvDesc.setText(str);

        if (isShowAllComments) {
            holder.tvDesc.setMaxLines(Integer.MAX_VALUE);
        }
        if (holder.lv_like != null) {
            // The like button is selected only when getLiked() is exactly the string "1".
            if ("1".equals(activityBean.getLiked())) {
                holder.lv_like.setSelected(true);
            } else {
                holder.lv_like.setSelected(false);
            }
        }

        if (holder.btnComment != null) {
            if (activityBean.isCommented()) {
                holder.btnComment.setSelected(true);
            } else {
                holder.btnComment.setSelected(false);
            }
        }

        initAgeAndRegionData(holder, activityBean);

        initAvatar(holder, activityBean);

        // Only activity type "2" gets the swipeable album pager; every other type gets the
        // single-picture view.
        if ("2".equals(activityBean.getActivity_type())) {
            initViewPage(position, holder, activityBean);
        } else {
            initPicture(holder, activityBean);
        }

        initLikeGridViewData(holder, activityBean);

        initCommentListViewData(holder, activityBean);
        // Collapsed rows ellipsize after 4 lines and show a "more" control, whose click is only
        // logged. In full mode the line limit is lifted and a new layout pass is requested so the
        // expanded height takes effect.
        holder.tvDesc.setEllipsize(!isShowAllComments);

        if (isShowAllComments) {
            holder.tvDesc.setMaxLines(Integer.MAX_VALUE);
            holder.tvDesc.requestLayout();
        } else {
            holder.tvDesc.setMaxLines(4);
        }

        holder.tvDesc.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logEvent("Blogs_Moments_Content_More");
            }
        });

        showTime(holder, activityBean);
        showOperateDividerUp(holder);
        // itemPosition, not the adapter position, is passed, so the last-item check there compares
        // against activityList indices.
        showOrHideViewItemActivityWhite(holder, itemPosition);
    }

    /**
     * tvTime is shown on the moments feed or when profileneedshowTime is set, and always when the
     * adapter is used from a profile. Both time views show the raw timestamp string.
     */
    public void showTime(ItemViewHolder holder, ActivityItemBean activityBean) {
        if (holder.tvPublishTime != null) {
            holder.tvPublishTime.setText(activityBean.getTimestamp());
        }

        if (holder.tvTime != null) {
            holder.tvTime.setText(activityBean.getTimestamp());
            if (isMoments || profileneedshowTime) {
                holder.tvTime.setVisibility(View.VISIBLE);
            } else {
                holder.tvTime.setVisibility(View.GONE);
            }
            if (isFromProfile) {
                holder.tvTime.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showOperateDividerUp(ItemViewHolder holder) {
        if (holder.vOperateDividerUp != null) {
            if (isMoments || profileneedshowTime) {
                holder.vOperateDividerUp.setVisibility(View.VISIBLE);
            } else {
                holder.vOperateDividerUp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The trailing white view appears only on the last data row of a user profile, and only when
     * the app_has_gift boolean resource is true. Example: with 5 items, position 4 passes the
     * check because 4 >= 5 - 1.
     */
    public void showOrHideViewItemActivityWhite(ItemViewHolder holder, int position) {
        if (holder.viewItemActivityWhite != null) {
            holder.viewItemActivityWhite.setVisibility(View.GONE);
            if (isUserProfile && ViewUtils.getBoolean(R.bool.app_has_gift)) {
                if (position >= this.activityList.size() - 1 && holder.viewItemActivityWhite != null) {
                    holder.viewItemActivityWhite.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void hideAgeAndRegion(ItemViewHolder holder) {
        holder.tvAgeAndRegion.setVisibility(View.GONE);
    }

    public void showAgeAndRegion(ItemViewHolder holder) {
        holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the "age · gender · region" line. If the gender is empty the middle part is dropped,
     * giving "age · region".
     */
    protected void initAgeAndRegionData(ItemViewHolder holder, ActivityItemBean activityBean) {
        String age = activityBean.getAge();
        // For the signed-in user's own moments, the region comes from the cached App.getUser_2()
        // profile, not from the bean. The short state name is preferred and the full name is used
        // when the short one is empty. The city is used only when the full profile and its account
        // are present.
        if (activityBean.getUsr_id().equals(App.getUser_2().getUsr_id())) {//self
            String city = "";
            if (null != App.getUser_2() && null != App.getUser_2().getComplete_profile_info() && null != App.getUser_2().getComplete_profile_info().getAccount()) {
                city = App.getUser_2().getComplete_profile_info().getAccount().getCity();
            } else {
                city = "";
            }
            String userRegion = StringUtils.getAddressString(App.getUser_2().getCountry_name(), TextUtils.isEmpty(App.getUser_2().getState_short_name()) ? App.getUser_2().getState_name() : App.getUser_2().getState_short_name(), city);

            if (TextUtils.isEmpty(App.getUser_2().getGender())) {
                holder.tvAgeAndRegion.setText(age + " · " + userRegion);
            } else {
                // MustacheManager maps the raw gender value to display text, with an empty string
                // as the default.
                String gender = MustacheManager.getInstance().getGender().getData(App.getUser_2().getGender(), "");
                holder.tvAgeAndRegion.setText(age + " · " + gender + " · " + userRegion);
            }

            holder.tvAgeAndRegion.setVisibility(View.VISIBLE);

        } else {
            // Other users' rows show the line only when getHide_profile() is 0. Any other value
            // clears the text and hides the view.
            if (0 == activityBean.getHide_profile()) {//not hide profile
                String userRegion = StringUtils.getAddressString(activityBean.getCountry(),
                        activityBean.getState(),
                        activityBean.getCity());

                if (TextUtils.isEmpty(activityBean.getGender())) {
                    holder.tvAgeAndRegion.setText(age + " · " + userRegion);
                } else {
                    String gender = MustacheManager.getInstance().getGender().getData(activityBean.getGender(), "");
                    holder.tvAgeAndRegion.setText(age + " · " + gender + " · " + userRegion);
                }
                holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
            } else {
                holder.tvAgeAndRegion.setText("");
                holder.tvAgeAndRegion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the comment preview list and the "view all" link, then sets the lower divider.
     */
    protected void initCommentListViewData(final ItemViewHolder holder, final ActivityItemBean activityBean) {
        List<MomentCommentBean> listComment = activityBean.getComment_list();
        if (listComment != null && listComment.size() > 0) {
            // A limit of 0, set by hideAllComments, hides the comment list even when comments
            // exist.
            if (limitCommentCnt == 0)
                holder.rvComments.setVisibility(View.GONE);
            else
                holder.rvComments.setVisibility(View.VISIBLE);

            // Scrolling is turned off in the layout manager so the nested comment list does not
            // compete with the outer list's scrolling.
            CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(mContext);
            customLinearLayoutManager.setScrollEnabled(false);
            holder.rvComments.setLayoutManager(customLinearLayoutManager);
            CommentsAdapter adapter;
            // In full mode the comment adapter gets the whole list size as its limit. Otherwise it
            // gets limitCommentCnt, which is 1 by default.
            if (isShowAllComments) {
                adapter = new CommentsAdapter(mContext, activityBean, listComment,
                        listComment.size(), false, false, isPreviewMyProfile);
            } else {
                adapter = new CommentsAdapter(mContext, activityBean, listComment, limitCommentCnt, false, false, isPreviewMyProfile);
            }

            holder.rvComments.setFocusable(false);
            holder.rvComments.setAdapter(adapter);

            if (limitCommentCnt > 0) {
                int commentCount = listComment.size();
                // The link appears only when comments are hidden by the limit. Example: limit 1
                // with 3 comments shows "View all comments", while limit 1 with 1 comment hides
                // it. The link opens the detail screen with show_comments set and CLEAR_TOP.
                if (commentCount > limitCommentCnt && !isShowAllComments) {
                    holder.viewMoreComments.setVisibility(View.VISIBLE);
                    holder.viewMoreComments.setText(R.string.View_all_comments);
                    holder.viewMoreComments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("show_comments", true);
                            bundle.putSerializable("activity_item_bean", holder.mActivityItemBean);
                            if (isPreviewMyProfile) {
                                bundle.putBoolean("extra_is_preview_my_profile", true);
                            }
                            ActivityUtils.getInstance().switchActivity(mContext, DetailActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    });
                } else {
                    holder.viewMoreComments.setVisibility(View.GONE);
                }
            }
        } else {
            holder.rvComments.setVisibility(View.GONE);
            holder.viewMoreComments.setVisibility(View.GONE);
        }

        // The lower divider is shown when the row has at least one comment or at least one like.
        if ((activityBean.getComment_list() != null && activityBean.getComment_list().size() > 0) ||
                (activityBean.getLike_list() != null && activityBean.getLike_list().size() > 0)) {
            holder.vOperateDividerDown.setVisibility(View.VISIBLE);
        } else {
            holder.vOperateDividerDown.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the liker avatar grid and the like-count text, or hides the whole like area when
     * nobody has liked the moment.
     */
    protected void initLikeGridViewData(final ItemViewHolder holder, final ActivityItemBean activityBean) {
        holder.likeList = activityBean.getLike_list();
        if (holder.likeList != null && holder.likeList.size() > 0) {
            holder.lnlLikeList.setVisibility(View.VISIBLE);
            holder.view_like_comment_divider.setVisibility(View.VISIBLE);
            holder.gvLike.setFocusable(false);
            LikeAdapter adapter = new LikeAdapter(mContext, holder.likeList);
            holder.gvLike.setAdapter(adapter);
            // Touching empty space in the grid opens the full like list, just like tapping the
            // count text.
            holder.gvLike.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {
                @Override
                public void onTouchBlank(MotionEvent event) {
                    openLikeList(activityBean);
                }
            });
            holder.gvLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The first seven grid cells open the liker's profile, and any later cell
                    // opens LikeListActivity. On a user profile, tapping the liker whose profile
                    // is already open, when that is not the signed-in user, calls
                    // mOnClickCurrentUserListener and stays on the page.
                    if (position < 7) {
                        MomentLikeBean likeBean = holder.likeList.get(position);
                        if (isUserProfile) {
                            if (!TextUtils.isEmpty(profileID) && profileID.equals(likeBean.getUsr_id())
                                    && !profileID.equals(App.getUser_2().getUsr_id())) {
                                if (mOnClickCurrentUserListener != null) {
                                    mOnClickCurrentUserListener.onClickCurrentUser();
                                }
                                return;
                            }
                        }

                        // A profile bean is copied from the liker's user item and opened with
                        // FLAG_ACTIVITY_CLEAR_TASK.
                        UserProfileItemBean profileItemBean = new UserProfileItemBean();
                        profileItemBean.setUsername(likeBean.getUser_item().getUsername());
                        profileItemBean.setUsr_id(likeBean.getUser_item().getUsr_id());
                        profileItemBean.setPicture(likeBean.getUser_item().getPicture());
                        profileItemBean.setGender(likeBean.getUser_item().getGender());
                        profileItemBean.setIsGuest(likeBean.getUser_item().getIsGuest());
                        IntentUtils.toUserProfile(mContext, profileItemBean, true,
                                Intent.FLAG_ACTIVITY_CLEAR_TASK, "OPEN_FROM_BLOGS_MOMENTS_LIST_LIKES");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("activity_id", activityBean.getActivity_id());
                        ActivityUtils.getInstance().switchActivity(mContext, LikeListActivity.class, bundle);
                    }
                }
            });
            // The plural form is chosen from the size of the loaded like list, while the number
            // shown is getLike_cnt(). Integer.parseInt needs like_cnt to be a plain decimal
            // integer string, or it throws NumberFormatException. Example: "12345" is formatted as
            // "12,345 likes".
            if (activityBean.getLike_list().size() > 1) {
                DecimalFormat df = new DecimalFormat("#,###");
                int count = Integer.parseInt(activityBean.getLike_cnt());
                String str = df.format(count);
                holder.tvLikesCount.setText(str + " likes");
            } else {
                holder.tvLikesCount.setText(activityBean.getLike_cnt() + " like");
            }

        } else {
            holder.lnlLikeList.setVisibility(View.GONE);
            holder.view_like_comment_divider.setVisibility(View.GONE);
        }
    }

    /**
     * The avatar is always drawn as a circle. The image source depends on who wrote the moment and
     * whether their profile is hidden; when isAvatar is false the avatar and name are hidden
     * instead.
     */
    protected void initAvatar(ItemViewHolder holder, final ActivityItemBean activityBean) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources()).setRoundingParams(roundingParams).build();
        holder.ivAvatar.setHierarchy(hierarchy);
        if (isAvatar) {
            if (activityBean.getUsr_id().equals(App.getUser_2().getUsr_id())) {
                if (null != App.getUser_2().getComplete_profile_info().getPictures() && App.getUser_2().getComplete_profile_info().getPictures().size() > 0) {
                    PictureBean pictureBean = App.getUser_2().getComplete_profile_info().getPictures().get(0);
                }
                // Own moments use the signed-in user's avatar through setMyAvatar.
                PhotoLoader.setMyAvatar(holder.ivAvatar);
            } else {
                if (0 == activityBean.getHide_profile()) {
                    // A missing picture is replaced by an empty PictureBean, so the loader is
                    // still called for a visible profile.
                    if (null != activityBean.getPicture()) {
                        PhotoLoader.setUserAvatar(holder.ivAvatar, activityBean.getGender(),
                                1 == activityBean.getHide_profile(), activityBean.getPicture());
                    } else {
                        PhotoLoader.setUserAvatar(holder.ivAvatar, activityBean.getGender(),
                                1 == activityBean.getHide_profile(), new PictureBean());
                    }
                } else {
                    PhotoLoader.setDefaultAvatar(holder.ivAvatar, null, 1 == activityBean.getHide_profile());
                }
            }
        } else {
            holder.ivAvatar.setVisibility(View.GONE);
            holder.tvUserName.setVisibility(View.GONE);
        }
    }

    /**
     * Shows at most the first new image, and only when its picture string passes
     * URLUtil.isValidUrl. The album pager used by type "2" is hidden here.
     */
    protected void initPicture(final ItemViewHolder holder, final ActivityItemBean activityBean) {
        holder.rl_vp.setVisibility(View.GONE);
        if (null != activityBean.getNew_images() && activityBean.getNew_images().size() > 0) {
            pictureBean = activityBean.getNew_images().get(0);
        } else {
            pictureBean = null;
        }

        if (pictureBean != null && URLUtil.isValidUrl(pictureBean.getPicture())) {
            holder.ivPicture.setVisibility(View.VISIBLE);
            // adjustPicture reads the pictureBean field set just above, so these two steps must
            // run in this order.
            adjustPicture(holder, pictureBean.getIx(), pictureBean.getIy());
        } else {
            holder.ivPicture.setVisibility(View.GONE);
        }

        holder.ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
                // The gallery is built from holder.mActivityItemBean, the bean bound to the holder
                // when it is clicked. It opens at index 0 and is kept in galleryDialogFragment.
                if (holder.mActivityItemBean.getNew_images() != null && holder.mActivityItemBean.getNew_images().size() > 0) {
                    galleryDialogFragment = new MomentsGalleryDialog(0, holder.mActivityItemBean.getNew_images(), holder.mActivityItemBean.getUsr_id(), holder.mActivityItemBean, 1, false, isBlock, isShowAllComments);
                    galleryDialogFragment.setPictureListener(new MomentsPictureListener() {
                        @Override
                        public void reportPic(boolean isBlock) {
                            showReportPage(activityBean, isBlock);
                        }

                        @Override
                        public void likePic() {
                            // Liking from the gallery goes through the row holder, so the row's
                            // like button state and its disabled-while-posting guard apply.
                            holder.doLike(activityBean);
                            showUpLoadPictureDialog();
                        }

                        @Override
                        public void commentPic() {
                            doComment(activityBean);
                        }
                    }).setOnclickBlockUserListener(mOnclickBlockUserListener).show((((BaseActivity) mContext).getSupportFragmentManager()), "");
                    // The hide call runs after show(), so the flag from hideDialogCommentandLike
                    // must already be set when the picture is tapped.
                    if (isHidedialogLikeandComment) {
                        galleryDialogFragment.HideLikeAndComment(isHidedialogLikeandComment);
                    }
                }
                AnalyticsHelper.logEvent("Blogs_Moments_Content_Photo");
            }
        });
    }

    /**
     * The width and height come from the image metadata (ix, iy). The URL is read from the shared
     * pictureBean field, not passed in.
     */
    protected void adjustPicture(ItemViewHolder holder, int oWidth, int oHeight) {
        ViewUtils.adjustMomentAndBlogImageView(mContext, oWidth, oHeight, holder.ivPicture, pictureBean.getPicture(), 36);
    }

    /**
     * Builds one inflated page per new image and keeps the selected page index on the item bean,
     * so a rebound row reopens on the same page. Here position is the adapter position, so the
     * header offset of 1 is subtracted wherever activityList is read.
     */
    protected void initViewPage(final int position, final ItemViewHolder holder, final ActivityItemBean activityBean) {
        List<View> views = new ArrayList<>();
        holder.ivPicture.setVisibility(View.GONE);
        // Assigned before setViewPagerAdapter, which hands this field to the pager adapter.
        listPictures = activityBean.getNew_images();
        int newImagesCount = listPictures == null ? 0 : listPictures.size();
        if (newImagesCount > 0) {
            holder.rl_vp.setVisibility(View.VISIBLE);
            for (int i = 0; i < newImagesCount; i++) {
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_moments_picture_viewpager, null);
                SimpleDraweeView ivPicture = (SimpleDraweeView) view.findViewById(R.id.ivPicture);

                PictureBean pictureBean = listPictures.get(i);

                if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
                    holder.rl_vp.setVisibility(View.VISIBLE);
                    PhotoLoader.setCropPictureMedium(ivPicture, pictureBean, null);
                } else {
                    holder.rl_vp.setVisibility(View.GONE);
                }

                views.add(view);
            }
            setViewPagerAdapter(holder, activityBean, views);

            holder.vpAlbum.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int pageIndex) {
                    if (activityList.size() > 0) {
                        if (mHeaderView != null) {
                            holder.tvIndex.setText(pageIndex + 1 + "/"
                                    + activityList.get(position - 1).getNew_images().size());
                            activityList.get(position - 1).setPictureIndex(pageIndex);
                        } else {
                            holder.tvIndex.setText(pageIndex + 1 + "/"
                                    + activityList.get(position).getNew_images().size());
                            activityList.get(position).setPictureIndex(pageIndex);
                        }

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The counter appears only for albums with more than one page. It and the pager start
            // at the index saved on the bean, which restores the page after recycling.
            if (views.size() > 1 && activityList.size() > 0) {
                if (mHeaderView != null) {
                    holder.tvIndex.setVisibility(View.VISIBLE);
                    holder.tvIndex.setText(activityList.get(position - 1).getPictureIndex() + 1 + "/"
                            + activityList.get(position - 1).getNew_images().size());

                    holder.vpAlbum.setCurrentItem(activityList.get(position - 1).getPictureIndex());
                } else {
                    holder.tvIndex.setVisibility(View.VISIBLE);
                    holder.tvIndex.setText(activityList.get(position).getPictureIndex() + 1 + "/"
                            + activityList.get(position).getNew_images().size());

                    holder.vpAlbum.setCurrentItem(activityList.get(position).getPictureIndex());
                }
            } else {
                holder.tvIndex.setVisibility(View.GONE);
            }
        } else {
            holder.rl_vp.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a pager adapter for this row, stores it in mMomentsPicturePagerAdapter for setBlock,
     * and sends its report, like and comment actions to the same paths the single-picture gallery
     * uses.
     */
    protected void setViewPagerAdapter(final ItemViewHolder holder, final ActivityItemBean activityBean, List<View> views) {
        // This local shadows the field with a BaseActivity cast, which is needed for
        // getSupportFragmentManager.
        BaseActivity mContext = (BaseActivity) this.mContext;
        mMomentsPicturePagerAdapter = new MomentsPicturePagerAdapter(this.mContext, holder.vpAlbum,
                views, mContext.getSupportFragmentManager(), listPictures, activityBean, isBlock, isShowAllComments, mOnclickBlockUserListener);
        mMomentsPicturePagerAdapter.setPictrueListener(new MomentsPictureListener() {
            @Override
            public void reportPic(boolean isBlock) {
                showReportPage(activityBean, isBlock);
            }

            @Override
            public void likePic() {
                holder.doLike(activityBean);
                showUpLoadPictureDialog();
            }

            @Override
            public void commentPic() {
                doComment(activityBean);
            }
        });
        if (isHidedialogLikeandComment) {
            mMomentsPicturePagerAdapter.hideCommentandLike(true);
        }
        holder.vpAlbum.setAdapter(mMomentsPicturePagerAdapter);
    }

    public void hideDialogCommentandLike(boolean isHidecommentandLike) {
        isHidedialogLikeandComment = isHidecommentandLike;
    }

    /**
     * Inside DetailActivity the comment box is on the same screen, so the gallery is closed and
     * the input focused. Elsewhere the detail page is opened with open_keyboard set. With a null
     * bean, only the keyboard request runs.
     */
    protected void doComment(ActivityItemBean activityBean) {
        ScreenUtils.showSoftKeyboard(mContext);
        if (mContext instanceof DetailActivity) {
            if (galleryDialogFragment != null) {
                galleryDialogFragment.dismiss();
            }
            ((DetailActivity) mContext).showFocus();
        } else {
            Bundle bundle = null;
            if (activityBean != null) {
                bundle = new Bundle();
                bundle.putBoolean("user_is_block", isBlock);
                bundle.putSerializable("activity_item_bean", activityBean);
                bundle.putBoolean("is_moments", isMoments);
                bundle.putBoolean("open_keyboard", true);
                if (isUserProfile) {
                    bundle.putBoolean("extra_from_profile_tomomentsdetail", true);
                }
                if (isPreviewMyProfile) {
                    bundle.putBoolean("extra_is_preview_my_profile", true);
                }
                ActivityUtils.getInstance().openPage(mContext, "MomentDetails", bundle);
            }
        }
    }

    protected void openLikeList(ActivityItemBean activityBean) {
        Bundle bundle = new Bundle();
        bundle.putString("activity_id", activityBean.getActivity_id());
        ActivityUtils.getInstance().switchActivity(mContext, LikeListActivity.class, bundle);
    }


    /**
     * Item count is the data rows plus one footer and one header when present; onlyNeedHeader
     * drops the data rows. Example: 3 items with a header and a footer give 5 rows (header at 0,
     * items at 1 to 3, footer at 4).
     */
    @Override
    public int getItemCount() {
        int count = activityList.size();
        if (onlyNeedHeader) {
            count = 0;
        }
        if (isNeedFooter()) {
            ++count;
        }
        return mHeaderView == null ? count : ++count;
    }


    // 1 is a normal item, 2 the footer, 3 the header
    @Override
    public int getItemViewType(int position) {
        // The footer test runs first, so when both apply to the same position it is reported as
        // the footer.
        if (needFooter && position == getItemCount() - 1) {
            return 2;
        } else if (mHeaderView != null && position == 0) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Row ids are the positions themselves, so they change when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's views bound by id, plus the bean and like list of its latest bind, which the
     * click handlers read.
     */
    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById(id = "tvUserName")
        public TextView tvUserName;

        @BindViewById(id = "tvTitle")
        public TextView tvTitle;

        @BindViewById(id = "tvAgeAndRegion")
        public TextView tvAgeAndRegion;

        @BindViewById(id = "tvDesc")
        public EllipsizeTextView tvDesc;

        @BindViewById(id = "ivAvatar")
        public SimpleDraweeView ivAvatar;

        @BindViewById(id = "ivPicture")
        public SimpleDraweeView ivPicture;

        @BindViewById(id = "rvComments")
        public NoScrollRecyclerView rvComments;

        @BindViewById(id = "gvLike")
        public ClickableGridView gvLike;

        @BindViewById(id = "tvLikesCount")
        public TextView tvLikesCount;

        @BindViewById(id = "tvPublishTime")
        public TextView tvPublishTime;

        @BindViewById(id = "tvTime")
        public TextView tvTime;

        @BindViewById(id = "lv_like")
        public LikeView lv_like;

        @BindViewById(id = "tvCommentsCount")
        public TextView tvCommentsCount;

        @BindViewById(id = "ibReportMoments")
        public FrameLayout ibReportMoments;

        @BindViewById(id = "ibDeleteMoments")
        public FrameLayout ibDeleteMoments;

        @BindViewById(id = "lnlLikeList")
        public LinearLayout lnlLikeList;

        @BindViewById(id = "btnComment")
        public TextView btnComment;

        @BindViewById(id = "btnItemSubmit")
        public Button btnSubmit;

        @BindViewById(id = "vpAlbum")
        public ViewPager vpAlbum;

        @BindViewById(id = "tvIndex")
        public TextView tvIndex;

        @BindViewById(id = "tv_sub_title")
        public TextView subTitle;

        @BindViewById(id = "ll_avatar_parent")
        public LinearLayout ll_avatar_parent;

        @BindViewById(id = "rl_vp")
        public RelativeLayout rl_vp;

        @BindViewById
        public TextView tvSwipeTips;

        @BindViewById
        public View viewItemActivityWhite;

        @BindViewById(id = "view_more_comments")
        public TextView viewMoreComments;

        @BindViewById(id = "view_like_comment_divider")
        public View view_like_comment_divider;

        @BindViewById(id = "vOperateDividerUp")
        public View vOperateDividerUp;

        @BindViewById(id = "vOperateDividerDown")
        public View vOperateDividerDown;


        public BaseActivity activity;
        public ActivityItemBean mActivityItemBean;

        public List<MomentLikeBean> likeList;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * One handler serves every listed view id. Opening the detail page is shared by the root
         * view, the info block, the more link and the description.
         */
        @OnClickEvent(ids = {"cvRootView", "lv_like", "btnComment", "ivAvatar",
                "lnlInfo", "ibReportMoments", "btnItemSubmit", "btnFavorite", "tvMore", "tvLikesCount", "tvDesc", "ibDeleteMoments"
        })
        public void onClickEvent(View v) {
            int id = v.getId();
            if (id == R.id.cvRootView || id == R.id.lnlInfo) {
                openDetail();
            } else if (id == R.id.lv_like) {
                // When the adapter is blocked, like and favorite taps go to
                // mOnclickBlockUserListener instead of the server.
                if (!isBlock) {
                    doLike(mActivityItemBean);
                    showUpLoadPictureDialog();
                } else if (mOnclickBlockUserListener != null) {
                    mOnclickBlockUserListener.onClickBlockUser();
                }
            } else if (id == R.id.ivAvatar) {
                // Tapping the avatar of the profile that is already open, when it is not the
                // signed-in user's own profile, does nothing.
                if (!TextUtils.isEmpty(profileID) && profileID.equals(mActivityItemBean.getUsr_id())
                        && !profileID.equals(App.getUser_2().getUsr_id())) {
                    return;
                }

                UserProfileItemBean profileItemBean = new UserProfileItemBean();
                profileItemBean.setUsername(mActivityItemBean.getUsername());
                profileItemBean.setUsr_id(mActivityItemBean.getUsr_id());
                profileItemBean.setGender(mActivityItemBean.getGender());
                profileItemBean.setPicture(mActivityItemBean.getPicture());
                IntentUtils.toUserProfile(mContext, profileItemBean, true, Intent.FLAG_ACTIVITY_SINGLE_TOP, "OPEN_FROM_BLOGS_MOMENTS_LIST_DETAILS");
                ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
                AnalyticsHelper.logEvent("Blogs_Moments_User_avatar");
            } else if (id == R.id.btnComment) {
                // An attached item listener takes over comment taps; otherwise the built-in
                // doComment flow runs.
                if (mListener != null)
                    mListener.onActivityComment(v, mActivityItemBean);
                else
                    doComment(mActivityItemBean);
            } else if (id == R.id.ibReportMoments) {
                // The report menu has a single entry. The click compares the tapped text with that
                // entry, ignores fast repeat taps, and does nothing while Utils.isReportingConcern
                // is set.
                reportTypeList.clear();
                reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));
                new ActionSheetDialog(mContext)
                        .setCancelableOnTouchMenuOutside(true)
                        .setCancelButtonTitle(ViewUtils
                                .getString(R.string.Cancel_all_caps))
                        .setNeedTitle(false)
                        .addItems(reportTypeList.toArray(new String[0]))
                        .setItemClickListener(
                                new ActionSheetDialog.MenuItemClickListener() {
                                    @Override
                                    public void onItemClick(int i) {
                                        if (ViewUtils.isFastClick()) {
                                            return;
                                        }
                                        if (reportTypeList
                                                .get(i)
                                                .equals(ViewUtils
                                                        .getString(R.string.profile_menu_report))) {
                                            if (Utils.isReportingConcern) {
                                                return;
                                            }
                                            showReportPage(mActivityItemBean, isBlock);
                                        }
                                    }
                                }).showMenu();
                ScreenUtils.hideSoftKeyboardIfShow(activity);
            } else if (id == R.id.btnFavorite) {
                if (!isBlock) {
                    doFavorite();
                } else if (mOnclickBlockUserListener != null) {
                    mOnclickBlockUserListener.onClickBlockUser();
                }
            } else if (id == R.id.tvMore) {
                openDetail();
            } else if (id == R.id.tvLikesCount) {
                openLikeList(mActivityItemBean);
            } else if (id == R.id.tvDesc) {
                openDetail();
            } else if (id == R.id.ibDeleteMoments) {
                showDeletePage(mActivityItemBean, activity);
            }
        }

        /**
         * Sends the current row bean with the block, moments and profile flags to the
         * "MomentDetails" page, using CLEAR_TOP.
         */
        protected void openDetail() {
            Bundle bundle = new Bundle();
            bundle.putSerializable("activity_item_bean", mActivityItemBean);
            bundle.putBoolean("user_is_block", isBlock);
            bundle.putBoolean("is_moments", isMoments);
            bundle.putInt("is_fromMe", momentsTag);
            if (isUserProfile) {
                bundle.putBoolean("extra_from_profile_tomomentsdetail", true);
            }
            if (isPreviewMyProfile) {
                bundle.putBoolean("extra_is_preview_my_profile", true);
            }
            ActivityUtils.getInstance().openPage(mContext, "MomentDetails", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        /**
         * Like requests are skipped for beans whose activity id is "temp_id". The like view is
         * disabled until a callback re-enables it, which stops duplicate requests from repeated
         * taps.
         */
        public void doLike(final ActivityItemBean activityBean) {
            if (activityBean.getActivity_id().equals("temp_id")) {
                return;
            }
            if (!lv_like.isEnabled()) return;
            lv_like.setEnabled(false);
            // The state before the tap is captured so that failure and error callbacks can put the
            // view back. Only an unselected view is animated and selected right away.
            final boolean isSelected = lv_like.isSelected();
            if (!isSelected) {
                lv_like.doAnimationLike();
                lv_like.setSelected(!isSelected);
            } else {
                lv_like.setSelected(isSelected);
            }
            postLikeBtn(activityBean, isSelected, lv_like);
        }

        protected void postLikeBtn(final ActivityItemBean mActivityItemBean, final boolean isSelected, final View view) {
            RestClient.postActivityLike(mActivityItemBean.getActivity_id())
                    .enqueue(new CustomCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(Call<BaseBean> call, BaseBean data) {
                            MomentLikeBean momentLikeBean = new MomentLikeBean();
                            UserItemBean userItemBean = OwnUserUtils.getOwnUserItem();
                            momentLikeBean.setActivity_id(mActivityItemBean.getActivity_id());
                            momentLikeBean.setUsr_id(userItemBean.getUsr_id());
                            momentLikeBean.setUser_item(userItemBean);
                            EventUtils.post(new ActivityLikeEvent(momentLikeBean));
                            if (!isShowAllComments) {
                                ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
                            }
                            view.setEnabled(true);
                            AnalyticsHelper.logEvent("Blogs_Moments_Like_Successful");
                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            super.onFailure(call, t);
                            // On failure or error, the previous selected state is restored, the
                            // view is re-enabled, and an event with a null like is posted.
                            view.setSelected(isSelected);
                            view.setEnabled(true);
                            EventUtils.post(new ActivityLikeEvent(null));
                        }

                        @Override
                        public void onFinish(Call<BaseBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean obj) {
                            view.setSelected(isSelected);
                            view.setEnabled(true);
                            EventUtils.post(new ActivityLikeEvent(null));
                        }
                    });
        }

        /**
         * Toggles the favorite on the moment's author from the bean's "1"/"0" flag. Only a
         * successful response flips the flag, and every row is then rebound to show it.
         */
        private void doFavorite() {
            if (mActivityItemBean.getIsFavorited().equals("1")) {
                RestClient.removeFavor(mActivityItemBean.getUsr_id())
                        .enqueue(new CustomCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean data) {
                                mActivityItemBean.setIsFavorited("0");
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                super.onFailure(call, t);
                            }

                            @Override
                            public void onFinish(Call<BaseBean> call) {
                                super.onFinish(call);
                            }

                            @Override
                            public void onError(BaseBean obj) {
                            }
                        });
            } else {
                RestClient.addFavor(mActivityItemBean.getUsr_id())
                        .enqueue(new CustomCallBack<FaveResultBean>() {
                            @Override
                            public void onSuccess(Call<FaveResultBean> call, FaveResultBean data) {
                                ToastUtils.textToast(mContext,
                                        R.string.favorite_sent,
                                        ToastUtils.TOAST_LEVEL_SUCCESS);
                                mActivityItemBean.setIsFavorited("1");
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                                super.onFailure(call, t);
                            }

                            @Override
                            public void onFinish(Call<FaveResultBean> call) {
                                super.onFinish(call);
                            }

                            @Override
                            public void onError(BaseBean obj) {
                                ToastUtils.textToast(mContext, R.string.network_failed_title);
                            }
                        });
            }
        }
    }

    /**
     * Prompts at most once per user id to upload a profile picture. The prompt appears only when
     * the cached user has a picture list that is non-null and empty, and the cache flag is written
     * as soon as it is shown.
     */
    protected void showUpLoadPictureDialog() {
        final UserBean userBean = App.getUser_2();
        if (userBean == null) {
            return;
        }
        if (CacheUtils.getInstance().getIsUpLoadProfilePicture(userBean.getUsr_id())) {
            return;
        }
        UserProfileBean userProfileBean = userBean.getComplete_profile_info();
        if (userProfileBean != null) {
            LinkedList<PictureBean> list = userProfileBean.getPictures();
            if (list != null) {
                if (list.size() == 0) {
                    CustomAlertDialog dialog = new CustomAlertDialog(
                            mContext);
                    dialog.builder()
                            .setCanceledOnTouchOutside(true)
                            .setTitle(R.string.title_pop_upload_profile_picture)
                            .setPositiveButton(R.string.label_ok,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityUtils.getInstance().openPage(mContext,
                                                    "MyProfileActivity");
                                        }
                                    }).setNegativeButton(R.string.Cancel_all_caps, null);
                    dialog.show();
                    CacheUtils.getInstance().putIsUpLoadProfilePicture(userBean.getUsr_id());
                }
            }
        }
    }

    /**
     * Opens the shared report flow for this moment. The block flag sent is the adapter's
     * isBlock(). On success, an acknowledgement dialog is shown, and its OK button notifies
     * mListener and logs the event.
     */
    public void showReportPage(ActivityItemBean activityItemBean, boolean isBlock) {
        String userId = activityItemBean.getUsr_id();
        String activityId = activityItemBean.getActivity_id();
        String[] reportTypes = ViewUtils.getStringArray(R.array.reportOption);
        ReportUtil.openReport("moments", isBlock(), mContext, reportTypes, userId, activityId, new OnReportListener() {
            @Override
            public void onReportSuccess() {
                new CustomAlertDialog(mContext).builder()
                        .setTitle(ViewUtils.getString(R.string.Reported_common_words))
                        .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onReport();
                                }
                                AnalyticsHelper.logEvent("Blogs_Moments_Report_Successful");
                            }
                        }).show();
            }
        });
    }

    /**
     * Asks twice before deleting: a one-item action sheet, then a confirmation dialog. Beans
     * without an activity type are ignored, and type "21" uses a different confirmation text.
     */
    public void showDeletePage(final ActivityItemBean mActivityItemBean, Activity activity) {
        if (mActivityItemBean == null || TextUtils.isEmpty(mActivityItemBean.getActivity_type())) {
            return;
        }

        final int msg = "21".equals(mActivityItemBean.getActivity_type()) ?
                R.string.activity_my_luxury_confirm_deletion : R.string.activity_my_activity_confirm_deletion;
        reportTypeList.clear();
        reportTypeList.add(ViewUtils.getString(R.string.btn_delete));
        new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils
                        .getString(R.string.Cancel_all_caps))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0]))
                .setItemClickListener(
                        new ActionSheetDialog.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                if (ViewUtils.isFastClick()) {
                                    return;
                                }
                                if (!reportTypeList
                                        .get(i)
                                        .equals(ViewUtils
                                                .getString(R.string.btn_delete))) {
                                    return;
                                }
                                new CustomAlertDialog(mContext).builder()
                                        .setMsg(msg)
                                        .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                deleteMoments(mActivityItemBean);
                                            }
                                        }).setNegativeButton(R.string.Cancel_all_caps, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();
                            }
                        }).showMenu();
        ScreenUtils.hideSoftKeyboardIfShow(activity);
    }

    /**
     * A progress dialog stays up from before the request until onFinish cancels it. On success,
     * delete events are posted (a notification event only when notificationId is set, a photo
     * event only when the moment had images) and a hosting DetailActivity is finished.
     */
    private void deleteMoments(final ActivityItemBean mActivityItemBean) {
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        HttpApiClient.deleteMoments(mActivityItemBean.getActivity_id()).enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean baseBean) {
                EventUtils.post(new MomentsDeleteEvent(mActivityItemBean.getActivity_id()));
                if (!TextUtils.isEmpty(notificationId)) {
                    EventBus.getDefault().post(new MomentsNotificationDeleteEvent(notificationId, "0"));
                }
                if (mActivityItemBean.getNew_images() != null && mActivityItemBean.getNew_images().size() > 0) {
                    EventUtils.post(new PhotoUpdateMomentsEvent(mActivityItemBean.getNew_images().get(0)));
                }
                if (mContext instanceof DetailActivity) {
                    ((DetailActivity) mContext).finish();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // A network failure is broadcast as a NetworkChangeEvent(false), in addition to
                // the base callback's handling.
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                loadingDialog.cancel();
            }

            @Override
            public void onError(BaseBean obj) {
                if (obj != null && !TextUtils.isEmpty(obj.errmsg)) {
                    ToastUtils.textToast(App.getInstance(), obj.errmsg);
                }
            }
        });
    }

    /**
     * Takes effect on the next bind: a limit of 0 hides the comment list and skips the "view all"
     * link.
     */
    public void hideAllComments() {
        limitCommentCnt = 0;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
