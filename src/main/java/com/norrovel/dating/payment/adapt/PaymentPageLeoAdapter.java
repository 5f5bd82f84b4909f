/*
 * Feeds a ViewPager with exactly one page per PageInfo, all inflated from page_payment_leo, with
 * no trailing text page and no image set. Views removed in destroyItem go to a pool, and
 * instantiateItem takes from that pool before inflating a new view.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.LinkedList;

public class PaymentPageLeoAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private PageInfo[] mPages;
    private Context mContext;
    private LinkedList<View> mViews = new LinkedList<>();
    private boolean isSpecail = false;

    public PaymentPageLeoAdapter(Context context, PageInfo[] pages) {
        this.mPages = pages;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // There is no extra page here, so an empty array gives zero pages.
        return mPages.length ;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position always indexes mPages, because the count equals its length.
        PageInfo    pageInfo = mPages[position];
        View view;
        if (mViews.size() > 0) {
                view = mViews.removeFirst();
        } else {
            view = mInflater.inflate(R.layout.page_payment_leo, null);
        }

        // Title and content are set only when textTitle is a positive resource id.
        if (pageInfo.textTitle > 0) {
            TextView titleView = (TextView) view.findViewById(R.id.payment_page_title);
            TextView contentView = (TextView) view.findViewById(R.id.payment_page_content);
            titleView.setText(pageInfo.textTitle);
            contentView.setText(pageInfo.textContent);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // No view in this class is tagged "10000", so every destroyed page is pooled.
        if (!"10000".equals(view.getTag())) {
            mViews.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned by instantiateItem.
        return view == object;
    }

}
