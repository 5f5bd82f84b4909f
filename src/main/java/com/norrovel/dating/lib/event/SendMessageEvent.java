/*
 * Reports whether a send succeeded through one public flag.
 */
package com.norrovel.dating.lib.event;

public class SendMessageEvent {

    public boolean isSucceed;

    public SendMessageEvent(boolean isSucceed){
        this.isSucceed = isSucceed;
    }

}
