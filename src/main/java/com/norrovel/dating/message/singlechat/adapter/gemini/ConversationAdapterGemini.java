package com.norrovel.dating.message.singlechat.adapter.gemini;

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
 * Conversation list adapter that binds rows through ConversationAdapter, then hides address,
 * photo, verify, gold and favorite views.
 */
public class ConversationAdapterGemini extends ConversationAdapter {

    public ConversationAdapterGemini(Context context, MessageDao messageDao, List<IMUser> list) {
            super(context, messageDao, list);
            }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, IMUser info, int position) {
            super.onBindViewHolder(holder, info, position);
            // Only child rows are changed; other holder types keep the superclass binding.
            if (holder instanceof ConversationBaseAdapter.ChildViewHolder) {
            ConversationBaseAdapter.ChildViewHolder childViewHolder = (ConversationBaseAdapter.ChildViewHolder) holder;
            // These views are hidden after super binds, so they stay GONE even when a reused
            // holder was made visible by the superclass.
            childViewHolder.tvAddress.setVisibility(View.GONE);
            childViewHolder.ivPhoto.setVisibility(View.GONE);
            childViewHolder.ivVerify.setVisibility(View.GONE);
            childViewHolder.ivGold.setVisibility(View.GONE);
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
            // BadgeView height is fixed at 15 dp converted to pixels before showing.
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
}
