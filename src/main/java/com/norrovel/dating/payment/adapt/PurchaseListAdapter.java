/*
 * Shows purchase records in a RecyclerView, one row each with its payment date, and opens
 * PurchaseInfoActivity for the tapped record. The adapter itself is the click listener for every
 * row. onBindViewHolder stores the row's PurchaseItem in the root view's tag, and onClick reads it
 * back and passes it under the extra "PURCHASE_INFO".
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.activity.PurchaseInfoActivity;
import com.norrovel.dating.payment.model.PurchaseItem;

import java.util.List;

public class PurchaseListAdapter extends RecyclerView.Adapter<PurchaseListHolder> implements View.OnClickListener
{
    private List<PurchaseItem> mItems;
    private Context mContext;
    private LayoutInflater mLayoutInflater = null;

    /**
     * With this constructor the list stays null, so no rows show until setItems is called.
     */
    public PurchaseListAdapter(Context mContext)
    {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public PurchaseListAdapter(Context context, List<PurchaseItem> items)
    {
        mItems = items;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setItems(List<PurchaseItem> items)
    {
        mItems = items;
        // Any new list triggers a full refresh of all rows.
        notifyDataSetChanged();
    }

    @Override
    public PurchaseListHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mLayoutInflater.inflate(R.layout.item_purchase_list, parent, false);
        // The listener is attached once per created view; which record it opens follows the tag
        // set at bind time.
        view.setOnClickListener(this);
        return new PurchaseListHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(PurchaseListHolder holder, int position)
    {
        PurchaseItem it = mItems.get(position);
        holder.mItemDate.setText(it.payment_date);
        // onClick reads the record from this tag, so binding must set it for every row.
        holder.mRootView.setTag(it);
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows.
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public void onClick(View v)
    {
        PurchaseItem purchaseItem = (PurchaseItem) v.getTag();
        Intent intent = new Intent(mContext, PurchaseInfoActivity.class);
        // The receiving screen reads the record under this key.
        intent.putExtra("PURCHASE_INFO", purchaseItem);
        mContext.startActivity(intent);

    }
}
