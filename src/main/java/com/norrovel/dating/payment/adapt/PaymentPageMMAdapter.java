/*
 * Feeds a ViewPager with one image page per PageInfo, using page_payment_taurus, plus a trailing
 * text page inflated fresh on each visit. The text page uses page_payment_text, replaces its
 * fourth line with the _mm string and colours all five text views text_theme. It also forces the
 * fourth line's parent container visible. Pooling follows the same rule as the other adapters: the
 * text page is tagged "10000" and skipped by destroyItem, and all other views are reused first-in
 * first-out.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.LinkedList;

public class PaymentPageMMAdapter extends PagerAdapter {

    private LayoutInflater mInflater;

    private PageInfo[] mPages;

    private Context mContext;

    private LinkedList<View> mViews = new LinkedList<>();

    private boolean isSpecail = false;

    public PaymentPageMMAdapter(Context context, PageInfo[] pages) {
        this.mPages = pages;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Example: four entries give five pages, with the text page at position 4.
        return mPages.length + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageInfo pageInfo;
        View view;
        // The position one past the last PageInfo is the text page.
        if (position == mPages.length) {
            view = mInflater.inflate(R.layout.page_payment_text, null);
            // The tag keeps this page out of the pool in destroyItem.
            view.setTag("10000");
            container.addView(view);
            TextView tvTitle = (TextView) view.findViewById(R.id.payment_page_text_title);
            TextView tvContent0 = (TextView) view.findViewById(R.id.payment_page_text_content0);
            TextView tvContent1 = (TextView) view.findViewById(R.id.payment_page_text_content1);
            TextView tvContent2 = (TextView) view.findViewById(R.id.payment_page_text_content2);
            TextView tvContent3 = (TextView) view.findViewById(R.id.payment_page_text_content3);
            // The fourth line's text is replaced here, overriding the layout's text.
            tvContent3.setText(R.string.payment_page_text_content3_mm);
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            tvContent0.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            tvContent1.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            tvContent2.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            tvContent3.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            ((View) tvContent3.getParent()).setVisibility(View.VISIBLE);
            return view;
        } else {
            pageInfo = mPages[position];
            // Every image page uses the same layout, so a pooled view fits any position.
            if (mViews.size() > 0) {
                view = mViews.removeFirst();
            } else {
                view = mInflater.inflate(R.layout.page_payment_taurus, null);
            }
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.page_payment_imageview);
        imageView.setImageResource(pageInfo.imageRes);

        // A textTitle of zero or less leaves the title and content views as they are.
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
        // Only untagged image pages return to the pool.
        if (!"10000".equals(view.getTag())) {
            mViews.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself.
        return view == object;
    }

}
