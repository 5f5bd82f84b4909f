package com.norrovel.dating.spark.fragment.leo;

import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.norrovel.dating.spark.adapter.leo.LetsmeetLastRoundAdapterLeo;
import com.norrovel.dating.spark.fragment.YouLikeFragment;

/**
 * Uses the Leo row adapter for the you-like list.
 */
public class YouLikeFragmentLeo extends YouLikeFragment {

    @Override
    protected BaseAdapter getAdapter() {
        return new LetsmeetLastRoundAdapterLeo(mContext, mListBean);
    }

}
