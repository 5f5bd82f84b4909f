/*
 * Gives read-only access to the location SQLite database kept in the app's files directory,
 * copying it from a raw resource the first time it is needed. getReadableDatabase builds the path,
 * and openDatabase does a one-time, double-checked copy guarded by a static flag and the class
 * lock. It then opens a new read-only handle on every call. Any failure is logged to Flurry and
 * returns null, which LocationDao treats as having no database.
 */
package com.norrovel.dating.lib.mustache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocationHelper {
    /**
     * This flag is static, so it is shared by all instances. Once it is set, later opens in the
     * same process skip the file check and the copy.
     */
    private static boolean isInitDB = false;
    private Context mContext;
    public static final String DB_FILE_NAME = "msgeonames.sqlite";
    public LocationHelper(Context context) {
        mContext = context;
    }

    private SQLiteDatabase openDatabase(String dbPath) {
        InputStream instream = null;
        FileOutputStream fos = null;
        try {
            if (!isInitDB) {
            	synchronized(LocationHelper.class) {
            		if (!isInitDB) {
            			File dbFile = new File(dbPath);
                    	// An existing file is never replaced, so a changed raw resource does not
                    	// reach installs that already hold a copy. The copy is written to a
                    	// temporary file that takes the name only when complete, so a failed
                    	// write leaves no file and the next open copies again.
                    	if (!dbFile.exists()) {
                    		//如果不存在，则把raw中的文件拷贝到制定位置
                    		instream = mContext.getResources().openRawResource(R.raw.msgeonames);
                            File tmpFile = new File(dbPath + ".tmp");
                            fos = new FileOutputStream(tmpFile);
                            // The resource is streamed through a 1 MB buffer until read reports no
                            // more bytes.
                            byte[] buffer = new byte[1024*1024];//缓冲区
                            int length = 0;//读取长度
                            while( (length = instream.read(buffer)) > 0){
                                fos.write(buffer,0, length);
                            }
                            // The stream is closed before the rename so that all bytes are
                            // written. Closing it again in finally does no harm.
                            fos.close();
                            if (!tmpFile.renameTo(dbFile)) {
                                throw new IOException("location db not renamed");
                            }
                    	}
                    	// The flag is set only when the copy succeeded or the file already
                    	// existed. After a failed copy it stays false, so the next call tries
                    	// again.
                    	isInitDB = true;
            		}
            	}
            }
            // Callers own the returned handle and must close it, as LocationDao does after each
            // query.
            return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
        	FlurryAgent.logEvent("location db copy:\n" + e.toString());

            return null;
        } finally {
            try {
                if (instream != null)
                    instream.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getDBPath() {
        // The path comes from the application singleton, not from mContext.
        return App.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
    }

    public SQLiteDatabase getReadableDatabase() {
        return openDatabase( getDBPath() + "/" + DB_FILE_NAME);
    }
}
