package com.norrovel.dating.lib.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * Base of the app's RecyclerView holders: the subclass's annotated fields and click handlers are
 * bound to the item view here, by resource name.
 */
public class RecycleBaseViewHolder extends RecyclerView.ViewHolder {

    public RecycleBaseViewHolder(View itemView) {
        super(itemView);
        // This runs before the subclass's field initializers, so an annotated field with an
        // initializer is reset afterwards.
        MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
    }
}
