package com.norrovel.dating.message.singlechat.adapter.aries;

public class ConversationAdapterAries extends com.norrovel.dating.message.singlechat.adapter.ConversationAdapter {
}
