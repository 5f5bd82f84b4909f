/*
 * Wraps a question result bean, exposed both as a public field and through a getter and setter
 * that read and write that same field.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

public class OnQuestionGotEvent implements BaseEvent {
    public QuestionResBean mQuestionResBean;

    public OnQuestionGotEvent(QuestionResBean questionResBean){
        this.mQuestionResBean = questionResBean;
    }

    public QuestionResBean getmQuestionResBean() {
        return mQuestionResBean;
    }

    public void setmQuestionResBean(QuestionResBean mQuestionResBean) {
        this.mQuestionResBean = mQuestionResBean;
    }
}
