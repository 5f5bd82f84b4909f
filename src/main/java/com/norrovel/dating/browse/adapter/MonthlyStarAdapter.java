/*
 * Shows a monthly ranking of users, optionally preceded by a header row at position 0.
 * getItemViewType and getItemCount both depend on hasHeader. When it is set, onBindViewHolder
 * subtracts one from the position, so the data index and the rank stay aligned with or without the
 * header. Each row shows its 1-based rank, a cup icon for the top three, the avatar, name and
 * follower count, and opens the user's profile when its content area is tapped.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.MonthlyStarBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MonthlyStarAdapter extends BaseAdapter {
    /**
     * These hide the inherited constants of the same names, so here the header is type 0 and a
     * normal row is type 1.
     */
    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_NORMAL = 1;
    private Context mContext;

    private boolean hasHeader;
    private List<MonthlyStarBean> mDataList;
    /**
     * Indexed by zero-based rank, so it covers ranks 0 to 2, matching the position < 3 check in
     * binding.
     */
    private int[] cupList = new int[]{R.drawable.icon_cup_one, R.drawable.icon_cup_two, R.drawable.icon_cup_three};

    public MonthlyStarAdapter(Context context, final List<MonthlyStarBean> data, boolean hasHeader) {
        this.mContext = context;
        this.mDataList = data;
        this.hasHeader = hasHeader;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has no data to bind.
        if (holder instanceof MonthlyStarHeaderViewHolder) {
        } else {
            MonthlyStarBean monthlyStarBean;
            MonthlyStarItemViewHolder itemViewHolder = (MonthlyStarItemViewHolder) holder;
            if (hasHeader) {
                // With a header, position 1 maps to data index 0, which is shown as rank 1.
                monthlyStarBean = mDataList.get(position - 1);
                itemViewHolder.userProfileItemBean = monthlyStarBean.getUser_item();
                itemViewHolder.position = position - 1;
            } else {
                monthlyStarBean = mDataList.get(position);
                itemViewHolder.userProfileItemBean = monthlyStarBean.getUser_item();
                itemViewHolder.position = position;
            }
            // Evaluated left to right, so the integer sum comes first: index 0 shows "1", not
            // "01".
            itemViewHolder.tvRank.setText(itemViewHolder.position + 1 + "");
            if (itemViewHolder.position < 3) {
                itemViewHolder.ivCup.setVisibility(View.VISIBLE);
                itemViewHolder.ivCup.setImageResource(cupList[itemViewHolder.position]);
            } else {
                itemViewHolder.ivCup.setVisibility(View.GONE);
            }
            PhotoLoader.setUserAvatar(itemViewHolder.sdvAvatar, monthlyStarBean.getUser_item().getGender(),
                    monthlyStarBean.getUser_item().getPicture(), true);
            itemViewHolder.sdvAvatar.setClickable(false);
            itemViewHolder.tvName.setText(monthlyStarBean.getUser_item().getUsername());
            itemViewHolder.tvFollower.setText(monthlyStarBean.getCnt() + " followers");
        }
    }

    @Override
    public int getItemCount() {
        //这里应该加上headerview
        return hasHeader ? mDataList.size() + 1 : mDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new MonthlyStarHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_monthly_star_header, parent, false));
        } else {
            return new MonthlyStarItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_monthly_star, parent, false));
        }
    }

    public class MonthlyStarHeaderViewHolder extends RecyclerView.ViewHolder {

        public MonthlyStarHeaderViewHolder(View itemView) {
            super(itemView);
            // Runs MasonViewUtils injection on this holder and its view when it is created. This
            // holder declares no views of its own.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    public class MonthlyStarItemViewHolder extends RecyclerView.ViewHolder {

        @BindViewById
        private View rlContent;
        @BindViewById
        private TextView tvRank;
        @BindViewById
        private ImageView ivCup;
        @BindViewById
        private SimpleDraweeView sdvAvatar;
        @BindViewById
        private TextView tvName;
        @BindViewById
        private TextView tvFollower;

        /**
         * Both fields are filled in by onBindViewHolder and read at click or display time, so a
         * tap uses the row's latest binding.
         */
        private UserProfileItemBean userProfileItemBean;
        private int position;

        public MonthlyStarItemViewHolder(View itemView) {
            super(itemView);
            // Injection runs in the constructor, before onBindViewHolder reads any of the
            // annotated views.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = {"rlContent"})
        public void onClickListener(View view) {
            if (view.getId() == R.id.rlContent) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader && position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_NORMAL;
    }

    /**
     * Only stores the flag. Counts and positions change for later calls, but rows already shown
     * are not refreshed here.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }
}
