/*
 * Restyles the inherited filter screen. After each parent initializer runs, it recolors the
 * toolbar, title and save text, hides the search and filter-upgrade buttons, shows the lock icon
 * with a premium-member label, retitles the seeking, age and region rows, and hides the
 * anywhere-location row. The status bar is set to white each time the screen resumes.
 */
package com.norrovel.dating.browse.activity.gemini;

import android.view.View;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.FilterActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.githang.statusbar.StatusBarCompat;

public class FilterActivityGemini extends FilterActivity {

    @Override
    protected void initTopBar() {
        // The parent builds the top bar first. These lines only change colors and visibility on
        // views it has already set up.
        super.initTopBar();
        flToolbar.setBackgroundColor(ViewUtils.getColor(R.color.white));
        iv_back.setVisibility(View.VISIBLE);
        tvCancel.setTextColor(ViewUtils.getColor(R.color.transparent));
        tvSave.setTextColor(ViewUtils.getColor(R.color.black));
    }

    @Override
    protected void initView() {
        // The overrides below depend on the parent's initView having bound and configured these
        // views.
        super.initView();

        btnSearch.setVisibility(View.GONE);
        tv_title.setText(ViewUtils.getString(R.string.label_filter).toUpperCase());
        tv_title.setTextColor(ViewUtils.getColor(R.color.black));
        tvSave.setAllCaps(true);
        fl_advance_title.setBackground(ViewUtils.getDrawable(R.drawable.theme_bg_gradient));

        btvLookingFor.setTitleText(R.string.seeking);
        btvAge.setTitleText(R.string.label_age);

        btnFilterUpgrade.setVisibility(View.GONE);
        iv_unlock.setVisibility(View.VISIBLE);
        tv_unblock.setText(R.string.FOR_PREMIUM_MEMBER);

        //隐藏位置服务
        ll_anywhere.setVisibility(View.GONE);
        bsiAnywhere.setBackgroundType(5);
    }

    @Override
    protected void initFilterOption() {
        super.initFilterOption();

        btvRegion.setTitleText(R.string.label_region);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is called from onResume rather than once in initView, so the white bar with its
        // light-status-bar flag is applied again whenever the screen comes back to the foreground.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.white), true);
    }

}
