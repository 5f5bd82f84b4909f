package com.norrovel.dating.basic.profile.bean;

/**
 * One gift of the catalogue in assets/Gifts.json: its name, price in coins, type id and the
 * name of its picture in the assets.
 */
public class LocalGiftBean {
    private String name;
    /**
     * A whole number of coins, as read from the catalogue.
     */
    private int price;
    private String type;
    /**
     * A name in the assets, not an Android resource id.
     */
    private String resourceName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }
}
