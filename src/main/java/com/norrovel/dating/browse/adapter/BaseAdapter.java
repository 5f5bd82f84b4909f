/*
 * Shared base for the browse adapters. It holds the view-type codes and row-layout constants that
 * subclasses use to place profile rows, banners and footers. It also holds two flags that callers
 * set, hasBottom and canFilter. Subclasses read hasBottom to add a footer row, which is bound
 * through FooterViewHolder.
 */
package com.norrovel.dating.browse.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public abstract class BaseAdapter extends RecyclerView.Adapter {

    protected static final int ITEM_TYPE_UPGRADE = 1;
    protected static final int ITEM_TYPE_NORMAL = 0;
    protected static final int ITEM_TYPE_FOOT = 2;
    protected static final int ITEM_TYPE_Filter = 3;
    protected static final int ITEM_TYPE_RATE = 4;
    protected static final int ITEM_TYPE_UPGRADE_ONE = 10;
    protected static final int ITEM_TYPE_UPGRADE_TWO = 11;
    protected static final int ITEM_COLUMNS = 2;

    /**
     * In the browse grid the first upgrade banner sits at adapter position 3, and one more follows
     * every 13 positions. The rate card sits at position 5.
     */
    protected static final int POSITION_FOR_SHOW_UPGRADE = 3;
    protected static final int POSITION_FOR_RATE_US = 5;
    protected static final int LINES_COUNT_TO_SHOW_UPGRADE = 13;

    protected boolean hasBottom;
    protected boolean canFilter;

    public void setHasBottom(boolean hasBottom) {
        this.hasBottom = hasBottom;
    }

    public boolean isHasBottom() {
        return hasBottom;
    }

    public void setCanFilter(boolean canFilter) {
        this.canFilter = canFilter;
    }

    public boolean isCanFilter() {
        // True only when the flag is set and the can_click_seek boolean resource is also true.
        return canFilter && ViewUtils.getBoolean(R.bool.can_click_seek);
    }


    protected class FooterViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public TextView tv_footer;

        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
