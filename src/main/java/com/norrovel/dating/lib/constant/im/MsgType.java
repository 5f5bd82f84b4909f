/*
 * Holds the namespace and element name of an ext-info extension, plus the message kinds, each
 * paired with a string label that toString returns.
 */
package com.norrovel.dating.lib.constant.im;

public class MsgType {

    public static final String NAMESPACE = "chat:xmpp:extend";
    public static final String ELEMENT = "ext-info";

    public static enum TYPE {
        /**
         * Labels do not always follow constant names: ALBUM_REQUEST is request_album and
         * LOCAL_GC_CREATE_INFO stays upper case, so compare with toString, not name().
         */
        EMAIL("email"), WINK("wink"), SYSINFO("sysinfo"), UNDEFINED("undefined"), CHAT("chat"), LIKEME("likeme"), SYSLOCALINFO(
                "syslocalinfo"), ALBUM_REQUEST("request_album"), ALBUM_ACCEPT("accept_album"), ALBUM_REJECT(
                "reject_album"), MATCH_SUCCESS("match_success"), IMAGE("image"), HTML("html"), LOCAL_GC_CREATE_INFO(
                "LOCAL_GC_CREATE_INFO"), WINK_BEEN_DELETED("wink_been_deleted"), RETRACTED("retracted"), ADD_FREE_MEMBERSHIP(
                "add_free_membership"), ;

        private String name;

        private TYPE(String name) {
            this.name = name;
        }

        public String toString() {
            return this.name;
        }

        /**
         * Returns its argument unchanged, with no check against the labels above.
         */
        public static String getTYPE(String typeStr) {
            return typeStr;
        }
    }
}
