/*
 * Binds one notification row for the moments feed. It reads the bean at the given position from
 * the inherited notification list and fills the avatar, red-dot badge and preview through
 * base-class helpers. It then writes one line of text into tvContent. Moment text is looked up
 * only when the bean carries activity data with a non-empty activity id; otherwise an empty string
 * goes into the message builder. New-moments notifications show the built text as it is, and every
 * other type gets the user name in front of it in its own colour.
 */
package com.norrovel.dating.basic.main.adapter.pisces;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

public class NotificationAdapterPisces extends NotificationBaseAdapter {

    private List<ActivityBlogNotificationBean> notificationBeanList;

    public NotificationAdapterPisces(Context context, List<ActivityBlogNotificationBean> objects) {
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
        String momentsContent = "";
        if (activityBlogNotificationBean.getActivity_data() != null && !TextUtils.isEmpty(activityBlogNotificationBean.getActivity_data().getActivity_id())) {
            //moments
            sePicureVisible(activityBlogNotificationBean, holder.ivPreview);
            momentsContent = getMomentsContent(activityBlogNotificationBean);
        }
        // Assumes getUser_item() is non-null for every bean; the name's length also sets the span
        // offsets below.
        String userName = activityBlogNotificationBean.getUser_item().getUsername();
        String notificationType = activityBlogNotificationBean.getNotification_type();
        String notifaication = getMomentsTypeString(momentsContent, userName, notificationType);
        // notificationType must be non-null, since equals is called on it rather than on the
        // constant.
        if (notificationType.equals(NOTIFICATION_NEW_MOMENTS)) {
            holder.tvContent.setText(notifaication);
        } else {
            String mString = userName + " " + notifaication;
            SpannableString spannableString = new SpannableString(mString);
            // With name "Ann" and text "liked you", mString is "Ann liked you": [0,3) gets the
            // theme colour and [4,13) white, so the space at index 3 is left unstyled.
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), userName.length() + 1, mString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvContent.setText(spannableString);
        }
    }
}
