/*
 * Backs an action-sheet list of report choices, each given as a string of the form prefix_label.
 * getItemViewType splits the string on underscores and marks the label Cancel as the closing row.
 * getView then either binds an inflated row, whose icon is found by a drawable name built from the
 * label, or builds a plain centered TextView for Cancel. The first row gets the top action-sheet
 * background, other normal rows get the middle one and the Cancel row gets the bottom one. The
 * SectionIndexer methods search items by their prefix.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

/**
 * A Cancel row may stand anywhere in the list, but only the first row gets the top background.
 */
public class ReportSpinner2Adapter extends BaseAdapter implements SectionIndexer {

    private static final int NORMAL_ITEM = 1;

    private static final int CANCEL_ITEM = 2;

    /**
     * Every entry needs at least one underscore, because the label is always read at index 1 of
     * the split.
     */
    private List<String> sortTypeList;

    private Context mContext;

    private String sectionStr = "";

    public ReportSpinner2Adapter(Context mContext, List<String> sortTypeList) {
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

    /**
     * Only index 1 of the split is compared. A string with no underscore throws
     * ArrayIndexOutOfBoundsException, and "x_Cancel_more" still counts as Cancel.
     */
    public int getItemViewType(int position) {
        String itemDate = getItem(position);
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
        ImageView imageView = null;
        TextView textView = null;
        ViewHolder viewHolder = null;
        String itemDate = getItem(position);
        // item format: sectionType_text
        String sectionType = itemDate.split("_")[0];
        // The row shows only the piece between the first and second underscore, so
        // "report_Spam_Bot" shows just "Spam".
        String text = itemDate.split("_")[1];

        if (type == NORMAL_ITEM) {
            // A recycled TextView, such as the Cancel row built below, has no ViewHolder tag, so a
            // new row is inflated instead of reading a tag from it.
            if (convertView == null || convertView instanceof TextView) {
                convertView = View.inflate(mContext, R.layout.item_dialog_report2, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            textView = viewHolder.textView;
            textView.setText(text);
            imageView = viewHolder.imageView;
            // Each space or slash becomes an underscore and the result is lower-cased, so "Fake
            // Profile/Scam" looks up the drawable "asd_fake_profile_scam".
            String key = String.format("asd_%s", text.replaceAll(" |/", "_").toLowerCase());
            imageView.setImageResource(getResourceID(key));
            // Both branches set a background because a recycled row may have held either position.
            if (position == 0) {
                viewHolder.mView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.actionsheet_top_android));
            }else{
                viewHolder.mView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.actionsheet_middle_android));
            }
        } else {
            // The Cancel row is never reused and carries no tag. It is built from scratch on each
            // call.
            convertView = new TextView(mContext);
            textView = (TextView) convertView;
            // The pixel value from dp2px is applied unscaled.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(15,mContext));
            textView.setTextColor(ViewUtils.getColor(R.color.text_theme));
            textView.setPadding(0, dp2px(16,mContext), 0, dp2px(16,mContext));
            textView.setText(ViewUtils.getString(R.string.cancel));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.actionsheet_bottom_android);
        }
        return convertView;
    }

    /**
     * Resources.getIdentifier returns 0 when no drawable of that name exists in the app package.
     */
    private int getResourceID(String resourceKey) {
        return mContext.getResources().getIdentifier(resourceKey, "drawable", mContext.getPackageName());
    }

    /**
     * The float result is truncated by the int cast, so 15dp at density 1.5 gives 22.5 and then 22
     * pixels.
     */
    private static int dp2px(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * This returns the first index whose prefix equals sectionStr, or -1 if none does, whatever
     * sectionIndex is passed.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).split("_")[0].equals(sectionStr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Each position is reported as its own section number.
        return position;
    }

    static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public Button button;
        public View lineView;
        public View mView;
        /**
         * The holder stores itself as the view's tag, which is how recycled rows get it back in
         * getView. The divider line is made visible once, when the holder is created.
         */
        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.item_report_icon);
            textView = ((TextView) view.findViewById(R.id.item_report_textview));
            lineView = view.findViewById(R.id.item_report_line);
            lineView.setVisibility(View.VISIBLE);
            view.setTag(this);
            this.mView = view;
        }
    }
}
