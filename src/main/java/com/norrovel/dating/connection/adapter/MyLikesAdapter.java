/*
 * Binds liked-user profiles into rows showing an avatar, a name, an age and location line, badge
 * icons and an optional like-type title. The list goes to ConnectionBaseAdapter, and
 * onBindViewHolder receives each item together with its holder. Holders are created here from
 * item_my_likes and filled by annotation-driven view injection.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 我的喜欢 Adapter
 */

public class MyLikesAdapter extends ConnectionBaseAdapter<UserProfileItemBean> {
    private Context mContext;

    private LayoutInflater mLayoutInflater;


    public MyLikesAdapter(Context context, List<UserProfileItemBean> likeList) {
        super(likeList);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    protected void onBindViewHolder(BaseAdapter.BaseViewHolder holder, UserProfileItemBean bean, int position) {
        // The cast holds because onCreateViewHolder in this class only creates ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        PhotoLoader.setUserAvatar(itemViewHolder.sdv_header, bean.getGender(), bean.getPicture(), true);
        itemViewHolder.tv_name.setText(bean.getUsername());
        String location = StringUtils.getAddressString(bean.getCountry(), bean.getState(), bean.getCity());
        String age = bean.getAge();
        MustacheManager.getInstance().getGender().getData(bean.getGender(), "");

        //设置年龄 地区
        if (!bean.getProfileHidden()) {
            // Hidden profiles drop the info line entirely; otherwise it reads age, a middle dot,
            // then location, so age "29" gives "29 · " followed by the address text.
            itemViewHolder.tv_info.setVisibility(View.VISIBLE);
            String sb = age +
                    " \u00b7 " +
                    location;
            itemViewHolder.tv_info.setText(sb);
        } else {
            itemViewHolder.tv_info.setVisibility(View.GONE);
        }
        // The online dot is hidden on every row of this list.
        itemViewHolder.point_online.setVisibility(View.GONE);
        // The photo and income badges show only when the flag string is exactly "1"; the explicit
        // else branches reset a recycled row that showed them before.
        if (bean.getPhoto_verify().equals("1")) {
            itemViewHolder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_photo_verify.setVisibility(View.GONE);
        }
        // The gold icon follows isGolden, with an else branch so a recycled row does not keep it.
        if (bean.isGolden()) {
            itemViewHolder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_gold.setVisibility(View.GONE);
        }
        if (bean.getIncome_verify().equals("1")) {
            itemViewHolder.iv_income_verify.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_income_verify.setVisibility(View.GONE);
        }
        // The title line shows the like type when it has text and is removed otherwise.
        if (!TextUtils.isEmpty(bean.getLikeType())) {
            itemViewHolder.tvTitle.setText(bean.getLikeType());
            itemViewHolder.tvTitle.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.tvTitle.setVisibility(View.GONE);
        }
    }

    public class ItemViewHolder extends BaseAdapter.BaseViewHolder {

        public UserProfileItemBean userProfileItemBean;

        @BindViewById
        private SimpleDraweeView sdv_header;

        @BindViewById
        private TextView tv_name;

        @BindViewById
        private ImageView iv_gold;

        @BindViewById
        private ImageView iv_income_verify;

        @BindViewById
        private ImageView iv_photo_verify;

        @BindViewById
        private TextView tv_info;

        @BindViewById
        private TextView tvTitle;

        @BindViewById
        private LinearLayout lnlContent;

        @BindViewById
        private TextView point_online;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Injection resolves the annotated fields against this row's view; before it runs, the
            // fields are null.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }
    }

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same item_my_likes layout, because viewType is not read.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_likes, parent, false));
    }

}
