/*
 * Carries city names in res; if never set, getRes returns null rather than an empty list.
 */
package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;
import java.util.List;

/**
 * The cities of a state.
 */
public class CityBean extends BaseBean {
    private List<String> res;

    public List<String> getRes() {
        return res;
    }

    public void setRes(List<String> res) {
        this.res = res;
    }
}
