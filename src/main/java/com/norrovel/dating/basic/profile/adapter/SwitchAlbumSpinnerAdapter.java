/*
 * Feeds a list of strings to a spinner-style list. Each string is a key and a label joined by an
 * underscore, and only the label is shown. selectedIndex marks one row as selected with a visible
 * check image. The SectionIndexer methods map sections straight to positions or look up a row by
 * its key.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovel.dating.basic.R;

import java.util.List;

public class SwitchAlbumSpinnerAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    /**
     * Each entry needs an underscore, because getView reads element [1] of split("_") and that
     * throws when there is none. For example, "a_Recent" shows "Recent", and "a_b_c" shows only
     * "b".
     */
    private List<String> sortTypeList;
    /**
     * 每个条目里字母实体
     */
    private String sectionStr = "";

    /**
     * Public and read on every getView call, so after changing it the rows have to be redrawn for
     * the highlight to move.
     */
    public int selectedIndex = 0;

    public SwitchAlbumSpinnerAdapter(Context context, List<String> typeList) {
        mContext = context;
        sortTypeList = typeList;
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
        if (convertView == null) {
            // The ViewHolder constructor stores the holder as the view's tag. The new object isn't
            // kept here because the getTag call below retrieves it for new and recycled rows
            // alike.
            convertView = View.inflate(mContext, R.layout.item_switch_album_pop, null);
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        String content = getItem(position).split("_")[1];
        holder.tvContent.setText(content);
        // Both branches set the state, so a recycled row never keeps an old highlight. INVISIBLE
        // keeps the check image's layout space, while GONE would not.
        if (position == selectedIndex) {
            holder.tvContent.setSelected(true);
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.tvContent.setSelected(false);
            holder.ivSelected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Ignores the section argument. It returns the first row whose key, the part before the
        // first underscore, equals sectionStr, or -1 if no row matches.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).split("_")[0].equals(sectionStr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Returns null, so callers get no section labels.
        return null;
    }

    class ViewHolder {
        TextView tvContent;
        ImageView ivSelected;

        public ViewHolder(View view) {
            this.tvContent = (TextView) view.findViewById(R.id.tvContent);
            this.ivSelected = (ImageView) view.findViewById(R.id.ivSelected);
            view.setTag(this);
        }
    }

}
