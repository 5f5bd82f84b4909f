/*
 * Inflates or reuses a tagged view, shows or hides the send time and sets its text, then fills the
 * note by formatting a string resource with the message user's username. A caller builds it with
 * the message and a possibly recycled view, then calls get() for the row.
 */
package com.norrovel.dating.message.singlechat.adapter;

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

/**
 * Builds the tip shown in a chat when a wink has been deleted.
 */
public class WinkBeenDeletedAdapter {
    private LayoutInflater mInflater;
    private Msg msg;
    private View convertView;
    private Context context;

    public WinkBeenDeletedAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get() {
        ViewHolderWinkBeenDeleted holder;
        final int type = R.layout.item_message_wink_been_common_tips;
        // The tag is keyed by the layout id, so a view recycled from another row type has no
        // holder here and is inflated again.
        if (convertView == null || convertView.getTag(type) == null) {
            convertView = mInflater.inflate(type, null);
            holder = new ViewHolderWinkBeenDeleted(convertView);
            convertView.setTag(type, holder);
        } else {
            holder = (ViewHolderWinkBeenDeleted) convertView.getTag(type);
        }


        // An isShow of 1 shows the time. Every other value hides it, while its text is still
        // updated below.
        if (msg.getIsShow() == 1) {
            holder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvSendTime.setVisibility(View.GONE);
        }

        holder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));

        // The username is the only format argument for the string resource. The message must have
        // a user attached, or this call fails.
        String winkMessage = String.format(context.getString(R.string.wink_been_deleted_message),msg.getImUser().getUsername());
        holder.tvNote.setText(winkMessage);

        return convertView;

    }

    class ViewHolderWinkBeenDeleted {
        @BindViewById
        public TextView tvSendTime, tvNote;

        public ViewHolderWinkBeenDeleted(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);
        }
    }

}
