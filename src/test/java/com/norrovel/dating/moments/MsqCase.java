package com.norrovel.dating.moments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.widget.ImageClipData;

import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the moments, Let's Meet and question job tests share: a fresh member, reading and tapping
 * a screen by its texts, and a picture picked from the device's gallery.
 */
public abstract class MsqCase extends AppTestCase {
    protected static final int WOMAN = 1, MAN = 2;
    private static final AtomicInteger COUNT = new AtomicInteger();

    /** Registers a new member in Los Angeles through the app's register call and signs in. */
    protected static UserBean register(String prefix, int gender) throws Exception {
        String name = prefix + System.currentTimeMillis() % 100000 + COUNT.incrementAndGet();
        RegisterBean.setRegisterBean(null);
        RegisterBean b = RegisterBean.getInstance();
        b.setUsername(name);
        b.setPassword(PASSWORD);
        b.setEmail(name + "@example.com");
        b.setGender(gender);
        b.setAge_year("1991");
        b.setAge_month("6");
        b.setAge_day("12");
        b.setCountry("0");
        b.setState("1001");
        b.setStateShortName("CA");
        b.setCityName("Los Angeles");
        UserBean user = HttpApiClient.register().execute().body();
        RegisterBean.setRegisterBean(null);
        assertNotNull("register answer", user);
        assertTrue("register failed: " + user.getErrmsg(), user.getErrcode() == null || user.getErrcode().isEmpty());
        user.setPassword(PASSWORD);
        App.saveUser(user);
        return App.getUser_2();
    }

    /**
     * Gives the signed-in member a public photo through the app's upload call, then signs in again
     * so that the app's copy of the member holds it.
     */
    protected static UserBean givePhoto() throws Exception {
        UserBean me = App.getUser_2();
        ImageClipData clip = new ImageClipData();
        clip.setBitmap(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888));
        call(RestClient.uploadPhoto(null, 1, "", clip, null));
        return signIn(me.getUsername(), PASSWORD);
    }

    /** The answer body of one of the app's own calls, made now. */
    protected static <T> T call(retrofit2.Call<T> call) {
        try {
            return call.execute().body();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static String idOf(String username) {
        return String.valueOf(api.getStore().memberByUsername(username).getId());
    }

    /** The first shown TextView under root whose text contains the text, or null. */
    protected static TextView text(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Scrolls the list through its items to the one showing the text; null if none does. */
    protected static TextView scrollTo(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitUntil("the scroll", () -> true);
            TextView found = text(list, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with the id in the nearest ancestor of view (or view itself) that has one. */
    protected static <T extends View> T near(View view, int id) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View found = v.findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        throw new AssertionError("no view " + id + " near " + view);
    }

    /**
     * Clicks the view, or the nearest view around it that listens to clicks; waits first, as the
     * app drops a click within 400 ms of the last one.
     */
    protected static void tap(View view) throws InterruptedException {
        assertNotNull("nothing to tap", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        Thread.sleep(410);
        view.performClick();
        waitUntil("the click", () -> true);
    }

    /** Picks the device's gallery in the grid of photo sources shown last. */
    protected static void chooseGallery() throws InterruptedException {
        GridView sources = ShadowDialog.getLatestDialog().findViewById(com.norrovel.dating.lib.R.id.gvPhotoType);
        waitUntil("the photo sources", () -> sources.getChildCount() > 0);
        String gallery = app().getString(com.norrovel.dating.lib.R.string.import_photo_gallery);
        int position = sources.getPositionForView(text(sources, gallery));
        Thread.sleep(410);
        sources.performItemClick(sources.getChildAt(position), position, 0);
    }

    /** Answers the gallery that the activity opened last with a picture, as a person picks one. */
    protected static void pickPicture(Activity activity) throws Exception {
        pickPicture(activity, 480, 640);
    }

    protected static void pickPicture(Activity activity, int width, int height) throws Exception {
        Intent request = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        Uri uri = Uri.parse("content://media/external/images/media/" + COUNT.incrementAndGet());
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
