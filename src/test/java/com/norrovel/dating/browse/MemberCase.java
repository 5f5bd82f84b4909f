package com.norrovel.dating.browse;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.host.AppTestCase;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.widget.ImageClipData;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the browse and connection job tests share: a fresh member in Los Angeles, the main
 * screen, and reading and tapping a screen by its texts as a person does.
 */
public abstract class MemberCase extends AppTestCase {
    protected static final int WOMAN = 1, MAN = 2;
    private static final AtomicInteger COUNT = new AtomicInteger();

    /** Registers a new member living in Los Angeles through the app's register call and signs in. */
    protected static UserBean register(String prefix, int gender) throws Exception {
        String name = prefix + System.currentTimeMillis() % 100000 + COUNT.incrementAndGet();
        RegisterBean.setRegisterBean(null);
        RegisterBean b = RegisterBean.getInstance();
        b.setUsername(name);
        b.setPassword(PASSWORD);
        b.setEmail(name + "@example.com");
        b.setGender(gender);
        b.setAge_year("1992");
        b.setAge_month("3");
        b.setAge_day("9");
        b.setCountry("0");
        b.setState("1001");
        b.setStateShortName("CA");
        b.setCityName("Los Angeles");
        UserBean user = HttpApiClient.register().execute().body();
        RegisterBean.setRegisterBean(null);
        assertNotNull("register answer", user);
        assertTrue("register failed: " + user.getErrmsg(), user.getErrcode() == null || user.getErrcode().isEmpty());
        user.setPassword(PASSWORD);
        user.setAgreeServiceAndPrivacy(true);
        App.saveUser(user);
        // A new sign-in starts from its own filter, as after the app's logout.
        CacheUtils.getInstance().clearFilterBean();
        return App.getUser_2();
    }

    /** Uploads a picture as the signed-in member's public photo, as the photo page does. */
    protected static void addPhoto() throws Exception {
        ImageClipData picture = new ImageClipData();
        picture.setBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        BaseBean answer = RestClient.uploadPhoto("", 1, "", picture, null).execute().body();
        assertTrue("upload failed: " + answer.getErrmsg(), answer.getErrcode() == null || answer.getErrcode().isEmpty());
    }

    /**
     * Gives the signed-in member a paid membership: the test's own receipt check on the API
     * stand-in, switched to paid for this one call; then signs in again to load it.
     */
    protected static void makeGold() throws Exception {
        String user = App.getUser_2().getUsername();
        api.setPaid(true);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HttpConstant.BASE_URL + RestClient.pathWithSession()
                    + "/5.0/google_playstore").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write("token=test&sku=gold_1_month&subscription=1".getBytes(StandardCharsets.UTF_8));
            }
            assertTrue(c.getResponseCode() == 200);
        } finally {
            api.setPaid(false);
        }
        signIn(user, PASSWORD);
        App.getUser_2().setAgreeServiceAndPrivacy(true);
        assertTrue("no paid membership", App.getUser_2().isGolden());
    }

    /** Opens the main screen as the sign-in does; it starts on Browse. */
    protected static MainActivityPisces openMain() {
        ActivityUtils.getInstance().openPageMain(app(), true, false);
        return next(MainActivityPisces.class);
    }

    /**
     * Taps the drawer row with the label (the drawer's slide is not played here, so the row is
     * tapped in the closed drawer, which runs the item at once).
     */
    protected static void menu(MainActivityPisces main, String label) throws InterruptedException {
        View drawer = main.findViewById(com.norrovel.dating.basic.R.id.nvTabLeft);
        int shown = drawer.getVisibility();
        drawer.setVisibility(View.VISIBLE);
        TextView row = text(drawer, label);
        drawer.setVisibility(shown);
        tap(row);
    }

    /** The page shown in the main screen's content frame. */
    protected static Fragment page(MainActivityPisces main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == com.norrovel.dating.basic.R.id.flContentFrame && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** Taps a view, or its nearest clickable parent; the app drops a tap within 400 ms of another. */
    protected static void tap(View view) throws InterruptedException {
        assertNotNull("nothing to tap", view);
        Thread.sleep(410);
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        waitUntil("the tap", () -> true);
    }

    /**
     * The first shown TextView under root whose text is the text, else the first whose text
     * contains it, or null.
     */
    protected static TextView text(View root, String text) {
        TextView exact = find(root, text, true);
        return exact != null ? exact : find(root, text, false);
    }

    private static TextView find(View root, String text, boolean exact) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the screen shows the text, in its lists too (scrolling through them). */
    protected static boolean screenShows(View root, String text) {
        if (shows(root, text)) {
            return true;
        }
        if (root instanceof RecyclerView && root.isShown() && ((RecyclerView) root).getAdapter() != null) {
            return listShows((RecyclerView) root, text);
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (screenShows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether a row of the list shows the text, scrolling through the list as a person does; the
     * list stays where the text was found.
     */
    protected static boolean listShows(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            if (shows(list, text)) {
                return true;
            }
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return false;
    }

    protected static boolean shows(View root, String text) {
        return text(root, text) != null;
    }

    protected static View root(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Opens a member's profile as the member lists do. */
    protected static UserProfileActivity openProfile(String username) throws Exception {
        String id = String.valueOf(api.getStore().memberByUsername(username).getId());
        IntentUtils.toUserProfile(app(), RestClient.getUsersProfileByIds(id).execute().body().getData().get(0), "OPEN_FROM_BROWSE");
        UserProfileActivity profile = next(UserProfileActivity.class);
        waitUntil("the profile of " + username, () -> shows(root(profile), username));
        return profile;
    }

    /** The texts of the toast shown last. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        StringBuilder out = new StringBuilder();
        if (t != null && t.getView() != null) {
            collect(t.getView(), out);
        }
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The dialog shown last. */
    protected static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }
}
