/*
 * Builds the row for an outgoing mail-style message, covering both plain mail and feedback sent to
 * the user named LiveSupport. get reuses or inflates the layout and clears the email title and
 * click handlers left by a previous binding. It then picks one of three presentations from the
 * sender name and the body's last character. Only plain mail gets click handlers, and both open
 * EmailActivity with the same bundle, so a tap on the row or on the text behaves the same.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.singlechat.activity.EmailActivity;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SendMailAdapter {
    private Context context;
    private Msg messageBean;
    private View convertView;
    private LayoutInflater mInflater;

    public SendMailAdapter(Context context, Msg messageBean, View convertView) {
        this.context = context;
        this.messageBean = messageBean;
        this.convertView = convertView;
        this.mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener listener) {
        int type = R.layout.item_message_send_mail;
        SendMailViewHolder viewHolderEmail;
        // The layout id is the tag key, so only views this class already bound supply a reusable
        // holder.
        if (convertView != null && convertView.getTag(type) != null) {
            viewHolderEmail = (SendMailViewHolder) convertView.getTag(type);
        } else {
            convertView = mInflater.inflate(type, null);
            viewHolderEmail = new SendMailViewHolder(convertView);
            convertView.setTag(type, viewHolderEmail);
        }
        if (messageBean.getIsShow() == 1) {
            viewHolderEmail.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderEmail.tvSendTime.setVisibility(View.GONE);
        }
        // The avatar listener is set on every binding, replacing whatever a recycled view held.
        viewHolderEmail.sdvAvatar.setOnClickListener(listener);

        PhotoLoader.setMyAvatar(viewHolderEmail.sdvAvatar);
        viewHolderEmail.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));


        // last character of the body marks the feedback type
        String messageBody = "";
        // getBody must be non-null here. An empty body leaves messageBody empty, which matches
        // neither marker and falls through to the plain-mail branch. Example: a body "abc*" yields
        // "*".
        if (messageBean.getBody().length() > 0) {
            messageBody = messageBean.getBody().substring(messageBean.getBody().length() - 1, messageBean.getBody().length());
        }
        viewHolderEmail.tvEmailTitle.setVisibility(View.GONE);
        viewHolderEmail.item_ll_email.setOnClickListener(null);
        viewHolderEmail.tvContent.setOnClickListener(null);

        // The feedback branches drop the last marker character, parse the rest as HTML and allow
        // up to 1000 lines. Plain mail keeps the raw body and caps it at 3 lines. A marker from
        // any other sender is ignored and treated as plain mail.
        if ("LiveSupport".equals(messageBean.getImUser().getUsername()) && messageBody.equals("&")) {
            viewHolderEmail.tvTitle.setText(R.string.Questions_Errors);
            viewHolderEmail.ivEmail.setVisibility(View.VISIBLE);
            viewHolderEmail.ivEmail.setBackgroundResource(R.drawable.message_feedback);
            // Example: the body "Hi<br>there&" becomes "Hi<br>there" before HTML parsing.
            viewHolderEmail.tvContent.setText(Html.fromHtml(messageBean.getBody().substring(0, messageBean.getBody().length() - 1)));
            viewHolderEmail.tvContent.setMaxLines(1000);

        } else if ("LiveSupport".equals(messageBean.getImUser().getUsername()) && messageBody.equals("*")) {
            viewHolderEmail.tvTitle.setText(R.string.Suggestions);
            viewHolderEmail.ivEmail.setBackgroundResource(R.drawable.message_feedback);
            viewHolderEmail.ivEmail.setVisibility(View.VISIBLE);
            viewHolderEmail.tvContent.setText(Html.fromHtml(messageBean.getBody().substring(0, messageBean.getBody().length() - 1)));
            viewHolderEmail.tvContent.setMaxLines(1000);
        } else {
            // Only plain mail sets the email title, click handlers and cleared drawables; the title
            // and handlers are reset above for every row before binding.
            viewHolderEmail.ivEmail.setBackgroundResource(R.drawable.message_email_white);
            viewHolderEmail.tvContent.setMaxLines(3);
            viewHolderEmail.tvContent.setText(messageBean.getBody());
            if (TextUtils.isEmpty(messageBean.getEmailTitle())) {
                viewHolderEmail.tvEmailTitle.setVisibility(View.GONE);
            } else {
                viewHolderEmail.tvEmailTitle.setVisibility(View.VISIBLE);
                viewHolderEmail.tvEmailTitle.setText(messageBean.getEmailTitle());
            }
            viewHolderEmail.ivEmail.setVisibility(View.GONE);
            viewHolderEmail.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolderEmail.item_ll_email.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The bundle carries the email id, plus is_receiver as a string: "0" when
                    // fromMe is 1, otherwise "1".
                    bundle.putString("email_id", messageBean.getEmailId());
                    bundle.putString("is_receiver", messageBean.getFromMe() == 1 ? "0" : "1");
                    ActivityUtils.getInstance().switchActivity(context, EmailActivity.class, bundle);
                }
            });

            // The content text gets its own handler with the same bundle, so a tap on the text
            // opens the same mail as a tap on the row.
            viewHolderEmail.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("email_id", messageBean.getEmailId());
                    bundle.putString("is_receiver", messageBean.getFromMe() == 1 ? "0" : "1");
                    ActivityUtils.getInstance().switchActivity(context, EmailActivity.class, bundle);
                }
            });
        }
        return convertView;
    }

    class SendMailViewHolder {

        @BindViewById
        public ViewGroup flContent;

        @BindViewById
        public TextView tvContent;
        @BindViewById
        public TextView tvTitle;
        @BindViewById
        public TextView tvEmailTitle;
        @BindViewById
        public TextView tvSendTime;

        @BindViewById
        public ImageView ivEmail;

        @BindViewById
        public SimpleDraweeView sdvAvatar;

        /**
         * Row container that receives the plain-mail click handler; its handler is set to null on
         * each binding before the branch is chosen.
         */
        @BindViewById
        private LinearLayout item_ll_email;

        /**
         * Injection fills the annotated fields from the given view. It runs before the holder is
         * stored as a tag, so reused views carry bound fields.
         */
        public SendMailViewHolder(View convertView) {
            MasonViewUtils.getInstance(context).inject(this, convertView);
        }
    }

}
