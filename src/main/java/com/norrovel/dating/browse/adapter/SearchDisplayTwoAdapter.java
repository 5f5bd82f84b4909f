/*
 * Lays out user profiles two per RecyclerView row. Row p shows list items 2p on the left and 2p+1
 * on the right, each drawn by a SearchItemTwoView. The row count is the list size divided by two
 * and rounded up. When the list size is odd, the right cell of the last row is left blank.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.widget.SearchItemTwoView;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.Collections;
import java.util.List;

public class SearchDisplayTwoAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();


	public SearchDisplayTwoAdapter(Context context, List<UserProfileItemBean> userProfileItemList) {
		this.mContext = context;
		this.userProfileItemList = userProfileItemList;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.item_search_cancer, parent, false);
		return new SearchTwoListViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder instanceof SearchTwoListViewHolder) {
			SearchTwoListViewHolder holder = (SearchTwoListViewHolder) viewHolder;
			// Row 2 reads items 4 and 5. With 5 profiles, row 2 gets only item 4, and its right
			// cell is hidden.
			int index = position * 2;
			UserProfileItemBean leftItem = null;
			UserProfileItemBean rightItem = null;
			if (index < userProfileItemList.size()) {
				leftItem = userProfileItemList.get(index);
			}
			index ++;
			if (index < userProfileItemList.size()) {
				rightItem = userProfileItemList.get(index);
			}
			if (leftItem != null) {
				// The left cell always has an item for any row within getItemCount, so it is never
				// hidden and is simply rebound.
				holder.upiLeft.bindView(leftItem);
			}
			if (rightItem != null) {
				holder.upiRight.setVisibility(View.VISIBLE);
				holder.upiRight.bindView(rightItem);
			} else {
				// INVISIBLE rather than GONE keeps the blank cell's space, so the lone left item
				// keeps its half-width position.
				holder.upiRight.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public int getItemCount() {
		if (userProfileItemList == null || userProfileItemList.size() <= 0) {
			return 0;
		} else {
			int size = userProfileItemList.size();
			// Rounds up: 5 profiles give 5 / 2 + 1 = 3 rows, and 4 profiles give 2 rows; a null or
			// empty list gives 0.
			return size % 2 != 0 ? size / 2 + 1 : size / 2;
		}
	}

	private class SearchTwoListViewHolder extends RecycleBaseViewHolder {
		@BindViewById
		public SearchItemTwoView upiLeft;
		@BindViewById
		public SearchItemTwoView upiRight;


		private SearchTwoListViewHolder(View view) {
			super(view);
		}


	}
}
