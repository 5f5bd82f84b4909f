package com.norrovel.dating.message.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.message.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users to pick for a group chat (to invite, or to remove): avatar, name and a check mark. The
 * picks are kept by usr_id across list changes; the group's current members, when given, show
 * as picked and dimmed, and cannot be picked.
 */
public class GroupChatCreateAdapter extends BaseAdapter<UserProfileItemBean> {

    private final Context mContext;
    private final Runnable mOnSelectChanged;
    private final Map<String, UserProfileItemBean> mMembers;
    /**
     * Picks are keyed by usr_id, so they survive a new list with new objects for the same users.
     * The LinkedHashMap keeps them in the order picked.
     */
    private final Map<String, UserProfileItemBean> mSelects = new LinkedHashMap<>();

    /**
     * @param onSelectChanged run after each change of the picks
     * @param members         the group's current members by usr_id, or null
     */
    public GroupChatCreateAdapter(Context context, List<UserProfileItemBean> data, Runnable onSelectChanged,
                                  Map<String, UserProfileItemBean> members) {
        super(data);
        mContext = context;
        mOnSelectChanged = onSelectChanged;
        mMembers = members;
    }

    /** Shows this list (the adapter keeps it, it does not copy it); call notifyDataSetChanged. */
    @Override
    public void setData(List<UserProfileItemBean> data) {
        // Nothing is redrawn here.
        mData = data;
    }

    /** The picked users by usr_id, in the order picked. */
    public Map<String, UserProfileItemBean> getSelects() {
        return mSelects;
    }

    /** Picks the user, or unpicks a picked one. */
    public void select(UserProfileItemBean user) {
        // remove returns null only when the user was not picked, so one call toggles the pick.
        if (mSelects.remove(user.getUsr_id()) == null) {
            mSelects.put(user.getUsr_id(), user);
        }
        // The check marks are redrawn before the callback runs.
        notifyDataSetChanged();
        selectChanged();
    }

    /**
     * Unpicks without redrawing the list, and runs the callback only when the user was picked.
     */
    public void removeSelect(String usrId) {
        if (mSelects.remove(usrId) != null) {
            selectChanged();
        }
    }

    private void selectChanged() {
        if (mOnSelectChanged != null) {
            mOnSelectChanged.run();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_groupchat_create_user, parent, false));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, UserProfileItemBean item, int position) {
        UserViewHolder userViewHolder = (UserViewHolder) holder;
        PhotoLoader.setUserAvatar(userViewHolder.sdvHead, item.getGender(),
                item.getPicture() != null ? item.getPicture().getPicture() : item.getIcon());
        userViewHolder.tvName.setText(item.getUsername());
        // Current members show as picked whatever the picks hold, drawn at half alpha.
        boolean member = mMembers != null && mMembers.containsKey(item.getUsr_id());
        userViewHolder.ivSelect.setSelected(member || mSelects.containsKey(item.getUsr_id()));
        userViewHolder.itemView.setAlpha(member ? 0.5f : 1f);
    }

    static class UserViewHolder extends BaseViewHolder {
        final SimpleDraweeView sdvHead;
        final TextView tvName;
        final ImageView ivSelect;

        UserViewHolder(View itemView) {
            super(itemView);
            sdvHead = (SimpleDraweeView) itemView.findViewById(R.id.sdvHead);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            ivSelect = (ImageView) itemView.findViewById(R.id.ivSelect);
        }
    }
}
