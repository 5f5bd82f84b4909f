package com.norrovel.dating.basic.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ActivityUtils;

import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the main-shell and own-profile job tests share: a fresh member registered through the
 * app's own call, finding views by their text, and a picture picked from the device.
 */
public abstract class BasicJobCase extends AppTestCase {
    private static final AtomicInteger COUNT = new AtomicInteger();

    /** Registers a new man in Chicago through the app's register call and signs him in. */
    protected static UserBean register(String prefix) throws Exception {
        String name = prefix + System.currentTimeMillis() % 100000 + COUNT.incrementAndGet();
        RegisterBean.setRegisterBean(null);
        RegisterBean b = RegisterBean.getInstance();
        b.setUsername(name);
        b.setPassword(PASSWORD);
        b.setEmail(name + "@example.com");
        b.setGender(2);
        b.setAge_year("1990");
        b.setAge_month("5");
        b.setAge_day("17");
        b.setCountry("0");
        b.setState("1003");
        b.setStateShortName("IL");
        b.setCityName("Chicago");
        UserBean user = HttpApiClient.register().execute().body();
        RegisterBean.setRegisterBean(null);
        assertNotNull("register answer", user);
        assertTrue("register failed: " + user.getErrmsg(), user.getErrcode() == null || user.getErrcode().isEmpty());
        user.setPassword(PASSWORD);
        App.saveUser(user);
        return App.getUser_2();
    }

    /**
     * Opens Main as the app does after sign-in; a new member first accepts the terms there.
     */
    protected static MainActivityPisces openMain() throws InterruptedException {
        ActivityUtils.getInstance().openPageMain(app(), true, false);
        MainActivityPisces main = next(MainActivityPisces.class);
        if (!App.getUser_2().isAgreeServiceAndPrivacy()) {
            tap(ShadowDialog.getLatestDialog().findViewById(com.norrovel.dating.lib.R.id.tvAgree));
            waitUntil("the terms accepted", () -> App.getUser_2().isAgreeServiceAndPrivacy());
        }
        return main;
    }

    /** Taps the button with the text on the dialog shown last, once it is there. */
    protected static void answerDialog(String button) throws InterruptedException {
        waitUntil("a dialog with " + button, () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button) != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    /** The first view under root with the text, or null. */
    protected static View findText(View root, String text) {
        return findText(root, text, false);
    }

    /** The first view under root with the text (and on screen, if shown is set), or null. */
    protected static View findText(View root, String text, boolean shown) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && (!shown || root.isShown())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the text under root as a person does: on the nearest view around it that listens to
     * clicks, once it is shown.
     */
    protected static void tap(View root, String text) throws InterruptedException {
        waitUntil("the text " + text, () -> findText(root, text) != null);
        View v = findText(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** Clicks the view; waits first, as the app drops a click within 400 ms of the last one. */
    protected static void tap(View v) throws InterruptedException {
        Thread.sleep(410);
        v.performClick();
        waitUntil("the click", () -> true);
    }

    /** Clicks the item of a list or grid that shows the text (scrolled to, as a person would). */
    protected static void clickItem(android.widget.AdapterView<?> list, String text) throws InterruptedException {
        Thread.sleep(410);
        waitUntil("the items of " + list, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (findText(item, text) != null) {
                list.setSelection(i);
                if (item.hasOnClickListeners()) {
                    item.performClick();
                } else {
                    list.performItemClick(item, i, list.getItemIdAtPosition(i));
                }
                waitUntil("the click", () -> true);
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + list);
    }

    /**
     * Answers the picker that the activity started, as the system's gallery does: the content
     * address of a picture the user chose.
     */
    protected static void pickPicture(Activity activity) throws Exception {
        Intent request = startedForResult(activity);
        assertTrue("a picker was asked for: " + request, Intent.ACTION_GET_CONTENT.equals(request.getAction()));
        Uri uri = Uri.parse("content://media/external/images/media/" + COUNT.incrementAndGet());
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg()));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Answers the camera that the activity started, as the camera app does: it writes the picture
     * where the request says and reports success.
     */
    protected static void takePicture(Activity activity) throws Exception {
        Intent request = startedForResult(activity);
        assertTrue("the camera was asked for: " + request, MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()));
        Uri target = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the app's FileProvider serves "images/..." from its cache folder (res/xml/file_paths)
        assertTrue("a file of the app's provider: " + target, "images".equals(target.getPathSegments().get(0)));
        try (OutputStream out = new java.io.FileOutputStream(new java.io.File(app().getCacheDir(), target.getPath()))) {
            out.write(jpeg());
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    }

    private static Intent startedForResult(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the same start, as the application saw it
        shadowOf(app()).getNextStartedActivity();
        return request;
    }

    private static byte[] jpeg() throws java.io.IOException {
        BufferedImage image = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(90, 140, 200));
        g.fillRect(0, 0, 480, 640);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
