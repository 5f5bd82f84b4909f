/*
 * Settings screen variant on the activity_settings layout that restyles the base screen with a
 * gradient toolbar background and a status bar tinted with the theme text color.
 */
package com.norrovel.dating.basic.settings.activity.leo;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_settings")
public class SettingsActivityLeo extends SettingsActivity {

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // Runs after super, so the gradient replaces any background the base setup gave the
        // toolbar.
        mToolbar.setBackground(ViewUtils.getDrawable(R.drawable.theme_bg_gradient));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, after super.onResume.
        StatusBarUtil.setColor(this, ViewUtils.getColor(R.color.text_theme));
    }
}
