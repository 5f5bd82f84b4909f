/*
 * Gives LuxuryFragment a fixed set of arguments when it is created, and sets up the host
 * activity's three-tab toolbar each time the fragment becomes visible. The toolbar setup selects
 * the third tab, the luxury tab.
 */
package com.norrovel.dating.moments.fragment.cancer;

import android.os.Bundle;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.fragment.LuxuryFragment;

import java.util.ArrayList;
import java.util.List;

public class LuxuryFragmentCancer extends LuxuryFragment {

    @Override
    public void onHiddenChanged() {
        if (isVisible)
            setToolBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The match gender is copied from the current user when the fragment is created. A later
        // change to the user's setting does not reach this fragment until a new instance is made.
        Bundle arg = new Bundle();
        arg.putString("activity_match_gender", App.getUser_2().getMatch_gender());
        arg.putString("activity_time", "1m");
        arg.putBoolean("activity_need_title", false);
        arg.putBoolean("need_footer", true);
        arg.putString("activity_type", "21");
        super.setArguments(arg);
    }

    @Override
    public void setToolBar() {
        ToolbarActivity toolbarActivity = ((ToolbarActivity) getActivity());
        ToolBarTab blog = new ToolBarTab(R.string.label_blogs, MainMenuItemEnum.BLOG);
        ToolBarTab pictureBook = new ToolBarTab(R.string.label_moments, MainMenuItemEnum.ACTIVITY);
        ToolBarTab luxury = new ToolBarTab(R.string.label_luxuries, MainMenuItemEnum.LUXURY_SHOW);
        List<ToolBarTab> tabList = new ArrayList();
        tabList.add(blog);
        tabList.add(pictureBook);
        tabList.add(luxury);
        // Index 2 selects the luxury tab, because tabList holds blog, moments and luxury in that
        // order.
        toolbarActivity.addToolBarTab(tabList, 2);
        toolbarActivity.setCenterTitle("");
        getActivity().invalidateOptionsMenu();

        // Each of the three toolbar tabs gets a red-point count of 0.
        showRedPoint(toolbarActivity.getTab(0), 0);
        showRedPoint(toolbarActivity.getTab(1), 0);
        showRedPoint(toolbarActivity.getTab(2), 0);
    }
}
