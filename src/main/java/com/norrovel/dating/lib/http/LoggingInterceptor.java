/*
 * The OkHttp interceptor reads the level once per call. It logs the request line and then the
 * headers and body when the level allows. It then runs the rest of the chain and logs the status
 * line with the elapsed time, then the headers and a body preview. The response is returned
 * unconsumed, so callers still read its full body.
 */
package com.norrovel.dating.lib.http;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs the app's HTTP traffic to logcat, as much of it as the level asks for.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "Http";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Longest response body that is logged.
     */
    private static final long MAX_BODY_LOG = 64 * 1024;

    public enum Level {
        /**
         * Nothing is logged.
         */
        NONE,
        /**
         * Request and response lines.
         */
        BASIC,
        /**
         * Request and response lines and their headers.
         */
        HEADERS,
        /**
         * Request and response lines, headers and bodies.
         */
        BODY
    }

    /**
     * Being volatile lets a setLevel from another thread take effect on the next intercepted call.
     */
    private volatile Level level = Level.NONE;

    public LoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A local copy keeps one call's logging consistent if the level is changed while that
        // request is running.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        // HEADERS and BODY both include headers, and only BODY adds bodies.
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (logHeaders) {
            logHeaders(request.headers());
        }
        RequestBody requestBody = request.body();
        if (logBody && requestBody != null) {
            Buffer buffer = new Buffer();
            // The body is written into a separate Buffer only for logging, and the request is
            // still sent with its own body.
            requestBody.writeTo(buffer);
            // The charset comes from the body's content type, falling back to UTF-8 by way of
            // charset().
            Log.d(TAG, buffer.readString(charset(requestBody.contentType())));
        }

        // Only chain.proceed is timed, meaning the rest of the chain plus the network, not the
        // logging above.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is logged and rethrown unchanged, so the caller still sees the
            // IOException.
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        // response.request() is the request that produced this response, so its URL can differ
        // from the one logged at the start.
        Log.d(TAG, "<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
        }
        if (logBody && response.body() != null) {
            // peekBody copies at most 64 KiB into a separate body, leaving the real body unread;
            // longer bodies appear cut off at that size.
            ResponseBody peek = response.peekBody(MAX_BODY_LOG);
            Log.d(TAG, peek.string());
        }
        return response;
    }

    private static void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            Log.d(TAG, headers.name(i) + ": " + headers.value(i));
        }
    }

    private static Charset charset(MediaType contentType) {
        // charset(UTF8) returns UTF-8 when the media type has no charset parameter, and a null
        // content type also ends at UTF-8.
        Charset charset = contentType != null ? contentType.charset(UTF8) : null;
        return charset != null ? charset : UTF8;
    }
}
