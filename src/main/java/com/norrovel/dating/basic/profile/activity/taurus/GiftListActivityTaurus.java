/*
 * Reuses the gift list screen and supplies its recycler view with a taurus-variant adapter built
 * from the activity and the inherited gift list.
 */
package com.norrovel.dating.basic.profile.activity.taurus;

import android.support.v7.widget.RecyclerView;

import com.norrovel.dating.basic.profile.activity.GiftListActivity;
import com.norrovel.dating.basic.profile.adapter.taurus.MyGiftListAdapterTaurus;

public class GiftListActivityTaurus extends GiftListActivity {

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return new MyGiftListAdapterTaurus(mActivity, mGiftBeanList);
    }

}
