/*
 * Parses one store product listing from its JSON text into read-only fields and keeps the raw text
 * for toString. Keys missing for optString become empty strings and those missing for optLong
 * become 0. The introductory price fields keep their defaults of "" and 0 unless the raw text
 * contains their key names. Malformed JSON makes the constructor throw JSONException.
 */
package com.norrovel.dating.payment.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
    private final String mItemType;
    private final String mSku;
    private final String mType;
    private final String mPrice;
    private final String mTitle;
    private final String mDescription;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mJson;


    private String introductoryPrice="";
    private long introductoryPriceAmountMicros=0l;



    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");

        // The price is in micros, one millionth of a currency unit, so a price of 4.99 arrives as
        // 4990000.
        mPriceAmountMicros = o.optLong("price_amount_micros");

        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");

        // The test is a substring search over the raw text, not a key lookup on the parsed object.
        if (jsonSkuDetails.contains("introductoryPrice")) {
            introductoryPrice = o.getString("introductoryPrice");
        }

        if (jsonSkuDetails.contains("introductoryPriceAmountMicros")) {
            introductoryPriceAmountMicros = o.optLong("introductoryPriceAmountMicros");
        }

    }

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // Without an explicit item type, the listing is treated as "inapp".
        this("inapp", jsonSkuDetails);
    }

    public String getSku() { return mSku; }
    public String getType() { return mType; }
    public String getPrice() { return mPrice; }
    public long getPriceAmountMicros(){return mPriceAmountMicros;}
    public String getPriceCurrencyCode(){return mPriceCurrencyCode;}
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public long getIntroductoryPriceAmountMicros() {
        return introductoryPriceAmountMicros;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
