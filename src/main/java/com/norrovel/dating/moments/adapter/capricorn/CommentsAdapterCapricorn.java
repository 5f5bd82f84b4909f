/*
 * Reuses the base comments adapter unchanged, except that opening a moment's detail from a comment
 * row is turned off.
 */
package com.norrovel.dating.moments.adapter.capricorn;

import android.content.Context;

import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.moments.adapter.CommentsAdapter;

import java.util.List;

public class CommentsAdapterCapricorn extends CommentsAdapter {

    public CommentsAdapterCapricorn(Context context, ActivityItemBean mActivityItemBean,
                                    List<MomentCommentBean> commentList, int Type, boolean isBlock,
                                    boolean isMoments, boolean isShowAllComments) {
        super(context, mActivityItemBean, commentList, Type, isBlock, isMoments, isShowAllComments);
    }

    /**
     * The empty body replaces the base openDetail, so calls to it do nothing in this adapter.
     */
    @Override
    public void openDetail() {
    }
}
