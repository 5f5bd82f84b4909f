/*
 * Holds the views of one payment price row. Each field carries a view id name in its annotation
 * and is handed to the injector, together with the item view, in the constructor.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

class PaymentViewHolder extends RecyclerView.ViewHolder {
    @BindViewById(id = "payment_arrow_area")
    public View mSaveArea;
    @BindViewById(id = "item_payment_price_info")
    public TextView mItemDetail;
    @BindViewById(id = "item_payment_price_save")
    public TextView mItemSave;
    @BindViewById(id = "item_payment_price_btn")
    public Button mItemBtn;

    public PaymentViewHolder(View itemView, Context context) {
        super(itemView);
        // Injection runs after super, so itemView is already set; the annotated fields are only
        // usable after this call.
        MasonViewUtils.getInstance(context).inject(this, itemView);
    }
}
