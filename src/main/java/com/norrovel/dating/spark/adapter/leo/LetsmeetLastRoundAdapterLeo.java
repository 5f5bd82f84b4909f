/*
 * Binds a list of user profile beans to recycler rows showing avatar, name, unseen marker, gold
 * and verified badges, and, for visible profiles, age, gender and region. One view holder is
 * inflated per row view, and its fields are marked for binding by view id. Each bind call sets the
 * visibility of every optional view from the bean, so a recycled row never keeps badges from the
 * profile it showed before.
 */
package com.norrovel.dating.spark.adapter.leo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LetsmeetLastRoundAdapterLeo extends BaseAdapter {
    /**
     * Held by reference, and getItemCount reads its size directly, so the list must not be null.
     */
    private List<UserProfileItemBean> mListBean;
    private Context mContext;

    public LetsmeetLastRoundAdapterLeo(Context context, List<UserProfileItemBean> listBean) {
        mContext = context;

        mListBean = listBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lastround, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Stores the newest holder's avatar view in a field inherited from BaseAdapter. Each newly
        // created holder overwrites it.
        simpleDraweeView = viewHolder.sdv_header;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The base class binding runs before this row's own fields are filled.
        super.onBindViewHolder(viewHolder,position);
        ViewHolder holder = (ViewHolder) viewHolder;
        UserProfileItemBean userProfileItemBean = mListBean.get(position);
        // Gender and the hidden flag are passed along with the picture, so the loader gets
        // everything it needs to choose the avatar.
        PhotoLoader.setUserAvatar(holder.sdv_header, userProfileItemBean.getGender(), userProfileItemBean.getProfileHidden(), userProfileItemBean.getPicture());
        // The unseen marker shows only while the profile has not been seen.
        holder.v_new.setVisibility(userProfileItemBean.isSeen()? View.GONE:View.VISIBLE);

        holder.tv_name.setText(userProfileItemBean.getUsername());

        holder.iv_gold.setVisibility(userProfileItemBean.isGolden() ? View.VISIBLE : View.GONE);
        // Only the exact string "1" shows the verified icon; any other value hides it.
        holder.iv_photo.setVisibility(userProfileItemBean.getPhoto_verify().equals("1") ? View.VISIBLE : View.GONE);
        // Hidden profiles hide age and region completely. Their previous text is left in the views
        // but is not visible.
        if (userProfileItemBean.getProfileHidden()) {
            holder.tv_age.setVisibility(View.GONE);
            holder.tv_region.setVisibility(View.GONE);
        } else {
            holder.tv_age.setVisibility(View.VISIBLE);
            holder.tv_region.setVisibility(View.VISIBLE);
            // Resolves the shown gender text from the profile's gender value through the shared
            // mustache manager, passing an empty string as the second argument.
            String gender = MustacheManager.getInstance()
                    .getGender().getData(userProfileItemBean.getGender(), "");
            // For example, age 28 and gender text Female gives "28 • Female"; the escape is the
            // bullet character U+2022.
            holder.tv_age.setText(userProfileItemBean.getAge() + " " + "\u2022"+ " " + gender);
            // Region text is built from country, state and city by StringUtils.getAddressString.
            holder.tv_region.setText(StringUtils.getAddressString(
                    userProfileItemBean.getCountry(),
                    userProfileItemBean.getState(),
                    userProfileItemBean.getCity()));
        }
    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }

    /**
     * Inner class, so it belongs to an adapter instance. The annotated fields are the row's views,
     * matched by their ids.
     */
    public class ViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        SimpleDraweeView sdv_header;
        @BindViewById
        TextView tv_name;
        @BindViewById
        View iv_gold;
        @BindViewById
        View iv_photo;
        @BindViewById
        TextView tv_age;
        @BindViewById
        TextView tv_region;
        @BindViewById
        View v_new;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
