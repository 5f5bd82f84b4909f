/*
 * Carries the moment id passed to the constructor in a public field.
 */
package com.norrovel.dating.lib.event;

//删除Moments中的moment
public class MomentsDeleteEvent implements BaseEvent {
    public String momentId;

    public MomentsDeleteEvent(String momentId){
        this.momentId = momentId;
    }
}
