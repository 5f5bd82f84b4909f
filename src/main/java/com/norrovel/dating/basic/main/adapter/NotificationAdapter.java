/*
 * Binds blog and activity notifications into list rows and builds each row's text from the
 * notification type and the activity or blog data attached to it. Helpers such as getRedCount,
 * initHeadPicture, getMomentsContent and getBlogTypeString are inherited from
 * NotificationBaseAdapter, along with notificationList, mContext and the type constants. A bind
 * first chooses the text and then styles the sender's name and the message separately. It then
 * sets the divider, which differs on the last row. When a resource flag is on, it rebuilds the
 * text so that tapping the sender's name opens their profile.
 */
package com.norrovel.dating.basic.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

public class NotificationAdapter extends NotificationBaseAdapter {
    public NotificationAdapter(Context context, List<ActivityBlogNotificationBean> notificationList) {
        super(context, notificationList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // The holder keeps the bean and its position so that its own handlers, such as
        // openUserProfile, act on this row.
        ActivityBlogNotificationBean bean = notificationList.get(position);
        final ViewHolder viewHolder = (ViewHolder) vh;
        viewHolder.activityBlogNotificationBean = bean;
        viewHolder.position = position;

        int redCount = getRedCount(bean);

        //div Header Touxiang
        initHeadPicture(bean, viewHolder.ivHeader);
        //div HeadPicture RedPoint
        showRedPoint(viewHolder.ivHeader, redCount);
        String from_user_name = bean.getUser_item().getUsername();//发送者姓名
        String strVmoments = "";//通知文案
        String notification_type = bean.getNotification_type();//TYPE类型

        // Activity data and blog data are checked one after the other. If both have ids, the blog
        // text wins because it is assigned second. If neither has an id, the text stays empty.
        if (bean.getActivity_data() != null && !TextUtils.isEmpty(bean.getActivity_data().getActivity_id())) {
            //显示图片
            sePicureVisible(bean, viewHolder.ivPreview);
            //获取下部特征文案
            String strMomentsContent = getMomentsContent(bean);
            //拼接最终文案
            strVmoments = getMomentsTypeString(strMomentsContent, from_user_name, notification_type);
        }
        if (bean.getBlog_data() != null && !TextUtils.isEmpty(bean.getBlog_data().getTopic_id())) {
            sePicureVisible(bean, viewHolder.ivPreview);
            //获取下部特征文案
            String strMomentsContent = getBlogContent(bean, "");
            //拼接最终文案
            strVmoments = getBlogTypeString(bean, strMomentsContent, notification_type);
        }

        //如果是再评论中@
        if (notification_type.equals(NOTIFICATION_COMMENTS_REPLAY)) {
            // For a mention in a comment reply, this fixed string plus a period replaces whatever
            // text the data produced.
            strVmoments = ViewUtils.getString(R.string.at_you_on_comments_reply) + ".";
        }
        //如果是关注
        if (notification_type.equals(NOTIFICATION_BLOG_FOLLOWING)) {
            //直接展示文案
            viewHolder.tvContent.setText(strVmoments);
        } else {
            // The following and new-moments types show the text as it is, without the sender's
            // name in front.
            if (notification_type.equals(NOTIFICATION_NEW_MOMENTS)) {
                viewHolder.tvContent.setText(strVmoments);
            } else {
                //用户名 + 文案
                StringBuffer strTmp = new StringBuffer();
                strTmp.append(from_user_name);
                strTmp.append(" ");
                strTmp.append(strVmoments);
                String strName = strTmp.toString();
                SpannableString spanVmoments = new SpannableString(strName);
                spanVmoments.setSpan(new TextAppearanceSpan(mContext, R.style.Moments_Notification_ContentTitle), 0, from_user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanVmoments.setSpan(new TextAppearanceSpan(mContext, R.style.Moments_Notification_ContentTextView), from_user_name.length() + 1, strName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //展示文案
                viewHolder.tvContent.setText(spanVmoments);
            }
        }

        //div分隔线
        if (position == notificationList.size() - 1) {
            viewHolder.vDivideLineNoMargin.setVisibility(View.VISIBLE);
            viewHolder.vDivideLine.setVisibility(View.GONE);
        } else {
            viewHolder.vDivideLineNoMargin.setVisibility(View.GONE);
            viewHolder.vDivideLine.setVisibility(View.VISIBLE);
        }

        //设置user可以点击
        if (ViewUtils.getBoolean(R.bool.is_notification_need_jump_user_profile)) {
            // The text set above is read back with toString, which drops its text appearance
            // spans, so the rebuilt text carries only the spans added below.
            String strTextViewContent = viewHolder.tvContent.getText().toString();
            if (!TextUtils.isEmpty(strTextViewContent) && strTextViewContent.contains(from_user_name)) {
                // Only the first place the name appears is made clickable. If the name is not in
                // the text, as can happen for the types shown without a name prefix, the text is
                // left as it was.
                final int startPose = strTextViewContent.indexOf(from_user_name);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(strTextViewContent);

                //用户名字可点击
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        viewHolder.openUserProfile();
                    }
                };
                builder.setSpan(clickSpan, startPose, startPose + from_user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                //用户名字不加下划线
                UnderlineSpan underlineSpan = new UnderlineSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(viewHolder.tvContent.getCurrentTextColor());
                        ds.setUnderlineText(false);
                    }
                };
                builder.setSpan(underlineSpan, startPose, startPose + from_user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A LinkMovementMethod is needed for the ClickableSpan to receive taps inside the
                // TextView.
                viewHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.tvContent.setText(builder);
            }
        }
    }
}
