/*
 * Spaces grid items evenly by splitting one gap size across the columns of a grid or staggered
 * grid, and skips a fixed number of leading adapter items.
 */
package com.norrovel.dating.spark.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public  class SpaceItemDecoration extends RecyclerView.ItemDecoration {//需要传参
    private final int mVerticalSpaceHeight;
    private final int offsetNum;

    public SpaceItemDecoration(int mVerticalSpaceHeight, int offsetNum) {
        this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        this.offsetNum = offsetNum;
    }

    /**
     * Returns -1 unless the layout manager is one of the two grid types.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        // Subtracting offsetNum makes the first spaced item position 0; the leading items go
        // negative and get zero offsets.
        int position = parent.getChildAdapterPosition(view) - offsetNum;
        // 设置GridLayoutManager偏移量
        int column = getSpanCount(parent);
        int intervalSize = mVerticalSpaceHeight;
        if (position >= 0) {
            // Left and right split the gap so every column gives up the same width and neighbours
            // add up to one full gap: with a gap of 30 and 3 columns, column 0 gets 0 and 20,
            // column 1 gets 10 and 10, and column 2 gets 20 and 0.
            int currentColumn = position % column;
            outRect.left = currentColumn * intervalSize / column;
            outRect.right = intervalSize - (currentColumn + 1) * intervalSize
                    / column;
            if (position >= column) {
                outRect.top = intervalSize;// 表格不是第一行增加的高度
            }
        } else {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
