/*
 * Keeps the signed-in user's profile as one serialized row in the app's local user table.
 * openDatabase and closeDatabase share a counter, so the first open gets the connection and only
 * the close that brings the count back to zero closes it, and calls must come in pairs. addUser
 * first wipes the table, then stores the user's bytes as a hex string keyed by the user id;
 * queryUser reads that string back and deserializes it.
 */
package com.norrovel.dating.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class UniversalDao {
    private UniversalHelper helper;
    private SQLiteDatabase db;
    /**
     * Number of outstanding openDatabase calls not yet matched by closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    public UniversalDao(Context context) {
        this.helper = UniversalHelper.getInstance(context);
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the first opener fetches a connection; later callers reuse the stored db until the
        // count drops back to zero.
        if (mOpenCounter.incrementAndGet() == 1) {
            // 只在计数器为1时打开数据库
            try {
                db = this.helper.getWritableDatabase();
            } catch (Exception e) {
                // Falls back to a read-only connection when a writable one cannot be obtained.
                db = this.helper.getReadableDatabase();
            }
        }
        return db;
    }

    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            if(null != db){
                db.close();
            }
        }
    }

    /**
     * 本地缓存中存储一条user信息(替换)
     *
     * @param user
     */
    public void addUser(UserBean user) {

        // 首先清除本地所有的缓存
        deleteAllUser();

        // The clear above runs before this check, so passing null still empties the cache.
        if (user == null) {
            return;
        }

        byte ustb[] = ObjectToSerializeUtil.getBytes(user);
        if (ustb == null) {
            return;
        }

        this.openDatabase();
        // REPLACE on the pid primary key overwrites any row that already has this user id.
        db.execSQL("replace into user (pid,data) values (?,?)", new Object[]{user.getUsr_id()
                , ObjectToSerializeUtil.bytesToHexString(ustb)});
    }

    /**
     * 从本地缓存中查询一条user信息
     *
     * @return
     */
    public UserBean queryUser() {
        UserBean user = null;
        this.openDatabase();
        Cursor cursor = db.rawQuery("select * from user order by pid desc", null);
        int columeIndex = cursor.getColumnIndex("data");
        // Under the descending pid order the loop keeps the last row read, that is the lowest pid;
        // it returns null if the table is empty.
        while (cursor.moveToNext()) {
            user = (UserBean) ObjectToSerializeUtil.getObject(cursor.getString(columeIndex));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return user;
    }

    /**
     * 从本地缓存中清除所有信息
     */
    public void deleteAllUser() {
        this.openDatabase();
        db.execSQL("delete from user");
    }

}
