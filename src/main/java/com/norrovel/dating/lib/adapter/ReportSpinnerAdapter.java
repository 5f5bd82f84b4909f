/*
 * Backs a list of report choices given as prefix_label strings, where a label of Cancel picks a
 * separate cancel layout with the bottom action-sheet background. getView inflates a new row on
 * every call. It adds 10dp of padding to frame the group of normal rows: on top of the first row
 * and below the last one. When any entry is Cancel, the row at size minus two also gets bottom
 * padding. Only the text after the first underscore is shown, and the header view is always
 * hidden.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;

import java.util.List;

public class ReportSpinnerAdapter extends BaseAdapter implements SectionIndexer {

    private static final int NORMAL_ITEM = 1;

    private static final int CANCEL_ITEM = 2;

    private List<String> sortTypeList;

    private Context mContext;

    private String sectionStr = "";

    public ReportSpinnerAdapter(Context mContext, List<String> sortTypeList) {
        this.mContext = mContext;
        this.sortTypeList = sortTypeList;
    }

    @Override
    public int getCount() {
        return sortTypeList.size();
    }

    @Override
    public String getItem(int position) {
        return sortTypeList.get(position);
    }

    public int getItemViewType(int position) {
        String itemDate = getItem(position);
        // Needs an underscore in every entry. A label equal to Cancel at index 1 selects the
        // cancel layout.
        String type = itemDate.split("_")[1];

        if (type.equals("Cancel")) {
            return CANCEL_ITEM;
        }

        return NORMAL_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        String itemDate = getItem(position);
        String sectionType = itemDate.split("_")[0];
        String text = itemDate.split("_")[1];

        if (type == NORMAL_ITEM) {
            // convertView is ignored, so rows are never recycled and each call inflates a new
            // layout.
            convertView = View.inflate(mContext, R.layout.item_normal_report_spinner, null);
            // setPadding replaces all four sides. In a one-item list the next line runs too, and
            // the row ends with bottom padding only, losing this top padding.
            if (position==0) convertView.setPadding(0, ScreenUtils.dip2px(mContext, 10), 0, 0);
            if (position==sortTypeList.size()-1) convertView.setPadding(0, 0, 0, ScreenUtils.dip2px(mContext, 10));
            // The scan checks the whole list on every normal row, so binding cost grows with the
            // list length.
            boolean hasCancel = false;
            for (String report:sortTypeList){
                String tmpType = report.split("_")[1];
                if (tmpType.equals("Cancel")) {
                    hasCancel = true;
                    break;
                }
            }
            // With four entries ending in Cancel, position 2 is the last normal row and gets the
            // 10dp bottom gap above the Cancel row at position 3.
            if (hasCancel){
                if (position==sortTypeList.size()-2) convertView.setPadding(0, 0, 0, ScreenUtils.dip2px(mContext, 10));
            }
            ViewHolder viewHolder = new ViewHolder(convertView);

            viewHolder.tvHead.setVisibility(View.GONE);
            viewHolder.tvContent.setText(text);
        } else {
            convertView = View.inflate(mContext, R.layout.item_cancel_report_spinner, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            viewHolder.tvHead.setVisibility(View.GONE);
            viewHolder.tvContent.setText(text);
            // Only the content view gets the bottom drawable. The cancel layout's root keeps its
            // own background.
            viewHolder.tvContent.setBackground(ContextCompat.getDrawable(mContext,R.drawable.actionsheet_bottom_android));
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Matches the prefix before the first underscore against sectionStr and ignores
        // sectionIndex. Returns -1 when no entry matches.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).split("_")[0].equals(sectionStr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return position;
    }

    class ViewHolder {
        TextView tvHead;
        TextView tvContent;

        /**
         * The tag is set but never read back, because getView always inflates a new view.
         */
        public ViewHolder(View view) {
            tvHead = (TextView) view.findViewById(R.id.tvHead);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            view.setTag(this);
        }

    }
}
