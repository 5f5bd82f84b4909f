package com.norrovel.dating.spark.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The photo pager at the top of a Let's Meet card: one page per picture of the member, or one page
 * with the main photo (or the gender's placeholder) when the member has no pictures.
 */
public class ItemHeaderAdapter extends PagerAdapter {
    private final Context mContext;
    private final UserProfileItemBean mItemData;

    public ItemHeaderAdapter(Context context, UserProfileItemBean itemData) {
        mContext = context;
        mItemData = itemData;
    }

    @Override
    public int getCount() {
        // There is always at least one page, so an empty picture list still shows one photo.
        // getPictures must not be null.
        return Math.max(1, mItemData.getPictures().size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        List<PictureBean> pictures = mItemData.getPictures();
        // With no pictures the only page shows the main photo. A null photo gets the gender's
        // placeholder.
        PictureBean picture = pictures.isEmpty() ? mItemData.getPicture() : pictures.get(position);
        PhotoLoader.setUserAvatar(imageView, mItemData.getGender(), picture, PhotoLoader.PX_500, false);
        // Each page fills the pager.
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
