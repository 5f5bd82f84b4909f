package com.norrovel.dating.message.singlechat.adapter.pisces;

public class ConversationAdapterPisces extends com.norrovel.dating.message.singlechat.adapter.ConversationAdapter {
}
