package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uris for handing the app's files to other apps: through the app's FileProvider (authority
 * "&lt;package&gt;.fileprovider") on Android 7 and later, plain file Uris before.
 */
public class FileProviderUriUtil {

    /**
     * Must equal the authority declared for the FileProvider in the manifest, or
     * FileProvider.getUriForFile throws.
     */
    private static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Same Uri, and the intent is given read and write access to it, so the receiving app (e.g.
     * the camera) may write the file.
     */
    public static Uri getUriForFileWithIntent(Context context, Intent intent, File file) {
        Uri uri = getUriForFile(context, file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return uri;
    }
}
