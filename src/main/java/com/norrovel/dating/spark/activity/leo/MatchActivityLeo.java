package com.norrovel.dating.spark.activity.leo;

import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.activity.MatchActivity;
import com.norrovel.dating.spark.fragment.leo.LikesYouFragmentLeo;
import com.norrovel.dating.spark.fragment.leo.MatchesFragmentLeo;
import com.norrovel.dating.spark.fragment.leo.YouLikeFragmentLeo;

/**
 * The Leo Let's Meet lists, with the Leo row adapters. The tabs are in the order of the Leo
 * Let's Meet page's buttons, which open this page on one of them: 0 matches, 1 likes me, 2 I like.
 */
public class MatchActivityLeo extends MatchActivity {

    public MatchActivityLeo() {
        // Set in the constructor so the indices exist before initFragmentList and initTabList read
        // them.
        match_index = 0;
        like_me_index = 1;
        me_like_index = 2;
    }

    @Override
    protected void initFragmentList() {
        mFragmentsList.add(new MatchesFragmentLeo());
        mFragmentsList.add(new LikesYouFragmentLeo());
        mFragmentsList.add(new YouLikeFragmentLeo());
    }

    @Override
    protected void initTabList() {
        // Each tab is tied to its fragment through the index, not through its place in this list.
        subTabList.add(new SubTabBean(R.string.Matches, mFragmentsList.get(match_index)));
        subTabList.add(new SubTabBean(R.string.who_likes_you, mFragmentsList.get(like_me_index)));
        subTabList.add(new SubTabBean(R.string.who_you_like, mFragmentsList.get(me_like_index)));
    }
}
