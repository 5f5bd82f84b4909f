/*
 * Lists report reasons given as underscore-separated strings and shows the part after the first
 * underscore. A check mark and the selected text color appear when the matching entry in boxChecks
 * is true. Taps go to the listener with the row position; the adapter never changes boxChecks
 * itself, so the caller updates that list and refreshes the view. The row views are filled by
 * MasonViewUtils from the BindViewById ids.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.List;

public class ReportAdapter extends BaseAdapter<String> {

    private Context mContext;
    private List<Boolean> boxChecks;
    public String getSelectItem() {
        return selectItem;
    }

    private String selectItem;

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_report, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, String item,final int position) {
        ReportViewHolder mHolder = (ReportViewHolder) holder;
        // For example, "spam_Spam or scam" shows "Spam or scam", while "a_b_c" shows only "b"; a
        // string with no underscore throws ArrayIndexOutOfBoundsException.
        String tvOption = item.split("_")[1];
        mHolder.tvOption.setText(tvOption);
        // boxChecks is read by the same position as the item, so it needs at least as many entries
        // as the item list.
        if (boxChecks.get(position)) {
            mHolder.ivSelected.setVisibility(View.VISIBLE);
            mHolder.tvOption.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
        }else {
            mHolder.ivSelected.setVisibility(View.GONE);
            mHolder.tvOption.setTextColor(ViewUtils.getColor(R.color.report_item_option_title));
        }
        mHolder.lnlRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap does nothing.
                if (reportItemClickListener != null) {
                    reportItemClickListener.onClick(position);
                }
            }
        });

    }

    public interface ReportItemClickListener {
        void onClick(int position);
    }
    private ReportItemClickListener reportItemClickListener;
    public ReportAdapter(Context mContext, List<String> list,List<Boolean> boxChecks, ReportItemClickListener reportItemClickListener) {
        super(list);
        this.mContext = mContext;
        this.reportItemClickListener = reportItemClickListener;
        this.boxChecks = boxChecks;
    }

    class ReportViewHolder extends BaseAdapter.BaseViewHolder {

        @BindViewById(id = "lnlRootView")
        private LinearLayout lnlRootView;
        @BindViewById(id = "ivSelected")
        public ImageView ivSelected;
        @BindViewById(id = "tvOption")
        public TextView tvOption;

        public ReportViewHolder(View itemView) {
            super(itemView);
            // Injection runs in the constructor, so the three annotated views are set before any
            // bind uses them.
            MasonViewUtils.getInstance(App.getInstance()).inject(this, itemView);
        }
    }

}
