package com.norrovel.dating.message.singlechat.adapter.pisces;

public class ChatListAdapterPisces extends com.norrovel.dating.message.singlechat.adapter.ChatListAdapter {
}
