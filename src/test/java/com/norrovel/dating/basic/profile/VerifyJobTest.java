package com.norrovel.dating.basic.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.VerifyEmailActivity;
import com.norrovel.dating.basic.profile.activity.VerifyEmailByCodeActivity;
import com.norrovel.dating.basic.profile.activity.VerifyIDActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhoneNumberActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhotoActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPreviewActivity;
import com.norrovel.dating.basic.profile.activity.WhyNeedVerifiedActivity;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.norrovel.dating.stub.api.Store;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerifyJobTest extends AppTestCase {

    @Test
    public void emailVerifiedByTheCodeSent() throws Exception {
        // The member's address is the username at example.com, set by newMember, so the outbox
        // read below is keyed by it.
        UserBean me = fromMyProfile("mail", R.id.lnlVerifyEmail);
        VerifyEmailActivity ask = next(VerifyEmailActivity.class);
        tap(ask.findViewById(R.id.btnVerifyEmail));
        VerifyEmailByCodeActivity check = next(VerifyEmailByCodeActivity.class);
        DialogFragment dialog = (DialogFragment) check.getSupportFragmentManager().findFragmentByTag("verify_email_code");
        ((EditText) dialog.getView().findViewById(R.id.verifyInput)).setText(api.outbox(me.getEmail()));
        tap(dialog.getView().findViewById(R.id.btnConfirm));
        // profile asks the server each round, not the app's stored member, so this holds only once
        // the confirm call has been answered and saved.
        waitUntil("the email verified", () -> profile(me).getVerified_email() == 1);
    }

    @Test
    public void emailVerifiedAgainAfterTheAddressChanged() throws Exception {
        UserBean me = register("remail", MAN);
        // The first verification starts the page directly, because the profile row is what the
        // second half checks.
        tap(start(new Intent(app(), VerifyEmailActivity.class)).findViewById(R.id.btnVerifyEmail));
        VerifyEmailByCodeActivity check = next(VerifyEmailByCodeActivity.class);
        DialogFragment dialog = (DialogFragment) check.getSupportFragmentManager().findFragmentByTag("verify_email_code");
        ((EditText) dialog.getView().findViewById(R.id.verifyInput)).setText(api.outbox(me.getEmail()));
        tap(dialog.getView().findViewById(R.id.btnConfirm));
        waitUntil("the email verified", () -> profile(me).getVerified_email() == 1);
        // the verified row, then a new address in the settings: the row asks to verify again
        MainActivityPisces main = openMyProfile();
        SettingsActivity settings = openSettings();
        // Changing the address needs the new email, the password and the toolbar's OK, then OK in
        // the confirmation dialog.
        tap(settings.findViewById(R.id.btvEmailChange));
        ((EditText) settings.findViewById(R.id.betNewEmail)).setText(me.getUsername() + "@example.org");
        ((BeautyEditText) settings.findViewById(R.id.betPassword)).setText(PASSWORD);
        tapAction(settings.getToolBar(), R.id.action_setting_ok);
        answerDialog(settings.getString(R.string.label_ok));
        settings.finish();
        // next asserts the started class, so the test fails if the row opens anything but the
        // email verification page after the address changed.
        tap(main.findViewById(R.id.lnlVerifyEmail));
        next(VerifyEmailActivity.class);
    }

    @Test
    public void phoneVerifiedByTheCodeSent() throws Exception {
        // a phone with a US SIM, whose state the app may read
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        UserBean me = fromMyProfile("phone", R.id.lnlVerifyPhoneNumber);
        verifyPhone(next(VerifyPhoneNumberActivity.class), "555" + (System.nanoTime() % 10000000));
        waitUntil("the phone verified", () -> "1".equals(String.valueOf(profile(me).getStatus().getPhoneVerify())));
    }

    /** The country picker, recreated with its page (as on a turn of the phone), closes rather than drop the pick. */
    @Test
    public void countryPickerClosesWhenItsPageIsRecreated() {
        fromMyProfile("turn", R.id.lnlVerifyPhoneNumber);
        VerifyPhoneNumberActivity page = next(VerifyPhoneNumberActivity.class);
        tap(page.findViewById(R.id.tvCountryCode));
        // dialog() is the last dialog shown, which here is the country picker opened by the tap.
        waitUntil("the picker", () -> dialog() != null && dialog().isShowing());
        // recreate destroys this instance and builds a new one. Waiting for isDestroyed lets the
        // destroy run before the picker is checked.
        page.recreate();
        waitUntil("the page recreated", page::isDestroyed);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void photoVerifiedWithAnIdAfterTheMainPhoto() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // without a photo the member first uploads one, then goes on to the ID
        UserBean me = fromMyProfile("idv", R.id.lnlVerifyPhoto);
        // The member has no photo yet, so the tap offered photo sources first. After this upload,
        // the app asks for the ID, which is answered next.
        pickFromGallery();
        answerDialog(app().getString(R.string.upload_id));
        VerifyIDActivity id = next(VerifyIDActivity.class);
        tap(root(id), id.getString(R.string.upload_id));
        pickFromGallery();
        sendPreview(me);
        // Both picks upload, yet the server profile is expected to list exactly one picture.
        assertEquals(1, profile(me).getPictures().size());
    }

    @Test
    public void photoVerifiedWithACameraShot() throws Exception {
        UserBean me = register("cam", MAN);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the browse page's verify banner does
        ActivityUtils.getInstance().openPage(app(), "VerifyPhotoActivity");
        VerifyPhotoActivity page = next(VerifyPhotoActivity.class);
        // first the reasons to verify, then back
        tap(page.findViewById(R.id.tvWhyVerify));
        assertTrue(shows(root(next(WhyNeedVerifiedActivity.class)), page.getString(R.string.why_verify_badge)));
        tap(page.findViewById(R.id.btnVerifyPhoto));
        // The camera is started from the image selector page, not the verify page, so that is the
        // activity whose request is answered.
        takePicture(next(ImageSelectorActivity.class));
        sendPreview(me);
        // The verify page finishing is taken as the sign that the flow completed.
        waitUntil("the page closed", page::isFinishing);
    }

    @Test
    public void photoVerifiedWithThePhotoPickedAgain() throws Exception {
        UserBean me = register("again", MAN);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityUtils.getInstance().openPage(app(), "ActivityVerifyID");
        VerifyIDActivity id = next(VerifyIDActivity.class);
        tap(root(id), id.getString(R.string.upload_id));
        pickFromGallery();
        VerifyPreviewActivity preview = next(VerifyPreviewActivity.class);
        // The private field photoBitmap is read by reflection. Waiting until it is set keeps Retry
        // from racing the first pick's loading.
        waitUntil("the first photo ready", () -> ReflectionHelpers.getField(preview, "photoBitmap") != null);
        // Retry: the member picks another photo, wider than high, and sends that one
        tap(preview.findViewById(R.id.btnRetry));
        chooseGallery();
        // This pick is 640 by 480, while the first pick defaults to 480 by 640, so the stored
        // photo's shape shows which of the two was sent.
        pickPicture(next(ImageSelectorActivity.class), 640, 480);
        ((EditText) preview.findViewById(R.id.etFullName)).setText("Jack Miller");
        // Upload is clicked again on each round of waitUntil until the server reports the request,
        // so a click the page does not act on is repeated.
        waitUntil("the verification sent", () -> {
            preview.findViewById(R.id.btnUploadVerify).performClick();
            return profile(me).getStatus().getPhoto_verify_request_sent() == 1;
        });
        // the photo the server stored last is the one sent for verification
        Map<Integer, Store.Photo> photos = ReflectionHelpers.getField(api.getStore(), "photoById");
        // The stored bytes are decoded back to an image so its width and height can be compared.
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(photos.get(Collections.max(photos.keySet())).getData()));
        assertTrue("the photo picked again sent", sent.getWidth() > sent.getHeight());
    }

    /** A new member taps the verification row with the id on the own profile. */
    private static UserBean fromMyProfile(String prefix, int row) {
        UserBean me = register(prefix, MAN);
        tap(openMyProfile().findViewById(row));
        return me;
    }

    /** On the preview page that opens: the full name, then Upload until the server has the request. */
    private static void sendPreview(UserBean me) {
        VerifyPreviewActivity preview = next(VerifyPreviewActivity.class);
        ((EditText) preview.findViewById(R.id.etFullName)).setText("Jack Miller");
        // As in the retry test, the click repeats on each polling round until the server's flag
        // reads 1.
        waitUntil("the verification sent", () -> {
            preview.findViewById(R.id.btnUploadVerify).performClick();
            return profile(me).getStatus().getPhoto_verify_request_sent() == 1;
        });
    }

    /**
     * Answers the camera that the activity started, as the camera app does: it writes the picture
     * where the request says and reports success.
     */
    private static void takePicture(Activity activity) throws Exception {
        // startedForResult passes over the permission prompt and also takes the start off the
        // application's list.
        Intent request = startedForResult(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // EXTRA_OUTPUT carries the content URI where the camera must write the shot.
        Uri target = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app's FileProvider serves "images/..." from its cache folder (res/xml/file_paths)
        assertEquals("images", target.getPathSegments().get(0));
        // The URI's path, for example /images/a.jpg, is resolved under the cache folder, where the
        // FileProvider maps it back.
        try (OutputStream out = new FileOutputStream(new File(app().getCacheDir(), target.getPath()))) {
            // A 480 by 640 portrait JPEG stands for the shot.
            out.write(jpeg(480, 640));
        }
        // The data intent is null because the picture was already written to the requested URI, as
        // a camera app leaves it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    }
}
