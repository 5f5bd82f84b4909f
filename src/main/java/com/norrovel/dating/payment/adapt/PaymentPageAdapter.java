/*
 * Feeds a ViewPager with one image page per PageInfo, followed by one extra text page. Image page
 * views are recycled: destroyItem returns every view without the "10000" tag to a pool, and
 * instantiateItem takes from that pool before inflating a new one. The text page is inflated fresh
 * on each visit and tagged so it never enters the pool. When a PageInfo with no positive textTitle
 * is inflated, the alternate layout is used and a flag is set. That flag then restyles the text
 * page, so its colours depend on which image pages were inflated before it.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.LinkedList;

public class PaymentPageAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    /**
     * Image pages, one per element; the pager always shows one more page after them.
     */
    private PageInfo[] mPages;
    private Context mContext;
    /**
     * Detached image page views waiting for reuse, taken first-in first-out.
     */
    private LinkedList<View> mViews = new LinkedList<>();
    /**
     * Set only when a page without a title is freshly inflated, and never cleared; it is read only
     * when the text page is built.
     */
    private boolean isSpecail = false;

    public PaymentPageAdapter(Context context, PageInfo[] pages) {
        this.mPages = pages;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Example: three PageInfo entries give four pages, with positions 0 to 2 for images and 3
        // for the text page.
        return mPages.length + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageInfo pageInfo;
        View view;
        // The position one past the last PageInfo is the text page.
        if (position == mPages.length) {
            view = mInflater.inflate(R.layout.page_payment_text, null);
            // destroyItem checks this tag to keep the text page out of the pool, so each visit
            // inflates a new one.
            view.setTag("10000");
            // The text page is added and returned here, skipping the image binding shared by the
            // other branch.
            container.addView(view);
            //特殊样式下修改背景和字体颜色
            if (isSpecail) {
                view.setBackgroundColor(Color.parseColor("#212121"));
                TextView tvTitle = (TextView) view.findViewById(R.id.payment_page_text_title);
                TextView tvContent0 = (TextView) view.findViewById(R.id.payment_page_text_content0);
                TextView tvContent1 = (TextView) view.findViewById(R.id.payment_page_text_content1);
                TextView tvContent2 = (TextView) view.findViewById(R.id.payment_page_text_content2);
                TextView tvContent3 = (TextView) view.findViewById(R.id.payment_page_text_content3);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_theme));
                tvContent0.setTextColor(mContext.getResources().getColor(R.color.text_theme));
                tvContent1.setTextColor(mContext.getResources().getColor(R.color.text_theme));
                tvContent2.setTextColor(mContext.getResources().getColor(R.color.text_theme));
                tvContent3.setTextColor(mContext.getResources().getColor(R.color.text_theme));
            }
            return view;
        } else {
            pageInfo = mPages[position];
            // A pooled view is taken when one exists; a layout is chosen by title only when the
            // pool is empty.
            if (mViews.size() > 0) {
                view = mViews.removeFirst();
            } else {
                // textTitle is used as a string resource id, with zero or less meaning the page
                // has no title.
                if (pageInfo.textTitle > 0) {
                    view = mInflater.inflate(R.layout.page_payment, null);
                } else {
                    isSpecail = true;
                    view = mInflater.inflate(R.layout.page_payment_gemini, null);
                }
            }
        }
        // Both image layouts are expected to contain this image view id.
        ImageView imageView = (ImageView) view.findViewById(R.id.page_payment_imageview);
        imageView.setImageResource(pageInfo.imageRes);

        // Title and content text are set only for titled pages.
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
        // equals is used because the tag is an Object, and it also handles views with no tag.
        if(!"10000".equals(view.getTag())){
            mViews.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

}
