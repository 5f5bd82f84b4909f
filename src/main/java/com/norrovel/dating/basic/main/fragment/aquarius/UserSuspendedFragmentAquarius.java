/*
 * Keeps the suspended screen of UserSuspendedFragmentAries but sets a centered title on the host
 * instead of hiding its toolbar, and skips this when the fragment is not attached.
 */
package com.norrovel.dating.basic.main.fragment.aquarius;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.fragment.aries.UserSuspendedFragmentAries;
import com.norrovel.dating.lib.app.ToolbarActivity;

public class UserSuspendedFragmentAquarius extends UserSuspendedFragmentAries {
    @Override
    public void setToolBar() {
        if (mActivity == null) {
            return;
        }
        ((ToolbarActivity) mActivity).setCenterTitle(R.string.label_suspend_title);
    }
}
