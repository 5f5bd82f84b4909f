/*
 * Binds a list of user profile beans to RecyclerView rows, with an optional header row at the top.
 * While hasHeader is true, adapter position 0 is the header and each later position maps to the
 * list index one lower. getItemCount, getItemViewType and onBindViewHolder must all apply the same
 * offset. Tapping the header's delete view turns the header off, refreshes the whole list and
 * calls putShowChatWithOneTip on CacheUtils. Tapping a profile card opens that user's profile.
 */
package com.norrovel.dating.browse.adapter.pisces;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

/**
 * 浏览用户列表适配器
 * <p/>
 */
public class BrowseAdapterPisces extends BaseAdapter {

    private Context mContext;
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private LayoutInflater mLayoutInflater;
    private boolean hasHeader;
    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_NORMAL = 1;

    public BrowseAdapterPisces(Context context, List<UserProfileItemBean> userProfileItemBeanList, boolean hasHeader) {
        mContext = context;
        userProfileItemList = userProfileItemBeanList;
        mLayoutInflater = LayoutInflater.from(context);
        // setHasHeader changes this flag without notifying the RecyclerView, so the caller must
        // refresh the adapter afterwards.
        this.hasHeader = hasHeader;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The literal 0 equals ITEM_TYPE_HEADER, which getItemViewType returns only for position 0
        // while hasHeader is set.
        if (viewType == 0) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_browse_header_pisces, parent, false);
            return new ItemHeaderViewHolder(view);
        }
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_browse_pisces, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header holder has no per-row data to bind; its content comes from its layout.
        if (holder instanceof ItemHeaderViewHolder) {

        } else {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final UserProfileItemBean userProfileItemBean;
            if (hasHeader) {
                // With the header shown, adapter position 3 reads list index 2. The holder stores
                // the list index, not the adapter position.
                itemHolder.userProfileItemBean = userProfileItemBean = userProfileItemList.get(position - 1);
                itemHolder.position = position - 1;
            } else {
                itemHolder.userProfileItemBean = userProfileItemBean = userProfileItemList.get(position);
                itemHolder.position = position;
            }
            PhotoLoader.setUserAvatar(itemHolder.sdv_header, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), true);
            itemHolder.tv_name.setText(userProfileItemBean.getUsername());

            String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());

            String age = userProfileItemBean.getAge();
            String gender = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");

            // Only age and gender go here, for example "28, Female"; the address gets its own
            // view.
            itemHolder.tv_info.setText(age + ", " + gender);
            // TextUtils.isEmpty treats null and "" alike, so the location line is hidden when no
            // address can be built.
            if (!TextUtils.isEmpty(address)) {
                itemHolder.tv_location.setText(address);
                itemHolder.tv_location.setVisibility(View.VISIBLE);
            } else {
                itemHolder.tv_location.setVisibility(View.GONE);
            }
            // The online marker is hidden on every bind.
            itemHolder.point_online.setVisibility(View.GONE);
            // Only the exact string "1" shows the photo-verified badge.
            if (userProfileItemBean.getPhoto_verify().equals("1")) {
                itemHolder.iv_photo_verify.setVisibility(View.VISIBLE);
            } else {
                itemHolder.iv_photo_verify.setVisibility(View.GONE);
            }
            // Each badge is set in both branches so a reused holder does not keep the previous
            // row's badge.
            if (userProfileItemBean.isGolden()) {
                itemHolder.iv_gold.setVisibility(View.VISIBLE);
            } else {
                itemHolder.iv_gold.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row, so 10 profiles give a count of 11.
        if (hasHeader) {
            return userProfileItemList.size() + 1;
        } else {
            return userProfileItemList.size();
        }
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        public UserProfileItemBean userProfileItemBean;
        public int position;
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private TextView tv_name;
        @BindViewById
        private TextView tv_info;
        @BindViewById
        private TextView tv_location;
        @BindViewById
        private TextView point_online;
        @BindViewById
        private CardView cv_root;
        @BindViewById
        private TextView iv_photo_verify;
        @BindViewById
        private ImageView iv_gold;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Only the card root is wired, so a tap anywhere on the card opens the profile.
         */
        @OnClickEvent(ids = "cv_root")
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) return;
            IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
        }

    }

    public class ItemHeaderViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        private TextView verifyBtn;

        public ItemHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = "iv_delete")
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) return;
            int id = view.getId();
            // hasHeader is cleared before notifyDataSetChanged so the recount and rebinds already
            // use the unshifted positions.
            if (id == R.id.iv_delete) {
                hasHeader = false;
                notifyDataSetChanged();
                CacheUtils.getInstance().putShowChatWithOneTip();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header type is returned only for position 0, and only while the header is enabled.
        if (hasHeader && position == 0) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

}
