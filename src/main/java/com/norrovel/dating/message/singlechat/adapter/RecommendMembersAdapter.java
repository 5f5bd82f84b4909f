/*
 * Supplies a RecyclerView strip of recommended members, led by one header cell. Position 0 is
 * always the header, which shows the visitor total and opens the visitors page. Every later
 * position maps to list index position minus one. It shows either the member's avatar or a lock
 * cell, depending on whether the current user has a golden account. The adapter keeps and changes
 * the caller's list directly, both when a single user is removed and when members already chatted
 * with are pruned using the message database.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Iterator;
import java.util.List;

public class RecommendMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserProfileItemBean> userProfileItemList;
    /**
     * Visitor count as text. An empty or null value becomes "0" in the constructor, so the header
     * check can compare against "0".
     */
    private String total;
    private static final int ITEM_TYPE_MORE = 1;
    private static final int ITEM_TYPE_NORMAL = 2;
    private static final int ITEM_TYPE_LOCK = 3;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Rounding shared by every avatar: 23dp corners converted to pixels, explicitly not a full
     * circle.
     */
    private RoundingParams roundingParams;

    public RecommendMembersAdapter(Context mContext, List<UserProfileItemBean> userProfileItemList, String total) {
        this.mContext = mContext;
        this.userProfileItemList = userProfileItemList;
        this.total = TextUtils.isEmpty(total) ? "0" : total;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        roundingParams = RoundingParams.fromCornersRadius(ScreenUtils.dip2px(23.0F));//圆角半径
        roundingParams.setRoundAsCircle(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each type to its own layout. Any type other than MORE or LOCK, including NORMAL,
        // falls through to the member layout.
        if (viewType == ITEM_TYPE_MORE){
            View view = mLayoutInflater.inflate(R.layout.item_profile_visitors_more, parent, false);
            return new HeadViewHolder(view);
        }else if(viewType == ITEM_TYPE_LOCK){
            View view = mLayoutInflater.inflate(R.layout.item_profile_icon_lock, parent, false);
            return new LockViewHolder(view);
        }
        View view = mLayoutInflater.inflate(R.layout.item_might_like_members, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_MORE;
        }
        // Every non-header cell gets the same type, decided by the current user's golden status at
        // call time. A non-golden user sees one lock cell per list entry in place of the members.
        return App.getUser_2().isGolden() ? ITEM_TYPE_NORMAL : ITEM_TYPE_LOCK;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView sd_header;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeadViewHolder extends RecycleBaseViewHolder{
        @BindViewById
        private TextView tvMoreVisitors;
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class LockViewHolder extends RecycleBaseViewHolder {
        public LockViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Offset by one for the header, so position 1 shows list item 0.
            final UserProfileItemBean userProfileItemBean = userProfileItemList.get(position - 1);
            PictureBean picture = userProfileItemBean.getPicture();
            // Uses the full picture first, then the icon. The address stays empty when neither is
            // set or when the picture is null.
            String photoUrl = "";
            if (picture != null && !TextUtils.isEmpty(picture.getPicture())) {
                photoUrl = picture.getPicture();
            } else if (picture != null && !TextUtils.isEmpty(picture.getIcon())) {
                photoUrl = picture.getIcon();
            }
            PhotoLoader.setUserAvatarWithTag(itemViewHolder.sd_header, userProfileItemBean.getGender(), photoUrl, 0,
                    roundingParams, "", false, userProfileItemBean.getProfileHidden());
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns early when isFastClick reports a rapid repeat tap, so one burst of
                    // taps opens the profile once.
                    if(ViewUtils.isFastClick()) return;
                    IntentUtils.toUserProfile(mContext, userProfileItemBean, "OPEN_FROM_MESSAGE");
                }
            });
        }else if(holder instanceof HeadViewHolder){
            HeadViewHolder headViewHolder = (HeadViewHolder)holder;
            // A total of "0" shows the zero-visitor text. Any other value, for example "12", is
            // formatted into the more-visitors text.
            if ("0".equals(total)) {
                headViewHolder.tvMoreVisitors.setText(ViewUtils.getString(R.string.btn_zero_visitor));
            } else {
                headViewHolder.tvMoreVisitors.setText(ViewUtils.getString(R.string.btn_more_visitors, total));
            }
            headViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(ViewUtils.isFastClick()) return;
                    ActivityUtils.getInstance().openPage(mContext, "VisitorsActivity");
                }
            });
        }else if (holder instanceof LockViewHolder){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(ViewUtils.isFastClick()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "Main_Activity_Left_Top_SORT_BY_Upgrade");
                    // The half-price page opens only when all three hold: can_discount is 1, the
                    // discount countdown is still positive, and the half-price resource flag is
                    // true. Otherwise the regular upgrade page opens. Both pages receive the same
                    // source label in the bundle.
                    UserProfileStatusBean status = App.getUser_2().getComplete_profile_info().getStatus();
                    if(status.getCan_discount() == 1 &&
                            status.getDiscount_countdown() > 0 &&
                            ViewUtils.getBoolean(R.bool.has_half_price_activity)){
                        ActivityUtils.getInstance().openPage(mContext, "HalfPricePayment", bundle);
                    }else{
                        ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                    }
                }
            });
        }
    }

    /**
     * Removes the first entry with the same user id. A null list or a null user does nothing.
     */
    public void removeUser(UserProfileItemBean user) {
        if (userProfileItemList == null || user == null) {
            return;
        }
        for (UserProfileItemBean item : userProfileItemList) {
            // Matching by usr_id lets a different bean instance for the same user match. Each
            // item's id must be non-null.
            if (item.getUsr_id().equals(user.getUsr_id())) {
                // Removing inside the for-each works only because the loop breaks straight
                // afterwards; taking another step would throw ConcurrentModificationException.
                userProfileItemList.remove(item);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returns the adapter's own list, so changes the caller makes affect what is displayed after
     * the next notify.
     */
    public List<UserProfileItemBean> getRecommendMembers() {
        return userProfileItemList;
    }

    /**
     * Drops each member for whom the message database counts at least one match under a key made
     * by joining the current user's id and the member's id; ids "7" and "42" give "742". The
     * iterator's remove allows deletion during the walk. The DAO's Realm is closed once after the
     * loop, followed by a single full refresh.
     */
    public void checkHasChatAndRemove() {
        MessageDao messageDao = new MessageDao();
        for (Iterator<UserProfileItemBean> iterator = userProfileItemList.iterator();
             iterator.hasNext(); ) {
            UserProfileItemBean userProfileItemBean = iterator.next();
            if (messageDao.getNotEqualsMatchCount(App.getUser_2().getUsr_id() +
                    userProfileItemBean.getUsr_id()) > 0) {
                iterator.remove();
            }
        }
        messageDao.closeRealm();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows the header alone.
        return userProfileItemList.size() + 1;
    }
}
