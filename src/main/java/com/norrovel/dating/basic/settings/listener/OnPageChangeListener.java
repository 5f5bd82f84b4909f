/*
 * Callback contract for page navigation: going back, switching to a page by page and type
 * (optionally with a Bundle), and clearing pages of a type.
 */
package com.norrovel.dating.basic.settings.listener;

import android.os.Bundle;

public interface OnPageChangeListener {
    void backClick();

    void onPageChange(int page, int type);

    void onPageChange(int page, int type, Bundle bundle);

    void clearPage(int type);
}
