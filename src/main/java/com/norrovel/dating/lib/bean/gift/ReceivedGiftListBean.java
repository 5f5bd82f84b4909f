/*
 * Wraps a list of received gifts in a BaseBean response. res starts as an empty ArrayList, and
 * setRes stores the given list itself, null included.
 */
package com.norrovel.dating.lib.bean.gift;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReceivedGiftListBean extends BaseBean implements Serializable{
    List<ReceivedGiftBean> res = new ArrayList<ReceivedGiftBean>();

    public List<ReceivedGiftBean> getRes() {
        return res;
    }

    public void setRes(List<ReceivedGiftBean> res) {
        this.res = res;
    }
}
