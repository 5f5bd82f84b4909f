/*
 * Callback asking for more data, flagging whether this is the first load.
 */
package com.norrovel.dating.lib.countrycode.othersBaseAdapter.interfaces;

public interface OnLoadMoreListener {
	void onLoadMore(boolean isFirst);
}
