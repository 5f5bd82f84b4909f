/*
 * Reuses the complete-profile screen but sets its centered title on the host when the host is a
 * ToolbarActivity, and always hides the top section returned by getLnlTop.
 */
package com.norrovel.dating.basic.main.fragment.aries;

import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.fragment.CompleteProfileFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;

public class CompleteProfileFragmentAries extends CompleteProfileFragment {
    @Override
    protected void setToolbar() {
        if (mActivity!=null&&mActivity instanceof ToolbarActivity){
            ((ToolbarActivity) mActivity).setCenterTitle(R.string.dialog_complete_profile_title);
        }
        getLnlTop().setVisibility(View.GONE);
    }
}
