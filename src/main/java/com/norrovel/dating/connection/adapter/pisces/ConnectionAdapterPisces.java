/*
 * Binds a list of user profile beans to list rows. Each row shows the avatar, the name, an age and
 * location line, a red dot for unseen entries, and verification, gold and mutual-like icons.
 * onCreateViewHolder always builds an ItemViewHolder, which binds its views by annotation in its
 * constructor. onBindViewHolder then fills that holder from one bean and stores the bean on it.
 * Tapping the row reads that stored bean to open the profile screen.
 */
package com.norrovel.dating.connection.adapter.pisces;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ConnectionAdapterPisces extends ConnectionBaseAdapter<UserProfileItemBean> {
    /**
     * Used to create badges, convert dp sizes, inject views and start the profile screen, so it
     * must stay valid for the adapter's lifetime.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ConnectionAdapterPisces(Context context, List<UserProfileItemBean> myList) {
        // The list is handed to the base adapter, which holds it; this class keeps no reference of
        // its own.
        super(myList);
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, UserProfileItemBean profileBean, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemViewHolder.
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Stored so the click handler opens the profile most recently bound to this recycled
        // holder, not an earlier one.
        itemViewHolder.userProfileItemBean = profileBean;
        PhotoLoader.setUserAvatar(itemViewHolder.sdv_header, profileBean.getGender(), profileBean.getProfileHidden(), profileBean.getPicture());


        String username = profileBean.getUsername();
        itemViewHolder.tv_name.setText(username);
        String country = profileBean.getCountry();
        String state = profileBean.getState();
        String city = profileBean.getCity();
        String location = StringUtils.getAddressString(country, state, city);
        String age = profileBean.getAge();
        String gender = MustacheManager.getInstance().getGender().getData(profileBean.getGender(), "");
        // With age "28" and a location string L, the line reads "28 · L", using a middle dot as
        // separator.
        String tips = age + " \u00B7 " + location;
        // Both branches set visibility because a recycled row keeps whatever state its previous
        // item left behind.
        if(!profileBean.getProfileHidden()){
            itemViewHolder.tv_info.setVisibility(View.VISIBLE);
            itemViewHolder.tv_info.setText(tips);
        }
        else{
            itemViewHolder.tv_info.setVisibility(View.GONE);
        }

        // The badge only cares whether the number is zero, so 1 stands for "show" and 0 for
        // "hide".
        if (!profileBean.isSeen()) {
            showRedPoint(itemViewHolder.sdv_header, 1);
        } else {
            showRedPoint(itemViewHolder.sdv_header, 0);
        }

        String photo_verify = profileBean.getPhoto_verify();
        // Only the exact string "1" shows the verified icon; any other value hides it.
        if (photo_verify.equals("1")) {
            itemViewHolder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_photo_verify.setVisibility(View.GONE);
        }

        boolean isGolden = profileBean.isGolden();
        if (isGolden) {
            itemViewHolder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_gold.setVisibility(View.GONE);
        }

        int mutual = profileBean.getMutually_like();
        // Only a value of exactly 1 shows the match icon; 0 or any other number hides it.
        if(mutual==1){
            itemViewHolder.iv_match_icon.setVisibility(View.VISIBLE);
        }
        else{
            itemViewHolder.iv_match_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Lazily attaches one BadgeView per avatar view and caches it in the view's tag, so later
     * binds of the same recycled view reuse it. The tag must therefore be either null or a
     * BadgeView. A new badge sits at the top-left with no margin and is 10 dp square.
     */
    private void showRedPoint(View v, int number) {
        BadgeView badgeView = (BadgeView) v.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, v);
            v.setTag(badgeView);
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badgeView.setBadgeMargin(0);
            int size = (int) ViewUtil.dip2px(mContext, 10);
            badgeView.setWidth(size);
            badgeView.setHeight(size);
        }

        if (number == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_pisces, parent, false));
    }

    /**
     * Row holder whose annotated fields are filled by view injection in the constructor. The
     * fields are null until that call finishes.
     */
    public class ItemViewHolder extends BaseViewHolder {

        public UserProfileItemBean userProfileItemBean;
        @BindViewById
        private View lnlContent;
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private TextView tv_name;
        @BindViewById
        private TextView tv_info;
        @BindViewById
        private ImageView iv_gold;
        @BindViewById
        private ImageView iv_photo_verify;
        @BindViewById
        private View iv_match_icon;


        public ItemViewHolder(View parent) {
            super(parent);
            MasonViewUtils.getInstance(mContext).inject(this, parent);
        }

        /**
         * Rapid repeated taps are dropped by the fast-click check. The profile opened is the bean
         * stored by the latest bind.
         */
        @OnClickEvent(ids = {"lnlContent"})
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
        }


    }
}
