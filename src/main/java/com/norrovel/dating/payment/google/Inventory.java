package com.norrovel.dating.payment.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What IabHelper.queryInventory found: the listings of the asked SKUs and the purchases the user
 * owns, both by SKU.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    Inventory() {
    }

    /** The listing of the SKU, or null when it was not found. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    /** Every owned purchase, in-app items and subscriptions. */
    public List<Purchase> getAllPurchases() {
        // A new list each call, so changing it leaves the inventory as it is; HashMap order, not
        // purchase order.
        return new ArrayList<>(mPurchaseMap.values());
    }

    /** The owned SKUs of the item type. */
    List<String> getAllOwnedSkus(String itemType) {
        List<String> result = new ArrayList<>();
        for (Purchase p : mPurchaseMap.values()) {
            // Each purchase needs a non-null item type here.
            if (p.getItemType().equals(itemType)) {
                result.add(p.getSku());
            }
        }
        return result;
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        // Keyed by SKU, so a second purchase of the same SKU replaces the first: at most one
        // purchase per SKU.
        mPurchaseMap.put(p.getSku(), p);
    }
}
