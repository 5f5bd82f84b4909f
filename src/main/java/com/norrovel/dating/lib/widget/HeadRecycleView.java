package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Pull-to-refresh list (refresh header, load-more footer) whose data can be redrawn through the
 * list itself with notifyDataSetChanged.
 */
public class HeadRecycleView extends XRecyclerView {

    private Adapter mAdapter;

    public HeadRecycleView(Context context) {
        super(context);
    }

    public HeadRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Kept so notifyDataSetChanged reaches this adapter. Null clears it, and
        // notifyDataSetChanged then does nothing.
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

    /** Redraws every item of the adapter given to setAdapter. */
    public void notifyDataSetChanged() {
        // Before any adapter is set, this call does nothing.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
