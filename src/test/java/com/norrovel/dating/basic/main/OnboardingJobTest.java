package com.norrovel.dating.basic.main;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.basic.splash.activity.ShowYearActivity;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.activity.SetLockPatternActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnboardingJobTest extends BasicJobCase {

    @Test
    public void photoThenAboutTextsThenMain() throws Exception {
        UserBean me = register("onb");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the register page's last step does
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_user_profile_about_bean", new UserProfileAboutBean());
        ActivityUtils.getInstance().openPage(app(), "InitUserProfile", bundle);
        InitUserProfileActivity init = next(InitUserProfileActivity.class);
        init.findViewById(R.id.btnUploadPhoto).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickItem(sheet.findViewById(com.norrovel.dating.lib.R.id.gvPhotoType),
                app().getString(com.norrovel.dating.lib.R.string.import_photo_gallery));
        ImageSelectorActivity selector = next(ImageSelectorActivity.class);
        pickPicture(selector);
        // the photo is up: after a moment the about texts follow
        waitUntil("the about texts", () -> init.findViewById(R.id.etHeadline) != null);
        ((EditText) init.findViewById(R.id.etHeadline)).setText("Chicago runner looking for fun");
        ((EditText) init.findViewById(R.id.etAboutMe)).setText("I like long runs by the lake and cooking.");
        ((EditText) init.findViewById(R.id.etAboutMyMatch)).setText("Someone curious who likes to laugh a lot.");
        init.findViewById(R.id.btnComplete).performClick();
        next(SetLockPatternActivity.class);

        UserProfileBean profile = RestClient.getUserProfile(me.getUsr_id()).execute().body();
        assertEquals(1, profile.getPictures().size());
        assertEquals("Chicago runner looking for fun", profile.getAbout().getHeadline());
        assertEquals("Someone curious who likes to laugh a lot.", profile.getAbout().getAbout_my_match());
    }

    @Test
    public void ageGroupPageThenTheNextPage() throws Exception {
        register("year");
        // as the login page does for a member who is not gold
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_login", true);
        ActivityUtils.getInstance().openPage(app(), "ShowYear", bundle);
        ShowYearActivity page = next(ShowYearActivity.class);
        next(SetLockPatternActivity.class);
        assertTrue(page.isFinishing());
    }
}
