/*
 * Builds the fallback row for a received message whose type no other row handles. Instead of the
 * message body it shows a fixed notice made from a string resource and the app name. get()
 * inflates or reuses the cached view, shows or hides the send time, loads the sender's avatar, and
 * wires both the avatar and the view-profile button to the same head-click listener.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

public class UnknownTypeAdapter {
    private LayoutInflater mInflater;
    private Msg msg;
    private View convertView;
    private Context context;

    public UnknownTypeAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener listener) {
        ViewHolderUnknownType holder;
        final int type = R.layout.item_message_receive_unknown;
        // The holder is stored under the layout id. A view recycled from another row type has no
        // tag there and is inflated again.
        if (convertView == null || convertView.getTag(type) == null) {
            convertView = mInflater.inflate(type, null);
            holder = new ViewHolderUnknownType(convertView);
            convertView.setTag(type, holder);
        } else {
            holder = (ViewHolderUnknownType) convertView.getTag(type);
        }

        if (msg.getIsShow() == 1) {
            holder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvSendTime.setVisibility(View.GONE);
        }

        holder.sdvAvatar.setOnClickListener(listener);
        // Unlike the system-info row, this overload also passes the username. The final flag is
        // true when the user's profile is not open.
        PhotoLoader.setUserAvatar(holder.sdvAvatar, msg.getImUser().getGender(), msg.getImUser().getPhoto(), msg.getImUser().getUsername(), !msg.getImUser().isOpenProfile());
        holder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        holder.tvContent.setText(ViewUtils.getString(R.string.system_nunkonw_msg_type,ViewUtils.getString(R.string.mason_app_name)));
        // Passing resource id 0 for all four sides clears any compound drawables on every bind, so
        // an icon already on the reused view does not stay next to the notice.
        holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        // The button shares the avatar's listener, so a tap on either reaches the same handler.
        holder.btnViewProfile.setOnClickListener(listener);

        return convertView;

    }

    class ViewHolderUnknownType {
        @BindViewById
        public TextView tvSendTime,tvContent;
        @BindViewById
        public Button btnViewProfile;
        @BindViewById
        public SimpleDraweeView sdvAvatar;

        public ViewHolderUnknownType(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);
        }
    }
}
