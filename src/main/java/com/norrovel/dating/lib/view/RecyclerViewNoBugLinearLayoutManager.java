package com.norrovel.dating.lib.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException a
 * RecyclerView throws when its adapter data changes during a layout pass; the pass is dropped
 * and the next one lays the list out again.
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is logged and swallowed; other exceptions still
        // propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("RecyclerViewNoBug", "layout skipped", e);
        }
    }

    /** Predictive animations are what trip over the changed data, so they are off. */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
