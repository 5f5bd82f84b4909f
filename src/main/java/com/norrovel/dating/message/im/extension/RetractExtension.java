/*
 * Smack packet extension that writes a retract element carrying the id of the item to retract, in
 * the urn:xmpp:message-retract:0 namespace. The id is fixed at construction.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;

public class RetractExtension implements ExtensionElement {
    public static String ElementName = "retract";

    public static String NameSpace = "urn:xmpp:message-retract:0";

    private String id;

    public RetractExtension(String itemId) {
        // null is rejected here, and id has no setter, so toXML always has a non-null id.
        if (itemId == null)
            throw new IllegalArgumentException("itemId must not be 'null'");
        this.id = itemId;
    }

    public String getId() {
        return id;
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

        // Example: itemId "m1" gives <retract id='m1' xmlns="urn:xmpp:message-retract:0"/>.
        return "<retract id='" + id + "' xmlns=\"" + NameSpace + "\"/>";
    }

}
