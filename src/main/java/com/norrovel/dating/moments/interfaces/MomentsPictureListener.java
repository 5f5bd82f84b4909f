/*
 * Callbacks for liking, commenting on or reporting a picture.
 */
package com.norrovel.dating.moments.interfaces;

public interface MomentsPictureListener {
    void likePic();
    void commentPic();
    void reportPic(boolean isUncensored);
}
