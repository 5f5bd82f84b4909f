/*
 * A Robolectric test, drawn with native graphics on a 360 by 740 dp screen, walks a signed-out
 * visitor from the sign-in choice to Main's sign-out dialog, moving between pages only through
 * touch events sent to each window. The touch helper plays one frame loop per tap. It lets the
 * main looper run, draws the window, checks the view lies whole on screen, presses its centre, and
 * asserts that the view that takes taps became pressed before lifting. The drawing helper always
 * returns true, so it can sit inside a wait condition and draw one frame on each poll. The run
 * shares the main looper and the user the app stores.
 */
package com.norrovel.dating.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.pisces.MainActivityPisces;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.basic.sign.activity.LoginActivity;
import com.norrovel.dating.basic.sign.activity.RegisterActivity;
import com.norrovel.dating.basic.splash.activity.ShowYearActivity;
import com.norrovel.dating.browse.fragment.BrowseFragment;
import com.norrovel.dating.browse.fragment.NewestFragment;
import com.norrovel.dating.lib.activity.SetLockPatternActivity;
import com.norrovel.dating.lib.app.App;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way in on a phone of 360 by 740 dp, drawn as the device draws, by a finger's touches only:
 * the sign-in choice, the register page and its dialog, the login page, the year page and the
 * lock offer, Main's
 * Browse tabs and list, a member's profile, and Main's menu with the sign-out dialog. Each control
 * the walk reads or touches must have a size, lie on the screen, and take the touch at its middle.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkTest extends AppTestCase {

    @Test
    public void wayInByTouch() {
        // Clears the stored user so the walk starts signed out; the last assertion then reads the
        // user this login saved.
        App.saveUser(null);
        Activity launcher = StartApp.signChoice(launch());

        touch(launcher.findViewById(R.id.btnSplashRegister));
        RegisterActivity register = next(RegisterActivity.class);
        // a new visitor is offered Facebook first, in a dialog
        waitUntil("the Facebook offer", () -> dialog() != null && dialog().isShowing());
        // The dialog's offer is only checked for placement and never touched; cancel dismisses the
        // dialog so the register form under it can be checked.
        onScreen(dialog().findViewById(R.id.btnFacebook));
        touch(dialog().findViewById(R.id.btnCancel));
        onScreen(register.findViewById(R.id.btvOwnGender), register.findViewById(R.id.btvSeekingGender),
                register.findViewById(R.id.btvAge), register.findViewById(R.id.btnContinue));
        touch(register.findViewById(R.id.btnHaveAccount));

        LoginActivity login = next(LoginActivity.class);
        EditText account = login.findViewById(R.id.etAccount), password = login.findViewById(R.id.etPassword);
        onScreen(account, password, login.findViewById(R.id.ivSeeLoginPd), login.findViewById(R.id.tvForgotPassword));
        account.setText("emma_la");
        password.setText(PASSWORD);
        touch(login.findViewById(R.id.btnLogin));
        // The year page is only waited for and never touched; the walk goes on to the lock page
        // that opens after it.
        next(ShowYearActivity.class);
        touch(next(SetLockPatternActivity.class).findViewById(R.id.tvLockSkip));

        MainActivityPisces main = next(MainActivityPisces.class);
        waitUntil("the Browse page", () -> page(main) instanceof BrowseFragment);
        ViewPager tabs = page(main).getView().findViewById(R.id.mViewPager);
        touch(text(page(main).getView(), "Newest"));
        // Index 1 confirms that the tap on the label switched the pager, and did more than scroll
        // the tab row.
        assertEquals("the Newest tab", 1, tabs.getCurrentItem());
        RecyclerView list = browseList(main, NewestFragment.class);
        // The list fills later, so the wait polls for a row with a non-empty name. The next line
        // finds it again with the same test, because the lambda's result isn't kept.
        waitUntil("the newest members", () -> find(list, v -> v.getId() == R.id.tvUserName && !textOf(v).isEmpty()) != null);
        TextView member = (TextView) find(list, v -> v.getId() == R.id.tvUserName && !textOf(v).isEmpty());
        // The name is read before the tap so the profile can be checked for the same member.
        String name = textOf(member);
        touch(member);
        UserProfileActivity profile = next(UserProfileActivity.class);
        waitUntil("the profile", () -> shows(root(profile), name));

        touch(main.findViewById(R.id.left_image));
        DrawerLayout drawer = main.findViewById(R.id.mDrawerLayout);
        // The drawing call comes first and always returns true, so each poll draws a frame that
        // moves the drawer's slide on before it asks whether the drawer is open.
        waitUntil("the open menu", () -> drawn(drawer) && drawer.isDrawerOpen(GravityCompat.START));
        touch(text(main.findViewById(R.id.nvTabLeft), "Sign out"));
        waitUntil("the sign-out dialog", () -> dialogShows(app().getString(R.string.label_cancel)));
        View signOut = dialog().getWindow().getDecorView();
        onScreen(text(signOut, app().getString(R.string.btn_sign_out)));
        touch(text(signOut, app().getString(R.string.label_cancel)));
        // Cancel must leave the session as it was: the stored user is still the one who logged in.
        assertTrue("the member stays signed in", App.getUser_2().getUsername().equals("emma_la"));
    }

    /** Draws the view's window once, as the device does each frame (a scroll or a slide moves on in its frames). */
    private static boolean drawn(View view) {
        View window = view.getRootView();
        // The bitmap has the window's own pixel size, so every view in it is laid out and drawn at
        // its real position.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** Each view is shown, has a size, and lies whole on its window. */
    private static void onScreen(View... views) {
        for (View view : views) {
            // A null view fails here with its message, because the null check short-circuits
            // before isShown.
            assertTrue("not shown: " + view, view != null && view.isShown());
            assertTrue("0 px: " + view, view.getWidth() > 0 && view.getHeight() > 0);
            Rect shown = new Rect();
            // getGlobalVisibleRect is false when nothing is visible, and equal sizes mean no edge
            // is clipped. For example, a 96 px button with 10 px past the window's bottom gives a
            // visible height of 86 and fails.
            assertTrue("off the screen: " + view, view.getGlobalVisibleRect(shown)
                    && shown.width() == view.getWidth() && shown.height() == view.getHeight());
        }
    }

    /**
     * A finger's tap at the middle of the view, through its window: the view, or the nearest view
     * around it that takes taps, must be the one the touch presses.
     */
    private static void touch(View view) {
        pause();
        // the screen draws its frames meanwhile, which ends a list's or a tab row's scroll
        View window = view.getRootView();
        // 300 ms of main-looper time lets posted work and running animations finish before the
        // view's place is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        drawn(window);
        onScreen(view);
        View target = view;
        // The loop stops at a clickable view, a Checkable, or the root, whose parent is not a
        // View. A name TextView inside a clickable list row makes the row the target.
        while (!target.isClickable() && !(target instanceof Checkable) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is in window coordinates: a 280 by 96 px view at (40, 600) is touched at
        // (180, 648).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Both events share the down time, so the window treats the UP as ending this same
        // gesture.
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // past the tap timeout, after which a view in a scrolling list shows itself pressed too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // If another view takes the DOWN, for example a scrolling parent or an overlay, the target
        // is never pressed and the walk stops here.
        assertTrue("not reached by a touch: " + view, target.isPressed());
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        waitUntil("the touch", () -> true);
    }
}
