package com.norrovel.dating.basic.main.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even space between the items of a list or grid. In a grid the space between columns is split
 * so every column keeps the same width, and each row gets the space below it; a horizontal list
 * gets it right of each item, a vertical list below each item. browse.view and connection.widget
 * have their own SpaceItemDecoration on top of this one.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    /**
     * The orientation the items are laid out in (RecyclerView.VERTICAL or HORIZONTAL): a grid
     * counts as vertical, a list goes by its layout manager.
     */
    protected int getOrientation(RecyclerView.LayoutManager layoutManager) {
        // Only a LinearLayoutManager laid out horizontally, and not a grid, counts as horizontal.
        // Grids, staggered grids and a null layout manager count as vertical.
        if (!(layoutManager instanceof GridLayoutManager) && layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            return RecyclerView.HORIZONTAL;
        }
        return RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Stays 0 for a list, so a list gets only the trailing space.
        int spanCount = 0;
        int column = 0;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        boolean vertical = getOrientation(layoutManager) == RecyclerView.VERTICAL;
        if (spanCount > 0) {
            // A staggered item without a span yet reports -1, and it is then treated as the first
            // column.
            column = Math.max(0, column);
            // Worked: space 12 over 3 columns gives column 0 a split of 0 and 8, column 1 a split
            // of 4 and 4, and column 2 a split of 8 and 0. Every column loses 8, so all columns
            // keep the same width.
            int before = column * space / spanCount;
            int after = space - (column + 1) * space / spanCount;
            if (vertical) {
                outRect.left = before;
                outRect.right = after;
            } else {
                outRect.top = before;
                outRect.bottom = after;
            }
        }
        // Set after the split. In a horizontal grid, right gets the space while top and bottom
        // carry the split.
        if (vertical) {
            outRect.bottom = space;
        } else {
            outRect.right = space;
        }
    }
}
