/*
 * Shows the same rows as the plain connection list, with an optional dismissible header row at
 * position 0 inflated from item_mutual_header. getItemCount, getItemViewType and the two-argument
 * onBindViewHolder all read hasHeader to move between adapter positions and indices in data, so
 * with a header every normal row sits one position below its bean. Tapping the header's iv_delete
 * clears hasHeader, rebinds the whole list and records the dismissal through CacheUtils. Tapping a
 * row's content opens the profile and passes the data index on to hidePoint; the chat icon opens a
 * chat.
 */
package com.norrovel.dating.connection.adapter.scorpio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MutualAdapter extends ConnectionBaseAdapter<UserProfileItemBean> {

    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder picks a layout by them.
     * Any type other than HEADER gets a normal row.
     */
    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_NORMAL = 1;

    private Context mContext;
    private List<UserProfileItemBean> data;
    /**
     * Changed at runtime by the header's delete click; item count, view types and index mapping
     * all follow its current value.
     */
    private boolean hasHeader;
    private LayoutInflater mLayoutInflater;

    public MutualAdapter(Context context, List<UserProfileItemBean> dataList, boolean hasHeader) {
        super(dataList);
        mContext = context;
        data = dataList;
        mLayoutInflater = LayoutInflater.from(context);
        this.hasHeader = hasHeader;
    }

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with mContext rather than the parent's context. A header holder is only ever
        // made for type HEADER, which getItemViewType returns only at position 0 while hasHeader
        // is true.
        if (viewType == ITEM_TYPE_HEADER) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_mutual_header, parent, false);
            return new ItemHeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_connection_scorpio, parent, false);
            return new MutualItemViewHolder(v);
        }
    }

    /**
     * Left empty: binding happens in the two-argument overload below, which maps positions to data
     * indices itself.
     */
    @Override
    protected void onBindViewHolder(BaseViewHolder holder, UserProfileItemBean userProfileItemBean, int position) {

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Header rows need no binding; every other holder must be a MutualItemViewHolder.
        if (!(holder instanceof ItemHeaderViewHolder)) {
            MutualItemViewHolder mutualItemViewHolder = (MutualItemViewHolder) holder;
            UserProfileItemBean userProfileItemBean;
            // With a header and 3 beans, adapter positions are 0 to 3; position 2 reads
            // data.get(1) and stores 1 on the holder. Without a header, position 2 reads
            // data.get(2).
            if (hasHeader) {
                userProfileItemBean = data.get(position-1);
                mutualItemViewHolder.mUserProfileItemBean = userProfileItemBean;
                mutualItemViewHolder.position = position-1;

            } else {
                userProfileItemBean = data.get(position);
                mutualItemViewHolder.mUserProfileItemBean = userProfileItemBean;
                mutualItemViewHolder.position = position;
            }

            PhotoLoader.setUserAvatar(mutualItemViewHolder.sdvAvatar, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), true);
            mutualItemViewHolder.sdvAvatar.setClickable(false);

            mutualItemViewHolder.tvUsername.setText(userProfileItemBean.getUsername());

            String regionStr = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());

            String age = userProfileItemBean.getAge();
            String genderStr = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");
            // Same "age, gender, region" line as the plain list, with "" for an unmapped gender
            // code.
            mutualItemViewHolder.tvAgeAndRegion.setText(age + ", " + genderStr + ", " + regionStr);

            // compare the data index, not the adapter position, since a header may shift positions
            if (mutualItemViewHolder.position == mData.size() -1) {
                mutualItemViewHolder.divider.setVisibility(View.GONE);
            } else {
                mutualItemViewHolder.divider.setVisibility(View.VISIBLE);
            }
            if (userProfileItemBean.getProfileHidden()) {
                mutualItemViewHolder.tvAgeAndRegion.setVisibility(View.GONE);
            } else {
                mutualItemViewHolder.tvAgeAndRegion.setVisibility(View.VISIBLE);
            }

            // The unseen badge is reset on every bind, since recycled avatar views keep their
            // badge in the tag.
            if (!userProfileItemBean.isSeen()) {
                showRedPoint(mutualItemViewHolder.sdvAvatar, 1);
            } else {
                showRedPoint(mutualItemViewHolder.sdvAvatar, 0);
            }
        }
    }

    /**
     * The badge is built once per avatar view and kept in its tag. A visible of 0 hides it and
     * anything else shows it, at 10dp square in the top-right corner.
     */
    private void showRedPoint(View view, int visible) {
        BadgeView bv_message = (BadgeView) view.getTag();
        if (bv_message == null) {
            bv_message = new BadgeView(mContext, view);

            view.setTag(bv_message);

            bv_message.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

            bv_message.setBadgeMargin(0);
            int width1 = (int) ViewUtil.dip2px(mContext, 10.0F);
            bv_message.setWidth(width1);
            bv_message.setHeight(width1);
        }
        if (visible == 0) {
            bv_message.hide();
        } else {
            bv_message.show();
        }
    }

    /**
     * One extra slot for the header: 3 beans give 4 items while hasHeader is true and 3 after it
     * is dismissed.
     */
    @Override
    public int getItemCount() {
        if (hasHeader) {
            return data.size() + 1;
        } else {
            return data.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only while the header is on, is a header; all other positions are
        // normal rows.
        if (hasHeader && position == 0) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    public class MutualItemViewHolder extends BaseViewHolder {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public TextView tvLiveWith;
        @BindViewById
        public ImageView ivChat;
        @BindViewById
        public LinearLayout lnlLikeEachOther;

        @BindViewById
        public DrawableCenterTextView tvMessage;
        @BindViewById
        private View divider;

        public UserProfileItemBean mUserProfileItemBean;
        /**
         * Holds the data index, not the adapter position, because the header offset is already
         * taken off during binding.
         */
        public int position;

        public MutualItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * lnlContent is listed here but is not a field, so only its id is needed to route the
         * click.
         */
        @OnClickEvent(ids = {"ivChat", "lnlContent"})
        public void onClickEvent(View v) {
            if (ViewUtils.isFastClick()) return;
            int id = v.getId();
            if (id == R.id.ivChat) {
                IntentUtils.toChat(mContext, mUserProfileItemBean);
            } else if (id == R.id.lnlContent) {
                IntentUtils.toUserProfile(mContext, mUserProfileItemBean);
                // Passes the data index stored at bind time, which stays correct whether or not
                // the header is shown.
                hidePoint(position);
            }
        }
    }


    public class ItemHeaderViewHolder extends BaseViewHolder {
        @BindViewById
        private TextView verifyBtn;

        public ItemHeaderViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);

        }

        @OnClickEvent(ids = {"iv_delete"})
        public void onClickEvent(View v) {
            if (ViewUtils.isFastClick()) return;
            if (v.getId() == R.id.iv_delete) {
                // Clearing the flag takes the header out of the count and moves every row up one
                // position, so the whole list is rebound instead of removing a single item. The
                // dismissal is then recorded in the cache.
                hasHeader = false;
                notifyDataSetChanged();

                CacheUtils.getInstance().putShowMutualFollowTip();
            }
        }
    }
}
