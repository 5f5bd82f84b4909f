/*
 * Carries one integer type set by its only constructor.
 */
package com.norrovel.dating.lib.event;

public class UpgradeDialogBtnClickEvent implements BaseEvent {

    public int type;

    public UpgradeDialogBtnClickEvent(int type){
        this.type = type;
    }
}
