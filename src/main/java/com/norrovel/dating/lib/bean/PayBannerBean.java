/*
 * Describes one purchase banner: int ids for its image, title, description and background, plus a
 * time and three price strings. It also holds a subscription flag, a sku and a tag for purchase
 * statistics. Every value is set on its own and read back unchanged. Prices are kept as strings,
 * so this class does no arithmetic or parsing on them.
 */
package com.norrovel.dating.lib.bean;

public class PayBannerBean {

    /**
     * 折扣价， 顶部与之对应的图片
     */
    private int imageId;
    /**
     * 描述什么商品，例： premium gold
     */
    private int titleId;
    /**
     * 与titleId对应的描述
     */
    private int descId;
    /**
     * 时间
     */
    private String payTime;
    /**
     * 节省
     */
    private String paySave;
    /**
     * 原价
     */
    private String payMoPrice;
    /**
     * 节省后价格
     */
    private String paySumPrice;

    /**
     * 是否是订阅
     */
    private boolean isSub;

    /**
     * sku
     */
    private String sku;

    /**
     * 背景Id
     */
    private int bgId;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getDescId() {
        return descId;
    }

    public void setDescId(int descId) {
        this.descId = descId;
    }

    /**
     * payTime, paySave, payMoPrice and paySumPrice are returned exactly as set. No number parsing
     * or formatting happens here, so any display format has to be in the string already.
     */
    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayMoPrice() {
        return payMoPrice;
    }

    public void setPayMoPrice(String payMoPrice) {
        this.payMoPrice = payMoPrice;
    }

    public String getPaySave() {
        return paySave;
    }

    public void setPaySave(String paySave) {
        this.paySave = paySave;
    }

    public String getPaySumPrice() {
        return paySumPrice;
    }

    public void setPaySumPrice(String paySumPrice) {
        this.paySumPrice = paySumPrice;
    }

    /**
     * isSub defaults to false, so a banner does not count as a subscription until setSub(true) is
     * called.
     */
    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    /**
     * Returns the sku as given, or null if it was never set.
     */
    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getBgId() {
        return bgId;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }

    /**
     * 购买商品标签
     */
    private String statisticsTag;

    public String getStatisticsTag() {
        return statisticsTag;
    }

    public void setStatisticsTag(String statisticsTag) {
        this.statisticsTag = statisticsTag;
    }
}
