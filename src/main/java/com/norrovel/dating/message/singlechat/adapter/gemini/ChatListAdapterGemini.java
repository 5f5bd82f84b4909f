package com.norrovel.dating.message.singlechat.adapter.gemini;

import android.view.View;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;

import java.util.List;

/**
 * Chat list adapter that builds each row through ChatListAdapter and then hides the sender avatar,
 * except for match-success rows, which use their own adapter.
 */
public class ChatListAdapterGemini extends ChatListAdapter {

    public ChatListAdapterGemini(BaseActivity context, List<Msg> messageBeans, IMUser userInfo, ChatListAdapter.MessageChatResend resend, MessagePopupWindow.MessagePopCallBack callBack, boolean isDefaultUser)
    {
        super(context, messageBeans, userInfo, resend, callBack, isDefaultUser);
    }

    @Override
    public View get_RIGHT_SENT_CHAT_View(Msg msg, View convertView)
    {
        View itemView = super.get_RIGHT_SENT_CHAT_View(msg, convertView);
        // Hidden after super returns so the avatar stays hidden even on a reused convertView where
        // the superclass made it visible.
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_LEFT_REV_CHAT_View(Msg msg, View convertView)
    {
        View itemView = super.get_LEFT_REV_CHAT_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_RIGHT_SEND_MAIL_View(Msg msg, View convertView)
    {
        View itemView = super.get_RIGHT_SEND_MAIL_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_LEFT_REV_MAIL_View(Msg msg, View convertView)
    {
        View itemView = super.get_LEFT_REV_MAIL_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_LEFT_REV_WINK_View(Msg msg, View convertView)
    {
        View itemView = super.get_LEFT_REV_WINK_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_RIGHT_SENT_WINK_View(Msg msg, View convertView)
    {
        View itemView = super.get_RIGHT_SENT_WINK_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_LEFT_UNKNOWTYPE_View(Msg msg, View convertView)
    {
        View itemView = super.get_LEFT_UNKNOWTYPE_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_LEFT_REV_IMAGE_View(Msg msg, View convertView, boolean isShowTime, boolean showTranslate)
    {
        View itemView = super.get_LEFT_REV_IMAGE_View(msg, convertView, isShowTime, showTranslate);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_LEFT_REV_IMAGE_View(Msg msg, View convertView, boolean isShowTime)
    {
        // The three-argument form forwards with showTranslate false, so image rows reached this
        // way never show the translate option.
        View itemView = super.get_LEFT_REV_IMAGE_View(msg, convertView, isShowTime, false);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_LEFT_REV_HTML_View(Msg msg, View convertView)
    {
        View itemView = super.get_LEFT_REV_HTML_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_RIGHT_SENT_IMAGE_View(Msg msg, View convertView, boolean isShowTime)
    {
        View itemView = super.get_RIGHT_SENT_IMAGE_View(msg, convertView, isShowTime);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_RIGHT_SENT_HTML_View(Msg msg, View convertView)
    {
        View itemView = super.get_RIGHT_SENT_HTML_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_LEFT_REV_REQUEST_ALBUM_View(Msg msg, View convertView)
    {
        View itemView = super.get_LEFT_REV_REQUEST_ALBUM_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_LEFT_MATCH_SUCCESS_View(Msg msg, View convertView)
    {
        // The superclass layout is not used here. A new MatchMessageAdapterGemini is made per call
        // and either reuses convertView or inflates its own layout.
        MatchMessageAdapterGemini messageAdapter = new MatchMessageAdapterGemini(context, msg, convertView);
        convertView = messageAdapter.get();
        return convertView;
    }

    @Override
    public View get_LEFT_REV_ACCEPT_ALBUM_View(Msg msg, View convertView)
    {
        View itemView = super.get_LEFT_REV_ACCEPT_ALBUM_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_RIGHT_SENT_ACCEPT_ALBUM_View(Msg msg, View convertView)
    {
        View itemView = super.get_RIGHT_SENT_ACCEPT_ALBUM_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_RIGHT_SHARE_ACCEPT_ALBUM_View(Msg msg, View convertView)
    {
        View itemView = super.get_RIGHT_SHARE_ACCEPT_ALBUM_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_LEFT_REV_SYSINFO_View(Msg msg, View convertView)
    {
        View itemView = super.get_LEFT_REV_SYSINFO_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_LEFT_REV_QUALITY_View(Msg msg, View convertView)
    {
        View itemView = super.get_LEFT_REV_QUALITY_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_RIGHT_SENT_QUALITY_View(Msg msg, View convertView)
    {
        View itemView = super.get_RIGHT_SENT_QUALITY_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_LEFT_REV_WINK_BEEN_DELETED_View(Msg msg, View convertView)
    {
        View itemView = super.get_LEFT_REV_WINK_BEEN_DELETED_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    @Override
    public View get_RETRACTED_INFO_View(Msg msg, View convertView)
    {
        View itemView = super.get_RETRACTED_INFO_View(msg, convertView);
        hideUserHeader(itemView);
        return itemView;
    }

    public void hideUserHeader(View itemView)
    {
        View sdvAvatar = itemView.findViewById(R.id.sdvAvatar);
        if(sdvAvatar != null) sdvAvatar.setVisibility(View.GONE);
    }
}
