package com.norrovel.dating.lib.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical space between the items of a list: every item but the last gets the space below it.
 */
public class RecyclerViewVerticalDivider extends RecyclerView.ItemDecoration {

    private final int mVerticalSpaceHeight;

    /** @param verticalSpaceHeight the space in pixels */
    public RecyclerViewVerticalDivider(int verticalSpaceHeight) {
        mVerticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With no adapter, or a view that has no position yet (-1), the space is added. E.g. with
        // 5 items, positions 0..3 get it and 4 does not.
        if (adapter == null || parent.getChildAdapterPosition(view) != adapter.getItemCount() - 1) {
            outRect.bottom = mVerticalSpaceHeight;
        }
    }
}
