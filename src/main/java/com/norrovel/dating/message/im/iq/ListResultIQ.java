package com.norrovel.dating.message.im.iq;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * A reply of the chat server that carries a list (messages or conversations), as its provider
 * parsed it. The element and namespace are those of the query it answers.
 */
public abstract class ListResultIQ<T> extends IQ {

    private final List<T> list;

    protected ListResultIQ(String elementName, String nameSpace, List<T> list) {
        super(elementName, nameSpace);
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}
