/*
 * Card-swipe variant with separate dislike and like frames. Tapping dislike calls slide(0) and
 * tapping like calls slide(1). Both frames are shown or removed together with the base class's
 * bottom elements.
 */
package com.norrovel.dating.spark.view.libra;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.view.LetsMeetFrameLayoutView;

import java.util.List;

public class LetsMeetFrameLayoutLibra extends LetsMeetFrameLayoutView {

    private FrameLayout fl_dislike;
    private FrameLayout fl_like;

    public LetsMeetFrameLayoutLibra(Context context, List<LetsMeetGameBean> mDatas, Boolean isLimitedOffersShowed) {
        super(context, mDatas, isLimitedOffersShowed);
    }

    @Override
    protected void initView(Context context) {
        // These lookups precede super.initView, so the fields are set before the base setup runs.
        fl_dislike = (FrameLayout) rootview.findViewById(R.id.fl_dislike);
        fl_like = (FrameLayout) rootview.findViewById(R.id.fl_like);

        super.initView(context);

        fl_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slide(0);
            }
        });

        fl_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slide(1);
            }
        });
    }

    @Override
    protected void setBottomElementVisible(boolean isVisible) {
        super.setBottomElementVisible(isVisible);

        // GONE also frees the frames' layout space, unlike INVISIBLE. Both frames always share one
        // visibility.
        if (isVisible) {
            fl_like.setVisibility(View.VISIBLE);
            fl_dislike.setVisibility(View.VISIBLE);
        } else {
            fl_like.setVisibility(View.GONE);
            fl_dislike.setVisibility(View.GONE);
        }
    }
}
