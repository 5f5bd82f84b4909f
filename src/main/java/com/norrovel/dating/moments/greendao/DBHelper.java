package com.norrovel.dating.moments.greendao;

import com.norrovel.dating.lib.app.App;

import org.greenrobot.greendao.database.Database;

/**
 * The one open helper of the moments database, on the application context. An older schema is
 * dropped and built again: its rows are only moments waiting to be posted.
 */
public class DBHelper extends DaoMaster.OpenHelper {
    public static final String DB_NAME = "moments.db";

    /**
     * volatile is needed for the double-checked lock, so another thread never sees a half-built
     * helper.
     */
    private static volatile DBHelper sInstance;

    private DBHelper() {
        // The application context is used, so the long-lived helper holds no activity.
        super(App.getInstance(), DB_NAME);
    }

    public static DBHelper getInstance() {
        if (sInstance == null) {
            synchronized (DBHelper.class) {
                if (sInstance == null) {
                    sInstance = new DBHelper();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The drop has to come first: onCreate creates without IF NOT EXISTS and would fail on the
        // old table.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
