/*
 * Feeds a ViewPager with one image page per PageInfo, all using page_payment_cancer, plus a final
 * text page that is rebuilt on each visit. The text page gets a centred title from a string
 * resource, white title text and white80 content text. Its fourth line is always hidden, and its
 * third line is hidden unless the has_hide_online_status boolean resource is true. destroyItem
 * pools every view without the "10000" tag, and instantiateItem reuses pooled views before
 * inflating new ones.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.LinkedList;

public class PaymentPageCancerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;

    private PageInfo[] mPages;

    private Context mContext;

    private LinkedList<View> mViews = new LinkedList<>();

    private boolean isSpecail = false;

    public PaymentPageCancerAdapter(Context context, PageInfo[] pages) {
        this.mPages = pages;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Example: two entries give positions 0 and 1 for images and 2 for the text page.
        return mPages.length + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageInfo pageInfo;
        View view;
        // The position one past the last PageInfo is the text page.
        if (position == mPages.length) {
            view = mInflater.inflate(R.layout.page_payment_text_cancer, null);
            // The tag keeps this page out of the reuse pool in destroyItem.
            view.setTag("10000");
            container.addView(view);
            TextView tvTitle = (TextView) view.findViewById(R.id.payment_page_text_title);
            // The title text is replaced from a string resource and then centred.
            tvTitle.setText(R.string.payment_page_title0);
            tvTitle.setGravity(Gravity.CENTER);
            TextView tvContent0 = (TextView) view.findViewById(R.id.payment_page_text_content0);
            TextView tvContent1 = (TextView) view.findViewById(R.id.payment_page_text_content1);
            TextView tvContent2 = (TextView) view.findViewById(R.id.payment_page_text_content2);
            TextView tvContent3 = (TextView) view.findViewById(R.id.payment_page_text_content3);
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            tvContent0.setTextColor(mContext.getResources().getColor(R.color.white80));
            tvContent1.setTextColor(mContext.getResources().getColor(R.color.white80));
            tvContent2.setTextColor(mContext.getResources().getColor(R.color.white80));
            tvContent3.setTextColor(mContext.getResources().getColor(R.color.white80));
            // The fourth content line is hidden on every build of this page.
            tvContent3.setVisibility(View.GONE);
            // The third line stays visible only when this boolean resource is true.
            if(!ViewUtils.getBoolean(R.bool.has_hide_online_status)){
                tvContent2.setVisibility(View.GONE);
            }
            return view;
        } else {
            pageInfo = mPages[position];
            // All image pages share one layout, so any pooled view can serve any position.
            if (mViews.size() > 0) {
                view = mViews.removeFirst();
            } else {
                    view = mInflater.inflate(R.layout.page_payment_cancer, null);
            }
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.page_payment_imageview);
        imageView.setImageResource(pageInfo.imageRes);

        // A textTitle of zero or less leaves the title and content views untouched.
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
        // Only untagged image views go back to the pool; the text page is dropped.
        if(!"10000".equals(view.getTag())){
            mViews.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
