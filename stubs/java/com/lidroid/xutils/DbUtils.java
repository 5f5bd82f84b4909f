// Stands in for xUtils' DbUtils (com.lidroid.xutils), which no registry serves: reads and writes model
// objects in an SQLite database through the db annotations.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.MixNoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per database file. A model class maps to the table named by {@link Table}; each
 * stored field maps to a column (see {@link Column}, {@link Id}, {@link Foreign}).
 */
public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens, or creates, the database file dbName in dbDir (the app's database folder when dbDir
     * is null).
     */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
        File file = dbDir == null ? context.getDatabasePath(dbName) : new File(dbDir, dbName);
        String key = file.getAbsolutePath();
        DbUtils db = INSTANCES.get(key);
        if (db == null) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
            INSTANCES.put(key, db);
        }
        return db;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo table = tableOf(selector.getEntityType());
        List<T> result = new ArrayList<>();
        // A query on a table that was never created fails here, so every find method throws
        // DbException for a model class that has not been saved yet; xUtils checks whether the
        // table exists first and returns null from its find methods in that case.
        try (Cursor cursor = database.rawQuery(selector.toSql(table.name), selector.getArgs())) {
            while (cursor.moveToNext()) {
                result.add((T) table.read(this, cursor));
            }
        } catch (SQLiteException e) {
            throw new DbException(e);
        }
        return result;
    }

    /** @return the first row the selector finds, or null */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> all = findAll(selector);
        return all.isEmpty() ? null : all.get(0);
    }

    /** @return the row whose key is id, or null */
    public <T> T findById(Class<T> entityType, Object id) throws DbException {
        TableInfo table = tableOf(entityType);
        if (table.id == null) {
            throw new DbException(entityType.getName() + " has no id");
        }
        return findFirst(Selector.from(entityType).where(table.id.name, "=", id));
    }

    /**
     * Inserts the object, or replaces the row with the same key; creates the table when missing.
     * A new auto-incremented key is written back into the object. Objects in {@link Foreign}
     * fields are saved first.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        try {
            for (ColumnInfo column : table.columns) {
                Object other = column.foreign != null ? column.field.get(entity) : null;
                if (other != null) {
                    saveOrUpdate(other);
                }
            }
            database.execSQL(table.createSql());
            ContentValues values = new ContentValues();
            for (ColumnInfo column : table.columns) {
                if (column != table.id || !table.autoIncrement || !column.isUnsetKey(entity)) {
                    column.put(values, entity);
                }
            }
            long rowId = database.insertWithOnConflict(Selector.quote(table.name), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) {
                throw new DbException("Could not save into " + table.name);
            }
            if (table.autoIncrement && table.id.isUnsetKey(entity)) {
                table.id.set(entity, rowId);
            }
        } catch (SQLiteException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static synchronized TableInfo tableOf(Class<?> type) {
        TableInfo table = TABLES.get(type);
        if (table == null) {
            table = new TableInfo(type);
            TABLES.put(type, table);
        }
        return table;
    }

    /** A model class's table: its name, its stored fields and its key. */
    private static final class TableInfo {

        final Class<?> type;
        final String name;
        final List<ColumnInfo> columns = new ArrayList<>();
        ColumnInfo id;
        boolean autoIncrement;

        TableInfo(Class<?> type) {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            // Without @Table this stub names the table after the class's simple name, while xUtils
            // uses the full class name with its dots replaced by underscores.
            name = table != null ? table.name() : type.getSimpleName();
            ColumnInfo namedId = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || !ColumnInfo.isStorable(field)) {
                        continue;
                    }
                    ColumnInfo column = new ColumnInfo(field);
                    columns.add(column);
                    if (field.isAnnotationPresent(Id.class)) {
                        id = column;
                    } else if (namedId == null && ("id".equals(column.name) || "_id".equals(column.name))) {
                        namedId = column;
                    }
                }
            }
            if (id == null) {
                id = namedId;
            }
            autoIncrement = id != null && (id.field.getType() == int.class || id.field.getType() == long.class
                    || id.field.getType() == Integer.class || id.field.getType() == Long.class)
                    && !id.field.isAnnotationPresent(MixNoIncrement.class);
        }

        ColumnInfo columnNamed(String columnName) throws DbException {
            for (ColumnInfo column : columns) {
                if (column.name.equals(columnName)) {
                    return column;
                }
            }
            throw new DbException(type.getName() + " has no column " + columnName);
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(Selector.quote(name)).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                ColumnInfo column = columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(Selector.quote(column.name)).append(' ').append(column.sqlType());
                if (column == id) {
                    sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            return sql.append(')').toString();
        }

        Object read(DbUtils db, Cursor cursor) throws DbException {
            try {
                Object entity = newInstance(type);
                for (ColumnInfo column : columns) {
                    int index = cursor.getColumnIndex(column.name);
                    if (index >= 0 && !cursor.isNull(index)) {
                        column.read(db, cursor, index, entity);
                    }
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new DbException(e);
            }
        }

        private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
    }

    /** One stored field. */
    private static final class ColumnInfo {

        final Field field;
        final String name;
        final Foreign foreign;

        ColumnInfo(Field field) {
            this.field = field;
            field.setAccessible(true);
            foreign = field.getAnnotation(Foreign.class);
            Column column = field.getAnnotation(Column.class);
            Id id = field.getAnnotation(Id.class);
            if (foreign != null) {
                name = foreign.column();
            } else if (column != null && column.column().length() > 0) {
                name = column.column();
            } else if (id != null && id.column().length() > 0) {
                name = id.column();
            } else {
                name = field.getName();
            }
        }

        static boolean isStorable(Field field) {
            Class<?> t = field.getType();
            // Fields of type java.util.Date or java.sql.Date count as unstorable here and are left
            // out of the table without notice, whereas xUtils has column converters that store
            // both.
            return field.isAnnotationPresent(Foreign.class) || t.isPrimitive() || t == String.class
                    || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                    || t == Boolean.class || t == Float.class || t == Double.class || t == byte[].class;
        }

        String sqlType() {
            Class<?> t = foreign != null ? String.class : field.getType();
            if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
                return "REAL";
            }
            if (t == String.class) {
                return "TEXT";
            }
            return t == byte[].class ? "BLOB" : "INTEGER";
        }

        boolean isUnsetKey(Object entity) throws IllegalAccessException {
            Object value = field.get(entity);
            return value == null || ((Number) value).longValue() <= 0;
        }

        void set(Object entity, long value) throws IllegalAccessException {
            Class<?> t = field.getType();
            field.set(entity, t == int.class || t == Integer.class ? (Object) (int) value : (Object) value);
        }

        void put(ContentValues values, Object entity) throws IllegalAccessException, DbException {
            Object value = field.get(entity);
            if (foreign != null && value != null) {
                value = tableOf(value.getClass()).columnNamed(foreign.foreign()).field.get(value);
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Character) {
                values.put(name, String.valueOf(value));
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }

        void read(DbUtils db, Cursor cursor, int index, Object entity) throws IllegalAccessException, DbException {
            Class<?> t = field.getType();
            Object value;
            if (foreign != null) {
                try {
                    value = db.findFirst(Selector.from(t).where(foreign.foreign(), "=", cursor.getString(index)));
                } catch (DbException e) {
                    value = null; // the other table does not exist yet
                }
            } else if (t == String.class) {
                value = cursor.getString(index);
            } else if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else if (t == short.class || t == Short.class) {
                value = cursor.getShort(index);
            } else if (t == byte.class || t == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (t == float.class || t == Float.class) {
                value = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                value = cursor.getDouble(index);
            } else if (t == char.class) {
                String s = cursor.getString(index);
                value = s.isEmpty() ? '\0' : s.charAt(0);
            } else {
                value = cursor.getBlob(index);
            }
            field.set(entity, value);
        }
    }
}
