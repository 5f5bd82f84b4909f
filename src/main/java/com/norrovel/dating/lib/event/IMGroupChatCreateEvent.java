/*
 * Group chat creation event that adds nothing to the inherited IM state fields.
 */
package com.norrovel.dating.lib.event;

public class IMGroupChatCreateEvent extends BaseIMUIEvent{

}
