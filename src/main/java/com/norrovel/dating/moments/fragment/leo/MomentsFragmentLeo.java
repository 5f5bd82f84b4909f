/*
 * Sets up the toolbar with two tabs, blogs and moments, instead of the inherited setup. It clears
 * the centre title, asks the activity to rebuild its options menu, then calls showRedPoint on tabs
 * 0 and 2.
 */
package com.norrovel.dating.moments.fragment.leo;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.fragment.cancer.MomentsFragmentCancer;

import java.util.ArrayList;
import java.util.List;

public class MomentsFragmentLeo extends MomentsFragmentCancer implements IntentExtraDataKeyConfig {

    @Override
    public void setToolBar() {
        // The cast assumes the hosting activity is a ToolbarActivity; any other host throws
        // ClassCastException here.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        ToolBarTab tab1 = new ToolBarTab(R.string.label_blogs, MainMenuItemEnum.BLOG);
        ToolBarTab tab2 = new ToolBarTab(R.string.label_moments, MainMenuItemEnum.ACTIVITY);
        List<ToolBarTab> list = new ArrayList<>();
        list.add(tab1);
        list.add(tab2);
        activity.addToolBarTab(list, 2);
        activity.setCenterTitle("");
        getActivity().invalidateOptionsMenu();

        // 展示新消息标记
        showRedPoint(activity.getTab(0), 0);
        showRedPoint(activity.getTab(2), 0);
    }
}
