package com.norrovel.dating.message.singlechat.adapter.libra;

public class ConversationAdapterLibra extends com.norrovel.dating.message.singlechat.adapter.ConversationAdapter {
}
