/*
 * Profile-details editor variant that keeps the parent's layout and setup, then hides six fields
 * after the parent's initialisation.
 */
package com.norrovel.dating.basic.profile.activity.aries;

import android.view.View;

import com.norrovel.dating.basic.profile.activity.DetailsEditActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_edit_profile_details")
public class DetailsEditActivityAries extends DetailsEditActivity {

    @Override
    protected void initUI() {
        // Runs before the hides so they apply last and override any visibility the parent's setup
        // sets; GONE also frees the hidden fields' layout space.
        super.initUI();
        betLivingWith.setVisibility(View.GONE);
        betPositiverFor.setVisibility(View.GONE);
        btvUsernameChange.setVisibility(View.GONE);
        btvGender.setVisibility(View.GONE);
        btvBirthday.setVisibility(View.GONE);
        btvRelationship.setVisibility(View.GONE);
    }
}
