package com.norrovel.dating.lib.bean;

/**
 * Answer to a promo code: results is 1 when the code was redeemed.
 */
public class RedeemedPromoCodeBean extends BaseBean {
    /**
     * Starts at 0 when the answer omits it, which is not the redeemed value 1.
     */
    private int results;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }
}
