package com.norrovel.dating.message.singlechat.adapter.scorpio;

public class ChatListAdapterScorpio extends com.norrovel.dating.message.singlechat.adapter.ChatListAdapter {
}
