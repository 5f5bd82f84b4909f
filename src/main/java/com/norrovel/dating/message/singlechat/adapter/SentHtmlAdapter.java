/*
 * Builds the chat-list row for a sent message of HTML type, which is not rendered. Instead of the
 * body, the content shows a bracketed not-supported notice. get() reuses or inflates the row view
 * keyed by the layout id. It then sets the time visibility and text, and the current user's avatar
 * with its click handler. It always hides the hint, the resend button and the progress bar.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 初始化Html类型发送成功消息显示
 *
 */
public class SentHtmlAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private Msg messageBean;
    private View convertView;

    public SentHtmlAdapter( Context context, Msg messageBean, View convertView) {
        this.context = context;
        this.messageBean = messageBean;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get( AdapterUtils.OnHeadClickListener headclickListener) {
        ViewHolderSendHtml viewHolder = null;
        final int RESOURCE_ID = R.layout.item_message_send;
        // Reuse needs the holder under this exact layout id; a view from another row type lacks it
        // and is replaced by a new inflation.
        if (convertView != null && convertView.getTag(RESOURCE_ID) != null) {
            viewHolder = (ViewHolderSendHtml) convertView.getTag(RESOURCE_ID);
        } else {
            convertView = mInflater.inflate(RESOURCE_ID, null);
            viewHolder = new ViewHolderSendHtml(convertView);
            convertView.setTag(RESOURCE_ID, viewHolder);
        }
        // The time is visible only when isShow equals 1, and its text is filled below either way.
        if (messageBean.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        PhotoLoader.setMyAvatar(viewHolder.sdvAvatar);
        viewHolder.sdvAvatar.setOnClickListener(headclickListener);
        // The message body is never read. If the not-supported string is X, the row shows "[ X ]".
        viewHolder.tvContent.setText("[ "+ViewUtils.getString(R.string.tips_not_support_email_type)+" ]");
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils
                .transformTimeInside(messageBean.getTime())));
        // No sendState is read here, so this row never shows a retry button, a hint or a progress
        // bar. Setting all three to GONE on each call keeps a reused view the same.
        viewHolder.tvHintTips.setVisibility(View.GONE);
        viewHolder.btnResend.setVisibility(View.GONE);
        viewHolder.pbResend.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolderSendHtml {// 用于发送文本消息界面
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public Button btnResend;
        @BindViewById
        public ProgressBar pbResend;
        @BindViewById
        public TextView tvContent;
        @BindViewById
        public TextView tvHintTips;

        /**
         * Fills the annotated fields from the row view once, when the view is first inflated.
         */
        public ViewHolderSendHtml(View view) {
            MasonViewUtils masonViewUtils = MasonViewUtils.getInstance(context);
            masonViewUtils.inject(this, view);
        }
    }

}
