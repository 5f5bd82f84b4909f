/*
 * Shows the profile details section from its own layout. After the parent's initUI it hides the
 * living-with and positive-for rows, then hides more views depending on whose profile is shown.
 */
package com.norrovel.dating.basic.profile.widget.aquarius;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.taurus.DetailLayoutTaurus;

public class DetailLayoutAquarius extends DetailLayoutTaurus {

    public DetailLayoutAquarius(Context context) {
        super(context);
    }

    public DetailLayoutAquarius(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailLayoutAquarius(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_detail_aqua, null, false);
    }

    @Override
    public void initUI() {
        super.initUI();
        lnlLivingWith.setVisibility(View.GONE);
        lnlPositiveFor.setVisibility(View.GONE);
        // Visitors lose the four icon views. The profile owner keeps them but loses the
        // edit-details icon.
        if (!isOwnProfile) {
            ivViruse.setVisibility(View.GONE);
            ivCard.setVisibility(View.GONE);
            ivHome.setVisibility(View.GONE);
            ivLifeStyle.setVisibility(View.GONE);
        } else {
            ivEditDetails.setVisibility(View.GONE);
        }
    }
}
