/*
 * Single-choice list for a ListView: each entry's value is the label shown and its key is what
 * gets selected. The selection is the key held in value, and the row whose key equals it shows the
 * check image. Tapping a row stores that key, reports the entry through ChooseItem and redraws.
 * setValue then writes the chosen key into the shared filter bean from CacheUtils as a location
 * filter of type 2, clearing the country, state and city fields first.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;
import java.util.Map;

public class SelectItemAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private List<Map.Entry<String, String>> dataList;
    private ChooseItem chooseItem;
    /**
     * Key of the selected entry; null or empty means no selection, in which case setValue falls
     * back to the last entry.
     */
    private String value = null;


    public SelectItemAdapter(Context context, List<Map.Entry<String, String>> mDataList, ChooseItem chooseItem, String value) {
        this.mContext = context;
        this.dataList = mDataList;
        this.chooseItem = chooseItem;
        this.value = value;
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }

        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // New rows are inflated without a parent; reused rows come back with their holder in
            // the tag, so each bind must set both the text and the image state.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_choose_item_view, null);
            holder = new ViewHolder();
            holder.mItemText = (TextView) ViewUtils.findViewById(convertView, R.id.multiple_choose_item_text);
            holder.mSelectImg = (ImageView) ViewUtils.findViewById(convertView, R.id.multiple_choose_item_selected_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Map.Entry<String, String> mData = dataList.get(position);
        holder.mItemText.setText(mData.getValue());
        holder.mItemText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        // An empty key never matches, so such an entry is never checked; rows that don't match use
        // INVISIBLE, which keeps their image space.
        if (!TextUtils.isEmpty(mData.getKey()) && mData.getKey().equals(value)) {
            holder.mSelectImg.setVisibility(View.VISIBLE);
            holder.mSelectImg.setSelected(true);
        } else {
            holder.mSelectImg.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on each bind and captures this row's entry, so a recycled row
        // never reports the entry it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectItem(mData);
            }
        });
        return convertView;
    }

    public void setSelectItem(Map.Entry<String, String> data) {

        // The key is stored before the callback and redraw, so on the next draw the check moves to
        // the tapped row.
        value = data.getKey();
        if (null != chooseItem) {
            chooseItem.chooseItem(data);
        }
        notifyDataSetChanged();
    }

    /**
     * value is kept, so a key that also appears in the new entries stays checked.
     */
    public void setListBean(List<Map.Entry<String, String>> mDataList) {
        this.dataList = mDataList;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView mSelectImg;
        TextView mItemText;
    }

    /**
     * With no selection it picks and reports the last entry, which needs a non-empty list.
     * Example: keys "10", "50", "100" and no selection give location "100", radius "100" and the
     * label of that entry as the location item.
     */
    public void setValue() {
        if (TextUtils.isEmpty(value)) {
            value = dataList.get(dataList.size() - 1).getKey();
            if (chooseItem != null) {
                chooseItem.chooseItem(dataList.get(dataList.size() - 1));
            }
        }
        CacheUtils.getInstance().getFilterBean().setCountry(null);
        CacheUtils.getInstance().getFilterBean().setCountryItem(null);
        CacheUtils.getInstance().getFilterBean().setState(null);
        CacheUtils.getInstance().getFilterBean().setStateItem(null);
        CacheUtils.getInstance().getFilterBean().setCityItem(null);
        CacheUtils.getInstance().getFilterBean().setLocationType(2);
        CacheUtils.getInstance().getFilterBean().setLocation(value);
        // The first entry with a matching key supplies the label; if none matches, the location
        // item is left unchanged.
        for (Map.Entry<String, String> data : dataList) {
            if (value.equals(data.getKey())) {
                CacheUtils.getInstance().getFilterBean().setLocationItem(data.getValue());
                break;
            }
        }
        CacheUtils.getInstance().getFilterBean().setRadius(value);

    }

    public interface ChooseItem {
        void chooseItem(Map.Entry<String, String> data);
    }

}
