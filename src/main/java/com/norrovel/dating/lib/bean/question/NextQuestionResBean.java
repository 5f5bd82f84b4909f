package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer to a question being answered.
 */
public class NextQuestionResBean extends BaseBean {
}
