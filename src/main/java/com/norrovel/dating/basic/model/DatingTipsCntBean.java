/*
 * Carries a single int count, zero until set, read and written through one getter and setter.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * How many dating tips there are.
 */
public class DatingTipsCntBean extends BaseBean {
    private int dating_tips_count;

    public int getDating_tips_count() {
        return dating_tips_count;
    }

    public void setDating_tips_count(int dating_tips_count) {
        this.dating_tips_count = dating_tips_count;
    }
}
