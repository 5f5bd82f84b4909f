package com.norrovel.dating.connection.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Even space between the items of a list or grid laid out in the given orientation
 * (RecyclerView.VERTICAL or HORIZONTAL), whatever the layout manager: the basic module's
 * SpaceItemDecoration with the orientation fixed. In a grid the space between columns is split
 * so every column keeps the same width; each item gets the space after it along the orientation.
 */
public class SpaceItemDecoration extends com.norrovel.dating.basic.main.widget.SpaceItemDecoration {

    private final int orientation;

    public SpaceItemDecoration(int space, int orientation) {
        super(space);
        this.orientation = orientation;
    }

    @Override
    protected int getOrientation(RecyclerView.LayoutManager layoutManager) {
        return orientation;
    }
}
