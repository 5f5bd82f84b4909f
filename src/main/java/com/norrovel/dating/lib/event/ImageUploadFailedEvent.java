/*
 * Upload failure signal whose state lives in static fields shared by the whole process, not by
 * each instance.
 */
package com.norrovel.dating.lib.event;

public class ImageUploadFailedEvent implements BaseEvent {
    public static final int PHTOT_FROM_ADDPHOTOACTIVITY = 1;
    /**
     * Holds one of the PHTOT_FROM_* constants. It starts at 0, which matches none of them, until
     * it is assigned.
     */
    public static int PHTOT_FROM;
    public static final int PHTOT_FROM_ADDOTHERACTIVITY = 2;
    public static final int PHTOT_FROM_MY_PROFILE_PHOTO_FRAGMENT = 3;

    public static final int PUBLIC_PHOTO_TAG = 0;
    public static final int OTHER_PHOTO_TAG = 1;
    /**
     * Starts as PUBLIC_PHOTO_TAG and then keeps whatever value was last assigned anywhere.
     */
    public static int PHOTO_TAG = PUBLIC_PHOTO_TAG;
}
