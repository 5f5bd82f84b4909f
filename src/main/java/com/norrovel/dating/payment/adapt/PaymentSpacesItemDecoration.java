/*
 * Sets the bottom gap for each item in a RecyclerView that uses a LinearLayoutManager, and an
 * optional left gap for every child except the first. With more than three items the bottom gap is
 * fixed; otherwise the leftover parent height is shared out so the items fill the parent.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.utils.ScreenUtils;

public class PaymentSpacesItemDecoration extends RecyclerView.ItemDecoration
{
    private Context mContext;
    /**
     * Stays zero with the one-argument constructor, which turns the left gap off.
     */
    private int space;

    public PaymentSpacesItemDecoration(Context context)
    {
        mContext = context;
    }

    public PaymentSpacesItemDecoration(Context context, int space)
    {
        mContext = context;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        if (parent.getLayoutManager() instanceof LinearLayoutManager)
        {
            int count = ((LinearLayoutManager) parent.getLayoutManager()).getItemCount();
            // Above three items, each gets a fixed bottom gap, whose size comes from
            // ScreenUtils.px2dip applied to 40.
            if (count > 3)
            {
                outRect.bottom = ScreenUtils.px2dip(mContext, 40.0F);
            } else
            {
                // A spec of 0 is UNSPECIFIED with size 0, so the view is measured at its natural
                // height.
                view.measure(0, 0);
                // Example: a 900px parent with three 200px items gives (900 - 600) / 3 = 100px
                // under each item.
                outRect.bottom = (parent.getHeight() - view.getMeasuredHeight() * count) / count;
            }
        }

        // The first child and a zero space both leave the left edge untouched.
        if (parent.getChildPosition(view) != 0 && this.space != 0) {
            outRect.left = this.space;
        }
    }
}
