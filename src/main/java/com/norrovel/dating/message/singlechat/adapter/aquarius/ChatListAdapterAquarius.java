/*
 * A chat list adapter whose row views show no avatar. Each override lets the superclass build the
 * row for its message type, then hides the sdvAvatar view found in it. The two image rows and the
 * received accept-album row also hide ivCover, and the received accept-album row tints its bottom
 * text area light gray. The match-success row is the one type passed through unchanged. The
 * changes are made to whatever view super returns, so they happen on every bind, whether the view
 * was just inflated or reused.
 */
package com.norrovel.dating.message.singlechat.adapter.aquarius;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;

import java.util.List;

public class ChatListAdapterAquarius extends ChatListAdapter {

    /**
     * Every argument goes straight to the superclass; this class keeps no state of its own.
     */
    public ChatListAdapterAquarius(BaseActivity context, List<Msg> messageList, IMUser user, MessageChatResend chatResend, MessagePopupWindow.MessagePopCallBack popCallBack, boolean showPhotoAnimation) {
        super(context, messageList, user, chatResend, popCallBack, showPhotoAnimation);
    }

    @Override
    public View get_RIGHT_SENT_CHAT_View(Msg msg, View convertView) {
        // The superclass chooses or inflates the view first, so the avatar is hidden on the final
        // view that is returned.
        View view = super.get_RIGHT_SENT_CHAT_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_CHAT_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_CHAT_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_RIGHT_SEND_MAIL_View(Msg msg, View convertView) {
        View view = super.get_RIGHT_SEND_MAIL_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_MAIL_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_MAIL_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_WINK_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_WINK_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_RIGHT_SENT_WINK_View(Msg msg, View convertView) {
        View view = super.get_RIGHT_SENT_WINK_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_UNKNOWTYPE_View(Msg msg, View convertView) {
        View view = super.get_LEFT_UNKNOWTYPE_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    /**
     * Besides the avatar, hides the ivCover view if the image layout has one. A layout without it
     * is returned as it is.
     */
    @Override
    public View get_LEFT_REV_IMAGE_View(Msg msg, View convertView, boolean isRequest) {
        View view = super.get_LEFT_REV_IMAGE_View(msg, convertView, isRequest);
        hideUserHeader(view);
        View ivCover = view.findViewById(R.id.ivCover);
        if (ivCover != null) {
            ivCover.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View get_LEFT_REV_HTML_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_HTML_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    /**
     * Same treatment as the received image row: the avatar and ivCover are hidden where present.
     */
    @Override
    public View get_RIGHT_SENT_IMAGE_View(Msg msg, View convertView, boolean isRequest) {
        View view = super.get_RIGHT_SENT_IMAGE_View(msg, convertView, isRequest);
        hideUserHeader(view);
        View ivCover = view.findViewById(R.id.ivCover);
        if (ivCover != null) {
            ivCover.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View get_RIGHT_SENT_HTML_View(Msg msg, View convertView) {
        View view = super.get_RIGHT_SENT_HTML_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_REQUEST_ALBUM_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_REQUEST_ALBUM_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    /**
     * Returns the superclass row unchanged, so the match-success row keeps its avatar, unlike
     * every other row type overridden here.
     */
    @Override
    public View get_LEFT_MATCH_SUCCESS_View(Msg msg, View convertView) {
        return super.get_LEFT_MATCH_SUCCESS_View(msg, convertView);
    }

    /**
     * The only override that also changes a background. After the avatar and cover are hidden, the
     * bottom_textview_root area gets the lightgray color resource. The sent accept-album row below
     * only has its avatar hidden.
     */
    @Override
    public View get_LEFT_REV_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_ACCEPT_ALBUM_View(msg, convertView);
        hideUserHeader(view);
        View ivCover = view.findViewById(R.id.ivCover);
        if (ivCover != null) {
            ivCover.setVisibility(View.GONE);
        }
        View bottom_textview_root = view.findViewById(R.id.bottom_textview_root);
        if (bottom_textview_root != null) {
            bottom_textview_root.setBackgroundResource(R.color.lightgray);
        }
        return view;
    }

    @Override
    public View get_RIGHT_SENT_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        View view = super.get_RIGHT_SENT_ACCEPT_ALBUM_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_RIGHT_SHARE_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        View view = super.get_RIGHT_SHARE_ACCEPT_ALBUM_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_SYSINFO_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_SYSINFO_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_QUALITY_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_QUALITY_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_RIGHT_SENT_QUALITY_View(Msg msg, View convertView) {
        View view = super.get_RIGHT_SENT_QUALITY_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_LEFT_REV_WINK_BEEN_DELETED_View(Msg msg, View convertView) {
        View view = super.get_LEFT_REV_WINK_BEEN_DELETED_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    @Override
    public View get_RETRACTED_INFO_View(Msg msg, View convertView) {
        View view = super.get_RETRACTED_INFO_View(msg, convertView);
        hideUserHeader(view);
        return view;
    }

    /**
     * Looks the avatar up by id instead of through a holder, so it works with any row layout. A
     * layout without an sdvAvatar view is returned unchanged instead of failing.
     */
    private void hideUserHeader(View view) {
        View sdvAvatar = view.findViewById(R.id.sdvAvatar);
        if (sdvAvatar != null) {
            sdvAvatar.setVisibility(View.GONE);
        }
    }
}
