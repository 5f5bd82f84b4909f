package com.norrovel.dating.message.singlechat.adapter.aquarius;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.message.singlechat.adapter.RecommendMembersAdapter;

import java.util.List;

/**
 * Recommended members above the Aquarius conversation list, each cell as wide as set with
 * {@link #setItemWidth(int)} (a fifth of the list's width), so five fit in a row.
 */
public class RecommendMembersAdapterAquarius extends RecommendMembersAdapter {

    private int itemWidth;

    public RecommendMembersAdapterAquarius(Context context, List<UserProfileItemBean> recommendMembers, String total) {
        super(context, recommendMembers, total);
    }

    /** Width of each cell in pixels; 0 leaves the layout's width. */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        // Rows already on screen are rebound so they take the new width.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Any width of 0 or less leaves the layout's width.
        if (itemWidth > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // The params are set only when the width differs, because each setLayoutParams call
            // requests a new layout. A view with no params keeps its width.
            if (params != null && params.width != itemWidth) {
                params.width = itemWidth;
                holder.itemView.setLayoutParams(params);
            }
        }
    }
}
