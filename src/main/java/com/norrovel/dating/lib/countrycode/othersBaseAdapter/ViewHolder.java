package com.norrovel.dating.lib.countrycode.othersBaseAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one list item's view, handed to the item click listeners.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * itemView is the whole row; CountryPicker casts it to TextView.
     */
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
