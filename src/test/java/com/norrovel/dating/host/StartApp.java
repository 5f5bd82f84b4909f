package com.norrovel.dating.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.stub.billing.BillingStandIn;
import com.norrovel.dating.stub.facebook.FacebookStandIn;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app on this machine as a person would first see it. The stand-in servers are up
 * (AppTestCase), the real App is created under Robolectric, the billing stand-in answers for
 * Google Play and the Facebook stand-in for Facebook, and the launcher of the manifest opens, on a
 * phone-sized screen. With
 * -Dmember=NAME (and -Dpassword, by default the seed members' one) the start signs that member in
 * on the login page and goes on to the main page, skipping the pattern lock page as a person may.
 * The page on screen is printed with its visible texts and saved as target/start.png.
 *
 * Run by `mvn -B test -Pstart [-Dmember=NAME]`; the default test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // Registered before the launch, so the very first page already reaches them.
        BillingStandIn.register(app());
        FacebookStandIn.register(app());
        // An empty member property means no sign-in; an empty password falls back to PASSWORD.
        String member = System.getProperty("member", "");
        String password = System.getProperty("password", "");
        Activity page = signChoice(launch());
        if (!member.isEmpty()) {
            page = logInToMain(page, member, password.isEmpty() ? PASSWORD : password);
        }
        show(page);
    }

    /** Waits on the launcher until it offers the sign-in choice. */
    public static Activity signChoice(Activity launcher) {
        View choices = launcher.findViewById(R.id.lnlSignChoices);
        waitUntil("the sign-in choice", () -> choices.getVisibility() == View.VISIBLE);
        return launcher;
    }

    /**
     * From the sign-in choice: Login, the member's name and password, Log in, then on through the
     * pages the app opens (the pattern lock page is skipped) to the main page.
     */
    static MainActivityPisces logInToMain(Activity launcher, String member, String password) {
        tap(launcher.findViewById(R.id.btnSplashLogin));
        Activity login = follow();
        ((EditText) login.findViewById(R.id.etAccount)).setText(member);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        tap(login.findViewById(R.id.btnLogin));
        Activity page = follow();
        // Started pages are followed until Main comes; the lock page's skip is tapped whenever it
        // is present. If the app never starts Main, follow times out.
        while (!(page instanceof MainActivityPisces)) {
            View skip = page.findViewById(R.id.tvLockSkip);
            if (skip != null) {
                tap(skip);
            }
            page = follow();
        }
        return (MainActivityPisces) page;
    }

    /** Creates and resumes the page that the app opens next, whatever it is. */
    private static Activity follow() {
        waitUntil("the next page", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return start(intent);
    }

    /** Prints the page and its visible texts, and saves its picture as target/start.png. */
    static void show(Activity page) throws Exception {
        // Lets the page's own network answers arrive and the page lay them out.
        long settled = System.currentTimeMillis() + 1500;
        // The wait keeps idling the looper for 1.5 s of real time, because its condition only
        // becomes true at the deadline.
        waitUntil("the page to settle", () -> System.currentTimeMillis() > settled);
        View decor = page.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("\n== On screen: ").append(page.getClass().getName()).append('\n');
        texts(decor, out);
        // The path is resolved under basedir when Maven sets it, otherwise under the working
        // directory.
        File png = new File(System.getProperty("basedir", "."), "target/start.png");
        // The bitmap takes the decor's laid-out size under the configured screen qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.append("== Picture: ").append(png.getCanonicalPath()).append('\n');
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not shown, or is clipped entirely off screen, is skipped along with its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText reports its hint. Other TextViews report their text even when it
            // is empty, and the blank check below then drops it.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.toString().trim().length() > 0) {
                out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
