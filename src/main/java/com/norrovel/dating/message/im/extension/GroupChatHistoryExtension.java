/*
 * Builds the multi-user chat x element with a history child whose since attribute limits the
 * history returned. The Date is formatted once, by TimeUtils.dateToString in the constructor.
 */
package com.norrovel.dating.message.im.extension;

import com.norrovel.dating.lib.utils.TimeUtils;

import java.util.Date;

import org.jivesoftware.smack.packet.ExtensionElement;

public class GroupChatHistoryExtension implements ExtensionElement {

    public static String ElementName = "x";
    public static String NameSpace = "http://jabber.org/protocol/muc";

    private String since;

    public GroupChatHistoryExtension(Date time) {
        since = TimeUtils.dateToString(time);
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public CharSequence toXML() {
        // since uses single quotes and xmlns uses double quotes. Both are valid ways to quote an
        // XML attribute.
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\"><history since='" + since + "'/></" + ElementName
                + ">";
    }

}
