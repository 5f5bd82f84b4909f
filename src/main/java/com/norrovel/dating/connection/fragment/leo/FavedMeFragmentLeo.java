/*
 * Shows the faved-me list with a ConnectionAdapterLeo and its own layout, and chooses what the
 * page displays. showView picks one of three states: an empty tip when there are no rows and no
 * new count, content with the list visible for users whose isGolden is true, or content with the
 * list hidden for everyone else. onClick sends the browse button to the Main page and the upgrade
 * button to the Upgrade page after logging an analytics event.
 */
package com.norrovel.dating.connection.fragment.leo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.leo.ConnectionAdapterLeo;
import com.norrovel.dating.connection.fragment.FavedMeFragment;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

public class FavedMeFragmentLeo extends FavedMeFragment {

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
        // The list uses a plain vertical layout manager with no item decoration.
        mRecyclerView.setLayoutManager(linearLayoutManager);

        int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        int space = ViewUtils.getDimensionPixelSize(R.dimen.connection_list_item_space);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faved_me_leo, container, false);
    }

    @Override
    protected void viewCreated(View v, Bundle savedInstanceState) {
        super.viewCreated(v, savedInstanceState);
    }

    @Override
    public void showView() {
        // getNewCount returns the new-item count as a string, and it is compared with "0" as text
        // below.
        String mConnectionFavedme_newnum = getNewCount();
        // Does nothing while the activity is gone, no adapter exists yet, or a reload runs over
        // the rows shown; the view is redrawn on a later call.
        if (getActivity() != null && mBaseAdapter != null && !mProgressCombineView.isLoading()){
            // The empty tip shows only when the adapter has no rows and the new count is "0". For
            // example, with 0 rows and a new count of "2", the content branch runs instead, and
            // the list stays hidden for non-golden users.
            if (mBaseAdapter.getItemCount() == 0 && mConnectionFavedme_newnum.equals("0")) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();

                // The empty_tip text view lives inside the progress view, not in the list layout.
                TextView mEmptyTxt = mProgressCombineView.findViewById(R.id.empty_tip);
                mEmptyTxt.setText(ViewUtils.getString(R.string.connection_nobody_favdme));
            } else {
                mProgressCombineView.showContent();
                // If there is no user, or the user is not golden, the list stays hidden even
                // though content is shown.
                if(getUser() != null && getUser().isGolden()){
                    mRecyclerView.setVisibility(View.VISIBLE);
                }else{
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    @OnClickEvent(ids={"btnBrowse","btnUpgrade"})
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the two ids named in @OnClickEvent are handled. Any other view does nothing.
        if (viewId == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            // The Main page gets MainMenuItemEnum.MATCH as its target menu item.
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            openPage("Main", bundle);
        } else if (viewId == R.id.btnUpgrade) {
            // The same event name is logged and passed to the Upgrade page under "masonPayItFrom",
            // so both record the same origin.
            AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
            Bundle upgradeBundle = new Bundle();
            upgradeBundle.putString("masonPayItFrom", "EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
            openPage("Upgrade", upgradeBundle);
        }
    }

}
