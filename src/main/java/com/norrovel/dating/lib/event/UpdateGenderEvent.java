/*
 * Holds selected keys, set after construction through setSelectKeys.
 */
package com.norrovel.dating.lib.event;

public class UpdateGenderEvent implements BaseEvent {

    private String selectKeys;

    public UpdateGenderEvent() {
        super();
    }

    public String getSelectKeys() {
        // Maps null to an empty string, so a fresh event never returns null.
        return selectKeys == null ? "" : selectKeys;
    }

    public void setSelectKeys(String selectKeys) {
        this.selectKeys = selectKeys;
    }
}
