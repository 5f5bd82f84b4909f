/*
 * Shows a list of gender entries as single-select tags in a RecyclerView, where each entry's value
 * is the label and its key is the identity. onBindViewHolder stores the row position in the
 * holder, tags the view with the key and highlights the row whose key equals selectedGender. A tap
 * on a tag records that key, calls notifyDataSetChanged so every row is rebound against the new
 * selection, and reports the row position to the listener.
 */
package com.norrovel.dating.basic.sign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;
import java.util.Map;

public class GenderListAdapter extends RecyclerView.Adapter<GenderListAdapter.GenderListHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Map.Entry<String, String>> mGenderList;
    private OnItemClickListener onItemClickListener;
    /**
     * Key of the tapped entry; onBindViewHolder compares each row's key against it to choose the
     * checked style.
     */
    private String selectedGender = "";

    public GenderListAdapter(Context mContext, List<Map.Entry<String, String>> genderList) {
        this.mContext = mContext;
        this.mGenderList = genderList;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public GenderListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_register_gender, parent, false);
        return new GenderListHolder(view);
    }

    @Override
    public void onBindViewHolder(GenderListHolder holder, int position) {
        // The click handler reads this to find the entry, so it must be refreshed on every bind
        // because holders are recycled across positions.
        holder.position = position;
        Map.Entry<String, String> entry = mGenderList.get(position);
        holder.tvGender.setTag(entry.getKey());
        holder.tvGender.setText(entry.getValue());
        // For example, after row 1 is tapped, selectedGender holds row 1's key, and on rebind row
        // 1 gets the filled background with white text while the other rows get the normal style.
        if (selectedGender.equals(entry.getKey())) {
            setChecked(holder.tvGender, true);
        } else {
            setChecked(holder.tvGender, false);
        }
    }

    private void setChecked(TextView textView, boolean checked) {
        if (checked) {
            textView.setBackgroundResource(R.drawable.shape_gender_tag_activity);
            textView.setTextColor(ViewUtils.getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.shape_register_basic_info_normal);
            textView.setTextColor(ViewUtils.getColor(R.color.text_theme));
        }
    }

    @Override
    public int getItemCount() {
        return mGenderList.size();
    }

    public class GenderListHolder extends RecyclerView.ViewHolder {
        @BindViewById
        TextView tvGender;
        int position;

        public GenderListHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }


        @OnClickEvent(ids = "tvGender")
        public void onClickEvent(View view) {
            // With no listener set, a tap is ignored entirely, so the selection does not change
            // either.
            if (onItemClickListener == null || ViewUtils.isFastClick()) {
                return;
            }
            selectedGender = mGenderList.get(position).getKey();
            // Rebinds all rows rather than just two, so the previously checked row also returns to
            // the normal style.
            notifyDataSetChanged();
            onItemClickListener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
