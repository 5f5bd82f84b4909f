/*
 * Nests the questions in two levels: res holds the groups, and each group holds its title and a
 * list of question and answer items. Both nested classes are static, so each can be created
 * without an outer FAQBean instance.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

/**
 * The frequently asked questions, by group ("res": [{title, list: [{question, answer}]}]).
 */
public class FAQBean extends BaseBean {
    private List<FAQGroupBean> res;

    public List<FAQGroupBean> getRes() {
        return res;
    }

    public void setRes(List<FAQGroupBean> res) {
        this.res = res;
    }

    /**
     * One titled group. list, like res, reads null until it is set.
     */
    public static class FAQGroupBean {
        private String title;
        private List<FAQItemBean> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<FAQItemBean> getList() {
            return list;
        }

        public void setList(List<FAQItemBean> list) {
            this.list = list;
        }
    }

    /**
     * One question with its answer text, both plain strings.
     */
    public static class FAQItemBean {
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
