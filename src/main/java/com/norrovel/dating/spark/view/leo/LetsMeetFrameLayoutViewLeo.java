/*
 * Card-swipe variant with one slider frame on each side. While a card is dragged, the slider on
 * the drag side gets padding equal to the offset and the other slider is reset. Tapping the left
 * slider calls slide(0) and tapping the right one calls slide(1). resetButtonStatus and
 * setBottomElementVisible keep both sliders in step with the base view's state.
 */
package com.norrovel.dating.spark.view.leo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;
import com.norrovel.dating.spark.view.card.CardSlidePanel;

import java.util.List;

public class LetsMeetFrameLayoutViewLeo extends LetsMeetFrameLayoutView {

    private FrameLayout fl_slider_left;
    private FrameLayout fl_slider_right;


    public LetsMeetFrameLayoutViewLeo(Context context, List<LetsMeetGameBean> mDatas, Boolean isLimitedOffersShowed) {
        super(context, mDatas, isLimitedOffersShowed);
    }

    @Override
    protected View getLayoutView() {
        // With a null parent, the layout_* attributes on the layout's root element are not applied
        // at inflation.
        return LayoutInflater.from(mContext).inflate(R.layout.card_layout_leo,null);
    }

    @Override
    protected void initView(Context context) {
        // Both lookups come before super.initView, so the fields are already set if the base setup
        // calls the overrides below that use them.
        fl_slider_left = (FrameLayout) rootview.findViewById(R.id.fl_slider_left);
        fl_slider_right = (FrameLayout) rootview.findViewById(R.id.fl_slider_right);

        super.initView(context);


        // Computed once here and captured by the listener, so it does not track later width
        // changes. Example: if dip2px returns 86, 31 and 36 on a 360-pixel-wide screen, maxPadding
        // = 360 - 86 - 15 - 36 = 223, where 31/2 truncates to 15.
        int maxPadding = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext,86)
                - ScreenUtils.dip2px(mContext,31)/2 - ScreenUtils.dip2px(mContext,36);

        // Pad the slider on the drag side by the drag offset, capped at maxPadding
        slidePanel.setCardSlideListener(new CardSlidePanel.CardSlideListener() {
            @Override
            public void positionChange(View dragView, int leftLocation, int topLocation, int bitmapLeft, int bitmapTop) {
                // With maxPadding 223, an offset of 300 pads the right slider by 223, and an
                // offset of -50 pads the left slider by 50. An offset of exactly 0 takes the else
                // branch and leaves both paddings at 0.
                if (leftLocation > 0) {
                    if (leftLocation > maxPadding) {
                        leftLocation = maxPadding;
                    }
                    fl_slider_left.setPadding(0, 0, 0, 0);
                    fl_slider_right.setPadding(0, 0, leftLocation, 0);
                } else {
                    // The offset is negative here, so it is compared and clamped by its magnitude
                    // and negated back when applied.
                    if (-leftLocation > maxPadding) {
                        leftLocation = -maxPadding;
                    }
                    fl_slider_left.setPadding(-leftLocation, 0, 0, 0);
                    fl_slider_right.setPadding(0, 0, 0, 0);
                }
            }
        });

        fl_slider_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slide(0);
            }
        });

        fl_slider_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slide(1);
            }
        });
    }

    @Override
    protected void resetButtonStatus() {
        // Restores the same paddings as a drag offset of zero.
        fl_slider_left.setPadding(0, 0, 0, 0);
        fl_slider_right.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void setBottomElementVisible(boolean isVisible) {
        super.setBottomElementVisible(isVisible);
        fl_slider_left.setVisibility(isVisible?View.VISIBLE:View.GONE);
        fl_slider_right.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }
}
