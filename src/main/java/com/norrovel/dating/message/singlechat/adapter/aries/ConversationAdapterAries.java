package com.norrovel.dating.message.singlechat.adapter.aries;

import android.content.Context;

import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.singlechat.adapter.ConversationAdapter;

import java.util.List;

/**
 * Conversation list adapter of the Leo conversation list; rows as ConversationAdapter binds them.
 */
public class ConversationAdapterAries extends ConversationAdapter {

    /**
     * All arguments go to ConversationAdapter unchanged. This class overrides nothing, so row
     * changes belong there.
     */
    public ConversationAdapterAries(Context context, MessageDao messageDao, List<IMUser> list) {
        super(context, messageDao, list);
    }
}
