/*
 * Holds the views of one payment option row: total price, monthly price, saving amount and its
 * layout, and the content layout. Every field is annotated and handed to the injector together
 * with the item view.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

class PaymentViewLeoHolder extends RecyclerView.ViewHolder {

    @BindViewById(id = "total_price")
    public TextView tvTotalPrice;//总价

    @BindViewById(id = "average_month_price")
    public TextView tvAverageMonthPrice;//折算后每个月的价格

    @BindViewById(id = "tvSave")
    public TextView tvSave;//节省额

    @BindViewById(id = "payment_save_layout")
    public RelativeLayout rlPaymentSave;//节省额所在布局
  /**
   * The content layout is bound by the id "rlContent".
   */
  @BindViewById(id = "rlContent")
    public RelativeLayout rlContent;

    public PaymentViewLeoHolder(View itemView, Context context) {
        super(itemView);
        MasonViewUtils.getInstance(context).inject(this, itemView);
    }
}
