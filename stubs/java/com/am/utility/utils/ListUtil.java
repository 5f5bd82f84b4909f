// Stands in for the maker's utility library (com.am.utility.utils.ListUtil), which no registry serves.
package com.am.utility.utils;

import java.util.Collection;

public final class ListUtil {

    private ListUtil() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
