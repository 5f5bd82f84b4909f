/*
 * Stand-in for the app's HTTPS backend (the JSON API under "5.0/" and "{session}/5.0/"), which
 * can't be had here. A small working replacement on the JDK's HttpsServer with the data in memory
 * (Store): every endpoint the app calls (the module HttpApiService interfaces and lib's
 * ApiService) answers from what was sent and stored. Uploaded photos are served back from
 * "photos/<id>.jpg" on this server. The Google Play receipt check answers unpaid unless a test
 * calls setPaid(true).
 *
 * Start: ApiServer.start(port) / stop(), or main [port] (default: the app's server_api_port).
 */
package com.norrovel.dating.stub.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.norrovel.dating.stub.StandInTls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    /** The app's default API port (res/values/server.xml, server_api_port). */
    public static final int DEFAULT_PORT = 18080;

    private static ApiServer current;

    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    final Map<String, byte[]> videos = new HashMap<>();
    private HttpsServer http;
    private ExecutorService executor;

    /** One endpoint's work. */
    interface Handler {
        JSONObject handle(Req r);
    }

    private static final class Route {
        final Handler handler;
        final boolean session;

        Route(Handler handler, boolean session) {
            this.handler = handler;
            this.session = session;
        }
    }

    /** An error answer: {errcode, errmsg, errs:[{errmsg}]}. */
    static final class ApiError extends RuntimeException {
        final String code;
        final boolean field;

        ApiError(String code, String msg) {
            this(code, msg, false);
        }

        ApiError(String code, String msg, boolean field) {
            super(msg);
            this.code = code;
            this.field = field;
        }
    }

    /** A file part of a multipart request. */
    static final class FilePart {
        String name, filename, contentType;
        byte[] data;
    }

    /** One request: its parameters (query, form and multipart text alike), files and member. */
    static final class Req {
        String name, session, method, base;
        Store.Member me;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, FilePart> files = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> outHeaders = new LinkedHashMap<>();
        Store store;
        ApiServer server;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return !s(k).isEmpty();
        }

        int i(String k, int def) {
            return Store.toInt(p.get(k), def);
        }

        String header(String k) {
            String v = headers.get(k.toLowerCase());
            return v == null ? "" : v;
        }

        Store.Member target(String key) {
            Store.Member m = store.member(s(key));
            if (m == null) {
                throw new ApiError("125", "This profile has been deleted.");
            }
            return m;
        }

        String photoUrl(Store.Photo ph) {
            return base + "photos/" + ph.id + ".jpg";
        }
    }

    private ApiServer() {
        AccountApi.register(this);
        ProfileApi.register(this);
        PeopleApi.register(this);
        ContentApi.register(this);
    }

    void on(String name, boolean session, Handler h) {
        routes.put(name, new Route(h, session));
    }

    int routeCount() {
        return routes.size();
    }

    // ---- start / stop ----

    /** Starts a fresh server (new data) on the port and makes it the current one. */
    public static synchronized ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer();
        String domain = setting("string", "server_im_domain");
        if (domain != null) {
            s.store.setJidFormat(s.store.jidSuffix, domain);
        }
        s.http = HttpsServer.create(new InetSocketAddress(port), 0);
        s.http.setHttpsConfigurator(new HttpsConfigurator(StandInTls.context()));
        s.http.createContext("/", s::serve);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.start();
        current = s;
        return s;
    }

    /** Starts on the app's configured port. */
    public static ApiServer start() throws IOException {
        return start(configuredPort());
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
        synchronized (ApiServer.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    public int getPort() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** The running server's data (for the chat stand-in and tests). */
    public static synchronized Store store() {
        return current == null ? null : current.store;
    }

    public static synchronized ApiServer current() {
        return current;
    }

    public Store getStore() {
        return store;
    }

    // ---- test hooks ----

    /** Makes the Google Play receipt check answer paid (true) or unpaid (false, the default). */
    public void setPaid(boolean paid) {
        synchronized (store) {
            store.paid = paid;
        }
    }

    /**
     * Makes get_app_info offer a newer version of the app: its version code, the notice's title and
     * text, its download and the file's MD5, and whether it must be taken. Version code 0 offers
     * none (the default).
     */
    public void setLatestVersion(int versionCode, String title, String content, String url, String md5, boolean mustUpdate) {
        synchronized (store) {
            store.latestVersion = versionCode == 0 ? null : obj("version_code", versionCode, "title", title, "content", content,
                    "url", url, "file_md5", md5, "mustupdate", mustUpdate ? 1 : 0, "update_type", 0, "webpay", 0);
        }
    }

    /**
     * The last code or text "sent" to a phone number (country code + number) or an e-mail address:
     * SMS and e-mail verification codes, a new password after "forgot password". Null if none.
     */
    public String outbox(String address) {
        synchronized (store) {
            return store.outbox.get(address == null ? null : address.toLowerCase());
        }
    }

    /** Adds a promo code worth the given coins. */
    public void addPromoCode(String code, int coins) {
        synchronized (store) {
            store.promoCodes.put(code.toUpperCase(), coins);
        }
    }

    /** Ends every session of the member, so its next call answers errcode 100. */
    public void expireSessions(String username) {
        synchronized (store) {
            Store.Member m = store.memberByUsername(username);
            if (m != null) {
                store.sessions.values().removeIf(id -> id == m.id);
            }
        }
    }

    /** The feedback messages sent so far (their fields, with the sender's usr_id when signed in). */
    public List<Map<String, String>> feedback() {
        synchronized (store) {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> f : store.feedback) {
                out.add(new HashMap<>(f));
            }
            return out;
        }
    }

    /** The fields of the reports about a member, with "screen_shots" (their number) added. */
    public List<Map<String, String>> reportsAbout(String username) {
        synchronized (store) {
            Store.Member m = store.memberByUsername(username);
            List<Map<String, String>> out = new ArrayList<>();
            for (Store.Report rep : store.reports) {
                if (m != null && rep.about == m.id) {
                    Map<String, String> f = new HashMap<>(rep.params);
                    f.put("screen_shots", String.valueOf(rep.screenshots.size()));
                    out.add(f);
                }
            }
            return out;
        }
    }

    /** Suspends a member (user_suspended = 1 in its user and profile answers) or lifts it. */
    public void setSuspended(String username, boolean suspended) {
        synchronized (store) {
            Store.Member m = store.memberByUsername(username);
            if (m != null) {
                m.suspended = suspended ? 1 : 0;
                m.suspendVerify = 0;
            }
        }
    }

    static int configuredPort() {
        return Store.toInt(setting("integer", "server_api_port"), DEFAULT_PORT);
    }

    /** A value of the app's res/values/server.xml (run from the project folder), or null. */
    public static String setting(String type, String name) {
        File f = new File("src/main/res/values/server.xml");
        if (f.isFile()) {
            try {
                String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("<" + type + "[^>]*name=\"" + name + "\"[^>]*>\\s*([^<\\s]+)").matcher(xml);
                if (m.find()) {
                    return m.group(1);
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        ApiServer s = start(port);
        System.out.println("API stand-in on port " + s.getPort() + " with " + s.routeCount() + " endpoints");
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String[] seg = path.replaceAll("^/+", "").split("/");
            if (seg.length == 2 && seg[0].equals("photos")) {
                servePhoto(ex, seg[1]);
                return;
            }
            if (seg.length == 2 && seg[0].equals("captcha")) {
                String[] c;
                synchronized (store) {
                    c = store.captchas.get(seg[1].replace(".jpg", ""));
                }
                send(ex, c == null ? 404 : 200, "image/jpeg", c == null ? new byte[0] : Images.captcha(c[0]));
                return;
            }
            if (seg.length == 2 && seg[0].equals("upload") && seg[1].equals("video")) {
                Req r = parse(ex, "upload_video");
                FilePart f = r.files.get("file");
                synchronized (store) {
                    if (f != null && r.has("key")) {
                        videos.put(r.s("key"), f.data);
                    }
                }
                send(ex, f != null && r.has("key") ? 200 : 400, "text/plain", new byte[0]);
                return;
            }
            if (seg.length == 2 && seg[0].equals("videos")) {
                byte[] v;
                synchronized (store) {
                    v = videos.get(seg[1]);
                }
                send(ex, v == null ? 404 : 200, "video/mp4", v == null ? new byte[0] : v);
                return;
            }
            String last = seg[seg.length - 1];
            if (last.equals("service_agreement") || last.equals("privacy_policy")) {
                String title = last.equals("privacy_policy") ? "Privacy Policy" : "Terms of Service";
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>" + title
                        + "</h1><p>This is the test server's " + title.toLowerCase() + ".</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (seg.length == 2 && seg[0].equals("appPay")) {
                serveWebPayment(ex);
                return;
            }
            String session = null, name = null;
            if (seg.length == 2 && seg[0].equals("5.0")) {
                name = seg[1];
            } else if (seg.length == 3 && seg[1].equals("5.0")) {
                session = URLDecoder.decode(seg[0], "UTF-8");
                name = seg[2];
            }
            Route route = name == null ? null : routes.get(name);
            if (route == null) {
                sendJson(ex, 404, error("404", "Unknown endpoint " + path));
                return;
            }
            Req r = parse(ex, name);
            r.session = session;
            JSONObject out;
            synchronized (store) {
                r.me = store.bySession(session);
                if (route.session && r.me == null) {
                    out = error("100", "Your session has expired. Please log in again.");
                } else {
                    if (r.me != null) {
                        r.me.lastActive = Store.now();
                    }
                    try {
                        out = route.handler.handle(r);
                    } catch (ApiError e) {
                        out = error(e.code, e.getMessage());
                        if (e.field) {
                            JSONArray errs = new JSONArray();
                            errs.add(obj("errmsg", e.getMessage()));
                            out.put("errs", errs);
                        }
                    }
                }
            }
            for (Map.Entry<String, String> h : r.outHeaders.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            sendJson(ex, 200, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, error("500", "server error: " + e));
        } finally {
            ex.close();
        }
    }

    /**
     * The web payment page (WebPaymentActivity opens "appPay/index_?session_id=..."): it names the
     * signed-in member and takes no payment, so membership stays unpaid.
     */
    private void serveWebPayment(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), q);
        Store.Member m;
        synchronized (store) {
            m = store.bySession(q.get("session_id"));
        }
        String body = m == null ? "<p>Your session has expired. Please log in again.</p>"
                : "<p>Upgrade " + m.username.replace("<", "&lt;") + " to a gold membership.</p>"
                + "<p>Payments can't be taken on this server.</p>";
        send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>Upgrade</title></head><body><h1>Upgrade</h1>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private void servePhoto(HttpExchange ex, String file) throws IOException {
        Store.Photo p;
        synchronized (store) {
            p = store.photo(Store.toInt(file.replaceAll("\\..*$", ""), -1));
        }
        if (p == null || p.data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, p.contentType, p.data);
        }
    }

    private static JSONObject error(String code, String msg) {
        return obj("errcode", code, "errmsg", msg);
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] b = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/json; charset=utf-8", b);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private Req parse(HttpExchange ex, String name) throws IOException {
        Req r = new Req();
        r.name = name;
        r.store = store;
        r.server = this;
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "https://" + (host == null ? "localhost:" + getPort() : host) + "/";
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) {
            type = "";
        }
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                parseMultipart(body, m.group(1), r);
            }
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String partName = find(head, "name=\"([^\"]*)\"");
            String filename = find(head, "filename=\"([^\"]*)\"");
            if (partName != null) {
                if (filename != null) {
                    FilePart f = new FilePart();
                    f.name = partName;
                    f.filename = filename;
                    f.contentType = find(head, "(?i)Content-Type:\\s*([^\\r\\n]+)");
                    f.data = data;
                    r.files.put(partName, f);
                } else {
                    r.p.put(partName, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- JSON helpers ----

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject ok() {
        return obj("errcode", "", "errmsg", "", "result", 1);
    }

    static JSONArray arr(List<?> items) {
        return new JSONArray(new ArrayList<Object>(items));
    }
}
