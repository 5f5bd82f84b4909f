/*
 * Shows profile rows in two layouts: position 0 gets an unlocked layout with details and action
 * buttons, and every later position gets a locked layout that shows only an avatar and a visit
 * time. getItemViewType returns type 1 for position 0 and 2 otherwise. onCreateViewHolder turns
 * type 1 into an UnlockItemViewHolder and any other type into a LockedItemViewHolder, and
 * onBindViewHolder branches on the holder class. Clicks go to itemClickListener from
 * UpgradeLockLayoutAdapter, through a listener set on each item view and through annotated
 * handlers declared on both holders. Clicks on a view whose id is tvVisitTime are ignored.
 */
package com.norrovel.dating.connection.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.lib.adapter.UpgradeLockLayoutAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.DrawableCenterWithoutPressTextView;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UpgradeLayoutAdapter extends UpgradeLockLayoutAdapter {
    private Context mContext;

    private WinkPopWindow mWinkPopWindow;

    /**
     * The constructor replaces this default with the caller's list, so getItemCount and binding
     * read the caller's list.
     */
    protected List<UserProfileItemBean> profileItemList = new ArrayList<UserProfileItemBean>();


    public UpgradeLayoutAdapter(Context context, List<UserProfileItemBean> profileItemList) {
        this.mContext = context;
        this.profileItemList = profileItemList;
    }

    @Override
    public int getItemCount() {
        return profileItemList.size();
    }


    @Override
    public RecycleBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only position 0 yields type 1 in getItemViewType; every other value inflates the locked
        // row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_unlock, parent, false);
            return new UnlockItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_lock, parent, false);
            return new LockedItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecycleBaseViewHolder holder, final int position) {
        // position indexes profileItemList directly, so item 0 is the one bound into the unlocked
        // layout.
        final UserProfileItemBean profileItemBean = profileItemList.get(position);
        if (holder instanceof UnlockItemViewHolder) {
            UnlockItemViewHolder unlockHolder = (UnlockItemViewHolder) holder;
            // The root view carries its adapter position as a tag, so a handler that receives this
            // view can map it back to a list index.
            unlockHolder.lnlRootView.setTag(position);

            String visitTimeStr = profileItemBean.getTimeStr();
            unlockHolder.tvVisitTime.setText(visitTimeStr);

            // An empty visit time hides the label; a non-empty one shows it again.
            if (TextUtils.isEmpty(visitTimeStr)) {
                unlockHolder.tvVisitTime.setVisibility(View.GONE);
            } else {
                unlockHolder.tvVisitTime.setVisibility(View.VISIBLE);
            }

            //头像
            if (profileItemBean.isPhotoHidden()) {
                // A hidden photo falls back to a default avatar chosen by gender instead of
                // loading the picture.
                PhotoLoader.setDefaultAvatar(unlockHolder.sdvAvatar, profileItemBean.getGender());
            } else {
                PhotoLoader.setUserAvatar(unlockHolder.sdvAvatar, profileItemBean.getGender(), profileItemBean.getPicture());
            }
            // The avatar is made non-clickable so it does not take the tap.
            unlockHolder.sdvAvatar.setClickable(false);
            unlockHolder.tvUserName.setText(profileItemBean.getUsername());
            // Hidden profiles clear and hide the age line and hide the action buttons; the other
            // branch shows both again, which a recycled holder needs.
            if (profileItemBean.getProfileHidden()) {
                unlockHolder.tvAgeAndRegion.setText("");
                unlockHolder.lnlAgeAndRegion.setVisibility(View.GONE);
                unlockHolder.lnlOperate.setVisibility(View.GONE);
            } else {
                unlockHolder.lnlOperate.setVisibility(View.VISIBLE);
                unlockHolder.lnlAgeAndRegion.setVisibility(View.VISIBLE);
                // Parts are appended only when non-empty: age 29, gender text G and location L
                // give "29, G · L". With no age, the text starts with ", ".
                String ageAndRegion = "";
                String age = profileItemBean.getAge();
                if (!TextUtils.isEmpty(age)) {
                    ageAndRegion += "" + age;
                }
                //性别
                String gender = MustacheManager.getInstance().getGender().getData(profileItemBean.getGender(), "");
                if (!TextUtils.isEmpty(gender)) {
                    ageAndRegion += ", " + gender;
                }
                //地区
                String location = StringUtils.getAddressString(profileItemBean.getCountry(), profileItemBean.getState(), profileItemBean.getCity());
                if (!TextUtils.isEmpty(location)) {
                    ageAndRegion += " \u00b7 " + location;
                }
                unlockHolder.tvAgeAndRegion.setText(ageAndRegion);
            }

            // The live-with line shows only when the profile_living_with flag is on and the
            // profile is visible. It is then removed again if the abbreviated disability list
            // comes back empty.
            if (ViewUtils.getBoolean(R.bool.profile_living_with) && !profileItemBean.getProfileHidden()) {
                unlockHolder.tvLiveWith.setVisibility(View.VISIBLE);
                String disabilityStr = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(profileItemBean.getDisability(), ",", "");
                if (TextUtils.isEmpty(disabilityStr)) {
                    unlockHolder.tvLiveWith.setVisibility(View.GONE);
                }
                unlockHolder.tvLiveWith.setText(disabilityStr);
            } else {
                unlockHolder.tvLiveWith.setVisibility(View.GONE);
            }
            // A mutually_like value of 1 shows the like-each-other block; any other value hides
            // it.
            if (profileItemBean.getMutually_like() == 1) {
                unlockHolder.lnlLikeEachOther.setVisibility(View.VISIBLE);
            } else {
                unlockHolder.lnlLikeEachOther.setVisibility(View.GONE);
            }

            // The selected state marks a user who was already winked at or chatted with. The
            // pressed state is cleared so a recycled row does not keep a pressed look.
            if (profileItemBean.isWinked()) {
                unlockHolder.tvWink.setSelected(true);
            } else {
                unlockHolder.tvWink.setSelected(false);
            }
            unlockHolder.tvWink.setPressed(false);
            unlockHolder.tvMessage.setPressed(false);

            if (profileItemBean.getIs_chatted() == 1) {
                unlockHolder.tvMessage.setSelected(true);
            } else {
                unlockHolder.tvMessage.setSelected(false);
            }
            unlockHolder.tvMessage.setPressed(false);
            unlockHolder.tvWink.setPressed(false);
        } else if (holder instanceof LockedItemViewHolder) {
            LockedItemViewHolder unlockHolder = (LockedItemViewHolder) holder;
            unlockHolder.lnlRootView.setTag(position);
            // Locked rows repeat the unlocked visit-time and avatar logic but show no name,
            // details or actions.
            String visitTimeStr = profileItemBean.getTimeStr();
            unlockHolder.tvVisitTime.setText(visitTimeStr);

            if (TextUtils.isEmpty(visitTimeStr)) {
                unlockHolder.tvVisitTime.setVisibility(View.GONE);
            } else {
                unlockHolder.tvVisitTime.setVisibility(View.VISIBLE);
            }

            //头像
            if (profileItemBean.isPhotoHidden()) {
                PhotoLoader.setDefaultAvatar(unlockHolder.sdvAvatar, profileItemBean.getGender());
            } else {
                PhotoLoader.setUserAvatar(unlockHolder.sdvAvatar, profileItemBean.getGender(), profileItemBean.getPicture());
            }
            unlockHolder.sdvAvatar.setClickable(false);

            if (profileItemBean.getProfileHidden()) {
                unlockHolder.vAgeAndRegion.setVisibility(View.GONE);
            } else {
                unlockHolder.vAgeAndRegion.setVisibility(View.GONE);
            }

            // The live-with view is made visible on every locked row, regardless of profile data.
            unlockHolder.tvLiveWith.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind. It forwards the clicked item view to
        // itemClickListener unless that view's id is tvVisitTime, and does nothing when no
        // listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.tvVisitTime) {
                    return;
                }

                if (itemClickListener != null) {
                    itemClickListener.onClick(view);
                }
            }
        });
    }

    public class UnlockItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public View lnlOperate;

        @BindViewById
        public View lnlRootView;
        @BindViewById
        public TextView tvVisitTime;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvUserName;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public TextView tvLiveWith;


        @BindViewById
        public DrawableCenterWithoutPressTextView tvWink;

        @BindViewById
        public DrawableCenterWithoutPressTextView tvMessage;

        @BindViewById
        public LinearLayout lnlAgeAndRegion;

        @BindViewById
        public LinearLayout lnlLikeEachOther;

        @BindViewById
        public View vDivideTime;
        @BindViewById
        public ThemeImageView mImageViewMessage;

        @BindViewById
        public ThemeImageView mImageViewWink;


        public UnlockItemViewHolder(View view) {
            super(view);
        }

        /**
         * Declared for both the root and the visit-time label; clicks on the label are discarded,
         * so only root clicks reach itemClickListener.
         */
        @OnClickEvent(ids = {"lnlRootView", "tvVisitTime"})
        public void onItemClick(View view) {
            if (view.getId() == R.id.tvVisitTime) {
                return;
            }

            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }

    }

    public class LockedItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public View lnlRootView;

        @BindViewById
        public SimpleDraweeView sdvAvatar;

        @BindViewById
        public TextView tvVisitTime;

        @BindViewById
        public View vAgeAndRegion;

        @BindViewById
        public View tvLiveWith;

        public LockedItemViewHolder(View view) {
            super(view);
        }

        /**
         * Uses the same filtering as the unlocked holder: clicks on the visit-time label never
         * reach itemClickListener.
         */
        @OnClickEvent(ids = {"lnlRootView", "tvVisitTime"})
        public void onItemClick(View view) {
            if (view.getId() == R.id.tvVisitTime) {
                return;
            }

            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }
    }

    /**
     * Shows the open-profile dialog with msg as its message, passing runnable to
     * CustomAlertDialogUtil along with the context.
     */
    private void showOpenProfile(String msg, Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(msg).show();
    }


    /**
     * Only the first position is type 1, so a three-item list yields types 1, 2, 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

}
