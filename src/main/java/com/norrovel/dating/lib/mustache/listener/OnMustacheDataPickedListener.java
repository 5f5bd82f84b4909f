package com.norrovel.dating.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

/**
 * Told what was picked in a mustache pick dialog: the picked entries, their keys joined with
 * ",", their values joined with ", ", and the sum of the keys. back() is called when the
 * dialog's back button is used (nothing by default).
 */
public abstract class OnMustacheDataPickedListener {

    /**
     * Picking keys "2" and "8" with values "A" and "B" gives "2,8", "A, B" and 10.
     */
    public abstract void onMustacheDataPicked(Set<Map.Entry<String, String>> selected, String keys, String values, int keySum);

    /**
     * It is empty so that only listeners that react to back override it.
     */
    public void back() {
    }
}
