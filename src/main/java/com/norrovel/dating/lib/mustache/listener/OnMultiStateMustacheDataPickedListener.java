package com.norrovel.dating.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

/**
 * Like OnMustacheDataPickedListener, for dialogs whose options can also be excluded: the picked
 * and the excluded entries, each with keys, values and key sum.
 */
public interface OnMultiStateMustacheDataPickedListener {

    /**
     * Both groups follow the same order: set, joined keys, joined values, key sum. Keys "1" and
     * "4" give "1,4" and 5.
     */
    void onMultiStateMustacheDataPicked(Set<Map.Entry<String, String>> selected, String selectedKeys,
                                        String selectedValues, int selectedSum,
                                        Set<Map.Entry<String, String>> excluded, String excludedKeys,
                                        String excludedValues, int excludedSum);
}
