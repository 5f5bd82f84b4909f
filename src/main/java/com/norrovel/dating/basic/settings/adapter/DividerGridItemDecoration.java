/*
 * Reads the theme's listDivider drawable once, reserves room for it through getItemOffsets and
 * paints it in onDraw for every visible child: one line below the child and one on its right
 * unless its adapter position ends a row. Row ends come from the span count of a
 * GridLayoutManager, or 1 for any other layout manager, so a plain list gets only horizontal
 * lines. When the theme has no divider, both methods return without doing anything.
 */
package com.norrovel.dating.basic.settings.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between the cells of a grid: the theme's list divider under every cell and on the right
 * of every cell but the last of its row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Index 0 of the TypedArray read in the constructor is this attribute.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray is recycled right after the drawable is read; it must not be used
        // afterwards.
        a.recycle();
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    private boolean isLastColumn(RecyclerView parent, int position) {
        // Each item counts as one span. With 3 spans, positions 2, 5 and 8 give (position + 1) % 3
        // == 0 and end their rows; with 1 span every position does, so no vertical line is drawn.
        return (position + 1) % getSpanCount(parent) == 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // A drawable with no intrinsic size reports -1 (a ColorDrawable does), so at least 1 pixel
        // is used and the line still shows.
        int height = Math.max(mDivider.getIntrinsicHeight(), 1);
        int width = Math.max(mDivider.getIntrinsicWidth(), 1);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The horizontal line reaches one divider width past the right margin so it also fills
            // the corner where it meets the vertical line.
            int right = child.getRight() + params.rightMargin + width;
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + height);
            mDivider.draw(c);

            // A child with no adapter position, such as one animating out, gets only its
            // horizontal line.
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && !isLastColumn(parent, position)) {
                int vLeft = child.getRight() + params.rightMargin;
                mDivider.setBounds(vLeft, child.getTop() - params.topMargin, vLeft + width,
                        child.getBottom() + params.bottomMargin);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // The right offset is 0 for the last cell of a row and the divider width otherwise;
        // Math.max below turns an intrinsic size of -1 into 0.
        int right = position != RecyclerView.NO_POSITION && isLastColumn(parent, position) ? 0 : mDivider.getIntrinsicWidth();
        outRect.set(0, 0, Math.max(right, 0), Math.max(mDivider.getIntrinsicHeight(), 0));
    }
}
