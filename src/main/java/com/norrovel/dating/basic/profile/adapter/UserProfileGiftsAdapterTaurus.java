/*
 * Reuses MyProfileGiftsAdapter with a different item layout. Its only override, getLayout, returns
 * item_user_profile_gifts_taurus in place of the superclass's layout.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.MyProfileGiftBean;

import java.util.ArrayList;

public class UserProfileGiftsAdapterTaurus extends MyProfileGiftsAdapter {

    public UserProfileGiftsAdapterTaurus(Context context, ArrayList<MyProfileGiftBean> myProfileInfoList) {
        super(context, myProfileInfoList);
    }

    @Override
    protected int getLayout() {
        return R.layout.item_user_profile_gifts_taurus;
    }
}
