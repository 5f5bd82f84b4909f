package com.norrovel.dating.message.singlechat.adapter.capricorn;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.singlechat.adapter.ConversationAdapter;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;

import java.util.List;

/**
 * Conversation list adapter that binds rows through ConversationAdapter, then hides the address
 * and favorite views.
 */
public class ConversationAdapterCapricorn extends ConversationAdapter {

    public ConversationAdapterCapricorn(Context context, MessageDao messageDao, List<IMUser> list) {
        super(context, messageDao, list);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, IMUser info, int position) {
        super.onBindViewHolder(holder, info, position);
        // Only child rows are touched; any other holder type keeps exactly what the superclass
        // bound.
        if (holder instanceof ConversationBaseAdapter.ChildViewHolder) {
            ConversationBaseAdapter.ChildViewHolder childViewHolder = (ConversationBaseAdapter.ChildViewHolder) holder;
            // Hidden after super binds, so this runs last and wins over any visibility the
            // superclass set for a reused holder.
            childViewHolder.lnlAddress.setVisibility(View.GONE);
            childViewHolder.ivFavority.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUnreadNum(ConversationBaseAdapter.ChildViewHolder childViewHolder, IMUser info) {
        int newMessageNum = info.getNewMsgCount();
        if (newMessageNum > 0) {
            if (childViewHolder.tvUnreadMessage instanceof BadgeView) {
                BadgeView badgeView = (BadgeView) childViewHolder.tvUnreadMessage;
                badgeView.setText(newMessageNum + "");
                // A BadgeView gets a fixed height of 15 dp converted to pixels for the current
                // screen density before it is shown.
                badgeView.setHeight(ScreenUtils.dip2px(mContext, 15));
                badgeView.show();
            } else {
                childViewHolder.tvUnreadMessage.setText(newMessageNum + "");
                childViewHolder.tvUnreadMessage.setVisibility(View.VISIBLE);
            }
        } else {
            if (childViewHolder.tvUnreadMessage instanceof BadgeView) {
                BadgeView badgeView = (BadgeView) childViewHolder.tvUnreadMessage;
                badgeView.hide();
            } else {
                childViewHolder.tvUnreadMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestUserInfo(IMUser info) {

    }

    @Override
    public void showBlockBg(ConversationBaseAdapter.ChildViewHolder childViewHolder, IMUser info) {
    }
}
