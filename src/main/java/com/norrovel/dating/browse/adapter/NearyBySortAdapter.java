/*
 * Shows a list of sort options in which at most one key is marked selected. Options whose value
 * contains "_GOLD" are shown with an icon and the suffix removed. Tapping a gold option as a
 * non-golden user opens a payment page instead of selecting it. Any other tap stores the option's
 * key in selected_key, redraws every row and then notifies the registered OnItemClickListener.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.NearBySortItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.Collections;
import java.util.List;

public class NearyBySortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private OnItemClickListener mOnItemClickListener;
	private List<NearBySortItemBean> stringList;

	/**
	 * -1 is the starting "nothing selected" key, so no row is highlighted until a key is set or an
	 * option is tapped.
	 */
	private int selected_key = -1;

	public interface OnItemClickListener{
		void onItemClick(View view, int pos);
	}

	public NearyBySortAdapter(Context mContext, List<NearBySortItemBean> stringList) {
		this.mContext = mContext;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		// A null list is replaced by an empty list, so later size() and get() calls operate on a
		// real list.
		if (stringList != null) {
			this.stringList = stringList;
		} else {
			this.stringList = Collections.emptyList();
		}

	}

	public void setOnItemClickListener(OnItemClickListener listener){
		this.mOnItemClickListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.item_sortby_pick_dialog, parent, false);
		 // Padding is applied in code after inflation, so the horizontal 6-unit padding replaces
		 // the layout's values, and the vertical padding is forced to 0.
		 int padding = ScreenUtils.dip2px(mContext, 6);
		view.setPadding(padding, 0, padding, 0);
		return new ItemViewHolder(view);
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

		// The highlight follows the key, not the position, so a selection set through
		// setSelected_key marks the matching option wherever it sits in the list.
		if (stringList.get(position).getKey() == selected_key) {
			itemViewHolder.itemView.setSelected(true);
			itemViewHolder.ivSelected.setVisibility(View.VISIBLE);
		} else {
			itemViewHolder.itemView.setSelected(false);
			itemViewHolder.ivSelected.setVisibility(View.GONE);

		}
        String mValue = stringList.get(position).getValue();
        if (stringList.get(position).getValue().contains("_GOLD")) {
            // Removes the last five characters, the length of "_GOLD", so a value like
            // "Newest_GOLD" is displayed as "Newest".
            mValue = mValue.substring(0, mValue.length() - 5);
            itemViewHolder.imIcon.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.imIcon.setVisibility(View.GONE);
        }
        itemViewHolder.tvOption.setText(mValue);

        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-golden user tapping a gold option gets an analytics event and a payment
                // page, and the current selection stays unchanged. The half-price page is chosen
                // only when can_discount is 1, the countdown is above 0 and the app enables the
                // half-price activity; otherwise the upgrade page opens.
                if (stringList.get(position).getValue().contains("_GOLD")&&!App.getUser_2().isGolden()) {
                    AnalyticsHelper.logEvent("Browse_NearBy_Upgrade");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "Browse_NearBy_Upgrade");
                    UserProfileStatusBean statusBean = App.getUser_2().getComplete_profile_info().getStatus();
                    int canDiscount = statusBean.getCan_discount();
                    int countDown = statusBean.getDiscount_countdown();
                    boolean hasHalfPrice = ViewUtils.getBoolean(R.bool.has_half_price_activity);
                    if (canDiscount == 1 && countDown > 0 && hasHalfPrice) {
                        ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", bundle);
                    } else {
                        ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                    }
                } else {
                    // notifyDataSetChanged rebinds every row, so the previously selected option
                    // loses its highlight before the listener is told about the new position.
                    selected_key = stringList.get(position).getKey();
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            }
        });

    }

	 /**
	  * This only stores the key. Rows already on screen keep their old highlight until they are
	  * next bound.
	  */
	 public void setSelected_key(int selected_key){
		this.selected_key = selected_key;
	}

	public int getSelected_key(){
		return selected_key;
	}

    @Override
    public int getItemCount() {
        return stringList == null ? 0 : stringList.size();
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private TextView tvOption;
		@BindViewById
		private ImageView ivSelected;
        @BindViewById
        private ImageView imIcon;

        public ItemViewHolder(View view) {
            super(view);
        }
    }
}
