/*
 * Shows at most four user profiles from a list as RecyclerView cards, each with an avatar, a name,
 * three badges and a follow button. onBindViewHolder fills each card from the profile at its
 * position and stores that position in the holder. The holder's views are injected by annotation,
 * and its click handler passes taps to the OnItemClickListener the caller sets. Whether a follow
 * tap means follow or cancel follow is read from the button's current label, which binding sets
 * from the profile's follow flag, so the card must be rebound after the flag changes.
 */
package com.norrovel.dating.basic.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import retrofit2.Call;

public class MostBlogOwnerAdapter extends RecyclerView.Adapter<MostBlogOwnerAdapter.MostBlogOwnerHolder> {
    /**
     * Caps the card count: a list of 6 profiles shows only positions 0 to 3.
     */
    private final int MAX_ITEM = 4;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> mProfileList;
    private Call followCall;
    private OnItemClickListener onItemClickListener;

    /**
     * Each callback receives the adapter position that was stored in the holder at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onFollowClick(int position);

        void onCancelFollowCLick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The list is kept by reference, so the caller's later changes to it show up on the next bind
     * or count.
     */
    public MostBlogOwnerAdapter(Context mContext, List<UserProfileItemBean> mProfileList) {
        this.mContext = mContext;
        this.mProfileList = mProfileList;

        mLayoutInflater = LayoutInflater.from(mContext);

    }

    @Override
    public MostBlogOwnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_most_blog_owner, parent, false);
        return new MostBlogOwnerHolder(view);
    }

    @Override
    public void onBindViewHolder(final MostBlogOwnerHolder holder, int position) {
        // Stored on the holder because holders are recycled, and the click handler reports this
        // value to the listener.
        holder.position = position;

        UserProfileItemBean userProfile = mProfileList.get(position);

        PhotoLoader.setUserAvatar(holder.sdvPhoto, userProfile.getGender(), userProfile.getPicture(),
                300, false, false);
        holder.tvName.setText(userProfile.getUsername());

        // The income badge needs both the profile flag equal to "1" and the app_is_mm resource set
        // to true. Every badge is set both ways so a recycled holder never keeps a badge from
        // another profile.
        if (userProfile.getIncome_verify().equals("1") && ViewUtils.getBoolean(R.bool.app_is_mm)) {
            holder.ivVerify.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerify.setVisibility(View.GONE);
        }
        if (userProfile.getPhoto_verify().equals("1")) {
            holder.ivPhoto.setVisibility(View.VISIBLE);
        } else {
            holder.ivPhoto.setVisibility(View.GONE);
        }
        if (userProfile.isGolden()) {
            holder.ivGold.setVisibility(View.VISIBLE);
        } else {
            holder.ivGold.setVisibility(View.GONE);
        }

        // Follow flag 1 gives the following label, a disabled text view and the selected
        // background; any other value gives the follow label. onClickEvent later compares against
        // this label.
        if (userProfile.getIsFollow() == 1) {
            holder.tvFollow.setEnabled(false);
            holder.tvFollow.setText(ViewUtils.getString(R.string.label_following));
            holder.lnlFollow.setBackground(ViewUtils.getDrawable(R.drawable.shape_item_blog_owner_bottom_selected_bg));
        } else {
            holder.tvFollow.setEnabled(true);
            holder.tvFollow.setText(ViewUtils.getString(R.string.label_follow));
            holder.lnlFollow.setBackground(ViewUtils.getDrawable(R.drawable.shape_item_blog_owner_bottom_normal_bg));
        }

    }

    @Override
    public int getItemCount() {
        // Same as min(size, MAX_ITEM): a list of 2 gives 2 and a list of 9 gives 4.
        return mProfileList.size() < MAX_ITEM ? mProfileList.size() : MAX_ITEM;
    }

    public class MostBlogOwnerHolder extends RecyclerView.ViewHolder {
        int position;

        @BindViewById
        LinearLayout lnlContent;
        @BindViewById
        SimpleDraweeView sdvPhoto;
        @BindViewById
        ImageView ivVerify;
        @BindViewById
        ImageView ivPhoto;
        @BindViewById
        ImageView ivGold;
        @BindViewById
        TextView tvName;
        @BindViewById
        LinearLayout lnlFollow;
        @BindViewById
        TextView tvFollow;

        public MostBlogOwnerHolder(View itemView) {
            super(itemView);
            // Fills the @BindViewById fields and registers onClickEvent for the ids named in its
            // annotation. It must run here, before any bind touches these fields.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = {"lnlContent", "lnlFollow"})
        public void onClickEvent(View v) {
            // A tap is ignored when no listener is set or when ViewUtils.isFastClick reports it.
            if (onItemClickListener == null || ViewUtils.isFastClick()) return;
            int id = v.getId();
            if (id == R.id.lnlContent) {
                onItemClickListener.onItemClick(position);
            } else if (id == R.id.lnlFollow) {
                // The button's action is chosen by comparing its visible text with the follow
                // string. Any label other than that one, such as following, leads to the cancel
                // callback.
                if (tvFollow.getText().toString().equals(ViewUtils.getString(R.string.label_follow))) {
                    onItemClickListener.onFollowClick(position);
                } else {
                    onItemClickListener.onCancelFollowCLick(position);
                }
            }
        }
    }

}
