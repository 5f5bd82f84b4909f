/*
 * Banner pager that inflates the aries banner layout. It keeps the parent's carousel folding and
 * slot bookkeeping, but it does not apply the maximum card elevation to its cards.
 */
package com.norrovel.dating.payment.view.aries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.view.BannerPagerAdapter;

public class BannerPagerAdapterAries extends BannerPagerAdapter {



    public BannerPagerAdapterAries(Context context) {
        super(context);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_payment_banner_aries, container, false);

        container.addView(view);
        if (ViewUtils.getBoolean(R.bool.payment_banner_need_automatic_carousel)) {
            // Same folding as the parent: with 4 entries, page 10 binds entry 2.
            bind(mData.get(pos % mData.size()), view, pos);
        } else {
            bind(mData.get(pos), view, pos);
        }
        // The view is stored without any CardView elevation being set, so setMaxElevationFactor
        // has no effect on these pages.
        View cardView = view.findViewById(R.id.cardView);

        if (ViewUtils.getBoolean(R.bool.payment_banner_need_automatic_carousel)) {
            mViews.set(pos % mData.size(), cardView);
        } else {
            mViews.set(pos, cardView);
        }
        return view;
    }

}
