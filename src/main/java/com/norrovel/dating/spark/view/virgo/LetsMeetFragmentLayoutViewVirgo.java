/*
 * Card-swipe variant that adds one bottom background container. The container is looked up in
 * initView before the base setup runs, and it is shown or removed alongside the base class's
 * bottom elements.
 */
package com.norrovel.dating.spark.view.virgo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;

import java.util.List;

public class LetsMeetFragmentLayoutViewVirgo extends LetsMeetFrameLayoutView {

    private ViewGroup bottomBgView;

    public LetsMeetFragmentLayoutViewVirgo(Context context, List<LetsMeetGameBean> mDatas, Boolean isLimitedOffersShowed) {
        super(context, mDatas, isLimitedOffersShowed);
    }

    @Override
    protected void initView(Context context) {
        bottomBgView = (ViewGroup) rootview.findViewById(R.id.rl_bottom_bg_view);
        super.initView(context);
    }

    @Override
    protected void setBottomElementVisible(boolean isVisible) {
        super.setBottomElementVisible(isVisible);
        // GONE removes the container from layout entirely rather than just hiding it.
        bottomBgView.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }
}
