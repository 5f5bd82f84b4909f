/*
 * Smack packet extension that writes a jabber:x:event x element holding only a client message id,
 * nested as clientid/androidxmppid. The id is appended without escaping.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;

public class SendXInfoExtension implements ExtensionElement {
    public static String ElementName = "x";

    public static String NameSpace = "jabber:x:event";

    /**
     * Starts non-null, so the text null is written only if setAppMessageId is given null.
     */
    private String AppMessageId = "";

    public SendXInfoExtension() {
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    @Override
    public String toXML() {
        StringBuffer sb = new StringBuffer();
        sb.append("<").append(ElementName).append(" xmlns=\"").append(NameSpace).append("\">");
        // Example: id "abc" gives <x xmlns="jabber:x:event"><clientid
        // ><androidxmppid>abc</androidxmppid></clientid></x>.
        sb.append("<clientid ><androidxmppid>").append(AppMessageId).append("</androidxmppid></clientid>");
        sb.append("</").append(ElementName).append(">");
        return sb.toString();
    }

    public String getAppMessageId() {
        return AppMessageId;
    }

    public void setAppMessageId(String appMessageId) {
        this.AppMessageId = appMessageId;
    }
}
