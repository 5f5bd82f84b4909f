package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.IMUserServerBean;

import java.util.List;

/**
 * The reply to {@link ContactSendIQ}: the conversations, newest first, each with its last message.
 */
public class ContactResultIQ extends ListResultIQ<IMUserServerBean> {

    public ContactResultIQ(List<IMUserServerBean> list) {
        // It shares the request's element and namespace, so ContactProvider parses it.
        super(ContactSendIQ.ElementName, ContactSendIQ.NameSpace, list);
    }
}
