/*
 * Inflates the pisces payment banner page for each pager position, adds it to the container and
 * binds it with the inherited bind method. With the carousel resource on, the position wraps over
 * mData by modulo; otherwise it indexes mData directly. The view with id cardView is stored in
 * mViews at the same index, and no card elevation is set.
 */
package com.norrovel.dating.payment.view.pisces;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.view.BannerPagerAdapter;

public class BannerPagerAdapterPisces extends BannerPagerAdapter{

    public BannerPagerAdapterPisces(Context context) {
        super(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View item = LayoutInflater.from(container.getContext()).inflate(R.layout.item_payment_banner_pisces, container, false);
        container.addView(item);
        View cardView = item.findViewById(R.id.cardView);
        // Example: 4 beans, carousel on, position 5 binds and stores at index 1.
        if (ViewUtils.getBoolean(R.bool.payment_banner_need_automatic_carousel)) {
            bind(mData.get(position % mData.size()), item, position);
            mViews.set(position % mData.size(), cardView);
        } else {
            bind(mData.get(position), item, position);
            mViews.set(position, cardView);
        }
        return item;
    }
}
