/*
 * Shows the visitors list with a ConnectionAdapterLeo and its own layout, and gates the list
 * behind the user's golden status. showView picks one of three states: an empty tip with the
 * upgrade button hidden, content with the list for golden users, or content with the upgrade
 * button in place of the list. The upgrade button logs an analytics event and opens the Upgrade
 * page, while browse opens the Main page on MATCH.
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
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

public class VisitorsFragmentLeo extends VisitorsFragment {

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
        return inflater.inflate(R.layout.fragment_visitors_leo, container, false);
    }

    @Override
    protected void viewCreated(View v, Bundle savedInstanceState) {
        super.viewCreated(v, savedInstanceState);


    }

    @Override
    public void showView() {
        // The new-visitor count is read as a string and compared with "0" as text.
        String mConnectionFavedme_newnum = getNewCount();
        // Does nothing while the activity is gone, no adapter exists yet, or a reload runs over
        // the rows shown.
        if (getActivity() != null && mBaseAdapter != null && !mProgressCombineView.isLoading()){
            // The empty tip shows only when there are no rows and the new count is "0". For
            // example, 0 rows with a count of "5" takes the content branch, so a non-golden user
            // sees the upgrade button.
            if (mBaseAdapter.getItemCount() == 0 && mConnectionFavedme_newnum.equals("0")) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();

                TextView mEmptyTxt = mProgressCombineView.findViewById(R.id.empty_tip);
                mEmptyTxt.setText(ViewUtils.getString(R.string.connection_no_vistor_title));

                // An empty page never offers the upgrade button.
                btnUpgrade.setVisibility(View.GONE);

            } else {
                mProgressCombineView.showContent();
                // btnUpgrade and the list are shown in turn: golden users get the list without the
                // button, while a null or non-golden user gets the button and no list.
                if(getUser() != null && getUser().isGolden()){
                    btnUpgrade.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }else{

                    btnUpgrade.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);

                }
            }
        }
    }

    @Override
    @OnClickEvent(ids={"btnBrowse","btnUpgrade"})
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the two ids in @OnClickEvent are handled. Other views do nothing.
        if (viewId == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            openPage("Main", bundle);
        } else if (viewId == R.id.btnUpgrade) {
            // The event name is both logged and passed to the Upgrade page under "masonPayItFrom",
            // so the purchase page and analytics share one source.
            AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
            Bundle upgradeBundle = new Bundle();
            upgradeBundle.putString("masonPayItFrom", "EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
            openPage("Upgrade", upgradeBundle);
        }
    }

}
