package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;
import java.util.ArrayList;

/**
 * The cities of a state with their coordinates.
 */
public class CityWithGPSListBean extends BaseBean {
    /**
     * Null until set, which is not the same as a state without cities.
     */
    private ArrayList<CityWithGPSBean> res;

    public ArrayList<CityWithGPSBean> getRes() {
        return res;
    }

    public void setRes(ArrayList<CityWithGPSBean> res) {
        this.res = res;
    }
}
