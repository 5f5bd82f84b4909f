package com.norrovel.dating.lib.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives grid items spacing split by column, so that every column gets the same total horizontal
 * inset. With includeEdge the outer edges and the top row also get the full spacing; without it,
 * only the gaps between items do.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }



    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Column comes from the adapter position, so each row is assumed to hold exactly spanCount
        // items.
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30: column 0 gets 30/10, column 1 gets 20/20, and
            // column 2 gets 10/30. Each column adds up to 40, and adjacent right and left insets
            // add up to 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }

            outRect.bottom = spacing; // item bottom
        } else {
            // With spanCount 3 and spacing 30: column 0 gets 0/20, column 1 gets 10/10, and column
            // 2 gets 20/0. Outer edges stay flush and inner gaps add up to 30; integer division
            // can lose a pixel when spacing is not a multiple of spanCount.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) *((1f /    spanCount) * spacing)

            // Only rows after the first get a top gap, so the grid starts flush with the top.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
