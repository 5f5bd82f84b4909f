/*
 * List adapter that binds UserProfileItemBean entries into item_connection_leo cards: a round
 * avatar, the name, an "age, gender" line, an optional location line, photo and gold icons, and an
 * unseen badge. Tapping the card opens the bound profile. hidePoint marks an item seen and
 * refreshes the list, so the next bind hides its badge. Like the other row adapters, it caches
 * each badge in the avatar view's tag.
 */
package com.norrovel.dating.connection.adapter.leo;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.adapter.BaseAdapter;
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
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ConnectionAdapterLeo extends ConnectionBaseAdapter<UserProfileItemBean> {


    private Context mContext;
    private WinkPopWindow mWinkPopWindow;


    public ArrayList newFriend = null;

    public ConnectionAdapterLeo(Context ctx, List<UserProfileItemBean> listValue) {
        super(listValue);
        this.mContext = ctx;
    }

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConnectionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_leo, parent, false));
    }

    @Override
    protected void onBindViewHolder(BaseAdapter.BaseViewHolder baseViewHolder, UserProfileItemBean itemBean, int position) {
        // The cast holds because onCreateViewHolder only returns ConnectionItemViewHolder.
        ConnectionItemViewHolder viewHolder = (ConnectionItemViewHolder) baseViewHolder;
        // Kept on the holder so the card's click handler opens the profile bound most recently.
        viewHolder.userProfileItemBean = itemBean;
        // 加载相册
        PhotoLoader.setUserAvatar(viewHolder.sdv_header, itemBean.getGender(), itemBean.getPicture(), true);
        // 名字
        viewHolder.tv_name.setText(itemBean.getUsername());
        // 城市
        String locationString = StringUtils.getAddressString(itemBean.getCountry(), itemBean.getState(), itemBean.getCity());
        String ageStr = itemBean.getAge();
        // Gender is turned into a label through MustacheManager; the label is used only in the
        // info line below.
        String gender = MustacheManager.getInstance().getGender().getData(itemBean.getGender(), "");

        // Age and gender label are joined with a comma, e.g. "28" and "Male" give "28, Male".
        viewHolder.tv_info.setText(ageStr + ", " + gender);
        // TextUtils.isEmpty also treats null as empty, so the location row is hidden when no
        // address string can be built.
        if (!TextUtils.isEmpty(locationString)) {
            viewHolder.tv_location.setText(locationString);
            viewHolder.tv_location.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_location.setVisibility(View.GONE);
        }

        // 照片是否认证
        if (itemBean.getPhoto_verify().equals("1")) {
            viewHolder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_photo_verify.setVisibility(View.GONE);
        }
        // 是否是vip
        if (itemBean.isGolden()) {
            viewHolder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_gold.setVisibility(View.GONE);
        }


        // Both states are set explicitly because the badge stays on the recycled avatar view
        // between binds.
        if (!itemBean.isSeen()) {
            showRedPoint(viewHolder.sdv_header, 1);
        } else {
            showRedPoint(viewHolder.sdv_header, 0);
        }
    }

    /**
     * Edits the hierarchy's current RoundingParams object to round as a circle and returns that
     * same object. The drawee must already carry RoundingParams, or the call on null throws.
     */
    @Override
    public RoundingParams getRoundingParams(SimpleDraweeView sdv_header) {

        RoundingParams roundingParams = sdv_header.getHierarchy().getRoundingParams();
        roundingParams.setRoundAsCircle(true);

        return roundingParams;
    }

    /**
     * Lazily creates one 10dp square BadgeView at the top left of the given view and caches it in
     * the view's tag. Status 0 hides it; any other value shows it.
     */
    private void showRedPoint(View view, int status) {
        // the badge is cached in the view's tag
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, view);

            view.setTag(badgeView);

            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badgeView.setBadgeMargin(0);
            int with = (int) ViewUtil.dip2px(mContext, 10F);
            badgeView.setWidth(with);
            badgeView.setHeight(with);
        }
        if (status == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

    /**
     * Changes the data rather than the view: the bean is marked seen and the whole list rebinds,
     * so showRedPoint hides its badge. An out-of-range position throws from get.
     */
    @Override
    public void hidePoint(final int position) {
        final UserProfileItemBean mUserProfileItemBean = getData().get(position);
        mUserProfileItemBean.setSeen(true);
        notifyDataSetChanged();
    }

    /**
     * Card holder; iv_photo_verify is a TextView here, and only its visibility is changed.
     */
    public class ConnectionItemViewHolder extends BaseAdapter.BaseViewHolder {

        @BindViewById
        private CardView cv_root;

        @BindViewById
        private TextView tv_location;

        @BindViewById
        private TextView tv_name;

        @BindViewById
        private TextView tv_info;


        @BindViewById
        private SimpleDraweeView sdv_header;

        @BindViewById
        private TextView iv_photo_verify;

        @BindViewById
        private ImageView iv_gold;

        @BindViewById
        private TextView point_online;

        public UserProfileItemBean userProfileItemBean;

        public ConnectionItemViewHolder(View view) {
            super(view);
            // Must run before binding, because every annotated field starts out null.
            MasonViewUtils.getInstance(mContext).inject(this, view);
        }


        /**
         * The whole card is the tap target; taps that come too fast are dropped before the profile
         * opens.
         */
        @OnClickEvent(ids = {"cv_root"})
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick())
                return;
            IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
        }
    }

}
