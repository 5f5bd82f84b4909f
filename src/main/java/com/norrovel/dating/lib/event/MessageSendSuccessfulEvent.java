/*
 * Event carrying the receiver id of a sent message; it does not implement BaseEvent.
 */
package com.norrovel.dating.lib.event;

public class MessageSendSuccessfulEvent {
        public MessageSendSuccessfulEvent(String receiverID){
            this.receiverID = receiverID;
        }
        public String receiverID ;
}
