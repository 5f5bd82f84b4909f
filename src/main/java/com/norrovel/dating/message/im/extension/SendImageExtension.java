/*
 * Smack packet extension that builds a jabber:x:event x element for an image message. It holds a
 * subtype, an image block (link, lifetime, iy from high, ix from width) and a client message id
 * under clientid/androidxmppid. All values are set through setters and appended without escaping.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;

public class SendImageExtension implements ExtensionElement {
    public static String ElementName = "x";

    public static String NameSpace = "jabber:x:event";
    private int width;
    private String link;
    /**
     * Written inside iy, the same slot that ReceiverQualityExtension fills from its height.
     */
    private int high;
    private int lifetime;
    private String appMessageId;
    private String mail_title;
    private String subtype;

    /**
     * All fields start unset, so string fields are written as the text null and int fields as 0
     * until their setters are called.
     */
    public SendImageExtension() {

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
        // subtype declares its own urn:ietf:params:xml:ns:xmpp-streams namespace. The image and
        // clientid children inherit jabber:x:event.
        sb.append("<subtype xmlns=\"urn:ietf:params:xml:ns:xmpp-streams\">").append(subtype).append("</")
                .append("subtype").append(">");
        // Example: link "p.jpg", lifetime 10, high 300 and width 200 give
        // <image><link>p.jpg</link><lifetime>10</lifetime><iy>300</iy><ix>200</ix></image>.
        sb.append("<image><link>").append(link).append("</link><lifetime>").append(lifetime)
                .append("</lifetime><iy>").append(high).append("</iy><ix>").append(width)
                .append("</ix></image>");
        // appMessageId goes in the same clientid/androidxmppid structure that SendXInfoExtension
        // writes.
        sb.append("<clientid><androidxmppid>").append(appMessageId).append("</androidxmppid></clientid></")
                .append(ElementName).append(">");

        return sb.toString();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public String getAppMessageId() {
        return appMessageId;
    }

    public void setAppMessageId(String appMessageId) {
        this.appMessageId = appMessageId;
    }

    public String getMail_title() {
        return mail_title;
    }

    public void setMail_title(String mail_title) {
        this.mail_title = mail_title;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

}
