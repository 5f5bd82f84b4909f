/*
 * Feeds a wheel picker from a list of strings, where a null list counts as having no items.
 */
package com.norrovel.dating.lib.adapter;

import com.norrovel.dating.lib.view.datepicker.WheelAdapter;

import java.util.List;

public class ArrayWheelAdapter implements WheelAdapter {

    private List<String> mStringList;

    public ArrayWheelAdapter(List<String> stringList) {
        mStringList = stringList;
    }

    @Override
    public int getItemsCount() {
        // The null check keeps a wheel without data at zero rows instead of throwing.
        return mStringList == null ? 0 : mStringList.size();
    }

    @Override
    public Object getItem(final int index) {
        return mStringList.get(index);
    }

    @Override
    public int indexOf(final Object o) {
        return (int) o;
    }

}
