/*
 * Inflates the sagittarius payment banner page for each pager position, adds it to the container,
 * binds it through the inherited bind method and records its card in mViews. With the carousel
 * resource on, both the bean lookup and the mViews slot use the position modulo mData's size;
 * otherwise they use the position as is.
 */
package com.norrovel.dating.payment.view.sagittarius;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.view.BannerPagerAdapter;

public class BannerPagerAdapterSagittarius extends BannerPagerAdapter {

    public BannerPagerAdapterSagittarius(Context context) {
        super(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View item = LayoutInflater.from(container.getContext()).inflate(R.layout.item_payment_banner_sagittarius, container, false);
        container.addView(item);
        // The cast is unconditional, so this layout's cardView must be a CardView or a
        // ClassCastException is thrown.
        CardView cardView = (CardView) item.findViewById(R.id.cardView);
        if(ViewUtils.getBoolean(R.bool.payment_banner_need_automatic_carousel)) {
            bind(mData.get(position % mData.size()), item, position);
            mViews.set(position % mData.size(), cardView);
        }else{
            bind(mData.get(position), item, position);
            mViews.set(position , cardView);
        }
        return item;
    }
}
