/*
 * List adapter that shows only an avatar for each UserProfileItemBean in
 * item_connection_upgrade_leo rows. The first row's image is loaded sharp and every later row is
 * blurred. showImage picks the image: a gender placeholder drawable when the photo or the profile
 * is hidden, otherwise the picture's icon URL, then a 200-sized URL built from the picture, and
 * finally a failure drawable. loadImage then hands the chosen source to Glide. hidePoint marks an
 * item seen and refreshes the list.
 */
package com.norrovel.dating.connection.adapter.leo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.widget.CircleImage;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class UpgradeAdapterLeo extends ConnectionBaseAdapter<UserProfileItemBean> {

    private Context mContext;

    public UpgradeAdapterLeo(Context ctx, List<UserProfileItemBean> listValue) {
        super(listValue);
        this.mContext = ctx;
    }

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConnectionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_upgrade_leo, parent, false));
    }

    @Override
    protected void onBindViewHolder(BaseAdapter.BaseViewHolder baseViewHolder, UserProfileItemBean itemBean, final int position) {
        ConnectionItemViewHolder viewHolder = (ConnectionItemViewHolder) baseViewHolder;
        // The bean is stored on the holder each bind so it matches the row currently shown.
        viewHolder.mUserProfileItemBean = itemBean;
        int emptyAvatarResId = R.drawable.main_avartar_failed;
        // only the first item is shown unblurred
        if (position == 0) {
            showImage(itemBean, false, viewHolder.sdv_header);
        } else {
            showImage(itemBean, true, viewHolder.sdv_header);
        }

        // Cleared after loading so the avatar itself does not take taps.
        viewHolder.sdv_header.setClickable(false);
    }



    /**
     * Resolves one image source and always ends in exactly one loadImage call with the given blur
     * flag. Example: photo and profile visible, icon empty, picture set gives
     * PhotoLoader.getUrl(picture, 200).
     */
    private void showImage(UserProfileItemBean userProfileItemBean, boolean blur, ImageView sdv_header) {
        int emptyAvatarResId = R.drawable.main_avartar_failed;
        String iconUrl;
        // Either hidden flag wins over any real picture. The gender picks the male or female
        // placeholder, and any other value gets the couple one.
        if (userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden()) {
            MustacheManager.MustacheGender gender = MustacheManager.getInstance().getGender();
            if (gender.isMale(userProfileItemBean.getGender())) {
                emptyAvatarResId = R.drawable.main_avartar_male;
            } else if (gender.isFemale(userProfileItemBean.getGender())) {
                emptyAvatarResId = R.drawable.main_avartar_female;
            } else {
                emptyAvatarResId = R.drawable.main_avartar_couple;
            }
            // The placeholder goes through Glide as a resource URI string built from the package
            // name and the integer id, so it is blurred the same way as remote images.
            loadImage(blur, "android.resource://" + App.getInstance().getPackageName() + "/drawable/" + emptyAvatarResId, sdv_header);
        } else {
            PictureBean mPictureBean = userProfileItemBean.getPicture();
            // The icon URL is preferred; the full picture is used only when the icon is null or
            // empty.
            if (mPictureBean != null && !TextUtils.isEmpty(mPictureBean.getIcon())) {
                iconUrl = mPictureBean.getIcon();
            } else if (mPictureBean != null && !TextUtils.isEmpty(mPictureBean.getPicture())) {
                iconUrl = PhotoLoader.getUrl(mPictureBean.getPicture(), 200);
            } else {
                iconUrl = null;
            }
            // With no usable URL, the failure drawable is loaded instead and is still blurred on
            // rows after the first.
            if (TextUtils.isEmpty(iconUrl)) {
                emptyAvatarResId = R.drawable.main_avartar_failed;
                loadImage(blur, "android.resource://" + App.getInstance().getPackageName() + "/drawable/" + emptyAvatarResId, sdv_header);
            } else {
                loadImage(blur, iconUrl, sdv_header);
            }
        }
    }

    /**
     * Blur uses BlurTransformation with radius 25 as a bitmap transform. Loads are tied to the
     * application context from App, not to the screen's lifecycle.
     */
    private void loadImage(boolean blur, String url, ImageView imageView) {
        if (blur) {
            Glide.with(App.getInstance()).load(url).apply(RequestOptions.bitmapTransform(new BlurTransformation(25))).into(imageView);
        } else {
            Glide.with(App.getInstance()).load(url).into(imageView);
        }
    }


    /**
     * Creates or reuses the 10dp square BadgeView cached in the view's tag, hiding it for status 0
     * and showing it otherwise.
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
     * Marks the item at position seen and rebinds every row; an out-of-range position throws.
     */
    @Override
    public void hidePoint(final int position) {
        final UserProfileItemBean mUserProfileItemBean = getData().get(position);
        mUserProfileItemBean.setSeen(true);
        notifyDataSetChanged();
    }

    public class ConnectionItemViewHolder extends BaseAdapter.BaseViewHolder {

        /**
         * Filled by injection in the constructor, and loaded through Glide as a plain ImageView.
         */
        @BindViewById
        public CircleImage sdv_header;

        public UserProfileItemBean mUserProfileItemBean;


        public ConnectionItemViewHolder(View view) {
            super(view);
            MasonViewUtils.getInstance(mContext).inject(this, view);
        }
    }

}
