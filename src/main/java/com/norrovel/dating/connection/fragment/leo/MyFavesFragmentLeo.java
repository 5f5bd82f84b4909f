/*
 * Shows the my-faves list with a ConnectionAdapterLeo over the parent's connectionsList and a
 * plain vertical layout. onClick adds one action: the browse button opens the Main page with
 * MainMenuItemEnum.MATCH as the target menu item. Loading, display and layout inflation come from
 * MyFavesFragment, since this class does not override them.
 */
package com.norrovel.dating.connection.fragment.leo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.leo.ConnectionAdapterLeo;
import com.norrovel.dating.connection.fragment.MyFavesFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class MyFavesFragmentLeo extends MyFavesFragment {


    private final int VERTICAL_ITEM_SPACE_LIBRA = 10;

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter is given the connectionsList that the parent class fills.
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
    @OnClickEvent(ids={"btnBrowse"})
    public void onClick(View view) {
        // Only btnBrowse is handled. Any other clicked view is ignored.
        if (view.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            openPage("Main", bundle);
        }
    }

}
