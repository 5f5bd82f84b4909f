/*
 * Builds the notice row shown in place of a recalled message. It reuses or inflates the tips
 * layout, shows or hides the time, and sets a note that either says the current user recalled it
 * or names the other user. The returned view is the recycled one when it already carries this
 * layout's holder.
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

public class RetractedAdapter {

    private Context context;
    private View convertView;
    private LayoutInflater mInflater;
    private Msg msg;

    public RetractedAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        this.mInflater = LayoutInflater.from(context);
    }

    public View get() {
        int type = R.layout.item_message_retract_common_tips;
        ViewHolderRetract viewHolderRetract;
        // Keying the tag by the layout id means views recycled from other row types are not reused
        // here.
        if (convertView != null && convertView.getTag(type) != null) {
            viewHolderRetract = (ViewHolderRetract) convertView.getTag(type);
        } else {
            convertView = mInflater.inflate(type, null);
            viewHolderRetract = new ViewHolderRetract(convertView);
            convertView.setTag(type, viewHolderRetract);
        }
        if (msg.getIsShow() == 1) {
            viewHolderRetract.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolderRetract.tvSendTime.setVisibility(View.GONE);
        }
        viewHolderRetract.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // A fromMe of 1 selects the fixed own-recall text. Any other value formats the other
        // user's name into the recall template, so only that branch reads getImUser.
        if (msg.getFromMe() == 1) {
            viewHolderRetract.tvNote.setText(R.string.You_recall);
        } else {
            String recallStr = String.format(context.getString(R.string.XXX_recall), msg.getImUser().getUsername());
            viewHolderRetract.tvNote.setText(recallStr);
        }
        return convertView;
    }

    class ViewHolderRetract {

        @BindViewById
        public TextView tvSendTime;

        @BindViewById
        public TextView tvNote;

        public ViewHolderRetract(View convertView) {
            MasonViewUtils.getInstance(context).inject(this, convertView);
        }
    }
}
