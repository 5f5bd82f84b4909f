/*
 * Reuses the add-photo screen with its layout bound by id, and overrides the parent's
 * menu-visibility hook so the album guide action is hidden.
 */
package com.norrovel.dating.basic.profile.activity.pisces;

import android.view.View;

import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_add_photo")
public class AddPhotoActivityPisces extends AddPhotoActivity {

    @Override
    public void setSomeMenuVisibilly() {
        action_album_guide.setVisibility(View.GONE);
    }

}
