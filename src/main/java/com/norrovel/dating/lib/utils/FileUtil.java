package com.norrovel.dating.lib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Temporary files for camera shots and picked images, and file paths for content picked from
 * other apps.
 */
public class FileUtil {

    /**
     * JPEG is the only type, and the suffix becomes the temp file's extension.
     */
    public enum FileType {
        IMG(".jpg");

        private final String suffix;

        FileType(String suffix) {
            this.suffix = suffix;
        }
    }

    /**
     * A new empty file in the app cache's "images" folder (shared with other apps through the
     * FileProvider), or null when it cannot be created.
     */
    public static File getTempFile(FileType type) {
        File dir = new File(App.getInstance().getCacheDir(), "images");
        // If mkdirs fails and the folder still doesn't exist, the cache cannot be written, so
        // callers get null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try {
            // The time prefix plus createTempFile's random part keeps names apart even for shots
            // taken in the same millisecond.
            return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", type.suffix, dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The app's private files folder.
     */
    public static String getAbsolutePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * A readable file path for a picked item: a file Uri gives its own path, other content is
     * copied into a temporary image file. Null when the content cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is taken as a bare path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || TextUtils.isEmpty(uri.getScheme())) {
            return uri.getPath();
        }
        // Copied content always gets a .jpg name, whatever its real type.
        File file = getTempFile(FileType.IMG);
        if (file == null) {
            return null;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB blocks until read reports the end.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // The partial copy is removed, so a half-written file is never handed on.
            file.delete();
            return null;
        } finally {
            StreamUtils.safeClose(in);
            StreamUtils.safeClose(out);
        }
    }

    /**
     * Deletes the file at the path; true when it is gone.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
