/*
 * Holds the root view and the date and info text views of one purchase list row. The annotated
 * text views are handed to the injector together with the item view.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

class PurchaseListHolder extends RecyclerView.ViewHolder {
    /**
     * Set by hand to the item view; the adapter stores the bound PurchaseItem in its tag.
     */
    public View mRootView;
    @BindViewById(id = "itemPurchaseListDate")
    public TextView mItemDate;
    @BindViewById(id = "itemPurchaseListInfo")
    public TextView mItemInfo;

    public PurchaseListHolder(View itemView, Context context) {
        super(itemView);
        mRootView = itemView;
        MasonViewUtils.getInstance(context).inject(this, itemView);
    }
}
