/*
 * Smack packet extension that writes a notify_low_quality element carrying a link plus two integer
 * dimensions. Height is written as iy and width as ix. Callers fill the three fields through
 * setters before toXML.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;

public class ReceiverQualityExtension implements ExtensionElement {
    public static String ElementName = "notify_low_quality";
    public static String NameSpace = "urn:ietf:params:xml:ns:xmpp-streams";

    private String link;
    /**
     * Defaults to 0, which is written as is if setHeight is never called. width behaves the same
     * way.
     */
    private int height;
    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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
        // Example: link "a.jpg", height 480 and width 640 give
        // <link>a.jpg</link><iy>480</iy><ix>640</ix> inside the element. An unset link is written
        // as the text null.
        sb.append("<").append(ElementName).append(" xmlns=\"").append(NameSpace).append("\">")
                .append("<link>").append(link).append("</link>").append("<iy>").append(height)
                .append("</iy>").append("<ix>").append(width).append("</ix>").append("</")
                .append(ElementName).append(" > ");

        return sb.toString();
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
