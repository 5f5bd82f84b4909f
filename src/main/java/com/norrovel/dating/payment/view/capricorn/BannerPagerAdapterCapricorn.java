/*
 * Inflates the capricorn payment banner page for each pager position, attaches it to the
 * container, and fills its price texts and pay button from a PayBannerBean in mData. When the
 * carousel boolean resource is on, the position is wrapped with modulo over mData, so positions
 * past the data size map back onto it; otherwise the position indexes mData directly. The page's
 * card view is stored in mViews at that same index. Clicks on the pay button report the pager
 * position to cardItemClickListener.
 */
package com.norrovel.dating.payment.view.capricorn;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.view.BannerPagerAdapter;

public class BannerPagerAdapterCapricorn extends BannerPagerAdapter {

    public BannerPagerAdapterCapricorn(Context context) {
        super(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View item = LayoutInflater.from(container.getContext()).inflate(R.layout.item_payment_banner_capricorn, container, false);
        container.addView(item);
        View cardView = item.findViewById(R.id.cardView);
        // The inherited MaxElevationFactor is applied only when the view with id cardView really
        // is a CardView; any other view type is stored in mViews untouched.
        if (cardView instanceof CardView) {
            ((CardView) cardView).setMaxCardElevation(MaxElevationFactor);
        }
        // Example: with 3 beans and carousel on, position 7 binds mData.get(1) and writes mViews
        // index 1, replacing whatever an earlier page put in that slot.
        if (ViewUtils.getBoolean(R.bool.payment_banner_need_automatic_carousel)) {
            bind(mData.get(position % mData.size()), item, position);
            mViews.set(position % mData.size(), cardView);
        } else {
            // Without the carousel, position must be below mData.size() for get to succeed.
            bind(mData.get(position), item, position);
            mViews.set(position, cardView);
        }
        return item;
    }

    @Override
    protected void bind(PayBannerBean payBannerBean, View view, final int position) {
        // When the monthly price is empty, nothing is bound: the page keeps its layout defaults
        // and the pay button gets no click listener.
        if (!TextUtils.isEmpty(payBannerBean.getPayMoPrice())) {
            TextView tvTime = (TextView) view.findViewById(R.id.item_pay_tv_time);
            TextView tvMoPrice = (TextView) view.findViewById(R.id.item_pay_tv_mo_price);
            TextView tvSave = (TextView) view.findViewById(R.id.item_pay_tv_save);
            TextView tvSumPrice = (TextView) view.findViewById(R.id.item_pay_tv_sum_price);
            Button button = (Button) view.findViewById(R.id.item_pay_btn_pay);


            tvTime.setText(payBannerBean.getPayTime());
            tvMoPrice.setText(payBannerBean.getPayMoPrice());
            // GONE rather than INVISIBLE, so a missing save label takes no space in the card.
            if (!TextUtils.isEmpty(payBannerBean.getPaySave())) {
                tvSave.setText(payBannerBean.getPaySave());
                tvSave.setVisibility(View.VISIBLE);
            } else {
                tvSave.setVisibility(View.GONE);
            }
            tvSumPrice.setText(payBannerBean.getPaySumPrice());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardItemClickListener != null) {
                        cardItemClickListener.onClick(position);
                    }
                }
            });
        }
    }

}
