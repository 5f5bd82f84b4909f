/*
 * Renders moment feed items for a RecyclerView on top of ActivityAdapter, with optional header and
 * footer rows. onCreateViewHolder picks the row view by view type. onBindViewHolder fills a
 * MomentsItemScoproViewHolder from the ActivityItemBean at the adjusted position: name, age and
 * region, title, picture or image pager, like and comment state, then the description through
 * setDescText. The isDetailPage flag restyles many views for a detail screen, and the inner holder
 * handles taps on the like controls.
 */
package com.norrovel.dating.moments.adapter.pisces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.scoproio.LikeListActivityScoproio;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.utils.WebInterceptLinkUtils;

import java.util.List;

public class ActivityAdapterPisces extends ActivityAdapter {


    /**
     * Passes every option to ActivityAdapter unchanged; the only extra setup is the
     * hideDialogCommentandLike(true) call.
     */
    public ActivityAdapterPisces(Context mContext, boolean needFooter, int layoutID, List<ActivityItemBean> activityList, String activity_type, boolean isAvatar, boolean ifNeedTitle, boolean showRegion, boolean isDetailPage, Toolbar toolbar) {
        super(mContext, needFooter, layoutID, activityList, activity_type, isAvatar, ifNeedTitle, showRegion, isDetailPage, toolbar);
        hideDialogCommentandLike(true);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 2 = footer
        if (needFooter && viewType == 2) {
            // The footer view is inflated once and then reused for later footer holders; its
            // layout params are reset each time to full width and content height.
            if (mFooterView == null) {
                mFooterView = LayoutInflater.from(mContext).inflate(R.layout.moments_footer_view1, parent, false);
            }
            LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mFooterView.setLayoutParams(params0);
            return new MomentsItemScoproViewHolder(mFooterView);
        }
        // 3 = header
        if (viewType == 3) {
            // When the type is header but no header view is set, control falls through and a
            // normal item row is inflated instead.
            if (mHeaderView != null) {
                return new MomentsItemScoproViewHolder(mHeaderView);
            }
        }
        // A layoutID of -1 means no custom layout was given, so the default pisces item layout is
        // used. Inflating with a null parent drops the root's XML layout params, which is why
        // params are set by hand below.
        if (-1 != layoutID) {
            rootView = layoutInflater.inflate(layoutID, null);
        } else {
            rootView = layoutInflater.inflate(R.layout.item_activity_pisces, null);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins work out to 5dp left and right, 0 top and 10dp bottom, converted to pixels for
        // the device density.
        int margin = ScreenUtils.dip2px(mContext, 5);
        params.setMargins(margin, 0, margin, margin * 2);
        rootView.setLayoutParams(params);
        return new MomentsItemScoproViewHolder(rootView);
    }

    /**
     * 绑定View
     *
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Footer and header rows carry no bean, so nothing is bound for them.
        if (getItemViewType(position) == 2) {
            return;
        }
        if (mHeaderView != null && getItemViewType(position) == 3) {
            return;
        }
        // With a header present, adapter position 1 maps to list index 0; without one, positions
        // map directly.
        final int pos = mHeaderView != null ? position - 1 : position;
        MomentsItemScoproViewHolder mHolder = (MomentsItemScoproViewHolder) holder;
        ActivityItemBean itemBean = activityList.get(pos);
        mHolder.mActivityItemBean = itemBean;
        // The holder's activity is set once from mContext, which must be a BaseActivity or the
        // cast throws.
        if (mHolder.activity == null) {
            mHolder.activity = (BaseActivity) mContext;
        }
        mHolder.tvUserName.setText(itemBean.getUsername());
        initAgeAndRegionData(mHolder, itemBean);
        String active_title = itemBean.getActivity_title();

        //如果是预览自己的资料，需要隐藏举报和删除按钮
        if (isPreviewMyProfile) {
            mHolder.ibReportMoments.setVisibility(View.GONE);
            mHolder.ibDeleteMoments.setVisibility(View.GONE);
        } else {
            //如果不是自己的moments，那么显示举报按钮
            if (itemBean.getUsr_id().equals(App.getUser_2().getUsr_id())) {
                mHolder.ibReportMoments.setVisibility(View.GONE);
                mHolder.ibDeleteMoments.setVisibility(View.VISIBLE); //需要显示删除按钮

            } else {
                mHolder.ibReportMoments.setVisibility(View.VISIBLE);
                mHolder.ibDeleteMoments.setVisibility(View.GONE);
            }
        }

        if (!isAvatar) {
            mHolder.tvTitle.setTextSize(16);
        }
        // A title containing "new photo" becomes a localized string: two or more new images use
        // Uploaded_new_photos formatted with the count, so 3 images gives that text with 3, and
        // otherwise the singular text is used. Other titles are shown with the first letter
        // upper-cased.
        if (active_title != null && active_title.contains("new photo")) {
            if (itemBean.getNew_images() != null && itemBean.getNew_images().size() >= 2) {
                String str = ViewUtils.getString(R.string.Uploaded_new_photos, itemBean.getNew_images().size());
                mHolder.tvTitle.setText(str);
            } else {
                mHolder.tvTitle.setText(R.string.Upload_a_new_photo_activity_lower);
            }
        } else {
            mHolder.tvTitle.setText(StringUtils.firstUpperCase(active_title));
        }

        // This runs after the title text is set, so when titles are shown any title containing
        // "post" is overridden with Posted_a_moment and age and region are hidden; when titles are
        // hidden, the region row depends on showRegion.
        if (ifNeedTitle) {
            mHolder.tvTitle.setVisibility(View.VISIBLE);
            mHolder.tvAgeAndRegion.setVisibility(View.GONE);
            if (active_title != null && active_title.contains("post")) {
                mHolder.tvTitle.setText(R.string.Posted_a_moment);
            }
        } else {
            mHolder.tvTitle.setVisibility(View.GONE);
            if (showRegion) {
                mHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);
            } else {
                //moments的头像 昵称下面 地点年龄隐藏
                mHolder.tvAgeAndRegion.setVisibility(View.GONE);

            }
        }
        initAvatar(mHolder, itemBean);

        // An activity_type of "2" marks a multi-image moment shown in a pager; any other type
        // shows a single picture, and only that path records the position on the holder.
        if (itemBean.getActivity_type().equals("2")) {
            //多图片
            initViewPage(position, mHolder, itemBean);
        } else {
            //单图片
            //图片初始化
            mHolder.position = position;
            initPicture(mHolder, itemBean);
        }
        /* 点赞 start */
        if (TextUtils.isEmpty(itemBean.getLike_cnt())) {
            mHolder.tv_likeCount.setText("");
        } else {
            String like_cnt = itemBean.getLike_cnt();
            if ("0".equals(like_cnt)) {
                mHolder.tv_likeCount.setText("");
            } else if ("1".equals(like_cnt)) {
                mHolder.tv_likeCount.setText("1 like");
            } else {
                mHolder.tv_likeCount.setText(itemBean.getLike_cnt() + " likes");
            }
        }

        // The like button's selected state mirrors a liked flag of "1"; doLike later flips this
        // same state.
        if ("1".equals(itemBean.getLiked())) {
            //已经点过赞
            mHolder.btnLike.setSelected(true);
        } else {
            mHolder.btnLike.setSelected(false);
        }

        /* 点赞 end */


        /* 评论 start */
        if (itemBean.isCommented()) {
            mHolder.btnComment.setSelected(true);
        } else {
            mHolder.btnComment.setSelected(false);
        }

        // The comment button shows the count, or blank for empty or "0".
        if (TextUtils.isEmpty(itemBean.getComment_cnt()) || "0".equals(itemBean.getComment_cnt())) {
            mHolder.btnComment.setText("");
        } else {
            mHolder.btnComment.setText(itemBean.getComment_cnt());
        }
        /* 评论 end */
        mHolder.tvTime.setText(itemBean.getTimestamp());
        mHolder.tvTime.setVisibility(View.GONE);

        mHolder.timepic.setVisibility(View.GONE);
        mHolder.tv_likeCount_right.setVisibility(View.GONE);
        mHolder.tv_likeCount.setVisibility(View.VISIBLE);
        // This block runs after the ownership checks, so on the detail page its hiding of report,
        // delete and the comment button wins. The right-side like label copies whatever text the
        // left label was just given.
        if (isDetailPage) {
            //moments详情页面的样式
            mHolder.cvRootView.setBackground(null);
            Drawable mLike = ViewUtils.getDrawable(R.drawable.activity_like_pisces);
            mHolder.btnLike.setCompoundDrawablesWithIntrinsicBounds(mLike, null, null, null);
            mHolder.tvDesc.setTextColor(ViewUtils.getColor(R.color.white));
            mHolder.tv_likeCount.setTextColor(ViewUtils.getColor(R.color.text_theme));
            mHolder.ibReportMoments.setVisibility(View.GONE);
            mHolder.ibDeleteMoments.setVisibility(View.GONE);
            mHolder.btnComment.setVisibility(View.GONE);
            mHolder.tv_likeCount_right.setText(mHolder.tv_likeCount.getText().toString());
            // With no comment count, the placeholder text view is shown in place of the count
            // label.
            if (TextUtils.isEmpty(itemBean.getComment_cnt())) {
                mHolder.tv_commentCount.setVisibility(View.GONE);
                mHolder.activity_first_text.setVisibility(View.VISIBLE);
            } else {
                mHolder.tv_commentCount.setText("Comments " + itemBean.getComment_cnt());
                mHolder.tv_commentCount.setVisibility(View.VISIBLE);
                mHolder.activity_first_text.setVisibility(View.GONE);
            }
        }

        setDescText(mHolder, itemBean);
    }

    /**
     * Carriage returns become newlines, so "a\r\nb" becomes "a\n\nb". Non-empty text is then
     * replaced with link-aware span text from WebInterceptLinkUtils, and empty text hides the
     * view.
     */
    private void setDescText(MomentsItemScoproViewHolder holder, ActivityItemBean itemBean) {
        String text = "";
        if (!TextUtils.isEmpty(itemBean.getActivity_desc())) {
            text = itemBean.getActivity_desc();
            text = text.replace("\r", "\n");
        }
        holder.tvDesc.setText(text);

        holder.tvDesc.setEllipsize(!isDetailPage);
        //有内容时生成带链接的文本
        if (!TextUtils.isEmpty(text)) {
            SpannableString spannableString = new WebInterceptLinkUtils(mContext, text).makeSpanText();
            holder.tvDesc.setText(spannableString);
            holder.tvDesc.setVisibility(View.VISIBLE);
        } else {
            holder.tvDesc.setVisibility(View.GONE);
        }

        //详情页赞多行显示，列表折叠时还原
        if (isDetailPage) {
            // Detail pages show the full description and list rows cap it at 4 lines. Both
            // branches set the limit because a recycled holder may carry the other value.
            holder.tvDesc.setMaxLines(Integer.MAX_VALUE);
            holder.tvDesc.requestLayout();
        } else {
            holder.tvDesc.setMaxLines(4);
        }
    }

    @Override
    protected void initAgeAndRegionData(ItemViewHolder holder, ActivityItemBean item) {
        String age = item.getAge();
        // For the current user's own moment, the region comes from the logged-in profile,
        // preferring the short state name when present and using the city only when the nested
        // account info exists. Others' region is shown only when hide_profile is 0; otherwise the
        // line is blank. Text reads as age, a middle dot, then the region.
        if (item.getUsr_id().equals(App.getUser_2().getUsr_id())) {
            String city = "";
            if (App.getUser_2() != null && App.getUser_2().getComplete_profile_info() != null && App.getUser_2().getComplete_profile_info().getAccount() != null) {
                city = App.getUser_2().getComplete_profile_info().getAccount().getCity();
            }
            String myRegion = StringUtils.getAddressString(App.getUser_2().getCountry_name(), TextUtils.isEmpty(App.getUser_2().getState_short_name()) ? App.getUser_2().getState_name() : App.getUser_2().getState_short_name(), city);
            holder.tvAgeAndRegion.setText(age + " · " + myRegion);
        } else {
            if (item.getHide_profile() == 0) {
                String city = StringUtils.getAddressString(item.getCountry(), item.getState(), item.getCity());
                holder.tvAgeAndRegion.setText(age + " · " + city);
            } else {
                holder.tvAgeAndRegion.setText("");
            }
        }
    }

    @Override
    protected void adjustPicture(final ItemViewHolder holder, int width, int height) {
        // Sizes the single picture from its width and height through the shared moment image
        // helper, using the superclass's current pictureBean.
        ViewUtils.adjustMomentAndBlogImageView(mContext, width, height, holder.ivPicture, pictureBean.getPicture(), 46f);

    }

    /**
     * Item row holder that adds the root layout, both like labels, comment count, placeholder text
     * and time icon bound by id, plus the like click handling.
     */
    class MomentsItemScoproViewHolder extends ItemViewHolder {
        @BindViewById
        public LinearLayout cvRootView;

        @BindViewById(id = "tv_likeCount_right")
        public TextView tv_likeCount_right;
        @BindViewById(id = "tv_commentCount")
        public TextView tv_commentCount;
        @BindViewById(id = "timepic")
        public ImageView timepic;
        @BindViewById(id = "activity_first_text")
        public TextView activity_first_text;
        public int position;
        @BindViewById(id = "tv_likeCount")
        public TextView tv_likeCount;
        @BindViewById(id = "btnLike")
        public TextView btnLike;

        public MomentsItemScoproViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Either like count label opens the like list for this moment's activity_id. For a blocked
         * user, the like button only notifies the block listener when one is set, and returns
         * before any state changes.
         */
        @OnClickEvent(ids = {"tv_likeCount", "tv_likeCount_right", "btnLike"})
        public void ClickListener(View v) {
            int id = v.getId();
            if (id == R.id.tv_likeCount || id == R.id.tv_likeCount_right) {
                Bundle bundle = new Bundle();
                bundle.putString("activity_id", mActivityItemBean.getActivity_id());
                ActivityUtils.getInstance().switchActivity(mContext, LikeListActivityScoproio.class, bundle);
            } else if (id == R.id.btnLike) {
                if (isBlock) {

                    if (mOnclickBlockUserListener != null) {
                        mOnclickBlockUserListener.onClickBlockUser();
                    }
                    return;
                }
                doLike(mActivityItemBean, btnLike);
            }
        }

        private void doLike(final ActivityItemBean itemBean, View btnLike) {

            // The button is disabled before the request so repeated taps are ignored; this method
            // does not re-enable it. isLike holds the state before the flip, e.g. true for a
            // moment already liked, and postLikeBtn receives that value while the view already
            // shows the new state.
            if (!btnLike.isEnabled()) {
                return;
            }
            btnLike.setEnabled(false);

            final boolean isLike = btnLike.isSelected();

            if (!isLike) {
                btnLike.setSelected(true);
            } else {
                btnLike.setSelected(false);
            }
            postLikeBtn(itemBean, isLike, btnLike);
        }

        @Override
        protected void openDetail() {
            // On the detail page the item is already open, so opening detail again is skipped.
            if (isDetailPage) {
                return;
            }
            super.openDetail();
        }
    }
}
