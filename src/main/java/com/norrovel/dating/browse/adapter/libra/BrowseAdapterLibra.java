/*
 * Binds a list of user profile beans to RecyclerView rows, all built from one row layout. The
 * adapter keeps the caller's list by reference and reads it by position in onBindViewHolder. Each
 * bind stores the bean and position on the view holder, so the holder's click handler knows which
 * row was tapped. A tap on the content area opens the profile and a tap on the chat icon opens
 * chat. A tap on the favourite icon only passes the position to BrowseItemListener; the icon's
 * selected state changes only when the row is bound again.
 */
package com.norrovel.dating.browse.adapter.libra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

/**
 * 浏览用户列表适配器
 */
public class BrowseAdapterLibra extends BaseAdapter {

    private View mContentView;

    private Context mContext;
    /**
     * The constructor replaces this empty default with the caller's list, so changes the caller
     * makes to that list show up after the RecyclerView is notified.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private LayoutInflater mLayoutInflater;
    private BrowseItemListener browseItemListener;

    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_NORMAL = 1;

    public BrowseAdapterLibra(Context context, List<UserProfileItemBean> userProfileItemBeanList) {
        mContext = context;
        userProfileItemList = userProfileItemBeanList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The listener may stay unset; a favourite tap is then ignored.
     */
    public void setBrowseItemListener(BrowseItemListener browseItemListener){
        this.browseItemListener=browseItemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout, which matches getItemViewType returning
        // the normal type for all positions.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_browse_libra, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // With no header row, the adapter position is used directly as the list index.
        final UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        itemHolder.userProfileItemBean = userProfileItemBean;
        // This is the position at bind time; the favourite click reports it to the listener.
        itemHolder.position=position;
        itemHolder.userProfileItemBean = userProfileItemBean;

        PhotoLoader.setUserAvatar(itemHolder.sdvAvatar,userProfileItemBean.getGender(),userProfileItemBean.getPicture(),300,false, ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo));
        // This is set on every bind because holders are reused across rows.
        itemHolder.sdvAvatar.setClickable(false);
        itemHolder.tvUsername.setText(userProfileItemBean.getUsername());

        String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());

        String age = userProfileItemBean.getAge();
        // The gender code is mapped to a label by MustacheManager; an unknown code yields the
        // empty default.
        String gender = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(),"");

        // For example, age "28", gender label "Female" and address "A, B" give "28, Female, A, B";
        // an empty label gives "28, , A, B".
        itemHolder.tvAgeAndRegion.setText(age+", "+gender+", "+address);
        // Any value other than 0 counts as favourited. Both branches set the state because a
        // reused holder keeps the selection from its previous row.
        if (userProfileItemBean.getIsFavorited()==0){
            itemHolder.ivAddFav.setSelected(false);
        }else {
            itemHolder.ivAddFav.setSelected(true);
        }
    }

    @Override
    public int getItemCount() {
        return userProfileItemList.size();
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        public int position;
        @BindViewById
        private SimpleDraweeView sdvAvatar;
        @BindViewById
        private ImageView ivChat;
        @BindViewById
        private LinearLayout lnlContent;
        @BindViewById
        private TextView tvUsername;
        @BindViewById
        private TextView tvAgeAndRegion;
        @BindViewById
        private ImageView ivAddFav;
        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids={"ivChat","lnlContent","ivAddFav"})
        public void onClickEvent(View view){
            // isFastClick filters out rapid repeat taps, so one gesture does not start two
            // screens.
            if (ViewUtils.isFastClick()) return;

            int id=view.getId();
            if (id==R.id.lnlContent){
                IntentUtils.toUserProfile(mContext,userProfileItemBean,"Browse");
            }else if (id==R.id.ivChat){
                IntentUtils.toChat(mContext,userProfileItemBean);
            }else if (id==R.id.ivAddFav){
                // The listener gets only the position and handles the favourite change itself. The
                // icon updates only after the row is rebound.
                if (browseItemListener!=null)browseItemListener.onFaveClick(position);
            }
        }
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
    }

    public RoundingParams getRoundingParams() {

        // A new params object is built on each call, with circle rounding turned off.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(false);

        return roundingParams;
    }

    public interface BrowseItemListener{
        void onFaveClick(int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the normal type, so there is never a separate header row.
        return ITEM_TYPE_NORMAL;
    }

}
