package com.norrovel.dating.lib.bean;

/**
 * One sort order of the nearby list: its key and its label.
 */
public class NearBySortItemBean {
    /**
     * The key picks the sort order; value is only the label shown for it.
     */
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
