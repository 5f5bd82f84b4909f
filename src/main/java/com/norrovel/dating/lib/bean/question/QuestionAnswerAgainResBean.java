package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer to a question being answered again.
 */
public class QuestionAnswerAgainResBean extends BaseBean {
}
