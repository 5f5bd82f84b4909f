/*
 * Groups the image variants of one media item (thumbnail, low resolution and standard resolution,
 * each an InsImageInfoBean) plus a type string.
 */
package com.norrovel.dating.lib.bean.intstagram;

public class InsImageBean {
    /**
     * Each variant is independent and null until set, so a caller picking a size must check for
     * null rather than assume all three exist.
     */
    private InsImageInfoBean thumbnail;
    private InsImageInfoBean low_resolution;
    private InsImageInfoBean standard_resolution;
    private String type;

    public InsImageInfoBean getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(InsImageInfoBean thumbnail) {
        this.thumbnail = thumbnail;
    }

    public InsImageInfoBean getLow_resolution() {
        return low_resolution;
    }

    public void setLow_resolution(InsImageInfoBean low_resolution) {
        this.low_resolution = low_resolution;
    }

    public InsImageInfoBean getStandard_resolution() {
        return standard_resolution;
    }

    public void setStandard_resolution(InsImageInfoBean standard_resolution) {
        this.standard_resolution = standard_resolution;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
