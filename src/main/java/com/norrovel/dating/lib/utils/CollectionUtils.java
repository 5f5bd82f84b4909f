/*
 * Null counts as empty, so isNotEmpty is true only for a non-null collection holding at least one
 * element.
 */
package com.norrovel.dating.lib.utils;

import java.util.Collection;

/**
 * Null-safe emptiness checks for collections.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
