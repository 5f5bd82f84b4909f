/*
 * Callback for a click on a child view inside a list row.
 */
package com.norrovel.dating.lib.countrycode.othersBaseAdapter.interfaces;

import com.norrovel.dating.lib.countrycode.othersBaseAdapter.ViewHolder;

public interface OnItemChildClickListener <T>{
	void onItemChildClick(ViewHolder holder, T item,int position);
}
