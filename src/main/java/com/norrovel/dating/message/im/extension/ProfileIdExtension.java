/*
 * Smack packet extension that writes one text value as a profileId element. Unlike the similar
 * extensions, toXML writes no xmlns attribute, though getNamespace reports jabber:client. An unset
 * value comes out as the text null.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;

public class ProfileIdExtension implements ExtensionElement {
    public static String ElementName = "profileId";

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
        // Example: with value "9" the output is just <profileId>9</profileId>.
        sb.append("<").append(ElementName).append(">").append(value).append("</")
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
