/*
 * The download body wraps another ResponseBody and takes its type and length from it. Bytes are
 * counted only as the caller pulls them through source(). That method lazily puts a
 * ForwardingSource around the wrapped source, which adds each read to a running total and passes
 * contentLength() and that total to onLoading.
 */
package com.norrovel.dating.lib.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * A response body that reports to the callback, while it is read, how many of its bytes have been
 * read.
 */
public class FileResponseBody<T> extends ResponseBody {
    private final ResponseBody mResponseBody;
    private final RetrofitCallback<T> mCallback;
    private BufferedSource mBufferedSource;

    public FileResponseBody(ResponseBody responseBody, RetrofitCallback<T> callback) {
        mResponseBody = responseBody;
        mCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once, so repeated source() calls share one buffer and one counter;
        // building it again would reset the total and drop bytes already buffered.
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(progressSource(mResponseBody.source()));
        }
        return mBufferedSource;
    }

    private Source progressSource(Source source) {
        return new ForwardingSource(source) {
            // This is a running total for this body only, kept across every read of its single
            // source.
            private long totalBytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A return of -1 means end of stream and is not added, so the total never drops
                // and no report is made once the data is done.
                if (bytesRead != -1) {
                    totalBytesRead += bytesRead;
                    // OkHttp reports contentLength() as -1 when the length is unknown. For
                    // example, reads of 8192 bytes each report 8192, then 16384, then 24576.
                    mCallback.onLoading(contentLength(), totalBytesRead);
                }
                return bytesRead;
            }
        };
    }
}
