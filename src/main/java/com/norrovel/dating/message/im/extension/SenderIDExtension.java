/*
 * Writes one text value as a senderid element that declares the jabber:client namespace. The value
 * is appended without escaping, and an unset value is written as the text null.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;

/**
 * <br>类描述:消息增加发送者ID
 */
public class SenderIDExtension implements ExtensionElement {
    public static String ElementName = "senderid";

    public static String NameSpace = "jabber:client";

    private String value;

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
        // Example: with value "u2" the output is <senderid xmlns="jabber:client">u2</senderid>.
        sb.append("<").append(ElementName).append(" xmlns=\"").append(NameSpace).append("\">").append(value).append("</")
                .append(ElementName).append(">");

        return sb.toString();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
