/*
 * Replaces the inherited toolbar setup with one that has no tabs: it removes the activity's tabs,
 * shows the activity label as the centre title and rebuilds the options menu.
 */
package com.norrovel.dating.moments.fragment.libra;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.fragment.cancer.MomentsFragmentCancer;

public class MomentsFragmentLibra extends MomentsFragmentCancer implements IntentExtraDataKeyConfig {

    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.removeTab();
        activity.setCenterTitle(R.string.label_activity);
        getActivity().invalidateOptionsMenu();
    }
}
