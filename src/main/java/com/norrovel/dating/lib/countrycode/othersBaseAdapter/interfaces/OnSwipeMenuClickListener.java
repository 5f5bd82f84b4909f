/*
 * Callback for a click on a row's swipe menu, given holder, item and position.
 */
package com.norrovel.dating.lib.countrycode.othersBaseAdapter.interfaces;

import com.norrovel.dating.lib.countrycode.othersBaseAdapter.ViewHolder;

public interface OnSwipeMenuClickListener<T> {
	void onSwipMenuClick(ViewHolder holder, T item, int position);
}
