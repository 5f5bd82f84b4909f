/*
 * Callback for a wheel's newly selected item index.
 */
package com.norrovel.dating.lib.view.datepicker;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
