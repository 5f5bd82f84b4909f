/*
 * Lists people who liked the user, using the Leo last-round adapter over the base fragment's
 * shared list data.
 */
package com.norrovel.dating.spark.fragment.leo;

import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.norrovel.dating.spark.adapter.leo.LetsmeetLastRoundAdapterLeo;
import com.norrovel.dating.spark.fragment.LikesYouFragment;

public class LikesYouFragmentLeo extends LikesYouFragment {

    @Override
    protected BaseAdapter getAdapter() {
        return new LetsmeetLastRoundAdapterLeo(mContext, mListBean);
    }

}
