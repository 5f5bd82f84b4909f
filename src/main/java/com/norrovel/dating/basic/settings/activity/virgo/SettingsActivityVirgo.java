/*
 * Settings screen variant on the activity_settings layout that replaces the top bar with a back
 * label, tints the status bar on each resume and opts out of option-driven navigation bar changes.
 */
package com.norrovel.dating.basic.settings.activity.virgo;

import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_settings")
public class SettingsActivityVirgo extends SettingsActivity {

    @Override
    protected void initTopBar() {
        // There is no super call, so only this back label is set up, and tapping it runs the same
        // path as the system back button.
        setLeftTextAsHome(R.string.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setColor(this, ViewUtils.getColor(R.color.text_theme));
    }

    /**
     * This screen does not change the navigation bar theme by option.
     */
    @Override
    public boolean isChangeNavByOption() {
        return false;
    }
}
