/*
 * Shows at most LIMIT_SIZE avatars of users who liked a moment, all sized to the same square from
 * one dimension resource. When the list reaches LIMIT_SIZE entries, the last slot shows a "more"
 * image instead of an avatar. Each avatar comes from the current user's own photo, another user's
 * picture, or a default for hidden profiles.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LikeAdapter extends BaseAdapter {

    private Context context;
    private List<MomentLikeBean> likeList;
    private LayoutInflater mInflater;
    /**
     * A single LayoutParams instance, sized from activity_list_avatar_size, is shared by every
     * avatar and "more" view.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * Caps the visible slots; with 3 likes there are 3 slots, and with 20 likes there are 8.
     */
    public static final int LIMIT_SIZE = 8;

    public LikeAdapter(Context context, List<MomentLikeBean> likeList) {
        this.context = context;
        this.likeList = likeList;
        this.mInflater = LayoutInflater.from(context);
        int size = ViewUtils.getDimensionPixelSize(R.dimen.activity_list_avatar_size);
        params = new RelativeLayout.LayoutParams(size, size);
    }

    @Override
    public int getCount() {
        // likeList must not be null, since size() is called on it directly.
        return likeList.size() <= LIMIT_SIZE ? likeList.size() : LIMIT_SIZE;
    }

    @Override
    public MomentLikeBean getItem(int position) {
        return likeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_activity_like, null);
            holder.ivAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ivAvatar);
            holder.ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
            // Both views get the same square size, so the "more" image lines up with the avatars.
            holder.ivAvatar.setLayoutParams(params);
            holder.ivMore.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A circular hierarchy is built again on every getView, including for the "more" slot
        // where the avatar is hidden.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(roundingParams)
                .build();
        holder.ivAvatar.setHierarchy(hierarchy);
        // Index 7 is the "more" slot, reached only when there are at least 8 likes; with exactly 8
        // likes the eighth liker is shown as "more", leaving 7 avatars.
        if (position == LIMIT_SIZE - 1) {
            holder.ivMore.setVisibility(View.VISIBLE);
            holder.ivAvatar.setVisibility(View.GONE);
        } else {
            holder.ivMore.setVisibility(View.GONE);
            holder.ivAvatar.setVisibility(View.VISIBLE);

            MomentLikeBean momentLikeBean = getItem(position);
            // The current user's own like always uses the local avatar, whatever the
            // profile-hidden flag says.
            if (App.getUser_2().getUsr_id().equals(momentLikeBean.getUsr_id())) {
                PhotoLoader.setMyAvatar(holder.ivAvatar);
            } else {
                // A hidden flag of 0 loads the real picture; any other value uses the default
                // avatar with no gender, marked hidden only when the flag is exactly 1.
                if (momentLikeBean.getUser_item().getIs_profile_hidden() == 0) {
                    PhotoLoader.setUserAvatar(holder.ivAvatar, momentLikeBean.getUser_item().getGender(), momentLikeBean.getUser_item().getPicture());
                } else {
                    PhotoLoader.setDefaultAvatar(holder.ivAvatar, null, momentLikeBean.getUser_item().getIs_profile_hidden() == 1);
                }
            }
        }

        return convertView;
    }


    class ViewHolder {
        public SimpleDraweeView ivAvatar;
        public ImageView ivMore;
    }
}
