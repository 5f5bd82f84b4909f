/*
 * Gives LocationDao a SQLite database copied from an app raw resource into the app's private data
 * directory. The first call finds no file, streams the resource into a temporary file and renames
 * it into place, then opens it; later calls open the existing file directly. getReadableDatabase
 * caches the opened database and reuses it only while it is still open, so callers that close it
 * get a fresh connection on their next call. Any failure to copy, rename or open yields null.
 */
package com.norrovel.dating.lib.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.norrovel.dating.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LocationHelper {
    public static final String DB_FILE_NAME = "msgeonames.sqlite";
    private SQLiteDatabase mDatabase;
    private Context mContext;

    public LocationHelper(Context context) {
        this.mContext = context;
    }

    private SQLiteDatabase openDatabase(String databasePath) {
        try {
            File databaseFile = new File(databasePath);
            // The copy only runs when the file is missing, so an existing file is never
            // overwritten.
            if (!databaseFile.exists()) {
                //数据库文件不存在则拷贝数据库
                InputStream stream = this.mContext.getResources().openRawResource(R.raw.msgeonames);
                // Writing to a .tmp name and renaming afterwards means an interrupted copy never
                // leaves a partial file under the real name, which the exists check above would
                // otherwise accept.
                File tempFile = new File(databasePath + ".tmp");
                FileOutputStream outputStream = new FileOutputStream(tempFile);
                byte[] buffer = new byte[1048576];

                int index;
                while((index = stream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, index);
                }
                outputStream.close();
                stream.close();
                // A failed rename returns null; the .tmp file stays and is overwritten by the next
                // attempt.
                if (!tempFile.renameTo(databaseFile)) {
                    return null;
                }
            }
            //数据库文件存在打开数据库
            return SQLiteDatabase.openOrCreateDatabase(databasePath, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getDBPath() {
        try {
            // Builds "/data" plus the data directory plus the package name, the app's private
            // directory; if the package lookup fails the empty string is returned and the file
            // path becomes "/msgeonames.sqlite".
            return "/data" + Environment.getDataDirectory().getAbsolutePath()
                    + "/" + this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Synchronized so that two threads cannot both copy and open the file at the same time.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (this.mDatabase != null && this.mDatabase.isOpen()) {
            return this.mDatabase;
        }
        this.mDatabase = openDatabase(getDBPath() + "/" + DB_FILE_NAME);
        return this.mDatabase;
    }
}
