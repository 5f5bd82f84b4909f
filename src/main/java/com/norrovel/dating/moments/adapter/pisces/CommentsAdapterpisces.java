/*
 * Shows the comments of a moment in a RecyclerView on top of CommentsAdapter. onCreateViewHolder
 * inflates one comment row per item, and onBindViewHolder fills it from the MomentCommentBean at
 * that position: a circular avatar when avatars are enabled, and on the detail page a padded,
 * two-colour "name: text" line. The row holder's openDetail override does nothing.
 */
package com.norrovel.dating.moments.adapter.pisces;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class CommentsAdapterpisces extends CommentsAdapter {
    public CommentsAdapterpisces(Context mContext, ActivityItemBean activityItemBean, List<MomentCommentBean> commentList, int momentType, boolean isShowAvatar, boolean isHideTime, boolean isDetailsPage) {
        super(mContext, activityItemBean, commentList, momentType, isShowAvatar, isHideTime, isDetailsPage);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so full-width,
        // content-height params are set by hand.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_commentscopropio, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);
        return new detailViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final detailViewHolder mHolder = (detailViewHolder) holder;
        // Position indexes commentList directly; there are no header or footer rows here.
        MomentCommentBean commentBean = commentList.get(position);
        mHolder.mMomentCommentBean = commentBean;
        PictureBean picture = mHolder.mMomentCommentBean.getUser_item().getPicture();
        //显示圆形头像
        if (isShowAvatar) {
            // The circular hierarchy is built anew on every bind, before the image is loaded.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
            GenericDraweeHierarchy hierarchy = builder.build();
            hierarchy.setRoundingParams(roundingParams);
            mHolder.ivAvatar.setHierarchy(hierarchy);
            // The current user's own comments load their own avatar. Others load that user's
            // picture, or a default chosen by gender and hidden-profile state when there is no
            // picture.
            if (commentBean.getUser_item().getUsr_id().equals(App.getUser_2().getUsr_id())) {
                PhotoLoader.setMyAvatar(mHolder.ivAvatar);
            } else {
                if (picture != null) {
                    PhotoLoader.setUserAvatar(mHolder.ivAvatar, commentBean.getUser_item().getGender(), commentBean.getProfileHidden(), picture);
                } else {
                    PhotoLoader.setDefaultAvatar(mHolder.ivAvatar, commentBean.getUser_item().getGender(), commentBean.getProfileHidden());
                }
            }
        }
        if (isDetailsPage) {
            // Padding is 12dp on the left, top and right, and none at the bottom.
            int commentPadding = ScreenUtils.dip2px(mContext, 12);
            mHolder.lnlCommentRootView.setPadding(commentPadding, commentPadding, commentPadding, 0);
            String name = mHolder.mMomentCommentBean.getUser_item().getUsername();
            String content = name + ": " + commentBean.getText();
            SpannableString sp = new SpannableString(content);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme));
            // The spans split the line around ": ". For name "Ann" and text "hi", content is "Ann:
            // hi"; the theme colour covers 0 to 4 ("Ann:") and white covers 5 to 7 ("hi"), leaving
            // the space uncoloured.
            sp.setSpan(colorSpan, 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));
            sp.setSpan(colorSpan1, name.length() + 2, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.tvNameDetail.setText(sp);
        }
    }

    class detailViewHolder extends ItemViewHolder {
        public detailViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Empty override, so a tap that would open the moment's detail does nothing on comment
         * rows.
         */
        @Override
        public void openDetail(View v) {
        }
    }
}
