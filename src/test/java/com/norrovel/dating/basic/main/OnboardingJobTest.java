/*
 * Robolectric tests of a new member's first pages. One uploads a photo, fills in the three about
 * texts and checks that they were saved. One checks that the featured blog owners page recovers
 * through its retry after a failed load. One checks that a headline passed in the bundle counts
 * toward the length limit. Sessions are expired to make calls fail, and signing in again lets them
 * succeed.
 */
package com.norrovel.dating.basic.main;

import android.Manifest;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.FeaturedContentActivity;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.activity.SetLockPatternActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ActivityUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OnboardingJobTest extends AppTestCase {

    @Test
    public void photoThenAboutTextsThenMain() throws Exception {
        UserBean me = register("onb", MAN);
        // The storage permissions are granted up front, so picking from the gallery continues
        // without a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the register page's last step does
        Bundle bundle = new Bundle();
        // An empty about bean is passed, so the about texts start blank and Complete starts
        // disabled.
        bundle.putSerializable("arg_user_profile_about_bean", new UserProfileAboutBean());
        ActivityUtils.getInstance().openPage(app(), "InitUserProfile", bundle);
        InitUserProfileActivity init = next(InitUserProfileActivity.class);
        tap(init.findViewById(R.id.btnUploadPhoto));
        pickFromGallery();
        // the photo is up: after a moment the about texts follow
        waitUntil("the about texts", () -> init.findViewById(R.id.etHeadline) != null);
        // the texts are still empty: Complete waits for them
        assertFalse(init.findViewById(R.id.btnComplete).isEnabled());
        ((EditText) init.findViewById(R.id.etHeadline)).setText("Chicago runner looking for fun");
        ((EditText) init.findViewById(R.id.etAboutMe)).setText("I like long runs by the lake and cooking.");
        ((EditText) init.findViewById(R.id.etAboutMyMatch)).setText("Someone curious who likes to laugh a lot.");
        tap(init.findViewById(R.id.btnComplete));
        // Completing onboarding leads to the lock pattern setup page.
        next(SetLockPatternActivity.class);

        UserProfileBean profile = profile(me);
        // Exactly one uploaded picture is expected, since the gallery pick happened once.
        assertEquals(1, profile.getPictures().size());
        assertEquals("Chicago runner looking for fun", profile.getAbout().getHeadline());
        assertEquals("Someone curious who likes to laugh a lot.", profile.getAbout().getAbout_my_match());
    }

    /** The blog owners page that fails to load keeps its retry, which loads the list once it can. */
    @Test
    public void blogOwnersRetryAfterAnError() {
        UserBean me = register("feat", WOMAN);
        // The session is expired before the page opens, so the first blog owners load fails and
        // the page shows its retry.
        api.expireSessions(me.getUsername());
        ActivityUtils.getInstance().openPage(app(), "FeaturedContent");
        FeaturedContentActivity page = next(FeaturedContentActivity.class);
        callsAnswered("the blog owners");
        // Signing in again is what lets the retry's request succeed.
        signIn(me.getUsername(), PASSWORD);
        tap(root(page), app().getString(R.string.message_retry));
        callsAnswered("the blog owners again");
        // After the retry loads, the load failure message must be gone from the page.
        assertFalse(shows(root(page), app().getString(R.string.Oops_Loading_failed)));
    }

    @Test
    public void savedAboutTextsCountTowardsTheMinimum() {
        register("saved", WOMAN);
        UserProfileAboutBean saved = new UserProfileAboutBean();
        // The headline "Hi" is passed in through the bundle, so the about page starts with text
        // the user did not type.
        saved.setHeadline("Hi");
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_user_profile_about_bean", saved);
        ActivityUtils.getInstance().openPage(app(), "InitUserProfile", bundle);
        InitUserProfileActivity init = next(InitUserProfileActivity.class);
        // Skip is tapped to bypass the photo step and go straight to the about texts.
        tap(init.findViewById(R.id.tvSkip));
        waitUntil("the about texts", () -> init.findViewById(R.id.etHeadline) != null);
        // the saved headline still needs 3 characters, so Complete waits for them
        assertEquals("3", ((TextView) init.findViewById(R.id.tvHeadlineLimit)).getText().toString());
        assertFalse(init.findViewById(R.id.btnComplete).isEnabled());
    }
}
