package com.norrovel.dating.browse.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even space between the items of a list or grid. In a grid the space between columns is split
 * so every column keeps the same width, and each row gets the space below it; a horizontal list
 * gets it right of each item, a vertical list below each item. With four values every item gets
 * those insets instead.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private Rect insets;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    /** The same insets, in pixels, around every item. */
    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.space = 0;
        this.insets = new Rect(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (insets != null) {
            outRect.set(insets);
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = 0;
        int column = 0;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        if (spanCount > 0) {
            column = Math.max(0, column);
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            outRect.bottom = space;
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }
}
