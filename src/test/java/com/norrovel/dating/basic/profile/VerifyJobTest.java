package com.norrovel.dating.basic.profile;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.BasicJobCase;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.VerifyEmailActivity;
import com.norrovel.dating.basic.profile.activity.VerifyEmailByCodeActivity;
import com.norrovel.dating.basic.profile.activity.VerifyIDActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhoneNumberActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhotoActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPreviewActivity;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VerifyJobTest extends BasicJobCase {

    @Test
    public void emailVerifiedByTheCodeSent() throws Exception {
        UserBean me = register("mail");
        MainActivityPisces main = myProfile();
        tap(main.findViewById(R.id.lnlVerifyEmail));
        VerifyEmailActivity ask = next(VerifyEmailActivity.class);
        tap(ask.findViewById(R.id.btnVerifyEmail));
        VerifyEmailByCodeActivity check = next(VerifyEmailByCodeActivity.class);
        DialogFragment dialog = (DialogFragment) check.getSupportFragmentManager().findFragmentByTag("verify_email_code");
        ((EditText) dialog.getView().findViewById(R.id.verifyInput)).setText(api.outbox(me.getEmail()));
        tap(dialog.getView().findViewById(R.id.btnConfirm));
        waitUntil("the email verified", () -> profile(me).getVerified_email() == 1);
    }

    @Test
    public void phoneVerifiedByTheCodeSent() throws Exception {
        UserBean me = register("phone");
        // a phone with a US SIM, whose state the app may read
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        MainActivityPisces main = myProfile();
        tap(main.findViewById(R.id.lnlVerifyPhoneNumber));
        VerifyPhoneNumberActivity page = next(VerifyPhoneNumberActivity.class);
        String code = ((android.widget.TextView) page.findViewById(R.id.tvCountryCode)).getText().toString().trim();
        String number = "555" + (System.nanoTime() % 10000000);
        ((EditText) page.findViewById(R.id.etPhone)).setText(number);
        tap(page.findViewById(R.id.btnNext));
        waitUntil("the code page", () -> page.findViewById(R.id.verifyInput) != null);
        String sent = api.outbox(code + number);
        ViewGroup pins = page.findViewById(R.id.verifyInput);
        for (int i = 0; i < sent.length(); i++) {
            ((EditText) pins.getChildAt(i)).setText(sent.substring(i, i + 1));
        }
        tap(page.findViewById(R.id.btnContinue));
        waitUntil("the phone verified", () -> "1".equals(String.valueOf(profile(me).getStatus().getPhoneVerify())));
    }

    @Test
    public void photoVerifiedWithAnIdAfterTheMainPhoto() throws Exception {
        UserBean me = register("idv");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivityPisces main = myProfile();
        // without a photo the member first uploads one, then goes on to the ID
        tap(main.findViewById(R.id.lnlVerifyPhoto));
        pickFromGallery();
        answerDialog("Upload ID");
        VerifyIDActivity id = next(VerifyIDActivity.class);
        tap(id.findViewById(R.id.btnVerifyIncome));
        pickFromGallery();
        VerifyPreviewActivity preview = next(VerifyPreviewActivity.class);
        ((EditText) preview.findViewById(R.id.etFullName)).setText("Jack Miller");
        waitUntil("the verification sent", () -> {
            preview.findViewById(R.id.btnUploadVerify).performClick();
            return profile(me).getStatus().getPhoto_verify_request_sent() == 1;
        });
        assertEquals(1, profile(me).getPictures().size());
    }

    @Test
    public void photoVerifiedWithACameraShot() throws Exception {
        UserBean me = register("cam");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the browse page's verify banner does
        ActivityUtils.getInstance().openPage(app(), "VerifyPhotoActivity");
        VerifyPhotoActivity page = next(VerifyPhotoActivity.class);
        tap(page.findViewById(R.id.btnVerifyPhoto));
        takePicture(next(ImageSelectorActivity.class));
        VerifyPreviewActivity preview = next(VerifyPreviewActivity.class);
        ((EditText) preview.findViewById(R.id.etFullName)).setText("Jack Miller");
        waitUntil("the verification sent", () -> {
            preview.findViewById(R.id.btnUploadVerify).performClick();
            return profile(me).getStatus().getPhoto_verify_request_sent() == 1;
        });
        waitUntil("the page closed", page::isFinishing);
    }

    /** Chooses the gallery in the photo dialog shown and picks a picture there. */
    private static void pickFromGallery() throws Exception {
        clickItem(ShadowDialog.getLatestDialog().findViewById(com.norrovel.dating.lib.R.id.gvPhotoType),
                app().getString(com.norrovel.dating.lib.R.string.import_photo_gallery));
        pickPicture(next(ImageSelectorActivity.class));
    }

    private static MainActivityPisces myProfile() throws Exception {
        MainActivityPisces main = openMain();
        tap(main.findViewById(R.id.nvTabLeft), "My profile");
        waitUntil("my profile", () -> main.findViewById(R.id.beiHeadLine) != null && main.findViewById(R.id.beiHeadLine).isShown());
        return main;
    }

    private static UserProfileBean profile(UserBean me) {
        try {
            return RestClient.getUserProfile(me.getUsr_id(), 0).execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
