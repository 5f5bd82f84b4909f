/*
 * Pairs an action name with its content string.
 */
package com.norrovel.dating.lib.event;

public class UpdateMyProfileEvent implements BaseEvent {

    public String action;
    public String content;

    /**
     * A predefined value for the action field.
     */
    public static final String LOOKING_FOR = "looking_for";

    public UpdateMyProfileEvent(String action, String content) {
        super();
        this.action = action;
        this.content = content;
    }

}
