/*
 * Binds the grid cards of a Let's Meet list from a list of member profiles, one card per entry.
 * onCreateViewHolder inflates a card and leaves its avatar in the base class's simpleDraweeView,
 * and onBindViewHolder calls the base bind first so that this avatar is tied to the new holder and
 * tap listeners are set before the card is filled. Masking is decided again on every bind, from
 * the list type and the current user's gold state, so a change in gold shows once the cards are
 * bound again.
 */
package com.norrovel.dating.spark.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.spark.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The grid cards of the Let's Meet lists (matches and my likes: type 1, who likes me: type 2).
 * For a member without gold, the cards of who likes them are masked: grey photo, no name.
 */
public class ItemLikeAdapter extends BaseAdapter {
    /**
     * Type 1 is used by both the matches and the my likes lists; only type 2 can be masked.
     */
    public static final int LIST_TYPE_YOU_LIKE = 1;
    public static final int LIST_TYPE_LIKE_YOU = 2;

    private final Context mContext;
    /**
     * Kept as given, not copied; getItemCount reads its size each time, so whoever changes the
     * list must notify the adapter.
     */
    private final List<UserProfileItemBean> mListBean;
    private final int mListType;

    public ItemLikeAdapter(Context context, List<UserProfileItemBean> listBean, int listType) {
        mContext = context;
        mListBean = listBean;
        mListType = listType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lastround, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The base class reads this in the bind that follows creation to tie the avatar to this
        // holder, so it must be set before returning.
        simpleDraweeView = holder.sdv_header;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Must run first, while simpleDraweeView still holds this new holder's avatar.
        super.onBindViewHolder(viewHolder, position);
        ViewHolder holder = (ViewHolder) viewHolder;
        UserProfileItemBean data = mListBean.get(position);
        // For example, a type 2 list seen by a user without gold is masked; a type 1 list never
        // is.
        boolean masked = mListType == LIST_TYPE_LIKE_YOU && !App.getUser_2().isGolden();

        PictureBean picture = data.getPicture();
        // A member without a picture gives the loader a null url.
        String url = picture == null ? null : picture.getPicture();
        PhotoLoader.setUserAvatarWithTag(holder.sdv_header, data.getGender(), url, PhotoLoader.PX_300,
                false, "", masked);
        // Cards are reused, so the marker is set both ways each bind: shown until the member is
        // seen.
        holder.v_new.setVisibility(data.isSeen() ? View.GONE : View.VISIBLE);
        holder.tv_name.setText(masked ? "" : data.getUsername());
        // A golden member with a hidden profile gets no badge.
        holder.iv_gold.setVisibility(data.isGolden() && !data.getProfileHidden() ? View.VISIBLE : View.GONE);
        // Compared as the string "1"; null or any other value hides the badge.
        holder.iv_photo.setVisibility("1".equals(data.getPhoto_verify()) ? View.VISIBLE : View.GONE);

        // Both branches set visibility because a reused card may come from a member of the other
        // kind.
        if (data.getProfileHidden()) {
            holder.tv_age.setVisibility(View.GONE);
            holder.tv_region.setVisibility(View.GONE);
        } else {
            holder.tv_age.setVisibility(View.VISIBLE);
            holder.tv_region.setVisibility(View.VISIBLE);
            String gender = MustacheManager.getInstance().getGender().getData(data.getGender(), "");
            // An age of 25 with the gender text "Male" gives "25 • Male"; with empty gender text
            // only the age is used.
            holder.tv_age.setText(TextUtils.isEmpty(gender) ? data.getAge()
                    : data.getAge() + " \u2022 " + gender);
            holder.tv_region.setText(StringUtils.getAddressString(data.getCountry(), data.getState(),
                    data.getCity()));
        }
    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }

    class ViewHolder extends RecycleBaseViewHolder {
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

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
