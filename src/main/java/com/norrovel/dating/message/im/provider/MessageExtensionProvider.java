package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.extension.DelayTimestampExtension;
import com.norrovel.dating.message.im.extension.MessageIDExtension;
import com.norrovel.dating.message.im.extension.ProfileIdExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.ReceiverQualityExtension;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.extension.TimestampExtension;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns the message children that the app reads into its extension classes, so that the casts
 * after getExtension hold. x/jabber:x:event always becomes a SendImageExtension (text messages
 * carry only its clientid part), which also gives the app message id of a returned error.
 */
public class MessageExtensionProvider extends ExtensionElementProvider<ExtensionElement> {

    /**
     * Registers this provider for every element it parses. urn:xmpp:delay replaces Smack's own
     * delay provider, because the app casts that element to DelayTimestampExtension.
     */
    public static void register() {
        MessageExtensionProvider provider = new MessageExtensionProvider();
        ProviderManager.addExtensionProvider(MessageIDExtension.ElementName, MessageIDExtension.NameSpace, provider);
        ProviderManager.addExtensionProvider(TimestampExtension.ElementName, TimestampExtension.NameSpace, provider);
        ProviderManager.addExtensionProvider(DelayTimestampExtension.ElementName, DelayTimestampExtension.NameSpace, provider);
        ProviderManager.addExtensionProvider(SenderIDExtension.ElementName, SenderIDExtension.NameSpace, provider);
        ProviderManager.addExtensionProvider(ReceiverIDExtension.ElementName, ReceiverIDExtension.NameSpace, provider);
        ProviderManager.addExtensionProvider(ProfileIdExtension.ElementName, ProfileIdExtension.NameSpace, provider);
        ProviderManager.addExtensionProvider(SendImageExtension.ElementName, SendImageExtension.NameSpace, provider);
        ProviderManager.addExtensionProvider(ReceiverQualityExtension.ElementName, ReceiverQualityExtension.NameSpace, provider);
        ProviderManager.addExtensionProvider(RetractExtension.ElementName, RetractExtension.NameSpace, provider);
    }

    @Override
    public ExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        String name = parser.getName();
        if (RetractExtension.ElementName.equals(name)) {
            RetractExtension retract = new RetractExtension(parser.getAttributeValue("", "id"));
            texts(parser, initialDepth);
            return retract;
        }
        if (DelayTimestampExtension.ElementName.equals(name)) {
            // A standard delay element carries the time in its stamp attribute; the app's own
            // form carries it as text.
            String stamp = parser.getAttributeValue("", "stamp");
            String text = texts(parser, initialDepth).get(name);
            DelayTimestampExtension delay = new DelayTimestampExtension();
            delay.setValue(stamp != null ? stamp : text);
            return delay;
        }
        Map<String, String> texts = texts(parser, initialDepth);
        if (SendImageExtension.ElementName.equals(name)) {
            SendImageExtension image = new SendImageExtension();
            image.setSubtype(texts.get("subtype"));
            image.setLink(texts.get("link"));
            image.setMail_title(texts.get("mail_title"));
            image.setAppMessageId(texts.get("androidxmppid"));
            image.setLifetime(number(texts.get("lifetime")));
            image.setHigh(number(texts.get("iy")));
            image.setWidth(number(texts.get("ix")));
            return image;
        }
        if (ReceiverQualityExtension.ElementName.equals(name)) {
            ReceiverQualityExtension quality = new ReceiverQualityExtension();
            quality.setLink(texts.get("link"));
            quality.setHeight(number(texts.get("iy")));
            quality.setWidth(number(texts.get("ix")));
            return quality;
        }
        String value = texts.get(name);
        if (MessageIDExtension.ElementName.equals(name)) {
            MessageIDExtension id = new MessageIDExtension();
            id.setValue(value);
            return id;
        }
        if (TimestampExtension.ElementName.equals(name)) {
            TimestampExtension timestamp = new TimestampExtension();
            timestamp.setValue(value);
            return timestamp;
        }
        if (SenderIDExtension.ElementName.equals(name)) {
            SenderIDExtension sender = new SenderIDExtension();
            sender.setValue(value);
            return sender;
        }
        if (ReceiverIDExtension.ElementName.equals(name)) {
            ReceiverIDExtension receiver = new ReceiverIDExtension();
            receiver.setValue(value);
            return receiver;
        }
        ProfileIdExtension profileId = new ProfileIdExtension();
        profileId.setValue(value);
        return profileId;
    }

    /**
     * Reads to the end of the element, keeping the text of each element by its name.
     */
    private static Map<String, String> texts(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        Map<String, String> texts = new HashMap<>();
        String current = parser.getName();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                current = parser.getName();
            } else if (event == XmlPullParser.TEXT && current != null) {
                texts.put(current, parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                current = null;
                if (parser.getDepth() == initialDepth) {
                    return texts;
                }
            }
        }
    }

    private static int number(String value) {
        return value == null ? 0 : Integer.parseInt(value.trim());
    }
}
