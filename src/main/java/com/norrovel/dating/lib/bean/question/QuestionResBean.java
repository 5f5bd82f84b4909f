/*
 * Carries one question, its answers and the user's choice; as a BaseBean that is also
 * Serializable, it can come back from a request and be passed whole between pages. The four public
 * fields can be read or written directly or through their accessors, which touch the same fields,
 * so both ways stay in step.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * One question with its answers and the answer the user picked. The main fields are public
 * as well as exposed through accessors.
 */
public class QuestionResBean extends BaseBean implements Serializable {
    public String question_id;
    public String question;
    public List<AnswersBean> answers;
    public String selectedAnswerId;
    /**
     * The order is text, so comparing two orders as strings puts "10" before "9"; parse it before
     * sorting questions.
     */
    private String qorder;
    /**
     * 1 when no question follows this one.
     */
    private int is_last_question;
    private String lastAnswerDate;

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers;
    }

    public String getSelectedAnswerId() {
        return selectedAnswerId;
    }

    public void setSelectedAnswerId(String selectedAnswerId) {
        this.selectedAnswerId = selectedAnswerId;
    }

    public String getQorder() {
        return qorder;
    }

    public void setQorder(String qorder) {
        this.qorder = qorder;
    }

    /**
     * An int that defaults to 0, so a bean whose value was never set reads as not the last
     * question.
     */
    public int getIs_last_question() {
        return is_last_question;
    }

    public void setIs_last_question(int is_last_question) {
        this.is_last_question = is_last_question;
    }

    public String getLastAnswerDate() {
        return lastAnswerDate;
    }

    public void setLastAnswerDate(String lastAnswerDate) {
        this.lastAnswerDate = lastAnswerDate;
    }
}
