/*
 * Supplies a layout resource id and binds a model through a ViewHolder.
 */
package com.am.pullview.adapter;

public interface AdapterItem<T extends AdapterModel> {
    int getLayoutResId();

    void initViews(ViewHolder viewHolder, T model, int position);
}
