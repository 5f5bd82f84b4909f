/*
 * Row-click callback that also passes the row's view type for multi-type lists.
 */
package com.norrovel.dating.lib.countrycode.othersBaseAdapter.interfaces;

import com.norrovel.dating.lib.countrycode.othersBaseAdapter.ViewHolder;

public interface OnMultiItemClickListeners<T> {
	void onItemClick(ViewHolder holder, T item, int position, int viewType);
}
