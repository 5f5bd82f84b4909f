/*
 * Parses the billing service's purchase JSON once, in the constructor, into final fields. It keeps
 * the raw JSON text and the signature exactly as given. The getters only return those stored
 * values.
 */
package com.norrovel.dating.payment.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, as the billing service reports it: its JSON (INAPP_PURCHASE_DATA) and the
 * signature of that JSON.
 */
public class Purchase {
    private final String mItemType;
    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    private final String mDeveloperPayload;
    private final String mToken;
    private final boolean mIsAutoRenewing;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * @param itemType "inapp" or "subs"
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Malformed JSON makes this constructor throw JSONException here, so no Purchase is
        // created.
        JSONObject o = new JSONObject(mOriginalJson);
        // The org.json opt getters do not throw on a missing key. An absent string becomes empty,
        // purchaseTime and purchaseState become 0, and autoRenewing becomes false.
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        // The SKU comes from productId, and Inventory keys its purchase map by this value.
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        mIsAutoRenewing = o.optBoolean("autoRenewing");
        mSignature = signature;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isAutoRenewing() {
        return mIsAutoRenewing;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
