/*
 * Shows a list of coin packages in a RecyclerView, with one row for each ItemInfo in the list
 * given to the constructor. Each bind first resets the row's styling and then applies the item's
 * title, save text and price. Rows whose title contains "5000" get a visible badge and a filled
 * price button. A tap on a row goes to the OnCoinItemClickListener with the item's index field,
 * not its adapter position.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class PaymentCoinItemAdapter extends RecyclerView.Adapter<PaymentCoinItemAdapter.CoinItemViewHolder> {
    private List<ItemInfo> mItemInfos = new ArrayList<>();
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private OnCoinItemClickListener mOnCoinItemClickListener;

    /**
     * The list is stored by reference, so later changes by the caller show up once the adapter is
     * notified. The listener may be null, and then taps do nothing.
     */
    public PaymentCoinItemAdapter(List<ItemInfo> itemInfos, Context context, OnCoinItemClickListener onCoinItemClickListener) {
        this.mItemInfos = itemInfos;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mOnCoinItemClickListener = onCoinItemClickListener;
    }

    @Override
    public CoinItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_payment_coins, parent, false);
        return new CoinItemViewHolder(view, mContext);
    }

    @Override
    public int getItemCount() {
        return mItemInfos.size();
    }

    @Override
    public void onBindViewHolder(CoinItemViewHolder holder, int position) {
        // With an empty list the row is left untouched.
        if (mItemInfos == null || mItemInfos.isEmpty()) return;
        // Badge, price background and price color are reset before every bind because RecyclerView
        // reuses holders. Without the reset, a row recycled from the highlighted item would stay
        // highlighted.
        holder.tvCoinMostPopular.setVisibility(View.GONE);
        final ItemInfo itemInfo = mItemInfos.get(position);
        holder.tvItemCoinPrice.setBackgroundResource(R.drawable.theme_button_bord);
        holder.tvItemCoinPrice.setTextColor(ViewUtils.getColor(R.color.colorPrimary));
        if (!TextUtils.isEmpty(itemInfo.btnStr)) {
            holder.tvItemCoinTitle.setText(itemInfo.btnStr);
            // Any title containing "5000" shows the badge and switches the price to a filled
            // background with white text.
            if(itemInfo.btnStr.contains("5000")){
                holder.tvCoinMostPopular.setVisibility(View.VISIBLE);
                holder.tvItemCoinPrice.setBackgroundResource(R.drawable.theme_button_bg);
                holder.tvItemCoinPrice.setTextColor(ViewUtils.getColor(R.color.white));
            }
        }
        // When saveStr or price is empty, that view's text is not changed. The save line is
        // label_save followed by saveStr.
        if (!TextUtils.isEmpty(itemInfo.saveStr))
            holder.tvItemCoinSave.setText(ViewUtils.getString(R.string.label_save) + itemInfo.saveStr);
        if (!TextUtils.isEmpty(itemInfo.price))
            holder.tvItemCoinPrice.setText(itemInfo.price);
        // Only the last row hides its divider. With 4 items, position 3 hides it and positions 0
        // to 2 show it.
        if(position >= mItemInfos.size()-1){
            holder.dividerCoinsItem.setVisibility(View.GONE);
        }else {
            holder.dividerCoinsItem.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind so the captured itemInfo matches the row's current
        // item. Any exception from the callback is printed and swallowed.
        holder.lnItemCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mOnCoinItemClickListener != null)
                        mOnCoinItemClickListener.onItemClick(itemInfo.index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Its view fields are filled by the injection call in the constructor and stay null until that
     * call runs.
     */
    public class CoinItemViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private TextView tvCoinMostPopular;
        @BindViewById
        private TextView tvItemCoinTitle;
        @BindViewById
        private TextView tvItemCoinSave;
        @BindViewById
        private View dividerCoinsItem;
        @BindViewById
        private TextView tvItemCoinPrice;
        @BindViewById
        private LinearLayout lnItemCoin;

        public CoinItemViewHolder(View itemView, Context context) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }
    }

    /**
     * The int passed is the tapped item's ItemInfo index, not its adapter position.
     */
    public interface OnCoinItemClickListener {
        void onItemClick(int ItemId);
    }

}
