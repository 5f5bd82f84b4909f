/*
 * Pairs an API version string with a list of game profile entries; the list is returned as stored,
 * so it is null until set and any caller that loops over it must check it first.
 */
package com.norrovel.dating.lib.bean.spark;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class MatchBean extends BaseBean {

    private String api_ver;
    private List<LetsMeetGameBean> matched_list;

    public String getApi_ver() {
        return api_ver;
    }

    public void setApi_ver(String api_ver) {
        this.api_ver = api_ver;
    }

    public List<LetsMeetGameBean> getMatched_list() {
        return matched_list;
    }

    public void setMatched_list(List<LetsMeetGameBean> matched_list) {
        this.matched_list = matched_list;
    }
}
