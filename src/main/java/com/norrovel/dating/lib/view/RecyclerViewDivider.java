package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Coloured divider line between the items of a RecyclerView. The orientation is that of the line:
 * {@link LinearLayoutManager#HORIZONTAL} draws a line under each item (for vertical lists),
 * {@link LinearLayoutManager#VERTICAL} a line to the right of each item.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDividerMarginLeft;
    private int mDividerMarginRight;
    private boolean mShowHeaderDividerLine = true;

    /** A divider one pixel thick. */
    public RecyclerViewDivider(Context context, int orientation, int dividerColorRes) {
        this(context, orientation, 1, dividerColorRes);
    }

    /**
     * @param dividerHeight   thickness in pixels
     * @param dividerColorRes colour resource of the line
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColorRes) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint.setColor(ContextCompat.getColor(context, dividerColorRes));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setDividerMarginLeft(int marginLeft) {
        mDividerMarginLeft = marginLeft;
    }

    public void setDividerMarginRight(int marginRight) {
        mDividerMarginRight = marginRight;
    }

    /** false leaves out the line under the first adapter item (a list header). */
    public void setShowHeaderDividerLine(boolean show) {
        mShowHeaderDividerLine = show;
    }

    /**
     * A view with no adapter position gets -1 and still has a divider.
     */
    private boolean hasDivider(View child, RecyclerView parent) {
        return mShowHeaderDividerLine || parent.getChildAdapterPosition(child) != 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // The offset reserves the space onDraw fills below the item, so both must use the same
            // thickness.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            // The cast holds for children laid out by a RecyclerView.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // The side margins apply only to horizontal lines; vertical lines span the full
                // padded height.
                int left = parent.getPaddingLeft() + mDividerMarginLeft;
                int right = parent.getWidth() - parent.getPaddingRight() - mDividerMarginRight;
                // Drawn in the gap reserved below the item, after its bottom margin.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(left, top, right, top + mDividerHeight, mPaint);
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, top, left + mDividerHeight, bottom, mPaint);
            }
        }
    }
}
