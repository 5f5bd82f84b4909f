/*
 * Settings screen variant that changes only the navigation icon, supplying the ic_navigation
 * drawable.
 */
package com.norrovel.dating.basic.settings.fragment.aries;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.fragment.SettingsFragment;

public class SettingsFragmentAries extends SettingsFragment {
    @Override
    public int getNavIconForOption() {
        return R.drawable.ic_navigation;
    }
}
