/*
 * Assigns integer codes to message row layouts, with one set for one-to-one chat and a separate
 * chat-room set.
 */
package com.norrovel.dating.lib.constant.im;

public interface MsgViewType {

    int RIGHT_SENT_CHAT = 0;
    int LEFT_REV_CHAT = 1;

    int LEFT_REV_MAIL = 2;

    int LEFT_REV_WINK = 3;
    int RIGHT_SENT_WINK = 4;

    int LEFT_UNKNOWTYPE = 5;

    int LEFT_REV_IMAGE = 6;
    int LEFT_REV_HTML = 7;
    int RIGHT_SENT_IMAGE = 8;
    int RIGHT_SENT_HTML = 9;

    int LEFT_REV_REQUEST_ALBUM = 10;
    int LEFT_REV_ACCEPT_ALBUM = 11;

    /**
     * Listed out of order, but the one-to-one codes cover 0 to 22 with each value used once.
     */
    int LEFT_REV_REJECT_ALBUM = 22;

    int LEFT_MATCH_SUCCESS = 12;

    int RIGHT_SEND_MAIL = 13;
    int RIGHT_SENT_ACCEPT_ALBUM = 14;

    int LEFT_REV_SYSINFO = 15;
    int RIGHT_SHARE_ACCEPT_ALBUM = 16;

    int LEFT_REV_QUALITY = 17;
    int RIGHT_SENT_QUALITY = 18;

    int LEFT_REV_WINK_BEEN_DELETED = 19;

    int RETRACTED_INFO = 20;
    int RIGHT_SHARE_REJECT_ALBUM = 21;

    /**
     * Chat-room codes reuse the one-to-one range, and pairs share values: both local info codes
     * are 2, and retracted and received image are both 3.
     */
    int CHATROOM_LOCAL_INFO = 2;

    int CHATROOM_LOCAL_GC_CREATE_INFO = 2;
    int CHATROOM_RETRACTED_INFO = 3;
    int CHATROOM_REV_IMAGE = 3;
    int CHATROOM_REV_HTML = 4;
    int CHATROOM_SENT_IMAGE = 5;
    int CHATROOM_SENT_HTML = 6;

}
