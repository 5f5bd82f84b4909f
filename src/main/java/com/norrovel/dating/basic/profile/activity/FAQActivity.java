/*
 * Hosts the FAQ screen: initUI places a FAQFragment, opened at item 0 with this activity as its
 * page listener, in the lnlContentView container. Of the page-listener callbacks, only the two-int
 * onPageChange does anything, and it opens FeedbackActivity whatever position and page it is
 * given. The Bundle variant and clearPage have empty bodies.
 */
package com.norrovel.dating.basic.profile.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.fragment.FAQFragment;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.basic.user.activity.FeedbackActivity;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_faq")
public class FAQActivity extends ToolbarActivity implements OnPageChangeListener {

    @Override
    protected void initUI() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FAQFragment faqFragment = new FAQFragment();
        faqFragment.setGoToItem(0);
        faqFragment.setListener(this);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, instead of throwing.
        fragmentTransaction.replace(R.id.lnlContentView, faqFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // The icon is tinted only if setting it produced a drawable.
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity),
                    PorterDuff.Mode.SRC_IN);
        }
        setCenterTitle("FAQ");
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
    }

    @Override
    public void backClick() {

    }

    @Override
    public void onPageChange(int position, int page) {
        ActivityUtils.getInstance().switchActivity(this, FeedbackActivity.class);
    }

    @Override
    public void onPageChange(int position, int page, Bundle extra) {

    }

    @Override
    public void clearPage(int page) {

    }
}
