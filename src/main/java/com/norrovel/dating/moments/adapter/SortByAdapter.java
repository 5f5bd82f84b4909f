/*
 * Lists the cached moments sort-by options as selectable rows and marks the one whose key equals
 * the selected key. A tap on a row reports its position and key through OnOptionSelectedListener.
 * It does not report a tap on the row that is already selected. The adapter never changes the
 * selection itself, so the caller must call setSelectedKey and refresh the list for the mark to
 * move.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BeautifulSelectionItem;
import com.norrovel.dating.moments.R;

import java.util.List;
import java.util.Map;

/**
 * 简单的筛选选项
 */
public class SortByAdapter extends BaseAdapter {

    private List<Map.Entry<String, String>> dataList;
    private String selectedKey = "";
    private LayoutInflater mInflater;
    private BeautifulSelectionItem selectedOption;

    public SortByAdapter(Context context, String selectedKey) {
        // Options are read once here from MustacheManager's cached sort-by list, as key/value
        // entries where the value is shown as the row title.
        dataList = MustacheManager.getInstance().getMomentsFilterSortBy().getCacheDataList();
        this.selectedKey = selectedKey;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (dataList != null && dataList.size() > 0) ? dataList.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the item layout's root layout params are not applied
            // from the list.
            convertView = mInflater.inflate(R.layout.item_moments_sort, null);
            holder.bsiOption = (BeautifulSelectionItem) ViewUtils.findViewById(convertView, R.id.bsiOption);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Map.Entry<String, String> dataEntry = dataList.get(position);
        holder.bsiOption.setTitle(dataEntry.getValue());
        holder.bsiOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Tapping the already-selected row does nothing. selectedKey must be non-null
                    // here, since equals is called on it.
                    if (selectedKey.equals(dataEntry.getKey())) {
                        // 当前选项为已选择是值
                        return;
                    }
                    mListener.onOptionSelected(position, dataEntry.getKey());  // callback the selected entry
                }
            }
        });

        // Rows are recycled, so each bind sets selected or unselected explicitly; otherwise a
        // reused row could keep an old mark.
        if (dataEntry.getKey().equals(selectedKey)) {
            holder.bsiOption.selectedOption();
            // Holds the last bound row that matched selectedKey.
            selectedOption = holder.bsiOption;
        } else {
            holder.bsiOption.unSelectedOption();
        }
        return convertView;
    }

    public final class ViewHolder {
        public BeautifulSelectionItem bsiOption;
    }

    private OnOptionSelectedListener mListener;

    public void setListener(OnOptionSelectedListener listener) {
        mListener = listener;
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position, String key);
    }

    /**
     * Does not redraw; rows show the new key only after the list is rebound.
     */
    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }
}
