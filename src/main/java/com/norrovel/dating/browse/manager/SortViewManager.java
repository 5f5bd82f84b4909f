/*
 * Shows the browse sort choices in a modal drop-down under a given anchor view, and dims the
 * activity window while it is open. The entries come from the cached MustacheManager sort-by data,
 * and the current choice comes from the cached filter bean. Only row 0 is free: non-golden users
 * who tap another row get an upgrade prompt instead. Picking an allowed row writes the index back
 * to both caches and logs an analytics event. Every close restores the window alpha and then calls
 * the caller's dismiss listener.
 */
package com.norrovel.dating.browse.manager;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortViewManager {

    private Activity activity;

    public SortViewManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 显示排序选项View
     *
     * @param anchorView ListPopupWindow 锚点View
     */
    public void showView(View anchorView, final PopupWindow.OnDismissListener onDismissListener) {

        // A stored index above 0 is only honoured for golden users. For example, a non-golden user
        // with a cached 2 sees row 0 marked, while the cache itself still holds 2.
        int sort_by = CacheUtils.getInstance().getFilterBean().sort_by;
        if (!App.getUser_2().isGolden() && sort_by > 0) {
            sort_by = 0;
        }

        SortAdapter adapter = new SortAdapter(activity, MustacheManager.getInstance().getSortby().getCacheDataList(), sort_by);

        final ListPopupWindow listPopupWindow = new ListPopupWindow(activity);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        listPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setAnchorView(anchorView);
        listPopupWindow.setModal(true);
        // dim the window behind the popup
        WindowManager.LayoutParams wlBackground = activity.getWindow().getAttributes();
        wlBackground.alpha = 0.7f;
        activity.getWindow().setAttributes(wlBackground);
        // The attributes are fetched again at dismiss time, so the alpha goes back to 1 on
        // whatever the window holds then. The caller's listener runs only after the window is
        // restored.
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wlBackground = activity.getWindow().getAttributes();
                wlBackground.alpha = 1f;
                activity.getWindow().setAttributes(wlBackground);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }

            }
        });

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A non-golden user who taps a paid row gets the upgrade dialog, and the stored
                // selection stays as it was; the popup still closes below.
                if (!App.getUser_2().isGolden() && position != 0) {
                    showUpgradeDialog("Discover_Filters_Sort_For_premium_Dialog");
                } else {
                    // The index is written both to the sort-by mustache data (as a string) and to
                    // the filter bean, so readers of either see the same choice. The position also
                    // indexes the cached list directly to get the logged value.
                    MustacheManager.getInstance().getSortby().selected = String.valueOf(position);
                    CacheUtils.getInstance().getFilterBean().setSort_by(position);
                    Map<String, String> properties = new HashMap<>(1);
                    properties.put("Discover_Filters_For_premium_Sort_Content",
                            MustacheManager.getInstance().getSortby().getCacheDataList().get(position).getValue());
                    AnalyticsHelper.logEvent("Discover_Filters_For_premium_Sort", properties);
                }
                // Dismissing here fires the listener above, so every tap, allowed or not, removes
                // the dim and notifies the caller.
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();
    }

    /**
     * Builds the golden upgrade prompt with an empty title, the search payment text and a
     * learn-more button, and passes the analytics event name along.
     */
    private void showUpgradeDialog(String event) {
        CustomAlertDialogUtil.getGoldenUpgradeDialog(activity, "",
                ViewUtils.getString(R.string.payment_content_search),
                event,
                R.string.learn_more)
                .show();
    }

    /**
     * Draws each sort entry's value, marks the single row at index select with selected text and a
     * visible tick, and shows the gold badge on every row except 0.
     */
    private class SortAdapter extends BaseAdapter {
        private final Context context;
        private final List<Map.Entry<String, String>> dataList;
        private final int select;

        private SortAdapter(Context context, List<Map.Entry<String, String>> dataList, int select) {
            super();
            this.context = context;
            this.dataList = dataList;
            this.select = select;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated and tagged with its holder once; recycled rows get their
            // holder back from the tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.browse_sort_item, null, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.sortTv.setText(dataList.get(position).getValue());
            // Both branches are needed because a recycled row may come from a row that was drawn
            // as selected.
            if (select == position) {
                holder.sortTv.setSelected(true);
                holder.sortSelect.setVisibility(View.VISIBLE);
            } else {
                holder.sortTv.setSelected(false);
                holder.sortSelect.setVisibility(View.INVISIBLE);
            }
            // INVISIBLE rather than GONE keeps space for the badge on row 0, so the free row lines
            // up with the badged rows.
            holder.filterGoldIv.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            return view;
        }

        class ViewHolder {
            TextView sortTv;
            View sortSelect;
            View filterGoldIv;

            private ViewHolder(View view) {
                sortTv = view.findViewById(R.id.sort_item);
                sortSelect = view.findViewById(R.id.sort_select);
                filterGoldIv = view.findViewById(R.id.filter_gold_iv);
            }
        }
    }
}
