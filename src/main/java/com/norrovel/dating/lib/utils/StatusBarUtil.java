package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Status bar colouring and transparency (API 21+; older systems keep their status bar).
 */
public class StatusBarUtil {
    /**
     * The default darkening used by setColor. See darken for the arithmetic.
     */
    private static final int DEFAULT_ALPHA = 112;
    /**
     * Weak keys let the views be collected along with their screens. The set only remembers which
     * views have already been moved.
     */
    private static final Set<View> OFFSET_VIEWS = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static void setColor(Activity activity, int color) {
        setColor(activity, color, DEFAULT_ALPHA);
    }

    /**
     * Colours the status bar, darkened by alpha (0 = the colour itself, 255 = black).
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status flag would override the colour set here. Bar backgrounds must also
        // be drawn by the window for setStatusBarColor to have any effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    /**
     * Lets the content draw under a see-through status bar.
     */
    public static void setTransparent(Activity activity) {
        transparentStatusBar(activity.getWindow());
    }

    public static void transparentStatusBar(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // These flags let the content lay out under the status bar while keeping the insets
        // stable.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * For pages with an image under the status bar: the bar becomes black at the given alpha
     * (0 = clear) and needOffsetView is pushed down once by the status bar height so it is not
     * covered.
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        transparentStatusBar(window);
        // This replaces the transparent colour that transparentStatusBar has just set.
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        // Called on every scroll, so each view is moved only the first time.
        if (needOffsetView != null && OFFSET_VIEWS.add(needOffsetView)) {
            ViewGroup.LayoutParams params = needOffsetView.getLayoutParams();
            // Only views with margin params can be pushed down. Other views are recorded in the
            // set but never moved.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin += getStatusBarHeight(activity);
                needOffsetView.setLayoutParams(params);
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    private static int darken(int color, int alpha) {
        // Alpha 0 returns the colour unchanged, with its own alpha. Any other value gives an
        // opaque colour.
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded. With alpha 112, red 200 becomes
        // (int)(200 * 0.5608 + 0.5) = 112.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(255, red, green, blue);
    }
}
