/*
 * Binds user profile beans to fixed-size tiles whose size comes from itemWidth. itemWidth must be
 * set through setItemWidth before the RecyclerView creates holders. The row belonging to the
 * signed-in user, found by matching user ids, gets a different foreground and that user's own
 * avatar. Tapping any tile opens the matching profile.
 */
package com.norrovel.dating.browse.adapter.scorpio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

/**
 * 浏览用户列表适配器
 * <p/>
 */
public class BrowseAdapterScorpio extends BaseAdapter {

    private Context mContext;
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private LayoutInflater mLayoutInflater;
    /**
     * This stays 0 until setItemWidth is called. Sizes are applied only when holders are created,
     * so a later change affects only newly created tiles.
     */
    private int itemWidth;

    public BrowseAdapterScorpio(Context context, List<UserProfileItemBean> userProfileItemBeanList) {
        mContext = context;
        userProfileItemList = userProfileItemBeanList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The tile height is a fixed fraction of the width; for example, a width of 400 gives a
        // height of 380 after the int cast drops 380.42 to 380.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (itemWidth, (int) (itemWidth * 0.95105651629));
        View itemView = mLayoutInflater.inflate(R.layout.item_browse_scorpio, parent, false);
        itemView.setLayoutParams(layoutParams);

        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        // The cast assumes the username view sits in a FrameLayout. Its params are changed in
        // place, so a tile width of 400 gives the name a width of 250.
        FrameLayout.LayoutParams tvParams = (FrameLayout.LayoutParams) itemViewHolder.tv_username.getLayoutParams();
        tvParams.width = (int) (itemWidth / 1.6);
        return itemViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        // The row is matched to the signed-in user by comparing its usr_id with the one from
        // App.getUser_2().
        if (userProfileItemBean.getUsr_id().equals(App.getUser_2().getUsr_id())) {
            itemHolder.v_mask.setBackground(ViewUtils.getDrawable(R.drawable.item_browse_foreground_me));
            PhotoLoader.setMyAvatar(itemHolder.sdv_header);
        } else {
            itemHolder.v_mask.setBackground(ViewUtils.getDrawable(R.drawable.item_browse_foreground));
            PhotoLoader.setUserAvatar(itemHolder.sdv_header, userProfileItemBean.getGender(), userProfileItemBean.getPicture(),false);
        }
        itemHolder.tv_username.setText(userProfileItemBean.getUsername());


        if (userProfileItemBean.isGolden()) {
            itemHolder.fl_gold.setVisibility(View.VISIBLE);
        } else {
            itemHolder.fl_gold.setVisibility(View.GONE);
        }
        // Only the exact string "1" shows the online indicator.
        if (userProfileItemBean.getOnline().equals("1")) {
            itemHolder.v_online.setVisibility(View.VISIBLE);
        } else {
            itemHolder.v_online.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so the captured bean always belongs to the row
        // the reused view currently shows.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is reported as 0 rows instead of throwing.
        return userProfileItemList == null ? 0 : userProfileItemList.size();
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private TextView tv_username;
        @BindViewById
        private View v_mask;
        @BindViewById
        private View v_online;
        @BindViewById
        private FrameLayout fl_gold;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Call this before the list is laid out, because onCreateViewHolder reads the width when
     * building each tile.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}
