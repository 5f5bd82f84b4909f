/*
 * Holds one floating menu entry: an icon resource id, a text resource id and a FloatingType, set
 * in the constructor and read only through getters.
 */
package com.norrovel.dating.moments.fragment.scorpio;

public class FloatingItem {
    private int resId;
    private int textId;
    private FloatingType type;

    public FloatingItem(int resId, int textId, FloatingType type) {
        this.resId = resId;
        this.textId = textId;
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public int getTextId() {
        return textId;
    }
    public FloatingType getType() {
        return type;
    }
}
