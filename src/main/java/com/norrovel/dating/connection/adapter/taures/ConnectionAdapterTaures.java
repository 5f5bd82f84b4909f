/*
 * Fills card rows from the item_connection_taures layout with one UserProfileItemBean each:
 * avatar, name, an age, gender and region line, an optional living-with line, and photo-verified
 * and gold marks. onCreateViewHolder builds an ItemViewHolder that MasonViewUtils fills.
 * onBindViewHolder sets every view's visibility on each call so recycled cards show no leftover
 * state, and keeps the bean on the holder. Tapping the card opens that user's profile, with
 * "Browse" passed as an extra argument.
 */
package com.norrovel.dating.connection.adapter.taures;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ConnectionAdapterTaures extends ConnectionBaseAdapter<UserProfileItemBean> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ConnectionAdapterTaures(Context context, List<UserProfileItemBean> dataList) {
        super(dataList);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onBindViewHolder(BaseAdapter.BaseViewHolder holder, UserProfileItemBean userProfileItemBean, int position) {
        // The cast relies on onCreateViewHolder, which only ever creates ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.userProfileItemBean = userProfileItemBean;

        PhotoLoader.setUserAvatar(itemViewHolder.sdv_header, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), true);

        itemViewHolder.tv_name.setText(userProfileItemBean.getUsername());

        String regionStr = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());

        String age = userProfileItemBean.getAge();
        String genderStr = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");
        // When the profile is hidden, the info line is hidden and its text is left as it was, not
        // written.
        if (!userProfileItemBean.getProfileHidden()) {
            itemViewHolder.tv_info.setVisibility(View.VISIBLE);
            itemViewHolder.tv_info.setText(age + ", " + genderStr + ", " + regionStr);
        } else {
            itemViewHolder.tv_info.setVisibility(View.GONE);
        }

        if (!userProfileItemBean.getProfileHidden()) {
            // The living-with line appears only when the profile_living_with resource flag is true
            // and the profile is not hidden; every other branch hides it.
            if (mContext.getResources().getBoolean(R.bool.profile_living_with)) {
                // Joins the abbreviated disability labels with "," and passes the label_disability
                // string as the third argument.
                String livingWithText = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(userProfileItemBean.getDisability(), ",", ViewUtils.getString(R.string.label_disability));
                // When can_hide_living is false, a result equal to the bare label_disability
                // string is cleared, which hides the view in the check below.
                if (!ViewUtils.getBoolean(R.bool.can_hide_living) && livingWithText.equals(ViewUtils.getString(R.string.label_disability))) {
                    livingWithText = "";
                }
                // An empty result hides the line; otherwise the text is set and the view shown
                // again, since a recycled card may hold GONE.
                if (TextUtils.isEmpty(livingWithText)) {
                    itemViewHolder.tv_living_with.setVisibility(View.GONE);
                } else {
                    itemViewHolder.tv_living_with.setText(livingWithText);
                    itemViewHolder.tv_living_with.setVisibility(View.VISIBLE);
                }
            } else {
                itemViewHolder.tv_living_with.setVisibility(View.GONE);
            }
        } else {
            itemViewHolder.tv_living_with.setVisibility(View.GONE);
        }

        // The online dot is hidden on every bind, whatever the bean holds.
        itemViewHolder.point_online.setVisibility(View.GONE);

        // The verified mark shows only when getPhoto_verify() is exactly "1"; any other value
        // hides it.
        if (userProfileItemBean.getPhoto_verify().equals("1")) {
            itemViewHolder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_photo_verify.setVisibility(View.GONE);
        }

        // The gold mark follows isGolden() and is reset both ways on each bind.
        if (userProfileItemBean.isGolden()) {
            itemViewHolder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.iv_gold.setVisibility(View.GONE);
        }

    }



    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_taures, parent, false);
        return new ItemViewHolder(v);
    }


    public class ItemViewHolder extends BaseAdapter.BaseViewHolder {

        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private TextView tv_info;

        @BindViewById
        private TextView tv_living_with;
        @BindViewById
        private TextView tv_name;

        @BindViewById
        private TextView point_online;

        @BindViewById
        private ImageView iv_photo_verify;
        @BindViewById
        private ImageView iv_income_verify;
        @BindViewById
        private ImageView iv_gold;

        @BindViewById
        private CardView cv_root;

        /**
         * Set on every bind so the card's click opens the profile that is shown now.
         */
        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }


        /**
         * Only the card root is wired for clicks; taps are dropped while ViewUtils.isFastClick()
         * is true.
         */
        @OnClickEvent(ids = {"cv_root"})
        public void onClickEvent(View v) {
            if (ViewUtils.isFastClick()) return;
            IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
        }
    }
}
