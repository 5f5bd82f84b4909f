package com.norrovel.dating.lib.bean;

/**
 * A profile question to put to the user: the profile field (action) it fills and its text.
 */
public class QuestionBean extends BaseBean {
    private String action;
    private String description;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Text shown to the user; action, not this text, names the field to fill.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
