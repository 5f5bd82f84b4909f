package com.norrovel.dating.message.singlechat.adapter.scorpio;

public class ConversationAdapterScorpio extends com.norrovel.dating.message.singlechat.adapter.ConversationAdapter {
}
