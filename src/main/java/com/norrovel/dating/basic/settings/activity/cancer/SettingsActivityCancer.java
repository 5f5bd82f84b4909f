/*
 * Settings screen variant on the activity_settings layout whose menu override returns true without
 * calling super, so it adds no menu items itself.
 */
package com.norrovel.dating.basic.settings.activity.cancer;

import android.view.Menu;

import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_settings")
public class SettingsActivityCancer extends SettingsActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
