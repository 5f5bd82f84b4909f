/*
 * Pages SKU price texts into a ViewPager, one card per entry with no wraparound. Each card shows a
 * time, a monthly price, an optional saving, a total price and a pay button. mViews holds one slot
 * per entry: instantiateItem fills it with the inflated card and destroyItem clears it, so
 * getCardViewAt returns only live cards. A tap on a card's pay button passes that entry's position
 * to the listener set through setOnCardItemClickListener.
 */
package com.norrovel.dating.payment.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.SkuShowTextBean;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private List<SkuShowTextBean> mData;
    private List<View> mViews;
    /**
     * Set as the max card elevation on each CardView when it is inflated.
     */
    private int MaxElevationFactor = 9;

    private OnCardItemClickListener cardItemClickListener;
    private Context mContext;

    public interface OnCardItemClickListener {
        void onClick(int position);
    }

    public CardPagerAdapter(Context context) {
        mData = new ArrayList<SkuShowTextBean>();
        mViews = new ArrayList<View>();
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
     * Grows mViews by the same count, so that mViews.set(pos) in instantiateItem has a slot to
     * write.
     */
    public void addSkuList(List<SkuShowTextBean> mData) {
        this.mData.addAll(mData);
        for (int i = 0; i < mData.size(); i++) {
            mViews.add(null);
        }
    }

    @Override
    public View getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_payment_taurus, container, false);

        container.addView(view);
        // pos indexes mData directly; getCount equals mData.size(), so pos stays in range.
        bind(mData.get(pos), view, pos);
        View cardView = view.findViewById(R.id.cardView);

        if (cardView instanceof CardView) {
            ((CardView) cardView).setMaxCardElevation(MaxElevationFactor);
        }

        mViews.set(pos, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, Object view) {
        container.removeView((View) view);
        mViews.set(pos, null);
    }

    private void bind(SkuShowTextBean skuShowTextBean, View view, final int position) {
        // An entry with an empty monthly price is left unbound: the layout keeps its default texts
        // and the button gets no listener.
        if (!TextUtils.isEmpty(skuShowTextBean.getPayMoPrice())) {
            // The variable names differ from what the views show: tvOrderId shows the time,
            // tvPayStatus the monthly price, tvSumPrice the saving and tvPayWay the total price.
            TextView tvOrderId = (TextView) view.findViewById(R.id.item_pay_tv_time);
            TextView tvPayStatus = (TextView) view.findViewById(R.id.item_pay_tv_mo_price);
            TextView tvSumPrice = (TextView) view.findViewById(R.id.item_pay_tv_save);
            TextView tvPayWay = (TextView) view.findViewById(R.id.item_pay_tv_sum_price);
            Button btnPay = (Button) view.findViewById(R.id.item_pay_btn_pay);

            tvOrderId.setText(skuShowTextBean.getPayTime());

            tvPayStatus.setText(skuShowTextBean.getPayMoPrice());

            // GONE removes the saving view from the layout when there is no saving, instead of
            // leaving an empty gap.
            if (!TextUtils.isEmpty(skuShowTextBean.getPaySave())) {
                tvSumPrice.setText(skuShowTextBean.getPaySave());
                tvSumPrice.setVisibility(View.VISIBLE);
            } else {
                tvSumPrice.setVisibility(View.GONE);
            }

            tvPayWay.setText(skuShowTextBean.getPaySumPrice());

            btnPay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so a listener set after binding
                    // still gets clicks; while it is null, clicks are dropped.
                    if (cardItemClickListener != null) {
                        cardItemClickListener.onClick(position);
                    }

                }
            });
        }
    }


    public void setOnCardItemClickListener(OnCardItemClickListener listener) {
        this.cardItemClickListener = listener;
    }

}
