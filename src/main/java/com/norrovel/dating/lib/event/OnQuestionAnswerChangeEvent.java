/*
 * Carries either a question result bean or an answered flag, depending on which constructor is
 * used.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

public class OnQuestionAnswerChangeEvent implements BaseEvent {
    public QuestionResBean mQuestionResBean;
    public boolean isAnswered = true;

    /**
     * Leaves isAnswered at its default of true.
     */
    public OnQuestionAnswerChangeEvent(QuestionResBean questionResBean){
        this.mQuestionResBean = questionResBean;
    }

    /**
     * Leaves mQuestionResBean null, so the getter returns null for events built this way.
     */
    public OnQuestionAnswerChangeEvent(boolean isAnswered){
        this.isAnswered = isAnswered;
    }

    public QuestionResBean getmQuestionResBean() {
        return mQuestionResBean;
    }

    public void setmQuestionResBean(QuestionResBean mQuestionResBean) {
        this.mQuestionResBean = mQuestionResBean;
    }
}
