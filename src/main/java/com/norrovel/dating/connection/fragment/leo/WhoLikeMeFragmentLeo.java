/*
 * Shows the who-likes-me list with a ConnectionAdapterLeo and its own layout. showView decides
 * between the list, the upgrade layout and the empty state. It takes that decision from
 * connectionsList and the user's golden status, not from the adapter or a new count. Non-golden
 * users who have likes see mNewUpgradeLayout instead of the list, and anyone without likes gets
 * showEmpty with the upgrade layout hidden. onClick routes browse to the Main page and upgrade to
 * the Upgrade page with this page's own analytics event.
 */
package com.norrovel.dating.connection.fragment.leo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.leo.ConnectionAdapterLeo;
import com.norrovel.dating.connection.fragment.WhoLikeMeFragment;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

public class WhoLikeMeFragmentLeo extends WhoLikeMeFragment {


    private final int VERTICAL_ITEM_SPACE_LIBRA = 10;

    protected List<UserProfileItemBean> upgradeProfileList = new ArrayList<>();


    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter is built over the parent's connectionsList.
        return new ConnectionAdapterLeo(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The list uses a vertical layout manager with no item decoration.
        mRecyclerView.setLayoutManager(linearLayoutManager);

        int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int space = ViewUtils.getDimensionPixelSize(R.dimen.connection_list_item_space);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_who_like_me_leo, container, false);
    }

    @Override
    protected void viewCreated(View v, Bundle savedInstanceState) {
       super.viewCreated(v, savedInstanceState);
    }

    @Override
    public void showView() {

        // getUser() is called here before any null check, so this method expects a user to be
        // present.
        if(getUser().isGolden()){
            mNewUpgradeLayout.setVisibility(View.GONE);
            // A null connectionsList counts the same as an empty one, so either leads to
            // showEmpty.
            if (connectionsList != null && connectionsList.size() > 0) {//golden with data
                mXRecyclerView.setVisibility(View.VISIBLE);
                mProgressCombineView.showContent();
            } else {//golden with no data
                showEmpty();
            }
        }else{
            // For a non-golden user with at least one like, the content state shows the upgrade
            // layout and keeps the list hidden.
            if (connectionsList != null && connectionsList.size() > 0) {//non-golden with data
                mProgressCombineView.showContent();
                if(getUser() != null && getUser().isGolden()){
                    mNewUpgradeLayout.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                }else{
                    mNewUpgradeLayout.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                }

            } else {//non-golden with no data
                // The upgrade layout is hidden before showEmpty, so an empty page shows only the
                // empty state.
                mNewUpgradeLayout.setVisibility(View.GONE);
                showEmpty();
            }

        }


    }



    @Override
    @OnClickEvent(ids={"btnBrowse","btnUpgrade"})
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the two ids in @OnClickEvent are handled. Any other view is ignored.
        if (viewId == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            openPage("Main", bundle);
        } else if (viewId == R.id.btnUpgrade) {
            // This page logs and passes its own event name as "masonPayItFrom", which differs from
            // the name the visitors and faved-me pages use.
            AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU");
            Bundle upgradeBundle = new Bundle();
            upgradeBundle.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_SEE_WHO_LIKES_YOU");
            openPage("Upgrade", upgradeBundle);
        }
    }

}
