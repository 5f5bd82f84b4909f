/*
 * Finishes first-time profile setup for this variant and chooses the next screen. Users who have
 * not agreed to the guideline go to the guideline screen. Golden users go to the main page, and
 * all others go to the ShowYear page.
 */
package com.norrovel.dating.basic.main.activity.sagittarius;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.basic.sign.activity.sagittarius.GuidelineActivitySagittarius;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

public class InitUserProfileActivitySagittarius extends InitUserProfileActivity {

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(null);
    }

    @Override
    public void onCompletedProfileListener() {
        super.onCompletedProfileListener();
        // The guideline check runs before the golden check, so a golden user who has not agreed
        // still lands on the guideline screen; finish() removes this screen from the back stack.
        if (!getUser_2().hasAgreeGuideLine()) {
            Intent intent = new Intent(mContext, GuidelineActivitySagittarius.class);
            startActivity(intent);
            finish();
            return;
        }
        if (getUser_2().isGolden()) {
            boolean is_support_pattern_lock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
            ActivityUtils.getInstance().openPageMain(mContext, true, is_support_pattern_lock);
        } else {
            // The is_from_login flag tells ShowYear that it was reached straight after login.
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_from_login", true);
            openPage("ShowYear", bundle);
        }
    }
}
