/*
 * Holds a list of charming entries and a total page count. res is not initialised, so getRes
 * returns null until it is set.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class CharmingListBean extends BaseBean {
    private List<CharmingBean> res;
    private int total_pages;

    public List<CharmingBean> getRes() {
        return res;
    }

    public void setRes(List<CharmingBean> res) {
        this.res = res;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }
}
