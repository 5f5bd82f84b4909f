/*
 * Turns profile beans into card rows from item_browse_aries. Each row shows an avatar, name, an
 * "age, gender, address" line, an optional living-with label, a photo-verified badge and a gold
 * badge. Two boolean resources control the living-with label: profile_living_with enables it, and
 * can_hide_living decides whether a result with no real data is still shown. Each bind stores the
 * bean on the holder, and tapping the card opens that profile. The online point is always hidden.
 */
package com.norrovel.dating.browse.adapter.aries;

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
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class BrowseAdapterAries extends BaseAdapter {
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public BrowseAdapterAries(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_browse_aries, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        itemViewHolder.userProfileItemBean = userProfileItemBean;

        // The picture bean goes straight to the loader with true; unlike the Aquarius list, there
        // is no check for a hidden photo or profile here.
        PhotoLoader.setUserAvatar(itemViewHolder.sdv_header, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), true);
        itemViewHolder.tv_name.setText(userProfileItemBean.getUsername());

        String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(),
                userProfileItemBean.getCity());
        String age = userProfileItemBean.getAge();
        // The gender text is looked up in the mustache gender data rather than mapped to a fixed
        // letter, with "" as the second argument.
        String gender = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");

        itemViewHolder.tv_info.setText(age + ", " + gender + ", " + address);

        //是否显示living icon
        if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
            // The disability abbreviations are joined with ",", and the label_disability string is
            // passed as the third argument.
            String living_with_str = MustacheManager.getInstance()
                    .getDisability().getMustacheDataAllAbbr(userProfileItemBean.getDisability(), ",", ViewUtils.getString(R.string.label_disability));
            //什么都没有就全部不显示
            if (!ViewUtils.getBoolean(R.bool.can_hide_living) && living_with_str.equals(ViewUtils.getString(R.string.label_disability))) {
                living_with_str = "";
            }
            // An empty result hides the label with GONE; any other text is shown.
            if (!TextUtils.isEmpty(living_with_str)) {
                itemViewHolder.tv_living_with.setText(living_with_str);
                itemViewHolder.tv_living_with.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tv_living_with.setVisibility(View.GONE);
            }
        } else {
            itemViewHolder.tv_living_with.setVisibility(View.GONE);
        }

        // Hidden on every bind, whatever the bean's online value.
        itemViewHolder.point_online.setVisibility(View.GONE);

        // Only the exact string "1" shows the verified badge; any other value hides it with GONE.
        if (userProfileItemBean.getPhoto_verify().equals("1")) { // 0 不是v用户 1 是v用户
            itemViewHolder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_photo_verify.setVisibility(View.GONE);
        }

        if (userProfileItemBean.isGolden()) {
            itemViewHolder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_gold.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return userProfileItemList == null ? 0 : userProfileItemList.size();
    }

    /**
     * An inner class, so the click handler can use the adapter's mContext.
     */
    public class ItemViewHolder extends RecycleBaseViewHolder {

        public UserProfileItemBean userProfileItemBean;

        @BindViewById
        private CardView cv_root;

        @BindViewById
        private TextView tv_name;

        @BindViewById
        private TextView tv_living_with;

        @BindViewById
        private TextView tv_info;

        @BindViewById
        private TextView point_online;

        @BindViewById
        private ImageView iv_photo_verify;

        @BindViewById
        private SimpleDraweeView sdv_header;

        @BindViewById
        private ImageView iv_gold;

        public ItemViewHolder(View view) {
            super(view);
        }

        /**
         * Taps on the cv_root card open the bound profile with source "Browse", unless ViewUtils
         * judges the tap too fast.
         */
        @OnClickEvent(ids = {"cv_root"})
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
        }
    }
}
