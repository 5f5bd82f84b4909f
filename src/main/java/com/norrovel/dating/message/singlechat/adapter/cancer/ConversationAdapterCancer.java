package com.norrovel.dating.message.singlechat.adapter.cancer;

import android.content.Context;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.singlechat.adapter.ConversationAdapter;

import java.util.List;

/**
 * Conversation list adapter of the Cancer and Taurus conversation list; rows as ConversationAdapter binds them.
 */
public class ConversationAdapterCancer extends ConversationAdapter {

    /**
     * All arguments go to ConversationAdapter unchanged. This class overrides nothing, so row
     * changes belong there.
     */
    public ConversationAdapterCancer(Context context, MessageDao messageDao, List<IMUser> list) {
        super(context, messageDao, list);
    }
}
