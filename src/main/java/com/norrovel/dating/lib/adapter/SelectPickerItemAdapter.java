/*
 * Renders a picker of MustacheBean entries, marks the currently chosen one with a check image and
 * the theme text color, and reports taps through ChooseItem. The chosen entry is matched by key
 * when key is non-empty, otherwise by display value. A tap stores the tapped item's key, notifies
 * the callback, optionally cancels the owning dialog and redraws the list so the mark moves.
 * mSelectBean records the last matching entry seen while drawing rows.
 */
package com.norrovel.dating.lib.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ViewUtils;

public class SelectPickerItemAdapter extends BaseAdapter {
    private Context mContext;
    private MustacheBean[] mListBean;
    private ChooseItem chooseItem;
    private String  key = null;
    private String  value = null;
    /**
     * This is set only when a matching row is actually drawn, and it is never cleared. Until such
     * a row is rendered it stays null, and after a change of selection it still holds the previous
     * match until the new one is drawn.
     */
    private MustacheBean mSelectBean;
    private Dialog mDialog;
    private boolean isAutoCancel;

    public SelectPickerItemAdapter(Context context, MustacheBean[] mListBean,
                                    ChooseItem chooseItem, String key, String value,
                                   Dialog dialog,boolean isAutoCancel) {
        this.mContext = context;
        this.mListBean = mListBean;
        this.chooseItem = chooseItem;
        this.key = key;
        this.value = value;
        this.mDialog = dialog;
        this.isAutoCancel = isAutoCancel;
    }

    @Override
    public int getCount() {
        return mListBean == null ? 0 : mListBean.length;
    }

    @Override
    public Object getItem(int position) {
        return mListBean[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This replaces the data and selection criteria but does not call notifyDataSetChanged, so the
     * caller must refresh the list.
     */
    public void reSetDate(MustacheBean[] mListBean,String key,String value){
        this.mListBean = mListBean;
        this.key = key;
        this.value = value;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_picker_choose_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.mItemText = (TextView) convertView.findViewById(R.id.select_picker_choose_item_text);
            viewHolder.mSelectImg = (ImageView) convertView.findViewById(R.id.select_picker_choose_item_selected_img);
            viewHolder.mIvlevel = (ImageView) convertView.findViewById(R.id.ivLevel);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The item is captured as final so the click listener below reports this row's bean even
        // after the view is recycled.
        final MustacheBean mData = mListBean[position];
        viewHolder.mItemText.setText(mListBean[position].getValue());
        // The color is reset on every bind because a recycled view may still show the highlighted
        // color.
        viewHolder.mItemText.setTextColor(ViewUtils.getColor(R.color.location_item_normal));
        // Key matching takes priority over value. For example, with key "2" and value "Paris",
        // only the bean whose key is "2" is marked.
        if(!TextUtils.isEmpty(key)){
            if(mListBean[position] .getKey()!= null && mListBean[position].getKey().equals(key)){
                viewHolder.mSelectImg.setVisibility(View.VISIBLE);
                viewHolder.mSelectImg.setSelected(true);
                mSelectBean = mData;
                viewHolder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
            }else{
                viewHolder.mSelectImg.setVisibility(View.INVISIBLE);
            }
        }else if(!TextUtils.isEmpty(value)){
            if(mListBean[position] .getValue()!= null && mListBean[position].getValue().equals(value)){
                viewHolder.mSelectImg.setVisibility(View.VISIBLE);
                viewHolder.mSelectImg.setSelected(true);
                mSelectBean = mData;
                viewHolder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
            }else{
                viewHolder.mSelectImg.setVisibility(View.INVISIBLE);
            }
        }else {
            viewHolder.mSelectImg.setVisibility(View.INVISIBLE);
        }
        // Every bean's value must be non-null here, since equals is called on it directly. A value
        // of exactly "Invisible" shows the level icon.
        if (mListBean[position].getValue().equals("Invisible")) {
            viewHolder.mIvlevel.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mIvlevel.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectItem(mData);
            }
        });
        return convertView;
    }

    /**
     * Only the key is updated, so from now on selection is matched by key. The callback and the
     * optional dialog cancel run only when a ChooseItem was given, but the redraw always happens.
     */
    public void setSelectItem(MustacheBean item) {
        key = item.getKey();
        if (chooseItem != null) {
            chooseItem.chooseItem(item);
            if(isAutoCancel && mDialog != null){
                mDialog.cancel();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike reSetDate, this refreshes the list at once and leaves key and value unchanged.
     */
    public void setListBean(MustacheBean[] mListBean) {
        this.mListBean = mListBean;
        this.notifyDataSetChanged();
    }

    /**
     * Sets the selection key without redrawing. Visible rows update on the next
     * notifyDataSetChanged.
     */
    public void setDefaultValue(String def){
        this.key = def;
    }

    public String getDefaultValue(){
        return key;
    }

    /**
     * May be null or out of date. See mSelectBean.
     */
    public MustacheBean getSelectBean(){
        return mSelectBean;
    }

    private class ViewHolder {
        TextView mItemText;
        ImageView mSelectImg;
        ImageView mIvlevel;
    }

    public interface ChooseItem {
        void chooseItem(MustacheBean item);
    }
}
