/*
 * Lists the gender options cached by MustacheManager as single-select tags, with an initial
 * selection supplied by the caller. Each row shows an entry's value, tags its view with the
 * entry's key, and uses the checked style when that key equals selectedGender. A tap stores the
 * tapped key and rebinds every row with notifyDataSetChanged. It then passes the key, rather than
 * the position as GenderListAdapter does, to the listener if one is set.
 */
package com.norrovel.dating.basic.sign.adapter.taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;
import java.util.Map;

public class GenderAdapterTaurus extends RecyclerView.Adapter<GenderAdapterTaurus.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Map.Entry<String, String>> mGenderList;
    private OnItemClickListener onItemClickListener;
    private String selectedGender = "";

    public GenderAdapterTaurus(Context context, String selectedGender) {
        mContext = context;
        // The caller's key decides which row starts checked; onBindViewHolder calls equals on this
        // value for every row.
        this.selectedGender = selectedGender;
        // The list is read once, when the adapter is built, and later changes to the cache are not
        // picked up here.
        mGenderList = MustacheManager.getInstance().getGender().getCacheDataList();
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_register_taurus_gender, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Kept current on each bind so a recycled holder's click resolves to the entry now shown
        // in it.
        holder.position = position;
        Map.Entry<String, String> entry = mGenderList.get(position);
        holder.tvGender.setTag(entry.getKey());
        holder.tvGender.setText(entry.getValue());
        // A row is checked only when its key matches; for example, with selectedGender equal to
        // the second entry's key, that row alone gets the taurus active background and white text.
        if (selectedGender.equals(entry.getKey())) {
            setChecked(holder.tvGender, true);
        } else {
            setChecked(holder.tvGender, false);
        }
    }

    private void setChecked(TextView textView, boolean checked) {
        if (checked) {
            textView.setBackgroundResource(R.drawable.bg_register_taurus_gender_activity);
            textView.setTextColor(ViewUtils.getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.bg_register_taurus_gender_normal);
            textView.setTextColor(ViewUtils.getColor(R.color.color_register_taurus_gender_text));
        }
    }

    @Override
    public int getItemCount() {
        return mGenderList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        TextView tvGender;
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }


        @OnClickEvent(ids = "tvGender")
        public void onClickEvent(View view) {
            // A rapid repeat tap is dropped before the selection changes.
            if (ViewUtils.isFastClick()) {
                return;
            }
            // Unlike GenderListAdapter, the selection updates even when no listener is set.
            selectedGender = mGenderList.get(position).getKey();
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                // The listener gets the entry key, which is the same string the rows compare
                // against when checked.
                onItemClickListener.onItemClick(selectedGender);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String gender);
    }
}
