/*
 * Describes one answer choice: its text, its String answer_id and an int aorder, with public
 * fields that the accessors also read and write, so either route reaches the same value.
 */
package com.norrovel.dating.lib.bean.question;

import java.io.Serializable;

public class AnswersBean implements Serializable {

    public int aorder;
    public String text;
    public String answer_id;

    public int getAorder() {
        return aorder;
    }

    public void setAorder(int aorder) {
        this.aorder = aorder;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }
}
