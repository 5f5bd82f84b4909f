package com.norrovel.dating.message.singlechat.adapter;

public class ConversationBaseAdapter extends com.norrovel.dating.message.adapter.BaseRealmAdapter<com.norrovel.dating.message.model.IMUser> {
}
