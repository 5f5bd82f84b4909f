/*
 * Single-method contract; callers supply a Context to displayLastMatcher.
 */
package com.norrovel.dating.lib.manager;

import android.content.Context;

public interface ISparkManager {
    void displayLastMatcher(Context mContext);
}
