/*
 * Kinds of floating menu entries that a FloatingItem can carry.
 */
package com.norrovel.dating.moments.fragment.scorpio;

public enum FloatingType {
    FACE_BOOK,
    INSTAGRAM,
    LIB,
    TAKE_PHOTO,
    OTHER
}
