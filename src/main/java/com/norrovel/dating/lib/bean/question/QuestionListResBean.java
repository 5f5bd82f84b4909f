/*
 * Wraps BaseBean with a public res list of QuestionResBean entries, reachable directly or through
 * accessors; it stays null until set.
 */
package com.norrovel.dating.lib.bean.question;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class QuestionListResBean extends BaseBean {


    public List<QuestionResBean> res;

    public List<QuestionResBean> getRes() {
        return res;
    }

    public void setRes(List<QuestionResBean> res) {
        this.res = res;
    }
}
