/*
 * Carries one store item's display values from the code that fills them to the pages that read
 * them. It has no checks or conversion: each getter returns what its setter stored. Fields that
 * were never set stay null, false or 0.
 */
package com.norrovel.dating.payment.bean;

/**
 * The texts and figures one Google Play item is shown with: its sku, whether it is a
 * subscription, its length in months, and its prices formatted for display.
 */
public class SkuShowTextBean {
    private String sku;
    /**
     * True for a subscription and false otherwise. It stays false until set.
     */
    private boolean sub;
    /**
     * Length in months, 0 until set.
     */
    private int month;
    /**
     * These four display strings are null until set, so readers must allow for null.
     */
    private String payTime;
    private String payMoPrice;
    private String paySave;
    private String paySumPrice;
    /**
     * The total price as a number.
     */
    private float price;
    /**
     * The currency symbol.
     */
    private String unit;
    /**
     * The introductory texts are also null until set. An item without an introductory offer may
     * never get them.
     */
    private String introductoryPrice;
    private String introductorySumPrice;

    /**
     * Plain accessors follow. None of them validates or copies anything, and each returns exactly
     * the field.
     */
    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public boolean isSub() {
        return sub;
    }

    public void setSub(boolean sub) {
        this.sub = sub;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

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

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public void setIntroductoryPrice(String introductoryPrice) {
        this.introductoryPrice = introductoryPrice;
    }

    public String getIntroductorySumPrice() {
        return introductorySumPrice;
    }

    public void setIntroductorySumPrice(String introductorySumPrice) {
        this.introductorySumPrice = introductorySumPrice;
    }
}
