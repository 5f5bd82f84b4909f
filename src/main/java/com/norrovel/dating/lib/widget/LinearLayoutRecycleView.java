package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Load-more list that lays its items out in a vertical line unless another layout manager is set.
 */
public class LinearLayoutRecycleView extends XRecyclerView {

    public LinearLayoutRecycleView(Context context) {
        this(context, null);
    }

    public LinearLayoutRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set after super, so it replaces one given in XML. A later setLayoutManager call still
        // replaces this one.
        setLayoutManager(new LinearLayoutManager(context));
    }
}
