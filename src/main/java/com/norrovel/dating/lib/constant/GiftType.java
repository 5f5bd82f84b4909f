package com.norrovel.dating.lib.constant;

/**
 * Gift type ids: 7 to 10 are the rose bundles (1, 10, 99 and 999 roses), 11 to 15 the luxury gifts
 * (watch, ring, car, yacht, plane).
 */
public class GiftType {
    public static final int ROSE_1 = 7;
    public static final int ROSE_10 = 8;
    public static final int ROSE_99 = 9;
    public static final int ROSE_999 = 10;

    /**
     * How many roses a gift of the type is worth: the bundle size for a rose type, 0 for any
     * other gift.
     */
    public static int getRoseCoins(int typeId) {
        // The rose counts cannot be worked out from the ids: ids 7 to 10 give 1, 10, 99 and 999.
        // Luxury ids 11 to 15 and unknown ids give 0.
        switch (typeId) {
            case ROSE_1:
                return 1;
            case ROSE_10:
                return 10;
            case ROSE_99:
                return 99;
            case ROSE_999:
                return 999;
            default:
                return 0;
        }
    }
}
