/*
 * Holds the list response of the fav_each_other_list call; results is null until set, so callers
 * should check it before iterating.
 */
package com.norrovel.dating.connection.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class MutualListBean extends BaseBean {

    private List<MutualBean> results;

    public List<MutualBean> getResults() {
        return results;
    }

    public void setResults(List<MutualBean> results) {
        this.results = results;
    }

}
