/*
 * Pages banner entries (image, title, description) into a ViewPager, and keeps mViews as one slot
 * per entry that holds the card view currently inflated for it, or null. When the
 * automatic-carousel boolean resource is set, getCount reports Integer.MAX_VALUE and each pager
 * position is folded onto an entry with pos % size, so the banners repeat endlessly. Otherwise
 * positions map one to one. addSkuList must run before pages are instantiated, so that mViews has
 * a slot for every position index the pager uses.
 */
package com.norrovel.dating.payment.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements CardAdapter {

    protected List<PayBannerBean> mData;
    /**
     * Kept the same length as mData; a null slot means no card is currently inflated for that
     * entry.
     */
    protected List<View> mViews;
    /**
     * Applied as the max card elevation of each CardView inflated afterwards; cards already shown
     * keep their old value.
     */
    public int MaxElevationFactor = 9;

    public OnCardItemClickListener cardItemClickListener;
    protected Context mContext;

    public interface OnCardItemClickListener {
        void onClick(int position);
    }

    public BannerPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.mContext = context;
    }

    @Override
    public int getMaxElevationFactor() {
        return MaxElevationFactor;
    }

    @Override
    public void setMaxElevationFactor(int maxElevationFactor) {
        this.MaxElevationFactor = maxElevationFactor;
    }

    /**
     * Adds one null slot per new entry so that the mViews.set calls in instantiateItem stay in
     * range.
     */
    public void addSkuList(List<PayBannerBean> mData) {
        this.mData.addAll(mData);
        for (int i = 0; i < mData.size(); i++) {
            mViews.add(null);
        }
    }

    @Override
    public View getCardViewAt(int position) {
        return mViews.get(position);
    }

    public int getRealCount() {
        return mData.size();
    }


    @Override
    public int getCount() {
        // In carousel mode mData must not be empty, because instantiateItem and destroyItem take
        // pos % mData.size().
        if (ViewUtils.getBoolean(R.bool.payment_banner_need_automatic_carousel)) {
            return Integer.MAX_VALUE;
        } else {
            return mData.size();
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_payment_banner, container, false);

        container.addView(view);
        if(ViewUtils.getBoolean(R.bool.payment_banner_need_automatic_carousel)){
            // With 3 entries, page 7 binds entry 7 % 3 = 1.
            bind(mData.get(pos % mData.size()), view, pos);
        }else{
            bind(mData.get(pos), view, pos);
        }
        View cardView = view.findViewById(R.id.cardView);

        if (cardView instanceof CardView) {
            ((CardView) cardView).setMaxCardElevation(MaxElevationFactor);
        }

        if(ViewUtils.getBoolean(R.bool.payment_banner_need_automatic_carousel)){
            // Many pager positions share one slot, so the slot holds the card instantiated last
            // for that entry.
            mViews.set(pos % mData.size(), cardView);
        }else{
            mViews.set(pos, cardView);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, Object view) {
        container.removeView((View) view);
        if(ViewUtils.getBoolean(R.bool.payment_banner_need_automatic_carousel)){
            // Clears the slot, so getCardViewAt returns null for this entry once its page is
            // removed.
            mViews.set(pos % mData.size(), null);
        }else{
            mViews.set(pos, null);
        }
    }

    /**
     * A null entry leaves the inflated layout unbound; the image, title and description are set
     * from the resource ids carried by the entry.
     */
    protected void bind(final PayBannerBean bannerBean, View view, final int position) {
        if (bannerBean != null) {
            ImageView image = (ImageView) view.findViewById(R.id.ivImage);
            TextView title = (TextView) view.findViewById(R.id.tvTitle);
            TextView desc = (TextView) view.findViewById(R.id.tvDesc);

            image.setImageDrawable(ViewUtils.getDrawable(bannerBean.getImageId()));
            title.setText(bannerBean.getTitleId());
            // Thickens the title through its paint, not through a bold typeface.
            title.getPaint().setFakeBoldText(true);
            desc.setText(bannerBean.getDescId());

        }
    }

    public void setOnCardItemClickListener(OnCardItemClickListener listener) {
        this.cardItemClickListener = listener;
    }

}
