/*
 * Supplies a wheel with its item count, items and item index lookup.
 */
package com.norrovel.dating.lib.view.datepicker;

/**
 * Adapter interface
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
