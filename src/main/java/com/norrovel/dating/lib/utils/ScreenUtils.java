package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norrovel.dating.lib.app.App;

/**
 * Screen sizes, unit conversions and soft keyboard helpers. The overloads without a context use
 * the application's display metrics.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the application's resources.
        return (context != null ? context : App.getInstance()).getResources().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth() {
        return getScreenWidth(App.getInstance());
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(App.getInstance());
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * True for screens whose height is less than 1.7 times their width (not the tall 18:9 kind).
     */
    public static boolean aspectRatioSmallerThan1_7(Context context) {
        DisplayMetrics dm = metrics(context);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Long and short sides are compared, so orientation does not matter. E.g. 1080x1920 gives
        // 1.78 (false) and 1080x1776 gives 1.64 (true). A zero side gives false.
        return shortSide > 0 && (float) longSide / shortSide < 1.7f;
    }

    public static int getStatusBarHeight(Context context) {
        Context ctx = context != null ? context : App.getInstance();
        // Reads the platform's own dimension by name, giving 0 when the system does not define it.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? ctx.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int dip2px(float dpValue) {
        return dip2px(App.getInstance(), dpValue);
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values, e.g. 10 dp at density 2.75 is
        // 27.5 + 0.5, so 28 px. Negative values are cut toward zero instead.
        return (int) (dpValue * getDensity(context) + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dip2px(App.getInstance(), dp);
    }

    public static int px2dip(Context context, float pxValue) {
        // Same rounding: at density 3, 100 px is 33.3 dp and gives 33, while 101 px gives 34.
        return (int) (pxValue / getDensity(context) + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity, which also follows the user's font size setting, so it can differ
        // from dip2px for the same number.
        return (int) (spValue * metrics(context).scaledDensity + 0.5f);
    }

    public static void showSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED opens the keyboard even without a focused text field, and it stays open
            // until hidden explicitly. Being a toggle, calling this while the keyboard shows
            // closes it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void showSoftKeyboard(Dialog dialog) {
        showSoftKeyboard(dialog.getContext());
    }

    /**
     * Hides the keyboard of the activity's focused view, if any.
     */
    public static void hideSoftKeyboardIfShow(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideFrom(activity, focus);
        }
    }

    /**
     * Hides the keyboard of the dialog's focused view, if any.
     */
    public static void hideSoftKeyboardIfShow(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        View focus = dialog.getWindow().getCurrentFocus();
        if (focus != null) {
            hideFrom(dialog.getContext(), focus);
        }
    }

    public static void closeInputMethod(Activity activity) {
        closeInputMethod(activity, activity.getWindow());
    }

    public static void closeInputMethod(Dialog dialog) {
        closeInputMethod(dialog.getContext(), dialog.getWindow());
    }

    private static void closeInputMethod(Context context, Window window) {
        if (window == null) {
            return;
        }
        // Without a focused view, the decor view's window token still identifies the window to
        // hide from.
        View view = window.getCurrentFocus() != null ? window.getCurrentFocus() : window.getDecorView();
        hideFrom(context, view);
    }

    private static void hideFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With flags 0 the keyboard hides even if it was shown forced.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when the soft keyboard covers part of the activity's window, judged by the visible
     * frame being more than a quarter of the screen shorter than the root view.
     */
    public static boolean isImeShow(Context context) {
        // Needs an activity's window, so any other context gives false.
        if (!(context instanceof Activity)) {
            return false;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        // E.g. on a 1920-pixel screen, a visible frame ending at 1100 leaves 820 hidden, more than
        // 480, so the keyboard counts as shown.
        int hidden = decor.getRootView().getHeight() - visible.bottom;
        return hidden > getScreenHeight(context) / 4;
    }

    /**
     * True when the focused view is an EditText and the touch falls outside it, so a tap
     * elsewhere can close the keyboard.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        // Window coordinates are compared with getX and getY, so the event must use the same
        // coordinates, as one from an activity's dispatchTouchEvent does.
        v.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + v.getWidth();
        int bottom = top + v.getHeight();
        // The edges count as outside, so a touch exactly on the border also hides the keyboard.
        return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
    }

    /**
     * Unsent chat text, kept per signed-in user and chat partner until sent or cleared.
     */
    public static class MessageDraftUtils {
        /**
         * One file holds the drafts of all accounts, and the key carries the owner.
         */
        private static final String PREFS_NAME = "message_draft";

        /**
         * Saves the draft for the chat partner; an empty draft removes it.
         */
        public static void store(String userId, String draft) {
            SharedPreferences.Editor editor = prefs().edit();
            if (TextUtils.isEmpty(draft)) {
                editor.remove(key(userId));
            } else {
                editor.putString(key(userId), draft);
            }
            // apply writes in the background, but a fetch right after still sees the new value
            // from memory.
            editor.apply();
        }

        /**
         * The saved draft, or "" when there is none.
         */
        public static String fetch(String userId) {
            return prefs().getString(key(userId), "");
        }

        private static SharedPreferences prefs() {
            return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        private static String key(String userId) {
            // Keys look like "<own id>_<partner id>", e.g. "12_345", so another account on the
            // same device never sees these drafts.
            String owner = App.getUser_2() != null ? App.getUser_2().getUsr_id() : "";
            return owner + "_" + userId;
        }
    }
}
