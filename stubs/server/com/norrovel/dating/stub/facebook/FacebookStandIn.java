// Stand-in for Facebook, which can't be had here: its login page (the Facebook SDK's web dialog)
// and its Graph API over HTTPS, for a few Facebook accounts it holds. The API stand-in takes only
// the access tokens that this stand-in issued.
package com.norrovel.dating.stub.facebook;

import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.facebook.internal.WebDialog;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.stub.StandInTls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in (signIn) issues an access token for one of the accounts, which the Graph API then
 * answers for: the account ("me" or its id, with the fields asked for), its picture ("picture")
 * and its album ("me/albums"); the pictures are served from "pictures/<n>.jpg". The stand-in
 * listens at the setting server_facebook_domain, which the SDK is pointed at.
 */
public final class FacebookStandIn {
    /**
     * The accounts: id, first and last name, email, birthday (MM/DD/YYYY), gender. Account a has
     * the pictures a * PHOTOS to a * PHOTOS + PHOTOS - 1: its picture, then its album's photos.
     */
    static final String[][] ACCOUNTS = {
            {"100001", "Ava", "Stone", "ava.stone@example.com", "04/12/1994", "female"},
            {"100002", "Noah", "Reed", "noah.reed@example.com", "09/30/1990", "male"},
            {"100003", "Mia", "Hart", "mia.hart@example.com", "01/05/1996", "female"},
            {"100004", "Leo", "Park", "leo.park@example.com", "06/21/1988", "male"},
    };
    private static final int PHOTOS = 3;
    private static final long LIFETIME_SECONDS = 60L * 24 * 3600;
    /** The account id of each access token issued. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> PICTURES = new HashMap<>();
    private static HttpsServer server;

    private FacebookStandIn() {
    }

    /**
     * Starts the stand-in once per process and points the Facebook SDK at it; this machine trusts
     * the stand-in's certificate, the one it shares with the API stand-in (StandInTls).
     */
    public static synchronized void register(Application app) throws Exception {
        String domain = app.getString(R.string.server_facebook_domain);
        if (server == null) {
            URI graph = URI.create("https://graph." + domain);
            SSLContext tls = StandInTls.context();
            for (int a = 0; a < ACCOUNTS.length; a++) {
                for (int p = 0; p < PHOTOS; p++) {
                    PICTURES.put(a * PHOTOS + p + ".jpg", jpeg(Color.getHSBColor((a * PHOTOS + p) / 12f, 0.5f, 0.8f)));
                }
            }
            server = HttpsServer.create(new InetSocketAddress(graph.getPort()), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", FacebookStandIn::serve);
            server.start();
        }
        FacebookSdk.setFacebookDomain(domain);
    }

    /** The id of the account for which the stand-in issued the access token, or null. */
    public static String accountOf(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    /**
     * Signs in to Facebook with the account of the email on the login page that the SDK shows: the
     * page answers the SDK's request with an access token issued for the account.
     */
    public static void signIn(String email) {
        String[] account = Arrays.stream(ACCOUNTS).filter(a -> a[3].equals(email)).findFirst().get();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            WebView page = dialog instanceof WebDialog && dialog.isShowing() ? webView(dialog.getWindow().getDecorView()) : null;
            if (page != null) {
                Uri request = Uri.parse(shadowOf(page).getLastLoadedUrl());
                String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
                TOKENS.put(token, account[0]);
                // The SDK reads the account from the signed request's payload, Base64 of its JSON; one
                // space more spares the Base64 an "=", at which the SDK would cut the answer.
                String payload = "{\"user_id\":\"" + account[0] + "\"} ";
                String answer = request.getQueryParameter("redirect_uri") + "#access_token=" + token
                        + "&expires_in=" + LIFETIME_SECONDS + "&signed_request="
                        + Integer.toHexString((token + payload).hashCode()) + "." + base64(payload)
                        + "&granted_scopes=" + Uri.encode(request.getQueryParameter("scope"))
                        + "&state=" + Uri.encode(request.getQueryParameter("state"));
                shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, answer);
                return;
            }
        }
        throw new IllegalStateException("no Facebook login page is shown");
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- the Graph API ----

    private static void serve(HttpExchange ex) {
        try (OutputStream out = ex.getResponseBody()) {
            byte[] picture = PICTURES.get(ex.getRequestURI().getPath().replace("/pictures/", ""));
            String base = "https://" + ex.getRequestHeaders().getFirst("Host") + "/pictures/";
            JSONObject answer = picture != null ? null : graph(ex.getRequestURI().getPath().replaceFirst("^/v[0-9.]+/+", ""),
                    Uri.parse(ex.getRequestURI().toString()), base);
            byte[] body = picture != null ? picture : answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", picture != null ? "image/jpeg" : "application/json");
            ex.sendResponseHeaders(answer != null && answer.has("error") ? 400 : 200, body.length);
            out.write(body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer to a Graph API path (without its version) for the access token of the query. */
    private static JSONObject graph(String path, Uri query, String pictures) throws JSONException {
        String id = accountOf(query.getQueryParameter("access_token"));
        if (id == null) {
            return error(190, "OAuthException", "Invalid OAuth access token.");
        }
        int a = Integer.parseInt(id) - Integer.parseInt(ACCOUNTS[0][0]);
        String[] account = ACCOUNTS[a];
        String node = path.startsWith("me") ? "me" : id;
        JSONObject picture = new JSONObject().put("data", new JSONObject().put("url", pictures + a * PHOTOS + ".jpg")
                .put("is_silhouette", false).put("width", 480).put("height", 480));
        if (path.equals(node)) {
            JSONObject all = new JSONObject().put("id", id).put("name", account[1] + " " + account[2])
                    .put("first_name", account[1]).put("last_name", account[2]).put("email", account[3])
                    .put("birthday", account[4]).put("gender", account[5]).put("picture", picture);
            JSONObject asked = new JSONObject().put("id", id);
            for (String field : String.valueOf(query.getQueryParameter("fields")).split(",")) {
                asked.putOpt(field, all.opt(field));
            }
            return asked;
        }
        if (path.equals(node + "/picture")) {
            return picture;
        }
        if (path.equals(node + "/albums")) {
            JSONArray photos = new JSONArray();
            for (int p = 1; p < PHOTOS; p++) {
                String url = pictures + (a * PHOTOS + p) + ".jpg";
                photos.put(new JSONObject().put("id", id + "0" + p).put("source", url).put("picture", url));
            }
            return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("id", id + "00")
                    .put("name", account[1] + "'s photos").put("photos", new JSONObject().put("data", photos))));
        }
        return error(100, "GraphMethodException", "Unsupported get request.");
    }

    private static JSONObject error(int code, String type, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message).put("type", type).put("code", code));
    }

    // ---- pictures ----

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] jpeg(Color colour) throws Exception {
        BufferedImage image = new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 480, 480);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
