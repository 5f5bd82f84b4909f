/*
 * Callback for a click on a whole list row, given its holder, item and position.
 */
package com.norrovel.dating.lib.countrycode.othersBaseAdapter.interfaces;

import com.norrovel.dating.lib.countrycode.othersBaseAdapter.ViewHolder;

public interface OnItemClickListener<T> {
	void onItemClick(ViewHolder holder,T item,int position);
}
