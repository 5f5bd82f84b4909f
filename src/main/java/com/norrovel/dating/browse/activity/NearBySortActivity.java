/*
 * Two lists of the same adapter class are built from NearBySortItemBean items, each preselected
 * from CacheUtils. Done reads each list's selected key back. The sort order is written as a single
 * cached value, and the radius is written as a string under the user's id. Both lists depend on
 * integer keys, and the radius only survives the round trip through the cache while it parses as
 * an int.
 */
package com.norrovel.dating.browse.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.browse.Event.NearBySortChangeEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.NearyBySortAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.NearBySortItemBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Refines the nearby list (route "NearByFilter" and the nearby sort button): its sort order and
 * its search radius. Done stores both in the user's cache and posts NearBySortChangeEvent, on
 * which the nearby list reloads.
 */
@BindLayoutById(layoutId = "activity_near_by_sort")
public class NearBySortActivity extends ToolbarActivity {

    @BindViewById
    private RecyclerView rvSort, rvDistance;
    @BindViewById
    private View btnDone;

    /**
     * Both lists use one adapter class, and each instance keeps its own selected key.
     */
    private NearyBySortAdapter sortAdapter, distanceAdapter;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.REFINE);
    }

    @Override
    protected void initUI() {
        // Sort keys are the server's sort_by values: 1 distance, 0 last online, 2 newest.
        List<NearBySortItemBean> sortList = new ArrayList<>();
        sortList.add(item(1, ViewUtils.getString(R.string.label_distance)));
        sortList.add(item(0, ViewUtils.getString(R.string.label_tab_last_online)));
        sortList.add(item(2, ViewUtils.getString(R.string.label_tab_newest)));
        sortAdapter = new NearyBySortAdapter(mContext, sortList);
        // The current cached sort is preselected, so pressing Done with no change stores the same
        // value again.
        sortAdapter.setSelected_key(CacheUtils.getInstance().getNearBySort());
        rvSort.setLayoutManager(new LinearLayoutManager(mContext));
        rvSort.setAdapter(sortAdapter);

        // Radius keys of the distance list; the gold-only ones carry "_GOLD", which the adapter
        // turns into the upgrade path for other members.
        MustacheManager.MustacheDistanceFilterWithoutAnyDistance distance =
                MustacheManager.getInstance().getDistanceFilterWithoutAnyDistance();
        List<NearBySortItemBean> distanceList = new ArrayList<>();
        // Rows appear in the order that getCacheDataList returns.
        for (Map.Entry<String, String> entry : distance.getCacheDataList()) {
            String label = entry.getValue();
            if (distance.milesGoldKeys().contains(entry.getKey())) {
                // Only the label changes; a gold key whose label is L is shown as L_GOLD, and its
                // numeric key stays the same.
                label += "_GOLD";
            }
            // Each key must be a decimal integer; any other key makes parseInt throw a
            // NumberFormatException and stops the screen from building.
            distanceList.add(item(Integer.parseInt(entry.getKey()), label));
        }
        distanceAdapter = new NearyBySortAdapter(mContext, distanceList);
        // The radius is cached per user id as a string and parsed back here, so a non-numeric
        // cached value would throw.
        distanceAdapter.setSelected_key(Integer.parseInt(CacheUtils.getInstance().getNeatByDiatance(getUser_2().getUsr_id())));
        rvDistance.setLayoutManager(new LinearLayoutManager(mContext));
        rvDistance.setAdapter(distanceAdapter);
    }

    private NearBySortItemBean item(int key, String value) {
        NearBySortItemBean bean = new NearBySortItemBean();
        bean.setKey(key);
        bean.setValue(value);
        return bean;
    }

    @OnClickEvent(ids = {"btnDone"})
    public void onDoneClick(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        CacheUtils.getInstance().setNearBySort(sortAdapter.getSelected_key());
        // The radius is written as a decimal string, which is the form that parseInt reads back in
        // initUI.
        CacheUtils.getInstance().setNeatByDistance(getUser_2().getUsr_id(), "" + distanceAdapter.getSelected_key());
        // The event is posted before the page finishes.
        EventUtils.post(new NearBySortChangeEvent());
        finish();
    }
}
