package com.norrovel.dating.payment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.constant.HttpConstant;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the payment and gift tests share: a fresh member, a tap, the last toast. */
final class Shop {
    private Shop() {
    }

    /** Registers a new member on the API stand-in (gender 1 a woman, 2 a man) and names it. */
    static String newMember(String prefix, int gender, String password) throws Exception {
        String name = prefix + (System.nanoTime() % 1_000_000_000L);
        HttpURLConnection c = (HttpURLConnection) new URL(HttpConstant.BASE_URL + "5.0/register").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + name + "&email=" + name + "@example.com&password=" + password
                    + "&gender=" + gender + "&age_year=1990").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        String body = new String(readAll(c), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("\"errcode\":\"\"") || !body.contains("errcode"));
        return name;
    }

    private static byte[] readAll(HttpURLConnection c) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try (java.io.InputStream in = c.getInputStream()) {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** Taps a view; the app drops a second tap within 400 ms, so taps here are that far apart. */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(450);
        assertTrue("tap " + view, view.performClick());
    }

    /** The text of the app's last toast (its own top toast view), or null. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) {
            return null;
        }
        TextView prompt = t.getView().findViewById(R.id.tvPrompt);
        return prompt == null ? null : prompt.getText().toString();
    }

    /** The dialog that the app showed last. */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts that a view and its children show. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** The text of the TextView with the id. */
    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
