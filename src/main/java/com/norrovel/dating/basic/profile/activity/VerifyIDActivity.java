package com.norrovel.dating.basic.profile.activity;

/**
 * Route "ActivityVerifyID": verification of the member's photo with an ID document. The screen is
 * VerifyActivity in its photo mode ("verify_type" 0, also when the extra is absent): it explains
 * the method and sends the picked photo on to VerifyPreviewActivity for the upload.
 */
public class VerifyIDActivity extends VerifyActivity {
}
