/*
 * Binds the member grid: one cell per displayed profile, then an add cell and a remove cell when
 * the user owns the group, then an optional full-width footer. The footer holds the group name,
 * the dismiss/leave button and a "view more" link, whose clicks all go to the listener passed in.
 * The add and remove cells open the invite and delete screens, passing the displayed members as
 * JSON. Item count and cell roles depend on isOwner, so setOwner must be called before the grid is
 * laid out.
 */
package com.norrovel.dating.message.groupchat;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.GroupChatBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GroupChatMemberAdapter extends BaseAdapter<UserProfileItemBean> {

    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_FOOTER = 1;

    private Context context;
    private boolean isOwner = false;
    private GroupChatBean groupChatBean;
    /**
     * The full member list, used only to decide whether the footer shows "view more".
     */
    private List<UserProfileItemBean> allData;
    private boolean hasFooter = false;
    private View.OnClickListener listener;

    public GroupChatMemberAdapter(Context context, GroupChatBean groupChatBean, List<UserProfileItemBean> data, List<UserProfileItemBean> allData, boolean hasFooter, View.OnClickListener listener) {
        super(data);
        this.context = context;
        this.groupChatBean = groupChatBean;
        this.allData = allData;
        this.hasFooter = hasFooter;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Positions past the profiles (add, remove, footer) have no backing item and are bound
        // with null.
        if (position < mData.size()) {
            onBindViewHolder(holder, mData.get(position), position);
        } else {
            onBindViewHolder(holder, null, position);
        }
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, final UserProfileItemBean item, final int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // getItemViewType checks the footer first, so for a non-owner position mData.size() is
            // the footer, and these two branches occur only for owners. With 3 members and owner
            // status, positions 0–2 are members, 3 is add, 4 is remove and 5 is the footer.
            if (position == mData.size()) {
                userViewHolder.header.setImageResource(R.drawable.group_chat_member_add);
                userViewHolder.userName.setText(R.string.lbl_add);
                userViewHolder.header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Serializes the displayed list rather than allData, so the invite screen
                        // only sees the capped members.
                        bundle.putString("groupChatList", JSON.toJSONString(mData));
                        bundle.putString("groupChatName", groupChatBean.getGroupChatName());
                        bundle.putBoolean("action_invite_more_members", true);
                        ActivityUtils.getInstance().switchActivity(context, GroupChatCreateActivity.class, bundle);
                    }
                });
            } else if (position == mData.size() + 1) {
                userViewHolder.header.setImageResource(R.drawable.group_chat_member_delete);
                userViewHolder.userName.setText(R.string.lbl_remove);
                userViewHolder.header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("groupChatList", JSON.toJSONString(mData));
                        bundle.putString("groupChatName", groupChatBean.getGroupChatName());
                        ActivityUtils.getInstance().switchActivity(context, GroupChatMemberDeleteActivity.class, bundle);
                    }
                });
            } else {
                // The current user's avatar comes from a separate loader call. Others are loaded
                // by gender and picture URL, with null passed when the profile has no picture.
                if (App.getUser_2().getUsr_id().equals(item.getUsr_id())) {
                    PhotoLoader.setMyAvatar(userViewHolder.header);
                } else {
                    PhotoLoader.setUserAvatar(userViewHolder.header, item.getGender() + "", item.getPicture() != null ? item.getPicture().getPicture() : null);
                }
                userViewHolder.userName.setText(item.getUsername());
                userViewHolder.header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        IntentUtils.toUserProfile(context, item);
                    }
                });
            }
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            FooterHolder footerHolder = (FooterHolder) holder;
            footerHolder.mGroupChatNameTextView.showContent(groupChatBean.getGroupChatNaturalName(), false);
            footerHolder.mGroupChatNameTextView.setOnClickListener(listener);
            footerHolder.mDismissOrLeaveBtn.setOnClickListener(listener);
            // "View more" shows only when the full list is longer than the displayed one, for
            // example 50 against 44.
            if (allData != null && allData.size() > mData.size()) {
                footerHolder.mViewMoreMembers.setVisibility(View.VISIBLE);
                footerHolder.mViewMoreMembers.setOnClickListener(listener);
            } else {
                footerHolder.mViewMoreMembers.setVisibility(View.GONE);
            }
            if (isOwner) {
                footerHolder.mDismissOrLeaveBtn.setText(R.string.Dismiss_this_group);
            } else {
                footerHolder.mDismissOrLeaveBtn.setText(R.string.Leave_this_group);
            }
        }
    }

    /**
     * Example: 44 members, owner, with footer gives 44 + 2 + 1 = 47 items; a non-owner with 45
     * members gets 46.
     */
    @Override
    public int getItemCount() {
        return (mData.size() + (isOwner ? 2 : 0)) + (hasFooter ? 1 : 0);      // Owner 追加"+", "-"
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position, and only when hasFooter is set; every other
        // position is a normal cell.
        if (hasFooter && position == getItemCount() - 1) return TYPE_FOOTER;
        return TYPE_NORMAL;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(LayoutInflater.from(context)
                    .inflate(R.layout.activity_groupchat_members_footer, parent, false));
        } else {
            return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_groupchat_member, parent, false));
        }
    }

    /**
     * Fields marked with BindViewById are filled by the injector call in the constructor, matched
     * by view id name.
     */
    private static class UserViewHolder extends BaseViewHolder {

        @BindViewById(id = "sdvAvatar")
        SimpleDraweeView header;
        @BindViewById(id = "tvUsername")
        TextView userName;

        public UserViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
        }
    }

    private static class FooterHolder extends BaseViewHolder {

        @BindViewById(id = "group_chat_name")
        BeautyTextView mGroupChatNameTextView;

        @BindViewById(id = "dismiss_or_leave_group_chat")
        TextView mDismissOrLeaveBtn;

        @BindViewById(id = "view_more_members")
        View mViewMoreMembers;

        public FooterHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
        }

    }

    /**
     * Does not notify the adapter; changing it after layout alters the item count, so a full
     * refresh is needed.
     */
    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed at attach time, so the grid layout manager must be set on
        // the RecyclerView before the adapter, as the activity does.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 底部 footer 占满整行
                    return (getItemViewType(position) == TYPE_FOOTER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

}
