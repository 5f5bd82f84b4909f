/*
 * Base for RecyclerView adapters that show unlocked and locked item types. It holds a content view
 * and a click listener that callers set and subclasses read when binding.
 */
package com.norrovel.dating.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;

public abstract class UpgradeLockLayoutAdapter extends RecyclerView.Adapter<RecycleBaseViewHolder> {

    /**
     * The values 1 and 2 are meant to be returned as RecyclerView view-type ids by subclasses.
     */
    protected final int ITEM_TYPE_UNLOCK = 1;

    protected final int ITEM_TYPE_LOCKED = 2;

    protected View mContentView;

    protected View.OnClickListener itemClickListener;

    public void setItemClickListener(View.OnClickListener onClickListener) {
        this.itemClickListener = onClickListener;
    }

    public void setContentView(View view) {
        this.mContentView = view;
    }
}
