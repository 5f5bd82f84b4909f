package com.norrovel.dating.payment.fragment;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.model.ItemInfo;

import java.util.List;

/**
 * Base of the payment pages that the payment activities show in a fragment: a pager of the
 * membership's features with a row of dots (one per page, the current one selected) and the
 * list of the products to buy, handed in by the activity.
 */
public abstract class BasePaymentFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Each dot gets this margin on both sides, so neighbouring dots are 8 dp apart.
     */
    private static final int DOT_SIZE_DP = 6;
    private static final int DOT_MARGIN_DP = 4;

    /**
     * Null until generateDot has run with a container; selectDot does nothing until then.
     */
    private ImageView[] mDots;

    /**
     * The ViewGroup that holds the dots, or null for a page without them.
     */
    protected abstract ViewGroup getDotContainer();

    /**
     * The products (from the server's payment items).
     */
    public abstract void setItemList(List<ItemInfo> list);

    /**
     * The products with the store's prices; pages that list them override this.
     */
    public void setPaymentItemList(List<SkuShowTextBean> datas) {
    }

    /**
     * The dot's drawable (its selected state marks the current page); 0 for a plain round dot.
     */
    public int getPaymentDotResource() {
        // Subclasses return a drawable with a selected state; 0 draws the plain dot.
        return 0;
    }

    /**
     * Puts count dots in the dot container, the first one selected.
     */
    protected void generateDot(int count) {
        // Calling this again replaces the old dots. A count of 0 leaves an empty row.
        ViewGroup container = getDotContainer();
        // For a page without dots, mDots keeps its old value, so page changes may do nothing.
        if (container == null) {
            return;
        }
        container.removeAllViews();
        mDots = new ImageView[count];
        int size = ScreenUtils.dip2px(mContext, DOT_SIZE_DP);
        int margin = ScreenUtils.dip2px(mContext, DOT_MARGIN_DP);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(mContext);
            // Also checked in selectDot, so a subclass must return the same value every time.
            if (getPaymentDotResource() != 0) {
                dot.setImageResource(getPaymentDotResource());
            } else {
                // The size matters: without setSize a GradientDrawable has no intrinsic size, and
                // a WRAP_CONTENT ImageView would be 0 wide.
                dot.setImageDrawable(newPlainDot(size));
            }
            // The margins come through LinearLayout params, which a LinearLayout container takes
            // as they are.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            container.addView(dot, params);
            mDots[i] = dot;
        }
        // Marks the first page before the pager reports any selection.
        selectDot(0);
    }

    private GradientDrawable newPlainDot(int size) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setSize(size, size);
        dot.setColor(mResources.getColor(R.color.text_theme));
        return dot;
    }

    private void selectDot(int position) {
        if (mDots == null) {
            return;
        }
        for (int i = 0; i < mDots.length; i++) {
            mDots[i].setSelected(i == position);
            // The plain dot has no selected state: the others are faded.
            if (getPaymentDotResource() == 0) {
                mDots[i].setAlpha(i == position ? 1f : 0.3f);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A position past the last dot matches none, so no dot is selected.
        selectDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
