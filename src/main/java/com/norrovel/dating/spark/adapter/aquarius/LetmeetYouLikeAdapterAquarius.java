/*
 * Binds a list of profile beans into identical card rows. Each card shows an avatar, a name, an
 * age/gender/address line, an optional living-with line, verification and golden badges, and a
 * like-type title. Each holder keeps the bean it was last bound to. Tapping the card opens that
 * user's profile with the "Browse" source, and rapid repeated taps are dropped. The adapter keeps
 * only a reference to the caller's list, so changes to that list show up on the next bind.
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

public class LetmeetYouLikeAdapterAquarius extends BaseAdapter {
    Context mContext;

    private List<UserProfileItemBean> mListBean;

    LayoutInflater mLayoutInflater;

    public LetmeetYouLikeAdapterAquarius(Context mContext, List<UserProfileItemBean> mListBean) {
        this.mContext = mContext;
        this.mListBean = mListBean;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not read.
        View view = mLayoutInflater.inflate(R.layout.item_you_like_aquarius, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        // Records the avatar view of the most recently created holder in the inherited
        // simpleDraweeView field. A later creation overwrites it.
        simpleDraweeView = itemViewHolder.sdv_header;
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter's bind runs before this row's fields are filled.
        super.onBindViewHolder(holder, position);

        UserProfileItemBean profileItemBean = getItem(position);
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // Stores the bean on the holder so the click handler can open the right profile without
        // looking up the position again.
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
            // The parts are joined without empty checks. For example, age "25", sex "Man" and
            // address "Paris" give "25, Man, Paris", but an empty part leaves a bare comma.
            itemViewHolder.tv_info.setText(age + ", " + sex + ", " + address);
        } else {
            itemViewHolder.tv_info.setVisibility(View.GONE);
        }
        if (!profileItemBean.getProfileHidden() && mContext.getResources()
            .getBoolean(R.bool.profile_living_with)) {

            // When there is no disability data, the abbreviation lookup returns the
            // label_disability text as a default instead of an empty string.
            String str =
                MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(profileItemBean.getDisability(), ",",
                    ViewUtils.getString(R.string.label_disability));

            // If living info may not be hidden, a result equal to that default label is blanked,
            // which hides the line below.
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
        // getPhoto_verify must not return null here, since equals is called on it; only "1" shows
        // the badge.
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

        if (!TextUtils.isEmpty(profileItemBean.getLikeType())) {
            // A like type equal to label_who_i_like is replaced on the bean itself by
            // label_i_like. Every later bind of that bean and any other reader of the list sees
            // the replaced text.
            if (profileItemBean.getLikeType()
                .equals(ViewUtils.getString(R.string.label_who_i_like))) {
                profileItemBean.setLikeType(ViewUtils.getString(R.string.label_i_like));
            }
            itemViewHolder.tvTitle.setText(profileItemBean.getLikeType());
            itemViewHolder.tvTitle.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.tvTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Index must be within the list size, or get throws IndexOutOfBoundsException.
     */
    public UserProfileItemBean getItem(int position) {
        return mListBean.get(position);
    }

    @Override
    public int getItemCount() {
        return mListBean.size();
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
        private CardView cv_root;

        @BindViewById
        private ImageView iv_photo_verify;

        @BindViewById
        private ImageView iv_income_verify;

        @BindViewById
        private ImageView iv_gold;

        @BindViewById
        private TextView tvTitle;

        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View view) {
            super(view);
            // Fills the annotated fields and wires the OnClickEvent handler; the fields stay null
            // until this runs.
            MasonViewUtils.getInstance(mContext)
                .inject(this, view);
        }

        @OnClickEvent(ids = {"cv_root" })
        public void onClickEvent(View view) {
            // Taps that come too quickly after the previous one are ignored, so the profile screen
            // is not opened twice.
            if (ViewUtils.isFastClick()) {
                return;
            }
            IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
        }
    }
}
