/*
 * Shows a fixed list of reason strings from a string array as selectable items, where only one
 * item at a time looks selected. A tap clears the earlier item, marks the tapped one, and reports
 * its position and title to the listener.
 */
package com.norrovel.dating.basic.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BeautifulSelectionItem;

public class LivingReasonAdapter extends BaseAdapter {

    /**
     * Read once when the adapter is created; the count and items come straight from this array.
     */
    private String[] reasonsArray = ViewUtils.getStringArray(R.array.livingReasonOptions);

    private LayoutInflater mInflater;

    // Selected option.
    private BeautifulSelectionItem selectedOption;

    public LivingReasonAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return reasonsArray.length;
    }

    @Override
    public Object getItem(int position) {
        return reasonsArray[position];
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
            convertView = mInflater.inflate(R.layout.item_living_reason, null);
            holder.bsiOption = (BeautifulSelectionItem) ViewUtils.findViewById(convertView, R.id.bsiOption);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The click listener is set on every bind so a recycled row reports its current position
        // and title.
        holder.bsiOption.setTitle(reasonsArray[position]);
        holder.bsiOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the earlier item first keeps at most one item marked as selected.
                if (selectedOption != null) selectedOption.unSelectedOption();
                selectedOption = holder.bsiOption;
                selectedOption.selectedOption();
                if (mListener != null)
                    mListener.onOptionSelected(position, holder.bsiOption.getTitle());
            }
        });
        return convertView;
    }

    /**
     * Only drops the reference; the item view is not sent unSelectedOption, so its look is left as
     * it is.
     */
    public void clearSelection() {
        selectedOption = null;
    }

    public final class ViewHolder {
        public BeautifulSelectionItem bsiOption;
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position, String title);
    }

    public void setListener(OnOptionSelectedListener l) {
        this.mListener = l;
    }

    private OnOptionSelectedListener mListener;
}
