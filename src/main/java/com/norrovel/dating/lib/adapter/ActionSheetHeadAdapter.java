/*
 * Backs an action-sheet list with one row per entry of a string array resource, each row showing
 * an icon slot and a text. getView inflates a row layout only when no recycled view is passed in,
 * then keeps an ActionHolder in the view's tag so later calls reuse the bound views. ActionHolder
 * fills its fields by annotation injection, matching each field to the view id named in its
 * annotation.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * 自定义的ActionSheet
 */

public class ActionSheetHeadAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    /**
     * Read once when the adapter is created; its length alone sets the row count.
     */
    private String[] acitonTexts = ViewUtils.getStringArray(R.array.actionsheetOption);
    /**
     * Icons are matched to rows by index; with this empty array, no row has an icon.
     */
    private int[] drawablepics = new int[0];

    public ActionSheetHeadAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return acitonTexts.length;
    }


    /**
     * Rows expose no item object or id, so callers have to work from the position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ActionHolder holder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder is stored in the tag that the else branch reads back.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_actionsheet_header, null);
            holder = new ActionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ActionHolder) convertView.getTag();
        }

        // A row with no icon at its index gets null, which also clears any image left on a
        // recycled row.
        holder.iv_error.setImageDrawable(position < drawablepics.length ? ViewUtils.getDrawable(drawablepics[position]) : null);
        holder.tv_text.setText(acitonTexts[position]);
        return convertView;
    }

    class ActionHolder {
        @BindViewById(id = "iv_error")
        public ImageView iv_error;
        @BindViewById(id = "tv_text")
        public TextView tv_text;

        /**
         * Injection uses the application instance, not the adapter's context, so it does not
         * depend on which screen built the adapter.
         */
        ActionHolder(View view) {
            MasonViewUtils.getInstance(App.getInstance()).inject(this, view);
        }
    }
}
