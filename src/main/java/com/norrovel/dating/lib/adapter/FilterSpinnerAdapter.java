/*
 * Drives a filter spinner whose entries are "title_content" strings. getView shows the title as a
 * header only on the first row carrying that title, then colours the content according to the
 * title. Header detection runs through the shared sectionStr field: getView writes it just before
 * getPositionForSection reads it to find the first entry with the same title.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

public class FilterSpinnerAdapter extends android.widget.BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<String> sortTypeList;
    /**
     * Holds the title of the row being bound; getPositionForSection matches against this field,
     * not against its argument.
     */
    private String sectionStr = "";

    public FilterSpinnerAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.sortTypeList = list;
    }

    @Override
    public int getCount() {
        return sortTypeList.size();
    }

    @Override
    public String getItem(int position) {
        return sortTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.spiner_popwindow_item, null);
            holder = new ViewHolder(convertView);
        }
        // The ViewHolder constructor puts itself in the view's tag, so this read also serves views
        // that were just inflated.
        holder = (ViewHolder) convertView.getTag();

        String text = getItem(position);
        String title = text.split("_")[0];
        // Each entry needs at least one "_" or this index throws; "_Any" gives an empty title and
        // content "Any".
        String content = text.split("_")[1];
        if (!title.equals("No Category")) {
            sectionStr = title.equals(sectionStr) ? sectionStr : title;
            // The empty-title check means entries such as "_Any" never show a header, even when
            // they are the first with that title; "No Category" entries are already excluded
            // above.
            if (position == getPositionForSection(getSectionForPosition(position)) && !TextUtils.isEmpty(title)) {
                holder.tvHead.setVisibility(View.VISIBLE);
                holder.tvHead.setText(title);
            } else {
                holder.tvHead.setVisibility(View.GONE);
            }
        } else {
            holder.tvHead.setVisibility(View.GONE);
        }
        // The colour is chosen on every bind, so a recycled row never keeps the colour of its
        // previous entry.
        if (title.equals("Adjust filter")) {
            holder.tvContent.setTextColor(ViewUtils.getColor(R.color.filter_spinner_item_edit));
        } else if (title.equals("Other")) {
            holder.tvContent.setTextColor(ViewUtils.getColor(R.color.dark_red));
        } else {
            holder.tvContent.setTextColor(ViewUtils.getColor(R.color.filter_spinner_item_normal));
        }
        holder.tvContent.setText(content);

        return convertView;
    }

    class ViewHolder {
        TextView tvHead;
        TextView tvContent;

        public ViewHolder(View view) {
            tvHead = (TextView) view.findViewById(R.id.tvHead);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            view.setTag(this);
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan that returns the first index whose title equals sectionStr, or -1 when no
        // entry has it.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).split("_")[0];
            if (sortStr.equals(sectionStr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
