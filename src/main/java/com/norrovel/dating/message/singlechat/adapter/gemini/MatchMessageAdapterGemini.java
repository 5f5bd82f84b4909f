package com.norrovel.dating.message.singlechat.adapter.gemini;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.Msg;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Builds the match-success chat row from its own layout and binds only the send time; the avatar
 * is bound to the holder but not filled here.
 */
public class MatchMessageAdapterGemini {

    private ViewHolderMatchSuccess viewHolder;
    private Context context;
    private Msg messageBean;
    private View convertView;
    private LayoutInflater mInflater;

    class ViewHolderMatchSuccess {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;

        public ViewHolderMatchSuccess(View view)
        {
            // Fills the annotated fields from the given view, so the layout must contain views for
            // sdvAvatar and tvSendTime.
            MasonViewUtils.getInstance(context)
                    .inject(this, view);
        }
    }

    public MatchMessageAdapterGemini(Context context, Msg messageBean, View convertView)
    {
        this.context = context;
        this.messageBean = messageBean;
        this.convertView = convertView;
        this.mInflater = LayoutInflater.from(context);
    }

    public View get()
    {
        int id = R.layout.item_message_match_receive_gemini;
        // The holder is stored under the layout id as tag key, so a convertView from any other row
        // type has no such tag and gets a fresh inflation instead of a wrong cast.
        if (convertView == null || convertView.getTag(id) == null)
        {
            // Inflated with no parent, so the root's layout params come from the list rather than
            // from this layout.
            convertView = mInflater.inflate(id, null);
            viewHolder = new ViewHolderMatchSuccess(convertView);
            convertView.setTag(id, viewHolder);
        } else {
            viewHolder = (ViewHolderMatchSuccess) convertView.getTag(id);
        }

        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime()))); // 匹配聊天对话 时间
        // The time is only shown when getIsShow() is exactly 1; any other value hides it, and both
        // branches set visibility for reused views.
        if (messageBean.getIsShow() == 1)
        {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else viewHolder.tvSendTime.setVisibility(View.GONE);

        return convertView;
    }
}
