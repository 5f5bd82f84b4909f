/*
 * Smack packet extension that writes an ext-info element in the chat:xmpp:extend namespace. It
 * holds a caller-set type and the fixed PLATFORM value. The type is set through the constructor or
 * setType and is appended without escaping.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;

public class MessageTypeExtension implements ExtensionElement {

    public static String ElementName = "ext-info";

    public static String NameSpace = "chat:xmpp:extend";
    /**
     * Written into every ext-info element, whatever the type.
     */
    public static final String PLATFORM = "2";

    private String type;

    /**
     * Leaves type null, so toXML writes the text null unless setType is called first.
     */
    public MessageTypeExtension() {
    }

    public MessageTypeExtension(String type){
        this.type= type;
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toXML() {

        StringBuffer sb = new StringBuffer();
        sb.append("<").append(ElementName).append(" xmlns=\"").append(NameSpace).append("\">");
        // Example: with type "text" the output is <ext-info
        // xmlns="chat:xmpp:extend"><type>text</type><platform>2</platform></ext-info>.
        sb.append("<type>").append(type).append("</").append("type>");
        sb.append("<platform>").append(PLATFORM).append("</platform>");
        sb.append("</").append(ElementName).append(">");

        return sb.toString();
    }

}
