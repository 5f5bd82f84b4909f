/*
 * Tab adapter for the connection pager that attaches a hidden badge to each tab's title text,
 * keeping the badges in badgeViewMap keyed by tab position.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionPagerAdapter extends ThemeIndicatorAdapter {

    protected Map<Integer, BadgeView> badgeViewMap = new HashMap<>();
    public boolean isFriend = false;

    public ConnectionPagerAdapter(Context context, FragmentManager fm, List<SubTabBean> tabs) {
        super(context, fm, tabs);
    }

    /**
     * The theme adapter builds the tab view first. While the map holds no more badges than there
     * are tabs, a 20x20 badge with margin 30 is created on tvSubTab and stored under this
     * position, replacing any earlier one; otherwise the stored badge is reused. Either way the
     * badge starts hidden.
     */
    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        View view = super.getViewForTab(position, convertView, container);
        TextView text = (TextView) ViewUtils.findViewById(view, R.id.tvSubTab);
        if (badgeViewMap.size() <= subTabList.size()) {
            BadgeView mBadgeView = new BadgeView(view.getContext(), text);
            mBadgeView.setHeight(20);
            mBadgeView.setWidth(20);
            mBadgeView.setBadgeMargin(30);
            mBadgeView.hide();
            badgeViewMap.put(position, mBadgeView);
        } else {
            BadgeView mBadgeView = badgeViewMap.get(position);
            mBadgeView.hide();
        }
        return view;
    }


}
