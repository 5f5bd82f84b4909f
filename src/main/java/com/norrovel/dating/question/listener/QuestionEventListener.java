/*
 * Callback that receives a question the user chose to answer again.
 */
package com.norrovel.dating.question.listener;

import com.norrovel.dating.lib.bean.question.QuestionResBean;

public interface QuestionEventListener {
     void onQuestionAnswerAgain(QuestionResBean questionResBean);
}
