/*
 * Drives a spinner whose entries are "section_content" strings and shows a section header only on
 * the first row of each section. getView splits every entry at "_", writes the section into the
 * shared sectionStr field, and then asks getPositionForSection for the first entry with that
 * section. That lookup ignores its argument and reads sectionStr, so each getView call must set
 * sectionStr before the lookup. resetList swaps the data and redraws the spinner.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

import java.util.ArrayList;
import java.util.List;

public class EditPhotoSpinnerAdapter extends android.widget.BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<String> sortTypeList;
    /**
     * Holds the section of the row currently being bound; getView writes it and
     * getPositionForSection reads it.
     */
    private String sectionStr = "";

    public EditPhotoSpinnerAdapter(Context context, List<String> list) {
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
            convertView = View.inflate(mContext, R.layout.item_edit_photo_spinner, null);
            holder = new ViewHolder(convertView);
        }
        // This works for new and recycled rows alike because the ViewHolder constructor stores
        // itself in the view's tag.
        holder = (ViewHolder) convertView.getTag();

        String text = getItem(position);
        // Each entry needs at least one "_", or reading index 1 throws; for example, "Tips_Smile"
        // gives section "Tips" and content "Smile".
        String section = text.split("_")[0];
        String content = text.split("_")[1];
        // Entries in "No Category" never show a header.
        if (!section.equals("No Category")) {
            sectionStr = section.equals(sectionStr) ? sectionStr : section;
            // For example, with "A_x", "A_y", "B_z": row 0 finds A first at 0 and shows a header,
            // row 1 also finds 0 and hides its header, and row 2 finds B at 2 and shows one.
            if (position == getPositionForSection(getSectionForPosition(position))) {
                holder.tvHead.setVisibility(View.VISIBLE);
                holder.tvHead.setText(section);
            } else {
                holder.tvHead.setVisibility(View.GONE);
            }
        } else {
            holder.tvHead.setVisibility(View.GONE);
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
        // Scans from the start, so the result is the first index whose section equals sectionStr,
        // or -1 if none does.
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

    /**
     * A null list becomes an empty list, so getCount still works afterwards.
     */
    public void resetList(List ls) {
        if (ls == null) {
            sortTypeList = new ArrayList<>();
        } else {
            sortTypeList = ls;
        }
        notifyDataSetChanged();
    }
}
