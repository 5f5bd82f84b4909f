/*
 * Holds a list of CommonArrayBean rows and a separate list of unseen users. res is null until set,
 * while unsee_list starts as an empty ArrayList.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonArraylistBean extends BaseBean implements Serializable {
    private List<CommonArrayBean> res;
    private List<UnseeUserBean> unsee_list = new ArrayList<>();

    public List<CommonArrayBean> getRes() {
        return res;
    }

    public void setRes(List<CommonArrayBean> res) {
        this.res = res;
    }

    public List<UnseeUserBean> getUnsee_list() {
        return unsee_list;
    }

    public void setUnsee_list(List<UnseeUserBean> unsee_list) {
        this.unsee_list = unsee_list;
    }
}
