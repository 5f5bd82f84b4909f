package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager of a load-more list inside a profile page.
 */
public class ControlScrollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Adds nothing to LinearLayoutManager, and the default orientation is vertical.
     */
    public ControlScrollLinearLayoutManager(Context context) {
        super(context);
    }
}
