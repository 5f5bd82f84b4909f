/*
 * Compression always runs on a new thread. The private compress starts it, compressFile does the
 * work, and the outcome is posted back through a main-looper Handler to an OnCompressListener,
 * which the public methods adapt to LubanInter. Nothing is shared between calls, so several
 * compressions can run at once. The source file is only read, never changed.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.luban.OnCompressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo before it is shown or uploaded: decoded at most 1280 pixels on the long side
 * and saved as a JPEG (quality 80) in the cache, on a worker thread. The result (null on
 * failure) comes back on the main thread.
 */
public class LubanUtils {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Receives the compressed file, or null when the Uri had no path or compression failed.
     */
    public interface LubanInter {
        void getlubanFile(File file);
    }

    /**
     * Compresses with a loading dialog shown until the result is delivered.
     */
    public static void compress(File file, Context context, final LubanInter inter) {
        // Shown before the work starts and dismissed on both the success and the error path.
        final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(context);
        dialog.show();
        compress(file, new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File result) {
                dialog.dismiss();
                inter.getlubanFile(result);
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                inter.getlubanFile(null);
            }
        });
    }

    /**
     * Compresses the file the Uri names (a path or a content Uri) without a dialog.
     */
    public static void compressNoLoading(Uri uri, Context context, final LubanInter inter) {
        // With no resolvable path, the callback runs at once on the caller's thread instead of
        // being posted.
        String path = FileUtil.getFilePath(context, uri);
        if (path == null) {
            inter.getlubanFile(null);
            return;
        }
        compress(new File(path), new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File result) {
                inter.getlubanFile(result);
            }

            @Override
            public void onError(Throwable e) {
                inter.getlubanFile(null);
            }
        });
    }

    private static void compress(final File source, final OnCompressListener listener) {
        // Bound to the main looper, so results reach the listener on the UI thread whichever
        // thread called compress.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // onStart runs on the calling thread, before the worker starts.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compressFile(source);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception, including the IOExceptions thrown in compressFile, is
                    // delivered to onError on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "LubanUtils").start();
    }

    private static File compressFile(File source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; for a file
        // that is not an image they stay -1, which the check below rejects.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            throw new IOException("not an image: " + source);
        }
        int sampleSize = 1;
        // Doubles the sample size until the long side, divided with rounding up, fits 1280. E.g.
        // 4000 px: 4000 at 1, 2000 at 2, 1000 at 4, so 4 is used and the result is about 1000 px
        // long.
        while ((longSide + sampleSize - 1) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        // Output goes to a new temp image file; when FileUtil cannot provide one, the call ends in
        // onError.
        File target = FileUtil.getTempFile(FileUtil.FileType.IMG);
        if (target == null) {
            throw new IOException("no temp file");
        }
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            // Closes the stream and frees the bitmap's pixels even when compress throws.
            StreamUtils.safeClose(out);
            bitmap.recycle();
        }
        return target;
    }
}
