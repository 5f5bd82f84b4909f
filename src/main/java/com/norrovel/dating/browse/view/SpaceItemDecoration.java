package com.norrovel.dating.browse.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even space between the items of a list or grid, as the basic module's SpaceItemDecoration
 * gives it. With four values every item gets those insets instead.
 */
public class SpaceItemDecoration extends com.norrovel.dating.basic.main.widget.SpaceItemDecoration {

    private Rect insets;

    public SpaceItemDecoration(int space) {
        super(space);
    }

    /** The same insets, in pixels, around every item. */
    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        // The base spacing is 0 here because getItemOffsets returns before calling super whenever
        // insets are set.
        super(0);
        this.insets = new Rect(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Insets are non-null only from the four-value constructor. Every item then gets the same
        // Rect, the first and last included.
        if (insets != null) {
            outRect.set(insets);
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
    }
}
