/*
 * Lists chat room online members in a RecyclerView behind a fixed tips cell: positions are shifted
 * by one, so position 0 shows the tips text and position n binds mData.get(n - 1). The mode passed
 * in at construction, SIMPLE or NORMAL, sets both the row cap and whether names show, and tapping
 * a member's avatar opens that member's profile.
 */
package com.norrovel.dating.message.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ChatroomOnlineMemberAdapter extends BaseAdapter<UserProfileItemBean> {

    /**
     * Values for type: SIMPLE caps the rows and hides names, while NORMAL shows every member with
     * a name.
     */
    public static final int SIMPLE = 0;
    public static final int NORMAL = 1;
    private Context context;
    private int type = SIMPLE;

    public ChatroomOnlineMemberAdapter(Context context, List<UserProfileItemBean> list, int type) {
        super(list);
        this.context = context;
        this.type = type;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Position 0 is the "online" tips cell; members follow it
        if (position == 0) {
            onBindViewHolder(holder, null, position);
        } else {
            onBindViewHolder(holder, mData.get(position - 1), position);
        }
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder baseHolder, UserProfileItemBean item, int position) {
        UserViewHolder holder = (UserViewHolder) baseHolder;
        // Views are recycled between the tips cell and member rows, so both branches set all three
        // visibilities.
        if (item == null) {
            holder.header.setVisibility(View.GONE);
            holder.userName.setVisibility(View.GONE);
            holder.onlineTips.setVisibility(View.VISIBLE);
            return;
        } else {
            holder.header.setVisibility(View.VISIBLE);
            holder.userName.setVisibility(View.VISIBLE);
            holder.onlineTips.setVisibility(View.GONE);
        }
        // The signed-in user's own row loads the avatar through setMyAvatar instead of the
        // member's picture.
        if (App.getUser_2().getUsr_id().equals(item.getUsr_id())) {
            PhotoLoader.setMyAvatar(holder.header);
        } else {
            PhotoLoader.setUserAvatar(holder.header, item.getGender() + "", item.getPicture() != null ? item.getPicture().getPicture() : null);
        }

        holder.userName.setText(item.getUsername());

        // Overrides the name visibility set above; a type other than SIMPLE or NORMAL leaves the
        // name visible.
        switch (this.type) {
            case NORMAL:
                holder.userName.setVisibility(View.VISIBLE);
                break;

            case SIMPLE:
                holder.userName.setVisibility(View.GONE);
                break;
        }

        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toUserProfile(context, item, "OPEN_FROM_MESSAGE_CHAT_ROOM_ONLINE_MEMEBER");
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the tips cell. In SIMPLE mode the total is capped at 6, so with 10
        // members the list shows the tips cell plus the first 5 members; an empty list shows only
        // the tips cell.
        int realCount;
        realCount = mData.size() + 1;
        if (type == SIMPLE && realCount > 6) {
            realCount = 6;
        }

        return realCount;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_online_member,parent,false));
    }

    private static class UserViewHolder extends BaseViewHolder {

        @BindViewById(id = "sdvAvatar") SimpleDraweeView header;
        @BindViewById(id = "onlineTips") TextView onlineTips;
        @BindViewById(id = "tvUsername") TextView userName;

        public UserViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields by their id names from the inflated item view, before any
            // bind reads them.
            MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
        }
    }

}
