package com.norrovel.dating.basic.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnLongClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class NotificationBaseAdapter extends RecyclerView.Adapter implements ActivityIntentConfig {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<ActivityBlogNotificationBean> notificationList;

    protected static String NOTIFICATION_COMMENT_BLOG = "9";//评论了博客
    protected static String NOTIFICATION_VOTE_BLOG = "23";//赞了博客
    protected static String NOTIFICATION_MENTION_BLOG_TOPIC = "24";//在博客话题@到你
    protected static String NOTIFICATION_MENTION_BLOG_MESSAGE = "25";//在博客消息@到你

    protected static String NOTIFICATION_NEW_MOMENTS = "31";
    protected static String NOTIFICATION_COMMENTS_REPLAY = "32";//回复你的评论
    protected static String NOTIFICATION_BLOG_FOLLOWING = "33";
    protected static String NOTIFICATION_BLOG_COMMENTS_REPLAY = "38";//回复你的博客评论

    protected static String NOTIFICATION_LIKE_ACTIVITY = "21";//赞了照片或照片动态
    protected static String NOTIFICATION_COMMENT_ACTIVITY = "22";//评论了照片或照片动态
    protected OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public NotificationBaseAdapter(Context mContext, List<ActivityBlogNotificationBean> notificationList) {
        this.mContext = mContext;
        this.notificationList = notificationList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_notification, parent, false));
    }

    protected void showRedPoint(View view, int count) {
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, view);
            view.setTag(badgeView);
            badgeView.setText("");
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badgeView.setBadgeMargin(0);
            int offSet = (int) ViewUtil.dip2px(mContext, 10);
            badgeView.setWidth(offSet);
            badgeView.setHeight(offSet);
        }
        if (count == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    protected String getBlogTypeString(ActivityBlogNotificationBean notificationBean, String blogContent, String notificationType) {
        String result = "";
        if (notificationType.equals(NOTIFICATION_VOTE_BLOG)) {
            result = TextUtils.isEmpty(blogContent) ? ViewUtils.getString(R.string.liked_your_blog) + "." : ViewUtils.getString(R.string.liked_your_blog) + ": " + blogContent + ".";
        } else if (notificationType.equals(NOTIFICATION_COMMENT_BLOG)) {
            result = TextUtils.isEmpty(blogContent) ? ViewUtils.getString(R.string.commented_on_your_blog) + "." : ViewUtils.getString(R.string.commented_on_your_blog) + ": " + blogContent + ".";
        } else if (notificationType.equals(NOTIFICATION_MENTION_BLOG_TOPIC)) {
            result = TextUtils.isEmpty(blogContent) ? "@" + notificationBean.getBlog_data().getBlog_mentioned_username() + " " + ViewUtils.getString(R.string.on_your_blog) + "." : "@" + notificationBean.getBlog_data().getBlog_mentioned_username() + " " + ViewUtils.getString(R.string.on_your_blog) + ": " + blogContent + ".";
        } else if (notificationType.equals(NOTIFICATION_MENTION_BLOG_MESSAGE)) {
            result = TextUtils.isEmpty(blogContent) ? ViewUtils.getString(R.string.at_you_on_blog) + "." : ViewUtils.getString(R.string.at_you_on_blog) + ": " + blogContent + ".";
        } else if (notificationType.equals(NOTIFICATION_BLOG_COMMENTS_REPLAY)) {
            result = TextUtils.isEmpty(blogContent) ? ViewUtils.getString(R.string.reply_to_your_blog_comment) + "." : ViewUtils.getString(R.string.reply_to_your_blog_comment) + ": " + blogContent + ".";
        } else if (notificationType.equals(NOTIFICATION_BLOG_FOLLOWING)) {
            String temp = String.format(ViewUtils.getString(R.string.follow_someone_on_blog), notificationBean.getUser_item().getUsername());
            result = TextUtils.isEmpty(blogContent) ? temp + "." : temp + ": " + blogContent + ".";
        }
        return result;
    }

    protected String getMomentsTypeString(String momentsContent, String username, String notificationType) {
        String result = "";
        if (notificationType.equals(NOTIFICATION_LIKE_ACTIVITY)) {
            result = TextUtils.isEmpty(momentsContent) ? ViewUtils.getString(R.string.liked_your_photo) + "." : ViewUtils.getString(R.string.liked_your_activity) + ": " + momentsContent + ".";
        } else if (notificationType.equals(NOTIFICATION_COMMENT_ACTIVITY)) {
            result = TextUtils.isEmpty(momentsContent) ? ViewUtils.getString(R.string.commented_on_your_photo) + "." : ViewUtils.getString(R.string.commented_on_your_activity) + ": " + momentsContent + ".";
        } else if (notificationType.equals(NOTIFICATION_NEW_MOMENTS)) {
            result = String.format(ViewUtils.getString(R.string.at_you_on_comments_new_moments), username);
        }
        return result;
    }

    protected void initHeadPicture(ActivityBlogNotificationBean data, SimpleDraweeView ivHeader) {
        if (data.getUser_item().getIs_profile_hidden() == 0) {
            PhotoLoader.setUserAvatar(ivHeader, data.getUser_item().getGender(), data.getUser_item().getPicture());
        } else {
            PhotoLoader.setDefaultAvatar(ivHeader, null);
        }
    }

    protected void sePicureVisible(ActivityBlogNotificationBean momentsItemBean, SimpleDraweeView simpleDraweeView) {
        if (momentsItemBean.getActivity_data().getNew_images() != null && momentsItemBean.getActivity_data().getNew_images().size() > 0) {
            PhotoLoader.setCropPictureSmall(simpleDraweeView, momentsItemBean.getActivity_data().getNew_images().get(0).getPicture(), null);
            simpleDraweeView.setVisibility(View.VISIBLE);
        } else {
            simpleDraweeView.setVisibility(View.GONE);
        }
    }

    protected String getMomentsContent(ActivityBlogNotificationBean momentsItemBean) {
        return !TextUtils.isEmpty(momentsItemBean.getActivity_data().getActivity_desc()) ? momentsItemBean.getActivity_data().getActivity_desc() : momentsItemBean.getActivity_data().getActivity_title();
    }

    protected String getBlogContent(ActivityBlogNotificationBean blogItem, String defaultString) {
        return !TextUtils.isEmpty(blogItem.getBlog_data().getTopic()) ? blogItem.getBlog_data().getTopic() : defaultString;
    }

    protected int getRedCount(ActivityBlogNotificationBean notificationBean) {
        return !notificationBean.getSeen().equals("1") ? 1 : 0;
    }

    public class ViewHolder extends RecycleBaseViewHolder {

        public ActivityBlogNotificationBean activityBlogNotificationBean;
        @BindViewById
        public View rlRootView;
        @BindViewById
        public SimpleDraweeView ivHeader;
        @BindViewById
        public TextView tvContent;
        @BindViewById
        public SimpleDraweeView ivPreview;
        @BindViewById
        public View vDivideLineNoMargin;
        @BindViewById
        public View vDivideLine;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"rlRootView", "ivHeader"})
        public void onClick(View view) {
            int id = view.getId();
            if (activityBlogNotificationBean == null) {
                return;
            }
            if (id == R.id.rlRootView) {
                String type = activityBlogNotificationBean.getNotification_type();
                if (type.equals(NOTIFICATION_LIKE_ACTIVITY) || type.equals(NOTIFICATION_COMMENT_ACTIVITY) || type.equals(NOTIFICATION_NEW_MOMENTS)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("activity_id", activityBlogNotificationBean.getActivity_data().getActivity_id());
                    bundle.putString("moments_comment_id", activityBlogNotificationBean.getActivity_data().getActivity_comment_id());//评论需要回复的目标
                    bundle.putBoolean("enter_from_notification", true);
                    bundle.putString("notification_id", activityBlogNotificationBean.getNotification_id());
                    if (NOTIFICATION_LIKE_ACTIVITY.equals(type)) {
                        bundle.putString("notification_like_userId", activityBlogNotificationBean.getUsr_id());
                    }
                    ActivityUtils.getInstance().openPage(mContext, "MomentDetails", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if ("0".equals(activityBlogNotificationBean.getSeen())) {
                        removeSameMomentsNotificaitonRedPoint(activityBlogNotificationBean);
                    }
                } else if (NOTIFICATION_COMMENTS_REPLAY.equals(type)) {
                    //notification 入口 ， 打开comment 界面
                    Bundle bundle = new Bundle();
                    bundle.putString("user_profile_id", activityBlogNotificationBean.getUsr_id());
                    ((BaseActivity) mContext).openPage("ActivityCommentList", bundle);
                    activityBlogNotificationBean.setSeen("1");
                    showRedPoint(ivHeader, 0);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_blog_id", activityBlogNotificationBean.getBlog_data().getTopic_id());
                    bundle.putString("notification_id", activityBlogNotificationBean.getNotification_id());
                    if (NOTIFICATION_VOTE_BLOG.equals(type)) {
                        bundle.putString("notification_like_userId", activityBlogNotificationBean.getUsr_id());
                    }

                    ((BaseActivity) mContext).openPage("BlogDetailsActivity", bundle);

                    if ("0".equals(activityBlogNotificationBean.getSeen())) {
                        removeSameBlogNotificaitonRedPoint(activityBlogNotificationBean);
                    }
                }
            } else if (id == R.id.ivHeader) {
                openUserProfile();
            }
        }

        public void openUserProfile() {
            UserProfileItemBean profileBean = new UserProfileItemBean();
            profileBean.setUsername(activityBlogNotificationBean.getUser_item().getUsername());
            profileBean.setUsr_id(activityBlogNotificationBean.getUsr_id());
            profileBean.setGender(activityBlogNotificationBean.getUser_item().getGender());
            profileBean.setPicture(activityBlogNotificationBean.getUser_item().getPicture());
            IntentUtils.toUserProfile(mContext, profileBean, "OPEN_FROM_BLOGS_NOTIFICATION");
        }

        //将同一个blog的其他通知标记为已读
        protected void removeSameBlogNotificaitonRedPoint(ActivityBlogNotificationBean hasSeenNotificaiton) {
            if (notificationList == null || notificationList.size() <= 0)
                return;
            for (ActivityBlogNotificationBean notificationBean : notificationList) {
                if (NOTIFICATION_COMMENT_BLOG.equals(notificationBean.getNotification_type()) ||
                        NOTIFICATION_VOTE_BLOG.equals(notificationBean.getNotification_type()) ||
                        NOTIFICATION_MENTION_BLOG_TOPIC.equals(notificationBean.getNotification_type()) ||
                        NOTIFICATION_MENTION_BLOG_MESSAGE.equals(notificationBean.getNotification_type())) {
                    if (!TextUtils.isEmpty(notificationBean.getBlog_data().getTopic_id()) && !TextUtils.isEmpty(hasSeenNotificaiton.getBlog_data().getTopic_id()) && notificationBean.getBlog_data().getTopic_id().equals(hasSeenNotificaiton.getBlog_data().getTopic_id())) {
                        notificationBean.setSeen("1");
                    }
                }
            }
            notifyDataSetChanged();
        }

        //将同一个item（动态）的其他通知标记为已读
        protected void removeSameMomentsNotificaitonRedPoint(ActivityBlogNotificationBean hasSeenNotificaiton) {
            if (notificationList == null || notificationList.size() <= 0)
                return;
            for (ActivityBlogNotificationBean notificationBean : notificationList) {
                if (NOTIFICATION_LIKE_ACTIVITY.equals(notificationBean.getNotification_type()) ||
                        NOTIFICATION_COMMENT_ACTIVITY.equals(notificationBean.getNotification_type()) ||
                        NOTIFICATION_NEW_MOMENTS.equals(notificationBean.getNotification_type())) {
                    if (!TextUtils.isEmpty(notificationBean.getActivity_data().getActivity_id()) && !TextUtils.isEmpty(notificationBean.getActivity_data().getActivity_id()) && notificationBean.getActivity_data().getActivity_id().equals(hasSeenNotificaiton.getActivity_data().getActivity_id())) {
                        notificationBean.setSeen("1");
                    }
                }
            }
            notifyDataSetChanged();
        }

        @OnLongClickEvent(ids = "rlRootView")
        public boolean onLongClick(View view) {
            if (onRecyclerViewListener != null) {
                return onRecyclerViewListener.onItemLongClick(position);
            }
            return true;
        }
    }

    public interface OnRecyclerViewListener {
        boolean onItemLongClick(int position);
    }

}
