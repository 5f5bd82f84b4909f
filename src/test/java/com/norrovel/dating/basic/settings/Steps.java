package com.norrovel.dating.basic.settings;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.lib.constant.HttpConstant;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What a person does on a page, and new members of the API stand-in for tests that change theirs. */
public final class Steps {
    private static int count;

    private Steps() {
    }

    /** Registers a new woman of 30 on the stand-in (its register call); returns her username. */
    public static String register(String prefix, String password) throws Exception {
        String name = prefix + System.currentTimeMillis() % 100000 + count++;
        FormBody form = new FormBody.Builder().add("username", name).add("email", name + "@example.com")
                .add("password", password).add("gender", "1").add("match_gender", "2").add("age_year", "1994")
                .build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(HttpConstant.BASE_URL + "5.0/register").post(form).build()).execute()) {
            String body = response.body().string();
            assertTrue(body, body.contains("\"errcode\":\"\"") || !body.contains("errcode"));
        }
        return name;
    }

    /** A question to the stand-in (through the app's own calls) for AppTestCase.waitUntil. */
    public static BooleanSupplier asks(Callable<Boolean> question) {
        return () -> {
            try {
                return question.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    /** Waits out the app's guard against double taps (ViewUtils.isFastClick, 400 ms). */
    public static void pause() {
        try {
            Thread.sleep(420);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible view under root whose text is the given one (ignoring case), or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equalsIgnoreCase(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible text under root that takes taps itself, or null. */
    private static View findTapText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && root.isClickable() && text.equalsIgnoreCase(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTapText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text field under root that shows the given hint, or null. */
    public static EditText findHint(View root, String hint) {
        if (root instanceof EditText && ((EditText) root).getHint() != null
                && hint.contentEquals(((EditText) root).getHint())) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findHint(group.getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the given id in the smallest part of the page around view that has one (a list row's button). */
    public static View near(View view, int id) {
        View found = view.findViewById(id);
        while (found == null) {
            view = (View) view.getParent();
            found = view.findViewById(id);
        }
        return found;
    }

    /** Taps the button of the dialog shown last that reads the given text. */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        tapText(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the text under root, or the row around it that takes the tap. */
    public static void tapText(View root, String text) {
        View view = findTapText(root, text);
        if (view == null) {
            view = findText(root, text);
        }
        assertNotNull("\"" + text + "\" on screen", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        pause();
        view.performClick();
    }

    /** The dialog shown last shows the text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
    }
}
