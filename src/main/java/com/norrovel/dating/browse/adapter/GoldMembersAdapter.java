/*
 * Lists gold members one profile per position, each shown as an avatar loaded from the profile's
 * gender and picture. Tapping a cell opens that profile with the source tag OPEN_FROM_BROWSE and
 * ignores rapid repeat taps. One layout is used whatever the view type, and none of the base
 * class's footer or banner constants apply.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class GoldMembersAdapter extends BaseAdapter {
    /**
     * The constructor replaces this default with its argument. That list must be non-null, because
     * getItemCount and binding use it directly.
     */
    protected List<UserProfileItemBean> userProfileItemList = Collections.emptyList();

    protected Context mContext;
    private LayoutInflater mLayoutInflater;

    public GoldMembersAdapter(Context context, List<UserProfileItemBean> data) {
        mContext = context;
        this.userProfileItemList = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = mLayoutInflater.inflate(R.layout.item_gold_members, parent, false);
        viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoldMembersAdapter.ItemViewHolder itemHolder = (GoldMembersAdapter.ItemViewHolder) holder;
        // Captured as final so the listener below opens the profile bound now. The listener is set
        // again on every bind, so a recycled cell never opens its previous profile.
        final UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);

        PhotoLoader.setUserAvatar(itemHolder.sd_header, userProfileItemBean.getGender(), userProfileItemBean.getPicture());
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils.isFastClick()) return;
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "OPEN_FROM_BROWSE");
            }
        });
    }

    @Override
    public int getItemCount() {
        // One position per profile, with no footer or extra rows.
        return userProfileItemList.size();
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public SimpleDraweeView sd_header;

        public ItemViewHolder(View itemView) {
            super(itemView);

        }


    }


}
