/*
 * Builds the chat row that says a private album was shared, and reuses a recycled view when it
 * already holds this row's holder. The constructor only stores its inputs. get() inflates or
 * reuses the view, shows or hides the send time and sets its text, then fills the note with the
 * username of the user passed in separately, not the message's own user.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

public class ShareAlbumAdapter {

    private LayoutInflater mInflater;
    private IMUser user;
    private Msg msg;
    private View convertView;
    private Context context;

    public ShareAlbumAdapter(Context context, Msg mMsg, IMUser user, View convertView) {
        this.context = context;
        this.msg = mMsg;
        this.user = user;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get() {
        ViewHolderMeSendWink holder;
        int type = R.layout.item_message_share_album_common_tips;
        // The tag is keyed by the layout id. A view recycled from another row type has no holder
        // under this key, so it is inflated again instead of being cast to the wrong holder.
        if (convertView == null || convertView.getTag(type) == null) {
            convertView = mInflater.inflate(type, null);
            holder = new ViewHolderMeSendWink(convertView);
            convertView.setTag(type, holder);
        } else {
            holder = (ViewHolderMeSendWink) convertView.getTag(type);
        }


        // Only an isShow of exactly 1 shows the time. Any other value, such as 0, hides it, but
        // the text below is still set.
        if (msg.getIsShow() == 1) {
            holder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvSendTime.setVisibility(View.GONE);
        }

        holder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));

        holder.tvNote.setText(ViewUtils.getString(R.string.private_photos_access_message_body, user.getUsername()));

        return convertView;

    }

    /**
     * The class is non-static so its constructor can reach the outer context. The injector fills
     * the annotated fields from the given view.
     */
    class ViewHolderMeSendWink {
        @BindViewById
        public TextView tvSendTime, tvNote;

        public ViewHolderMeSendWink(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);
        }
    }

}
