/*
 * Shows the last round of matched profiles as card rows. Each card has an avatar, a name, an
 * age/gender/address line, an optional living-with line, verification and golden badges, and a red
 * dot marking profiles not yet seen. Each holder remembers the bean it was bound to, so a tap on
 * the card can open that profile with the "Browse" source after a fast-click check. Item ids are
 * the plain positions. The adapter reads straight from the caller's list, which must not shrink
 * below a position being bound.
 */
package com.norrovel.dating.spark.adapter.aquarius;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LetsmeetLastRoundAdapterAquarius extends BaseAdapter {
    Context mContext;

    private List<UserProfileItemBean> mListBean;

    LayoutInflater mLayoutInflater;

    public LetsmeetLastRoundAdapterAquarius(Context mContext, List<UserProfileItemBean> mListBean) {
        this.mContext = mContext;
        this.mListBean = mListBean;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves all rows, so viewType is not used.
        View view = mLayoutInflater.inflate(R.layout.item_lastround_aquarius, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        // The inherited simpleDraweeView ends up referring to the avatar of the last holder
        // created.
        simpleDraweeView = itemViewHolder.sdv_header;
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class bind runs first, then the row-specific fields are set.
        super.onBindViewHolder(holder, position);

        UserProfileItemBean profileItemBean = getItem(position);
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // Keeps the bean on the holder for the card's click handler.
        itemViewHolder.userProfileItemBean = profileItemBean;
        PhotoLoader.setUserAvatar(itemViewHolder.sdv_header, profileItemBean.getGender(),
            profileItemBean.getPicture(), true);

        itemViewHolder.tv_name.setText(profileItemBean.getUsername());

        String address = StringUtils.getAddressString(profileItemBean.getCountry(),
            profileItemBean.getState(), profileItemBean.getCity());
        String age = profileItemBean.getAge();
        String sex = MustacheManager.getInstance()
            .getGender()
            .getData(profileItemBean.getGender(), "");
        if (!profileItemBean.getProfileHidden()) {
            itemViewHolder.tv_info.setVisibility(View.VISIBLE);
            // Shown only when the profile is not hidden. The pieces are joined with ", " even if
            // one is empty, for example "25, , Paris".
            itemViewHolder.tv_info.setText(age + ", " + sex + ", " + address);
        } else {
            itemViewHolder.tv_info.setVisibility(View.GONE);
        }
        if (!profileItemBean.getProfileHidden() && mContext.getResources()
            .getBoolean(R.bool.profile_living_with)) {
            // The label_disability text is passed as the value returned when no disability
            // abbreviations apply.
            String str =
                MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(profileItemBean.getDisability(), ",",
                    ViewUtils.getString(R.string.label_disability));

            // Unless living info can be hidden, that default label is treated as empty, so the
            // line is hidden instead of showing only the label.
            if (!ViewUtils.getBoolean(R.bool.can_hide_living)) {
                if (str.equals(ViewUtils.getString(R.string.label_disability))) {
                    str = "";
                }
            }

            if (TextUtils.isEmpty(str)) {
                itemViewHolder.tv_living_with.setVisibility(View.GONE);
            } else {
                itemViewHolder.tv_living_with.setText(str);
                itemViewHolder.tv_living_with.setVisibility(View.VISIBLE);
            }
        } else {
            itemViewHolder.tv_living_with.setVisibility(View.GONE);
        }

        // A null photo-verify value would throw here; only "1" shows the badge.
        if (profileItemBean.getPhoto_verify()
            .equals("1")) {
            itemViewHolder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_photo_verify.setVisibility(View.GONE);
        }
        if (profileItemBean.isGolden()) {
            itemViewHolder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_gold.setVisibility(View.GONE);
        }

        // The red dot is shown for unseen profiles and hidden once isSeen is true; both branches
        // set it so recycled rows are reset.
        if (profileItemBean.isSeen()) {
            itemViewHolder.redpoint_matches_list.setVisibility(View.GONE);
        } else {
            itemViewHolder.redpoint_matches_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public UserProfileItemBean getItem(int position) {
        return mListBean.get(position);
    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they identify a slot rather than a profile and change when items
        // are inserted or removed.
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private SimpleDraweeView sdv_header;

        @BindViewById
        private TextView tv_name;

        @BindViewById
        private TextView tv_info;

        @BindViewById
        private TextView point_online;

        @BindViewById
        private TextView tv_living_with;

        @BindViewById
        private TextView redpoint_matches_list;

        @BindViewById
        private CardView cv_root;

        @BindViewById
        private ImageView iv_photo_verify;

        @BindViewById
        private ImageView iv_income_verify;

        @BindViewById
        private ImageView iv_gold;

        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View view) {
            super(view);
            // Binds the annotated views and the click handler; the views are null until this
            // injection.
            MasonViewUtils.getInstance(mContext)
                .inject(this, view);
        }

        @OnClickEvent(ids = {"cv_root" })
        public void onClickEvent(View view) {
            // Drops taps that follow too soon after the previous one, so a profile opens only once
            // per burst.
            if (ViewUtils.isFastClick()) {
                return;
            }
            IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
        }
    }
}
