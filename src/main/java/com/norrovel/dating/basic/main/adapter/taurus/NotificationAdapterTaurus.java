/*
 * Binds one notification row for blog topics with the same base-class helpers as the other
 * notification adapters, but it reads the bean's blog data instead of its activity data. Topic
 * text and the preview image are filled only when blog data exists with a non-empty topic id. For
 * following notifications the type string is used as a format pattern for the user name. All other
 * types get the name in front with a title text appearance. Finally it shows one of two divider
 * views, depending on whether the row is the last in the list.
 */
package com.norrovel.dating.basic.main.adapter.taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.bean.BlogNotificationInfoBean;

import java.util.List;

public class NotificationAdapterTaurus extends NotificationBaseAdapter {

    public NotificationAdapterTaurus(Context context, List<ActivityBlogNotificationBean> objects) {
        super(context, objects);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ActivityBlogNotificationBean activityBlogNotificationBean = notificationList.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.activityBlogNotificationBean = activityBlogNotificationBean;
        holder.position = position;
        int placeholderID = getRedCount(activityBlogNotificationBean);
        initHeadPicture(activityBlogNotificationBean, holder.ivHeader);
        showRedPoint(holder.ivHeader, placeholderID);
        BlogNotificationInfoBean blogNotificationInfoBean = activityBlogNotificationBean.getBlog_data();
        String topicContent = "";
        if (blogNotificationInfoBean != null && !TextUtils.isEmpty(activityBlogNotificationBean.getBlog_data().getTopic_id())) {
            sePicureVisible(activityBlogNotificationBean, holder.ivPreview);
            topicContent = getBlogContent(activityBlogNotificationBean, "");
        }
        String userName = activityBlogNotificationBean.getUser_item().getUsername();
        String notificationType = activityBlogNotificationBean.getNotification_type();
        String notifaication = getBlogTypeString(activityBlogNotificationBean, topicContent, notificationType);
        if (notificationType.equals(NOTIFICATION_BLOG_FOLLOWING)) {
            // The user name is substituted into the format specifiers of the type string; if that
            // string holds no placeholder such as %s, the name simply does not appear.
            holder.tvContent.setText(String.format(notifaication, userName));
        } else {
            String mString = userName + " " + notifaication;
            SpannableString spannableString = new SpannableString(mString);
            // Same offsets as the plain concatenation: the name covers [0, name length), the space
            // at that index gets no span, and the message runs to the end.
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Theme_TitleText), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Theme_TextView), userName.length() + 1, mString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvContent.setText(spannableString);
        }
        // Both dividers are set on every bind because holders are recycled; a holder that was last
        // before and is reused mid-list would otherwise keep the last-row divider.
        if (position == notificationList.size() - 1){
            holder.vDivideLineNoMargin.setVisibility(View.VISIBLE);
            holder.vDivideLine.setVisibility(View.GONE);
        }else {
            holder.vDivideLineNoMargin.setVisibility(View.GONE);
            holder.vDivideLine.setVisibility(View.VISIBLE);
        }
    }
}
