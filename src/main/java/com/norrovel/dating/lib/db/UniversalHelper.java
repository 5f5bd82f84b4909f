/*
 * Singleton SQLiteOpenHelper for the app's local database, created lazily with double-checked
 * locking on the volatile field. It is built from the application context, so it does not hold on
 * to the calling screen. onCreate defines the user table that UniversalDao reads and writes: an
 * integer primary key pid and a text column data.
 */
package com.norrovel.dating.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UniversalHelper extends SQLiteOpenHelper {

    // 单实例的形式
    // 由于它有可能同时在2个以上线程下运行，用volatile来修饰它，不会引起线程安全问题。
    private volatile static UniversalHelper helper;

    private static final String DBNAME = "positivesingles.db";

    private static final int VERSION = 1;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static UniversalHelper getInstance(Context context) {
        if (helper == null) {
            synchronized (UniversalHelper.class) {
                if (helper == null) {
                    // context有可能是Activity、application、service等
                    // 在Activity里面调用上下文来初始化，可能引起内存泄露问题
                    helper = new UniversalHelper(context.getApplicationContext());
                }
            }
        }
        return helper;
    }

    // 构造函数私有化，保持单实例的形式。
    private UniversalHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making pid the primary key is what lets addUser's REPLACE overwrite a row for the same
        // user id.
        db.execSQL("create table user (pid integer primary key,data text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
