/*
 * Maps each MomentsStatusBean to a row and back for greenDAO's AbstractDao. Properties gives each
 * column an index. Both bindValues methods bind that column at index plus one, because statement
 * parameters count from 1. Both readEntity methods read it at the cursor offset plus the index.
 * The String id is the primary key, so the key always comes from the entity and never from the
 * SQLite row id. The column order in createTable, in both binders and in both readers must stay
 * the same.
 */
package com.norrovel.dating.moments.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norrovel.dating.moments.model.MomentsStatusBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOMENTS_STATUS_BEAN" (greenDAO's generated shape): the moments waiting to be
 * posted, keyed by the moment's String id.
 */
public class MomentsStatusBeanDao extends AbstractDao<MomentsStatusBean, String> {

    /**
     * greenDAO builds its statements with this name, so it must stay equal to the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "MOMENTS_STATUS_BEAN";

    /**
     * Properties of entity MomentsStatusBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is column 0 in createTable and bind parameter 1. The true flag marks the primary
         * key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * Primitive int and boolean properties map to NOT NULL INTEGER columns. String properties
         * map to TEXT columns that allow NULL.
         */
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
        public final static Property ImgPath = new Property(5, String.class, "imgPath", false, "IMG_PATH");
        public final static Property PhotoType = new Property(6, int.class, "photoType", false, "PHOTO_TYPE");
        public final static Property LuxuryCategory = new Property(7, String.class, "luxuryCategory", false, "LUXURY_CATEGORY");
        public final static Property Progress = new Property(8, int.class, "progress", false, "PROGRESS");
        public final static Property MomentTag = new Property(9, int.class, "momentTag", false, "MOMENT_TAG");
        /**
         * The boolean is stored as an INTEGER, 1 or 0.
         */
        public final static Property IsLuxuryShow = new Property(10, boolean.class, "isLuxuryShow", false, "IS_LUXURY_SHOW");
    }


    /**
     * Constructor for a DAO used without a session.
     */
    public MomentsStatusBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Constructor DaoSession uses, which ties the DAO to that session.
     */
    public MomentsStatusBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MOMENTS_STATUS_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"TYPE\" TEXT," + // 3: type
                "\"TEXT\" TEXT," + // 4: text
                "\"IMG_PATH\" TEXT," + // 5: imgPath
                "\"PHOTO_TYPE\" INTEGER NOT NULL ," + // 6: photoType
                "\"LUXURY_CATEGORY\" TEXT," + // 7: luxuryCategory
                "\"PROGRESS\" INTEGER NOT NULL ," + // 8: progress
                "\"MOMENT_TAG\" INTEGER NOT NULL ," + // 9: momentTag
                "\"IS_LUXURY_SHOW\" INTEGER NOT NULL );"); // 10: isLuxuryShow
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOMENTS_STATUS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MomentsStatusBean entity) {
        // Statements are reused, and a null field skips its bind below. Without this clear, that
        // slot would keep the previous entity's value. After the clear, an unbound slot goes in as
        // SQL NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // A null id is left unbound and arrives as NULL, which the NOT NULL primary key
            // rejects.
            stmt.bindString(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // Primitive fields are always bound, so an unset status goes in as 0.
        stmt.bindLong(3, entity.getStatus());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }

        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(6, imgPath);
        }
        stmt.bindLong(7, entity.getPhotoType());

        String luxuryCategory = entity.getLuxuryCategory();
        if (luxuryCategory != null) {
            stmt.bindString(8, luxuryCategory);
        }
        stmt.bindLong(9, entity.getProgress());
        stmt.bindLong(10, entity.getMomentTag());
        // Written as 1 or 0. readEntity turns any nonzero value back into true.
        stmt.bindLong(11, entity.getIsLuxuryShow() ? 1L: 0L);
    }

    /**
     * The same bindings for the platform SQLiteStatement. The two binders must be changed
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MomentsStatusBean entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getStatus());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }

        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(6, imgPath);
        }
        stmt.bindLong(7, entity.getPhotoType());

        String luxuryCategory = entity.getLuxuryCategory();
        if (luxuryCategory != null) {
            stmt.bindString(8, luxuryCategory);
        }
        stmt.bindLong(9, entity.getProgress());
        stmt.bindLong(10, entity.getMomentTag());
        stmt.bindLong(11, entity.getIsLuxuryShow() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MomentsStatusBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the 11-argument constructor in column order. Columns that
        // allow NULL give null for a NULL cell. NOT NULL INTEGER columns are read directly. The
        // last column becomes true when it is nonzero.
        MomentsStatusBean entity = new MomentsStatusBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // text
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgPath
            cursor.getInt(offset + 6), // photoType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // luxuryCategory
            cursor.getInt(offset + 8), // progress
            cursor.getInt(offset + 9), // momentTag
            cursor.getShort(offset + 10) != 0 // isLuxuryShow
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MomentsStatusBean entity, int offset) {
        // Overwrites every field of the given entity from the row, in the same column order as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhotoType(cursor.getInt(offset + 6));
        entity.setLuxuryCategory(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProgress(cursor.getInt(offset + 8));
        entity.setMomentTag(cursor.getInt(offset + 9));
        entity.setIsLuxuryShow(cursor.getShort(offset + 10) != 0);
     }

    @Override
    protected final String updateKeyAfterInsert(MomentsStatusBean entity, long rowId) {
        // The row id SQLite assigns is ignored. The key is the entity's own String id, which the
        // insert already bound.
        return entity.getId();
    }

    @Override
    public String getKey(MomentsStatusBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MomentsStatusBean entity) {
        // Unlike getKey, this dereferences the entity directly. An entity without an id counts as
        // having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update rows of this table by key.
        return true;
    }

}
