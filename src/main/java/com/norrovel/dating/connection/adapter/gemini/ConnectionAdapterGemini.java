/*
 * List adapter that binds UserProfileItemBean entries into item_connection_gemini rows: the
 * avatar, the name, an age-and-location line, an unseen badge on the avatar, and photo, income and
 * gold icons. Each ItemViewHolder gets its fields and its click handler injected by MasonViewUtils
 * from the annotations. The holder keeps the bean bound last, so a tap on the row content opens
 * that profile. The unseen badge is created once per avatar view and cached in that view's tag.
 */
package com.norrovel.dating.connection.adapter.gemini;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ConnectionAdapterGemini extends ConnectionBaseAdapter<UserProfileItemBean> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public ConnectionAdapterGemini(Context mContext, List<UserProfileItemBean> data) {
        super(data);
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected void onBindViewHolder(BaseAdapter.BaseViewHolder baseViewHolder, UserProfileItemBean listBean, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        ItemViewHolder viewHolder = (ItemViewHolder) baseViewHolder;
        // Holders are recycled, so the bean is replaced on every bind; the click handler reads it
        // to decide which profile to open.
        viewHolder.userProfileItemBean = listBean;
        // 加载相册
        PhotoLoader.setUserAvatar(viewHolder.sdv_header, listBean.getGender(), listBean.getProfileHidden(), listBean.getPicture());
        // 名字
        viewHolder.tv_name.setText(listBean.getUsername());
        // 城市
        String locationString = StringUtils.getAddressString(listBean.getCountry(), listBean.getState(), listBean.getCity());
        String ageStr = listBean.getAge();
        MustacheManager.getInstance().getGender().getData(listBean.getGender(), "");
        // Hidden profiles lose the info line entirely; otherwise it shows the age, a middle dot,
        // then the address string, e.g. "32 · " followed by the location.
        if (!listBean.getProfileHidden()) {
            viewHolder.tv_info.setVisibility(View.VISIBLE);
            viewHolder.tv_info.setText(ageStr + " · " + locationString);//Age: 32, Location：New York
        } else {
            viewHolder.tv_info.setVisibility(View.GONE);
        }

        // This layout never shows the online marker, so it is cleared on every bind.
        viewHolder.point_online.setVisibility(View.GONE);

        // 是否已查看
        if (!listBean.isSeen()) {
            // Both branches are needed: the badge lives on the recycled avatar view, so a seen row
            // must hide a badge left by an earlier unseen row.
            showRedPoint(viewHolder.sdv_header, 1);
        } else {
            showRedPoint(viewHolder.sdv_header, 0);
        }
        // 照片是否认证
        if (listBean.getPhoto_verify().equals("1")) {
            // Only the exact string "1" counts as verified; getPhoto_verify() must not return
            // null, or equals throws.
            viewHolder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_photo_verify.setVisibility(View.GONE);
        }
        // 是否是vip
        if (listBean.isGolden()) {
            // Gold is set explicitly both ways so a recycled row never keeps the previous item's
            // icon.
            viewHolder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_gold.setVisibility(View.GONE);
        }

        // 收入是否认证
        if (listBean.getIncome_verify().equals("1")) {
            // Same rule as the photo flag: only "1" shows the icon, and null throws.
            viewHolder.iv_income_verify.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_income_verify.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the BadgeView stored in the view's tag, or builds one on first use. Status 0 hides it
     * and any other value shows it. The tag must be null or a BadgeView, or the cast throws.
     */
    private void showRedPoint(View view, int status) {
        // the badge is cached in the view's tag
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, view);

            view.setTag(badgeView);

            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badgeView.setBadgeMargin(0);
            // 10dp is converted to pixels, e.g. 20px at density 2.0, and used for both sides, so
            // the badge is square.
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

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row gets the parent's layout params but is not added to
        // the parent here.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_gemini, parent, false));
    }

    /**
     * Row holder whose view fields are filled by injection rather than by findViewById calls.
     */
    public class ItemViewHolder extends BaseAdapter.BaseViewHolder {


        @BindViewById
        private LinearLayout lnlContent;
        @BindViewById
        private TextView tv_name;
        @BindViewById
        private TextView tv_info;
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private ImageView iv_photo_verify;
        @BindViewById
        private ImageView iv_income_verify;
        @BindViewById
        private ImageView iv_gold;
        @BindViewById
        private TextView point_online;
        /**
         * Set in onBindViewHolder; it is null until the first bind.
         */
        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View view) {
            super(view);
            // Injection must run in the constructor, before any bind reads the annotated fields or
            // a tap reaches onClickEvent.
            MasonViewUtils.getInstance(mContext).inject(this, view);
        }

        @OnClickEvent(ids = {"lnlContent"})
        public void onClickEvent(View view) {
            // A second tap arriving too soon after the first is ignored, so one gesture opens the
            // profile only once.
            if (ViewUtils.isFastClick())
                return;
            IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
        }
    }

}
