/*
 * Lists payment options built from SkuShowTextBean objects and picks the row layout by the
 * app_is_truly_mm resource. Binding writes an "N months for price" line, a total line for items of
 * more than one month, and a save area only for 6-month items. Each row stores its adapter
 * position as a tag. On a tap the adapter reads the position back and passes it to the listener
 * set through setPaymentItemClickListener, if there is one.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.SkuShowTextBean;

import java.util.ArrayList;
import java.util.List;

public class PaymentItemLeoAdapter extends RecyclerView.Adapter<PaymentViewLeoHolder> implements View.OnClickListener {
    private List<SkuShowTextBean> mItemInfos = new ArrayList<>();
    private LayoutInflater mLayoutInflater = null;

    private Context mContext = null;

    private PaymentItemClickListener paymentItemClickListener;

    public boolean isSpecial = false;

    public PaymentItemLeoAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public PaymentItemLeoAdapter(List<SkuShowTextBean> itemInfos, Context context) {
        this.mItemInfos = itemInfos;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference and redraws every row.
     */
    public void setmItemInfos(List<SkuShowTextBean> mItemInfos) {
        this.mItemInfos = mItemInfos;
        notifyDataSetChanged();
    }

    @Override
    public PaymentViewLeoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (mContext.getResources().getBoolean(R.bool.app_is_truly_mm))
            view = mLayoutInflater.inflate(R.layout.item_payment_price_mm, parent, false);
        else
            view = mLayoutInflater.inflate(R.layout.item_payment_price_leo, parent, false);
        PaymentViewLeoHolder holder = new PaymentViewLeoHolder(view, mContext);
        // The adapter is the single click listener for every row's content area.
        holder.rlContent.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(PaymentViewLeoHolder holder, int position) {
        SkuShowTextBean itemInfo = mItemInfos.get(position);
        holder.tvAverageMonthPrice.setText(itemInfo.getPayMoPrice());
        // onClick reads this position back, so it must be set on every bind to match the reused
        // holder.
        holder.rlContent.setTag(position);

        // Only 6-month items show the save area. Other items hide it so a recycled row doesn't
        // keep it.
        if (itemInfo.getMonth() == 6) {
            holder.rlPaymentSave.setVisibility(View.VISIBLE);
            holder.tvSave.setText(itemInfo.getPaySave());
        } else {
            holder.rlPaymentSave.setVisibility(View.GONE);
        }

        // One month hides the total line. For example, month 3 with payMoPrice "$10" reads "3
        // months for $10" and shows paySumPrice followed by " Total".
        if (itemInfo.getMonth() == 1){
            holder.tvTotalPrice.setVisibility(View.GONE);
            String monthTrue = itemInfo.getMonth() + " month for " + itemInfo.getPayMoPrice();
            holder.tvAverageMonthPrice.setText(monthTrue);
        }else {
            holder.tvTotalPrice.setVisibility(View.VISIBLE);
            holder.tvTotalPrice.setText(itemInfo.getPaySumPrice() + " Total");
            String monthTrue = itemInfo.getMonth() + " months for " + itemInfo.getPayMoPrice();
            holder.tvAverageMonthPrice.setText(monthTrue);
        }


    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public void onClick(View v) {
        // The tag was stored as an Integer during bind, so the cast unboxes the position. Taps
        // made before a listener is set are ignored.
        int position = (Integer) v.getTag();
        if (paymentItemClickListener != null) {
            paymentItemClickListener.onItemClickListener(position);
        }
    }

    public void setPaymentItemClickListener(PaymentItemClickListener paymentItemClickListener) {
        this.paymentItemClickListener = paymentItemClickListener;
    }

    /**
     * Receives the tapped row's adapter position, which indexes the list held by the adapter.
     */
    public interface PaymentItemClickListener {
        void onItemClickListener(int itemInt);
    }
    
}
