/*
 * Binds a list of profile comments into a RecyclerView with one text row per comment, and reports
 * taps on that text to the owner with the row's position. onBindViewHolder records the position on
 * the holder, then showContent builds a styled line: 'username: text' for a top-level comment, or
 * 'username: @target text' for a reply. Spans set the name's typeface and the colors of the reply
 * target or of the hide notice. The list is held by reference and can be swapped with
 * setCommentList.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;

public class CommentsPreviewAdapter  extends RecyclerView.Adapter<CommentsPreviewAdapter.CommentsViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mListener;
    private List<ProfileCommentBean> mCommentBeanList;
    /**
     * Fixed at construction; when true, a top-level comment whose active value is "2" still shows
     * its own text.
     */
    private boolean isMyProfile;

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onOnclick(int position);
    }

    public CommentsPreviewAdapter(Context context, List<ProfileCommentBean> reviewBeanList, boolean isMyProfile) {
        mContext = context;
        mCommentBeanList = reviewBeanList;
        this.isMyProfile = isMyProfile;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public CommentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = mLayoutInflater.inflate(R.layout.item_profile_comments_preview, parent, false);
        return new CommentsViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(CommentsViewHolder holder, int position) {
        // Set before the early returns, so a tap still reports this row's position even when its
        // content was not rebuilt.
        holder.position = position;
        if(mCommentBeanList == null || mCommentBeanList.isEmpty()) {
            return;
        }
        ProfileCommentBean commentBean = mCommentBeanList.get(position);
        if(commentBean.getUser_item() == null) {
            return;
        }
        showContent(commentBean, holder.tvContent);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked to read it.
        return mCommentBeanList != null ? mCommentBeanList.size() : 0;
    }

    public class CommentsViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private TextView tvContent;
        /**
         * Assigned in onBindViewHolder and passed to onOnclick.
         */
        public int position;

        public CommentsViewHolder(View itemView) {
            super(itemView);
            // Injection runs once per holder, here, before onBindViewHolder reads tvContent.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = {"tvContent"})
        public void onClickEvent(View view) {
            // Taps are dropped when there is no context or when ViewUtils.isFastClick() flags a
            // repeat; otherwise the stored position goes to the listener, if one is set.
            if (mContext == null || ViewUtils.isFastClick()) {
                return;
            }
            if (mListener != null) {
                mListener.onOnclick(position);
            }
        }
    }

    /**
     * Only replaces the reference; the RecyclerView shows the new list after the caller invokes a
     * notify method.
     */
    public void setCommentList(List<ProfileCommentBean> beanList) {
        mCommentBeanList = beanList;
    }

    /**
     * Picks one of two layouts by whether getReply_to() is empty. The name is 'username: ', or
     * empty without a user item; it always starts the text, so the name span runs from 0 to
     * name.length().
     */
    private void showContent(ProfileCommentBean data, TextView textView) {
        UserProfileItemBean userProfileItemBean = data.getUser_item();
        //设置发表评论的用户的名称
        String name = "";
        if (userProfileItemBean != null) name = userProfileItemBean.getUsername() + ": ";
        String all = name;
        // Top-level comment: user 'Ann' with text 'hi' gives 'Ann: hi', with the typeface span on
        // 0..5.
        if (TextUtils.isEmpty(data.getReply_to())) {
            boolean isHide = false;
            // Active value "2" swaps the text for the hide notice, except on the viewer's own
            // profile.
            if ("2".equals(data.getActive()) && !isMyProfile) {
                all += ViewUtils.getString(R.string.profile_comment_hide_by_user);
                isHide = true;
            } else {
                String comment = data.getText();
                all += comment;
            }
            SpannableString styledText = new SpannableString(all);
            int start = all.indexOf(name);
            int end = all.indexOf(name) + name.length();
            // The medium sans-serif family is only requested from API 21; older releases get plain
            // sans-serif.
            if (Build.VERSION.SDK_INT >= 21) {
                styledText.setSpan(new TypefaceSpan("sans-serif-medium"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                styledText.setSpan(new TypefaceSpan("sans-serif"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Hidden rows color the name and the notice with separate spans; the notice span
            // starts at end and covers the notice's length. Visible rows set one color on the
            // whole TextView instead.
            if (isHide) {
                styledText.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.theme_third_text_color)), end, end + ViewUtils.getString(R.string.profile_comment_hide_by_user).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                textView.setTextColor(ViewUtils.getColor(R.color.beautiful_edit_text_content_text_color));
            }
            textView.setText(styledText);
        } else {
            SpannableStringBuilder builder;
            // In a reply, the notice is shown whenever active is "2", without the isMyProfile
            // check used for top-level comments.
            if ("2".equals(data.getActive())) {
                all += ViewUtils.getString(R.string.profile_comment_hide_by_user);
                builder = new SpannableStringBuilder(all);
                int reply_to_start = all.indexOf(name) + name.length();
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                builder.setSpan(
                        new ForegroundColorSpan(ViewUtils.getColor(R.color.theme_third_text_color)), reply_to_start,
                        reply_to_start + ViewUtils.getString(R.string.profile_comment_hide_by_user).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // User 'Ann', target 'Bob' and text 'hi' give 'Ann: @Bob hi'; the colored span
                // runs from name.length() to name.length() + reply_to.length(), here 5..10,
                // covering '@Bob '.
                String reply_to = "@" + data.getReply_to() + " ";
                String comment = data.getText();
                all += reply_to + comment;
                builder = new SpannableStringBuilder(all);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme));
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                builder.setSpan(
                        redSpan, name.length(),
                        name.length() + reply_to.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            //设置评论的用户的名称
            int start = all.indexOf(name);
            int end = all.indexOf(name) + name.length();
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setSpan(new TypefaceSpan("sans-serif-medium"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new TypefaceSpan("sans-serif"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(builder);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

}
