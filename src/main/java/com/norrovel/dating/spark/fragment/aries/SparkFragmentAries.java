/*
 * Sets up the host toolbar for this screen by hiding the left image and text, then adding a browse
 * tab and a spark tab. Their order comes from the app_default_tab string resource. When it matches
 * MATCH, browse goes first and addToolBarTab receives 2; when it matches LET_MEET, spark goes
 * first with 0; any other value adds no tabs. showRedPoint is then called with 0 on the tab
 * indices of that same case.
 */
package com.norrovel.dating.spark.fragment.aries;

import android.view.View;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.fragment.SparkFragment;

import java.util.ArrayList;
import java.util.List;

public class SparkFragmentAries extends SparkFragment {

    @Override
    public void setToolBar()
    {
        ToolbarActivity activity = ((ToolbarActivity)getActivity());
        activity.setLeftImgVisible(View.GONE);
        activity.setLeftTextVisible(View.INVISIBLE);

        //刷新Tab
        ToolBarTab browseTab = new ToolBarTab(R.string.label_browse, MainMenuItemEnum.MATCH);
        ToolBarTab sparkTab = new ToolBarTab(R.string.label_spark, MainMenuItemEnum.LET_MEET);
        List<ToolBarTab> list = new ArrayList<ToolBarTab>(2);
        String defaultTab = ViewUtils.getString(R.string.app_default_tab);
        // The comparison ignores case, so the resource may spell the enum name in any case.
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            list.add(browseTab);
            list.add(sparkTab);
            activity.addToolBarTab(list, 2);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            list.add(sparkTab);
            list.add(browseTab);
            activity.addToolBarTab(list, 0);
        }
        activity.setCenterTitle("");
        //需刷新tab
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            // In the MATCH case, tab positions 2 and 0 are both refreshed; the LET_MEET case
            // refreshes only position 0.
            showRedPoint(activity.getTab(2), 0);
            showRedPoint(activity.getTab(0), 0);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            showRedPoint(activity.getTab(0), 0);
        }
    }
}
