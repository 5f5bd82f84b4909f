/*
 * Holds the views of one horizontal payment option: price, unit, months, per-month label, a
 * popularity icon and a box. The annotated fields are passed to the injector in the constructor.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

class PaymentViewHoriHolder extends RecyclerView.ViewHolder
{
    /**
     * Set by hand to the item view, because it carries no annotation.
     */
    public View mRootView;
    @BindViewById(id = "payment_mm_price")
    public TextView mItemPrice;//价格
    @BindViewById(id = "price_unit")
    public TextView mPriceUnit;//单位
    @BindViewById(id = "payment_month")
    public TextView mItemMonth;//月
    @BindViewById(id = "fra_payment_mo")
    public TextView fra_payment_mo;//每月
    @BindViewById(id = "payment_most_popular_icon")
    public View iconView;
    @BindViewById(id = "payment_box")
    public View boxView;

    public PaymentViewHoriHolder(View itemView, Context context)
    {
        super(itemView);
        mRootView = itemView;
        MasonViewUtils.getInstance(context).inject(this, itemView);
    }
}
