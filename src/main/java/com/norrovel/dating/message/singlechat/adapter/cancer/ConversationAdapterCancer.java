package com.norrovel.dating.message.singlechat.adapter.cancer;

public class ConversationAdapterCancer extends com.norrovel.dating.message.singlechat.adapter.ConversationAdapter {
}
