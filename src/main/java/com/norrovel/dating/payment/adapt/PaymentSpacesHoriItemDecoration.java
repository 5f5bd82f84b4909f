/*
 * Spaces out the items of a horizontal RecyclerView row when it uses a LinearLayoutManager. The
 * offsets depend on each item view's Integer tag rather than the adapter position, so whoever
 * binds the items must set that tag.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.utils.ScreenUtils;

public class PaymentSpacesHoriItemDecoration extends RecyclerView.ItemDecoration
{
    private Context mContext;

    public PaymentSpacesHoriItemDecoration(Context context)
    {
        mContext = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        if (parent.getLayoutManager() instanceof LinearLayoutManager)
        {
            // The position comes from the view's tag, not from the RecyclerView.
            Integer pos = (Integer) view.getTag();
            int edge = ScreenUtils.dip2px(mContext, 8.0F);
            int inner = ScreenUtils.dip2px(mContext, 4.0F);
            // Example with tags 0, 1 and 2: item 0 gets 8dp on the left, item 1 gets 4dp on each
            // side, and item 2 gets 8dp on the right, leaving 4dp between neighbours. Any other
            // tag value also gets 4dp on each side.
            if (pos == 0)
            {
                outRect.left = edge;
            } else if (pos == 2)
            {
                outRect.right = edge;
            } else
            {
                outRect.left = inner;
                outRect.right = inner;
            }
        }
    }
}
