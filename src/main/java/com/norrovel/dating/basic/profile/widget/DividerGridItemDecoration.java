/*
 * Draws a divider line along the bottom edge and the right edge of each visible item of a
 * RecyclerView, and reserves matching gaps around the items of a grid. getItemOffsets sets each
 * item's insets during layout, and onDraw then paints the same drawable into those gaps. Every
 * line, horizontal or vertical, is as thick as the drawable's intrinsic height. The layout manager
 * must be a GridLayoutManager, because getItemOffsets casts to it.
 */
package com.norrovel.dating.basic.profile.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.utils.ViewUtils;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;//分隔线

    public DividerGridItemDecoration(int dividerId) {
        mDivider = ViewUtils.getDrawable(dividerId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //绘制水平分割线
        drawHorizontal(c, parent);
        //绘制垂直分割线
        drawVertical(c, parent);
    }

    //绘制垂直分割线
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();// 得到子视图的数量
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = parent.getChildAt(i).getLeft() + params.leftMargin;
            final int right = parent.getChildAt(i).getRight() + params.rightMargin;
            final int top = child.getBottom() + params.bottomMargin;
            // Paints a strip one divider thick directly under the child, spanning the child's
            // width plus its margins.
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    //绘制水平分割线
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();// 得到子视图的数量
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // This strip sits at the child's right edge and is as wide as the divider is high. It
            // starts one divider height above the child's top, so it also covers the row gap
            // above, and it ends at the child's bottom.
            final int top = parent.getChildAt(i).getTop()
                    - mDivider.getIntrinsicHeight();
            final int bottom = parent.getChildAt(i).getBottom();
            final int left = child.getRight() + params.leftMargin;
            final int right = left + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();//单行item数
        int dividerTop = mDivider.getIntrinsicHeight();
        int dividerLeft = mDivider.getIntrinsicHeight();

        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            //第一行的item 在最上方需要留出偏移量
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
                outRect.top = dividerTop;
            }
            outRect.bottom = dividerTop;
            if (params.getSpanSize() == spanCount) {//占满
                outRect.left = dividerLeft;
                outRect.right = dividerLeft;
            } else {
                // An item's left and right insets always add up to d*(spanCount+1)/spanCount, so
                // every cell loses the same width, while the two insets that meet between
                // neighbours add up to d. Example with spanCount 4 and d 8: span indexes 0..3 get
                // left 8, 6, 4, 2 and right 2, 4, 6, 8. That gives outer edges of 8 and inner gaps
                // of 2+6 = 4+4 = 6+2 = 8.
                float left = (spanCount - params.getSpanIndex()) / (float) spanCount * dividerLeft;
                outRect.left = (int) (left);
                outRect.right = (int) (dividerLeft * (spanCount + 1) / (float) spanCount - outRect.left);
            }
        } else {
            // Horizontal grids mirror the vertical case. The first column gets a left inset, every
            // item gets a right one, and top and bottom are split across spans by the same
            // formula.
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
                outRect.left = dividerLeft;
            }
            outRect.right = dividerLeft;
            if (params.getSpanSize() == spanCount) {//占满
                outRect.top = dividerTop;
                outRect.bottom = dividerTop;
            } else {
                float top = (spanCount - params.getSpanIndex()) / (float) spanCount * dividerTop;
                outRect.top = (int) (top);
                outRect.bottom = (int) (dividerTop * (spanCount + 1) / (float) spanCount - outRect.top);
            }
        }
    }
}
