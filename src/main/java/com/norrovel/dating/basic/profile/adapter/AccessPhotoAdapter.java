/*
 * A RecyclerView adapter that shows a list of CommonArrayBean users, each with avatar, username,
 * an "age, gender · address" line, an optional disability line, an unseen-row badge and, when
 * isNeedDivide is set, section titles. onCreateViewHolder inflates item_access_photo, and the
 * holder injects its views through MasonViewUtils. onBindViewHolder fills a row from the caller's
 * mListBean, which the adapter holds by reference and reads again on every bind. A tap opens the
 * user's profile, marks that bean seen and rebinds every row so its badge clears. A long press
 * reports the bind-time position to the optional listener.
 */
package com.norrovel.dating.basic.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class AccessPhotoAdapter extends RecyclerView.Adapter<AccessPhotoAdapter.AccessItemHolder> {
    private Context mContext;
    /**
     * The caller's list, stored by reference: the click handler edits seen flags in it, and
     * getItemCount and every bind read it directly, so outside edits need a notify call before
     * they show.
     */
    private LinkedList<CommonArrayBean> mListBean;
    private LayoutInflater mLayoutInflater;
     /**
      * True when the list holds a row whose approved value is 1; recomputed on every bind.
      */
     boolean isAccessRequest = false;
    /**
     * Stays null when the two-argument constructor is used; long presses are then still consumed
     * but reported nowhere.
     */
    private OnLongClickListener longClickListener;
    /**
     * Row that gets the second section title: the first list row with approved == 1, or -1.
     */
    private int subPosition = -1;
    /**
     * Must be set before binding. While it is false, bind never touches tvTitle, so the title
     * keeps its layout or recycled visibility.
     */
    public  boolean isNeedDivide =false;
    public AccessPhotoAdapter(Context context, LinkedList<CommonArrayBean> mListBeans) {
        this.mContext = context;
        this.mListBean = mListBeans;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    /**
     * Chains to the two-argument constructor so the context, list and inflater are set before the
     * listener is stored.
     */
    public AccessPhotoAdapter(Context context, LinkedList<CommonArrayBean> mListBeans, OnLongClickListener longClickListener) {
       this(context,mListBeans);
        this.longClickListener = longClickListener;
    }

    @Override
    public AccessItemHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = mLayoutInflater.inflate(R.layout.item_access_photo, parent, false);
        return new AccessItemHolder(view);
    }

    @Override
    public void onBindViewHolder(AccessItemHolder holder, final int position) {
        CommonArrayBean profileBean = mListBean.get(position);
        // Unseen rows show the badge and seen rows hide it; showRedPoint creates the badge on
        // flPhoto the first time.
        if (profileBean.getHadSeen()) {
            showRedPoint(holder.flPhoto,0);
        } else {
            showRedPoint(holder.flPhoto,1);
        }
        // subPosition is taken from the current list, so bind order and list changes do not matter.
        isAccessRequest = false;
        subPosition = -1;
        // Scans the whole list on each bind. For approved values [0, 0, 1, 1] this gives
        // subPosition 2; with no 1 at all it stays -1 and no row matches it.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getApproved() == 1) {
                isAccessRequest = true;
                subPosition = i;
                break;
            }
        }
        // The bean is stored as the item's tag so the click handler can find its current index
        // with indexOf instead of the bind-time position.
        holder.itemView.setTag(profileBean);
        if(isNeedDivide){
            // Example with approved [0, 0, 1]: row 0 gets the "requested" title, row 2 gets the
            // authorised title and row 1 hides its title. If row 0 has approved 1, this branch
            // fails, but subPosition is 0, so row 0 gets the authorised title.
            if(position == 0 && profileBean.getApproved() == 0){
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(R.string.label_requested);
            }else if(subPosition == position){
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(R.string.Authorised_Access);
            }else{
                holder.tvTitle.setVisibility(View.GONE);
            }
        }

        PhotoLoader.setUserAvatar(holder.sdvPhoto, profileBean.getGender(), profileBean.getPicture());
        holder.tvUsername.setText(profileBean.getUsername());
        holder.ivVerify.setVisibility(View.GONE);
        // The verify icon shows only when the app_is_mm boolean resource is true and income_verify
        // equals "1".
        if (ViewUtils.getBoolean(R.bool.app_is_mm) && profileBean.getIncome_verify().equals("1")) {
            holder.ivVerify.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerify.setVisibility(View.GONE);
        }

        if (profileBean.getApproved() != 1) {
            holder.btnAccess.setVisibility(View.VISIBLE);
            holder.btnAccess.setTag(profileBean);
        } else {
            holder.btnAccess.setVisibility(View.GONE);
        }
        holder.btnAccess.setVisibility(View.GONE);
        holder.itemView.setLongClickable(true);
        // A new listener is set on every bind, so a recycled view reports the position it was last
        // bound to.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(position);
                }
                return true;
            }
        });

        // The line is hidden when city, country and state are all empty. Otherwise, for age 30
        // with a gender name found, it reads "30, <gender> · <address>". When the gender lookup
        // returns its "" default, it drops to "30 · <address>".
        if(TextUtils.isEmpty(profileBean.getCity()) && TextUtils.isEmpty(profileBean.getCountry())
                && TextUtils.isEmpty(profileBean.getState())){
            holder.tvAge.setVisibility(View.GONE);
        }else{
            holder.tvAge.setVisibility(View.VISIBLE);
            String genderName = MustacheManager.getInstance().getGender().getData(profileBean.getGender(), "");
            if (!TextUtils.isEmpty(genderName)) {
                holder.tvAge.setText(profileBean.getAge() + ", " + genderName + " \u00b7 " + StringUtils.getAddressString(profileBean.getCountry(), profileBean.getState(), profileBean.getCity()));
            } else {
                holder.tvAge.setText(profileBean.getAge() + " \u00b7 " + StringUtils.getAddressString(profileBean.getCountry(), profileBean.getState(), profileBean.getCity()));
            }
        }


        // sent_date is preferred and formatted through getDateFormat8; sent_date_2 is used as
        // given only when sent_date is empty.
        if(!TextUtils.isEmpty(profileBean.getSent_date()) || !TextUtils.isEmpty(profileBean.getSent_date_2())){
            holder.tvPhotoNum.setText(mContext.getString(R.string.Requested_on) + " " + (!TextUtils.isEmpty(profileBean.getSent_date()) ? TimeUtils.getDateFormat8(profileBean.getSent_date()) : profileBean.getSent_date_2()));
            holder.tvPhotoNum.setVisibility(View.GONE);
        }

        // The disability line needs the profile_living_with resource flag and a non-null
        // disability. With no location it goes INVISIBLE, which keeps its space; it goes GONE when
        // the line is not wanted at all.
        if (mContext.getResources().getBoolean(R.bool.profile_living_with) && profileBean.getDisability() != null) {
            if(TextUtils.isEmpty(profileBean.getCity()) && TextUtils.isEmpty(profileBean.getCountry())
                    && TextUtils.isEmpty(profileBean.getState())){
                holder.tvLivingWith.setVisibility(View.INVISIBLE);
            }else {
                holder.tvLivingWith.setVisibility(View.VISIBLE);
                // The abbreviations are joined with ","; the default living-with string is used
                // when there are none.
                String data = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(profileBean.getDisability(), ",", ViewUtils.getString(R.string.browse_default_living_with_value));
                holder.tvLivingWith.setText(data);
            }
        } else {
            holder.tvLivingWith.setVisibility(View.GONE);
        }

        // Reads the bean from the view tag and looks up its index with indexOf, which compares
        // with equals. notifyDataSetChanged then rebinds every row so the badge of the tapped row
        // is hidden.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  CommonArrayBean tempArrayList = (CommonArrayBean) v.getTag();
                  int index = mListBean.indexOf(tempArrayList);
                  IntentUtils.toUserProfile(mContext,mListBean.get(index),"OPEN_FROM_ACCESS_PHOTO");
                  mListBean.get(index).setHadSeen(true);
                  notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(final int position) {
        return super.getItemViewType(position);

    }

    @Override
    public int getItemCount() {
        return mListBean.size();
    }

    /**
     * The annotated fields are filled by the injection call in the constructor, which uses the
     * outer adapter's mContext.
     */
    class AccessItemHolder extends RecyclerView.ViewHolder {

        @BindViewById
        private FrameLayout flPhoto;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public ImageView ivVerify;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvPhotoNum;
        @BindViewById
        public TextView tvTitle;
        @BindViewById
        public TextView tvAge;
        @BindViewById
        public TextView tvLivingWith;
        @BindViewById
        public View btnAccess;
        public int position;
        public AccessItemHolder(View view) {
            super(view);
            MasonViewUtils.getInstance(mContext).inject(this, view);
        }


    }


    public interface  OnLongClickListener{
        void onLongClick(int position);
    }

    // type 0 hides the badge, any other value shows it
    private void showRedPoint(View view, int type) {
        // The badge is cached in the view's tag, so each FrameLayout gets at most one BadgeView
        // across recycles. It is set up only on creation: empty text, top-right position, zero
        // margin and 8dip text.
        BadgeView badge = (BadgeView) view.getTag();
        if (null == badge) {
            badge = new BadgeView(mContext, view);
            view.setTag(badge);
            badge.setText("");
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badge.setBadgeMargin(0, 0);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        }

        if (0 == type) {
            badge.hide();
        } else {
            badge.show();
        }
    }

}
