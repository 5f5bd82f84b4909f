/*
 * Lists the user's matches, using the Leo last-round adapter over the base fragment's shared list
 * data.
 */
package com.norrovel.dating.spark.fragment.leo;

import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.norrovel.dating.spark.adapter.leo.LetsmeetLastRoundAdapterLeo;
import com.norrovel.dating.spark.fragment.MatchesFragment;

public class MatchesFragmentLeo extends MatchesFragment {

    @Override
    protected BaseAdapter getAdapter() {
        return new LetsmeetLastRoundAdapterLeo(mContext, mListBean);
    }

}
