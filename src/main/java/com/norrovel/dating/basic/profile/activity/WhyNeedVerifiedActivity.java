/*
 * Shows a screen whose content comes entirely from the bound layout; its code only sets a back
 * icon tinted with the navigation color and a centered title at text size 17.
 */
package com.norrovel.dating.basic.profile.activity;

import android.graphics.PorterDuff;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_why_need_verify")
public class WhyNeedVerifiedActivity extends ToolbarActivity{

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Guarded because Toolbar.getNavigationIcon returns null when no icon is set.
        if(mToolbar.getNavigationIcon() != null){
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        setCenterTitle(R.string.why_need_verify);
        setCenterTitleSize(17);
    }

    @Override
    protected void initUI() {

    }
}
