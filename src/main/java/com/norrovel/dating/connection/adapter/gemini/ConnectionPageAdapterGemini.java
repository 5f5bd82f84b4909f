/*
 * Pager adapter variant that supplies the view for each sub-tab. It inflates item_connection_tab
 * when no recycled view is passed and sets the title from the inherited subTabList. It also
 * attaches a hidden BadgeView to the title and stores it in the inherited badgeViewMap under the
 * tab's position, so unread marks can be shown later.
 */
package com.norrovel.dating.connection.adapter.gemini;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionPagerAdapter;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.List;

public class ConnectionPageAdapterGemini extends ConnectionPagerAdapter {

    public ConnectionPageAdapterGemini(Context ctx, FragmentManager fm, List<SubTabBean> tabList) {
        super(ctx, fm, tabList);
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled convertView is reused as is; only its text and badge are refreshed.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_connection_tab, container, false);
        }
        TextView textView = (TextView) ViewUtils.findViewById(convertView, com.norrovel.dating.lib.R.id.tvSubTab);
        textView.setText(subTabList.get(position).title);

        // unread
        if (badgeViewMap.size() <= subTabList.size()) {
            BadgeView badgeView = new BadgeView(convertView.getContext(), textView);
            // These are raw values passed straight to BadgeView, unlike the dp conversion used for
            // the row badges.
            badgeView.setHeight(20);
            badgeView.setWidth(20);
            badgeView.setBadgeMargin(30);
            badgeView.hide();
            badgeViewMap.put(position, badgeView);
        } else {
            badgeViewMap.get(position).hide();
        }

        return convertView;
    }

}
