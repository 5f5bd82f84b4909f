/*
 * List adapter that turns FloatingItem entries into rows with an icon and a text label, reusing
 * each inflated row through a ViewHolder stored in its tag. updateItem replaces all items at once
 * by copying the given list into its own and telling the list view to redraw. Item ids are just
 * positions.
 */
package com.norrovel.dating.moments.fragment.scorpio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionAdapter extends BaseAdapter {

    private final List<FloatingItem> mItemList;
    private final Context mContext;

    /**
     * Package-private, so only classes in this package, such as FloatingActionView, can create it;
     * the list starts empty.
     */
    FloatingActionAdapter(Context context) {
        mContext = context;
        mItemList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(com.norrovel.dating.moments.R.layout.floating_action_item, null);
            viewHolder.tipTv = (TextView) convertView.findViewById(com.norrovel.dating.moments.R.id.item_tv);
            viewHolder.icon = (ImageView) convertView.findViewById(com.norrovel.dating.moments.R.id.item_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With an empty list the row, fresh or recycled, is returned without being bound.
        if (!mItemList.isEmpty()) {
            FloatingItem item = mItemList.get(position);
            viewHolder.icon.setImageResource(item.getResId());
            viewHolder.tipTv.setText(item.getTextId());
        }
        return convertView;
    }

    void updateItem(List<FloatingItem> list) {
        // Clearing first means the adapter holds exactly the new items; a null list would throw in
        // addAll.
        mItemList.clear();
        mItemList.addAll(list);
        notifyDataSetChanged();
    }

    private static final class ViewHolder{
        ImageView icon;
        TextView tipTv;
    }
}
