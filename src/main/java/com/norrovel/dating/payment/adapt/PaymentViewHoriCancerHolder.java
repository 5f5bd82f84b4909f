/*
 * Holds the views of one horizontal payment option: month count and unit, price, saving text and
 * the surrounding box. The annotated fields are passed to the injector along with the item view.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

class PaymentViewHoriCancerHolder extends RecyclerView.ViewHolder
{
    /**
     * Not annotated; it is set by hand to the item view before injection runs.
     */
    public View mRootView;
    @BindViewById(id = "payment_month_num")
    public TextView mMonthNum;
    @BindViewById(id = "payment_month_unit")
    public TextView mMonthUnit;
    @BindViewById(id = "payment_price")
    public TextView mPriceText;
    @BindViewById(id = "payment_save")
    public TextView mSaveText;
    @BindViewById(id = "payment_box")
    public View boxView;

    public PaymentViewHoriCancerHolder(View itemView, Context context)
    {
        super(itemView);
        mRootView = itemView;
        MasonViewUtils.getInstance(context).inject(this, itemView);
    }
}
