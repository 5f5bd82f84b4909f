package com.norrovel.dating.lib.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    /**
     * Closes the stream if there is one; a failure while closing is only printed.
     */
    public static void safeClose(Closeable closeable) {
        // Null is accepted so callers can close in a finally block without checking whether the
        // stream was ever opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
