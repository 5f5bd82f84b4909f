package com.norrovel.dating.basic.main.listener;

import android.view.View;

/**
 * Implemented by the activity that hosts the onboarding steps (photo, then about texts); the
 * step fragments report through it when they are done.
 */
public interface OnInitUserProfileListener {
    /**
     * The user skipped the photo step.
     */
    void onSkipClickListener(View v);

    /**
     * The profile photo was uploaded.
     */
    void onPhotoUploadedSuccessful();

    /**
     * The about texts were saved.
     */
    void onCompletedProfileListener();
}
