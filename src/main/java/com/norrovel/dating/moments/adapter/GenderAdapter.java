/*
 * Shows a list of key/label entries for a gender filter, displaying each label and marking an
 * entry as chosen when its key is in the selection set. The set is the caller's own object, kept
 * by reference, so changes the caller makes to it show on the next getView. Rows are recycled
 * through a tagged ViewHolder.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenderAdapter extends BaseAdapter {

    private List<Map.Entry<String, String>> dataList;
    private LayoutInflater mInflater;
    /**
     * The initial empty set is replaced by the constructor argument; a null set is treated as
     * nothing selected.
     */
    private Set<String> selectDataSet = new LinkedHashSet<>();

    public GenderAdapter(Context context, List<Map.Entry<String, String>> dataList, Set<String> selectDataSet) {
        this.dataList = dataList;
        this.selectDataSet=selectDataSet;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem still assumes a non-null list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Map.Entry<String, String> getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids are stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new row and holder are created only when no recycled view is passed in; otherwise
            // the holder comes back from the tag.
            convertView = mInflater.inflate(R.layout.item_moment_filter_gender, null);
            holder.tvGender = (TextView) ViewUtils.findViewById(convertView, R.id.tvGender);
            holder.vNormal = (View) ViewUtils.findViewById(convertView, R.id.vNormal);
            holder.ivSelected = (ImageView) ViewUtils.findViewById(convertView, R.id.ivSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map.Entry<String, String> item = getItem(position);
        // The entry's value is the label shown, while its key is what the selection set is checked
        // against.
        holder.tvGender.setText(item.getValue());
        // A selected key shows the check image and hides the normal marker; any other key shows
        // the reverse.
        if (selectDataSet != null && selectDataSet.contains(item.getKey())) {
            holder.ivSelected.setVisibility(View.VISIBLE);
            holder.vNormal.setVisibility(View.GONE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
            holder.vNormal.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    class ViewHolder {
        public TextView tvGender;
        public View vNormal;
        public ImageView ivSelected;

    }
}
