package com.norrovel.dating.message.singlechat.adapter.capricorn;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;

import java.util.List;

/**
 * Chat list adapter that reuses every row built by ChatListAdapter and only hides or restyles a
 * few views afterwards, so row layouts and binding stay in the superclass.
 */
public class ChatListAdapterCapricorn extends ChatListAdapter {

    public ChatListAdapterCapricorn(BaseActivity context, List<Msg> messageBeans, IMUser userInfo, ChatListAdapter.MessageChatResend resend, MessagePopupWindow.MessagePopCallBack callBack, boolean isDefaultUser)
    {
        super(context, messageBeans, userInfo, resend, callBack, isDefaultUser);
    }

    @Override
    public View get_LEFT_REV_IMAGE_View(Msg msg, View convertView, boolean isShowTime)
    {
        View itemView = super.get_LEFT_REV_IMAGE_View(msg, convertView, isShowTime);
        // The null check lets the same code run on layouts that have no ivCover view; such rows
        // are returned unchanged.
        View ivCover = itemView.findViewById(R.id.ivCover);
        // Set to GONE on every call, not only on inflation, because a recycled convertView may
        // arrive with the cover made visible again by the superclass.
        if(ivCover != null) ivCover.setVisibility(View.GONE);
        return itemView;
    }

    @Override
    public View get_RIGHT_SENT_IMAGE_View(Msg msg, View convertView, boolean isShowTime)
    {
        View itemView = super.get_RIGHT_SENT_IMAGE_View(msg, convertView, isShowTime);
        View ivCover = itemView.findViewById(R.id.ivCover);
        if(ivCover != null) ivCover.setVisibility(View.GONE);
        return itemView;
    }

    @Override
    public View get_LEFT_REV_ACCEPT_ALBUM_View(Msg msg, View convertView)
    {
        View itemView = super.get_LEFT_REV_ACCEPT_ALBUM_View(msg, convertView);
        View ivCover = itemView.findViewById(R.id.ivCover);
        if(ivCover != null) ivCover.setVisibility(View.GONE);
        View tvTitle = itemView.findViewById(R.id.bottom_textview_root);
        // Only the bottom text root is restyled; a layout without that id keeps its superclass
        // background.
        if(tvTitle != null) tvTitle.setBackgroundResource(R.color.lightgray);
        return itemView;
    }
}
