/*
 * Gives the purchase list screen its theme: once the inherited top bar is built, the toolbar gets
 * a gradient background, and every time the screen resumes the status bar is recolored with the
 * theme color.
 */
package com.norrovel.dating.payment.activity.cancer;

import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.activity.PurchaseListActivity;

public class PurchaseListActivityCancer extends PurchaseListActivity {

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mToolbar.setBackground(ViewUtils.getDrawable(R.drawable.theme_bg_gradient));

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setColor(this, ViewUtils.getColor(R.color.text_theme));
    }

}
