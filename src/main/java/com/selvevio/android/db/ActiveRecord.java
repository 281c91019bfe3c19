/*
 * Maps record classes to SQLite tables by reflection. columns() finds and caches the annotated
 * fields of a class and its superclasses. createTable and save turn those fields into columns and
 * values through toSql, and query and populateFromCursor turn rows back into fields through
 * fromSql. A reference to another record is written as that record's row id and read back as an
 * instance holding only that id. Fields of type OneToManyCursor are not columns:
 * populateFromCursor gives each one a list of the children that point at this row.
 */
package com.selvevio.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of the table named after its class. Its columns are the row id "_id" and the
 * {@link DbColumn} fields, inherited ones included, of type String, Integer, Boolean, Date or
 * another ActiveRecord (stored as that record's row id and read back lazy, see refreshIfLazy).
 * The non-null columns of an instance are the criteria of selectAll (query by example).
 */
public class ActiveRecord {

    /**
     * Row id column: createTable makes it INTEGER PRIMARY KEY AUTOINCREMENT, and query sorts by
     * it.
     */
    private static final String ID = "_id";
    /**
     * Per-class cache of column fields, with superclass fields first; columns() builds it and
     * reads it under its own lock.
     */
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<Class<?>, List<Field>>();
    /**
     * Per-class OneToManyCursor fields, filled in the same pass as COLUMNS and guarded by the same
     * lock.
     */
    private static final Map<Class<?>, List<Field>> RELATIONS = new HashMap<Class<?>, List<Field>>();

    /**
     * Null until the record is inserted or read; save uses it to choose between update and insert.
     */
    private Long _id;
    /**
     * True only for a reference made by fromSql, which has set nothing but _id.
     */
    private boolean lazy;

    public Long getId() {
        return _id;
    }

    public String getTableName() {
        return getClass().getSimpleName();
    }

    public void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName())
                .append(" (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(getClass())) {
            // Only String maps to TEXT. Integer, Boolean, Date (epoch milliseconds) and references
            // (row id) all share INTEGER, matching what toSql writes.
            sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
        }
        db.execSQL(sql.append(")").toString());
    }

    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }

    /**
     * Updates the record's row, or inserts a new row when it has none yet.
     */
    public void save(SQLiteDatabase db) throws DatabaseException {
        try {
            ContentValues values = new ContentValues();
            for (Field f : columns(getClass())) {
                // toSql leaves v as null, a Long or a String. A field of any other type fails the
                // String cast below and surfaces as DatabaseException.
                Object v = toSql(f.get(this));
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Long) {
                    values.put(f.getName(), (Long) v);
                } else {
                    values.put(f.getName(), (String) v);
                }
            }
            // When no row has this id, update returns 0, so the values are inserted as a new row
            // and _id takes the new id.
            if (_id == null || db.update(getTableName(), values, ID + "=?", new String[] { _id.toString() }) == 0) {
                _id = db.insertOrThrow(getTableName(), null, values);
            }
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Same as save, which already chooses between update and insert.
     */
    public void updateOrSave(SQLiteDatabase db) throws DatabaseException {
        save(db);
    }

    public void delete(SQLiteDatabase db) throws DatabaseException {
        if (_id == null) {
            return;
        }
        try {
            db.delete(getTableName(), ID + "=?", new String[] { _id.toString() });
            // Clearing the id makes a later save insert directly.
            _id = null;
        } catch (RuntimeException e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Rows equal to this record in each of its non-null columns, in the order they were inserted.
     */
    public <T extends ActiveRecord> List<T> selectAll(SQLiteDatabase db) throws DatabaseException {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        try {
            // Example: title "A", a museum with id 5 and every other column null gives "title=?
            // AND museum=?" with args "A" and "5". The record's own _id is never a criterion.
            for (Field f : columns(getClass())) {
                Object value = f.get(this);
                if (value == null) {
                    continue;
                }
                Object v = toSql(value);
                where.append(where.length() > 0 ? " AND " : "").append(f.getName());
                if (v == null) {
                    // a parent record that has no row yet
                    where.append(" IS NULL");
                } else {
                    where.append("=?");
                    args.add(v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DatabaseException(e);
        }
        // With no non-null column the clause is null, which selects every row.
        return query(db, getClass(), where.length() > 0 ? where.toString() : null, args.toArray(new String[0]));
    }

    public <T extends ActiveRecord> List<T> selectWhere(SQLiteDatabase db, String whereClause) throws DatabaseException {
        // The clause is used as given, with no bound arguments; null selects every row.
        return query(db, getClass(), whereClause, null);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void populateFromCursor(SQLiteDatabase db, Cursor c) throws DatabaseException {
        try {
            // _id must be in the cursor or getColumnIndexOrThrow throws. Other columns missing
            // from the cursor leave their fields unchanged.
            _id = c.getLong(c.getColumnIndexOrThrow(ID));
            for (Field f : columns(getClass())) {
                int i = c.getColumnIndex(f.getName());
                if (i >= 0) {
                    f.set(this, c.isNull(i) ? null : fromSql(f.getType(), c, i));
                }
            }
            for (Field f : relations(getClass())) {
                // The child type comes from the field's type argument, so a relation field needs a
                // declared type argument for this cast to succeed.
                Class child = (Class) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                // Each read gives fresh relation lists, so children load again on first use after
                // a re-read.
                f.set(this, new OneToManyCursor(db, child, this));
            }
            // Marks the record as fully read, so refreshIfLazy no longer queries.
            lazy = false;
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * A record read as another record's reference holds only its row id until this loads the rest.
     */
    public void refreshIfLazy(SQLiteDatabase db) throws DatabaseException {
        if (!lazy || _id == null) {
            return;
        }
        Cursor c = null;
        try {
            c = db.query(getTableName(), null, ID + "=?", new String[] { _id.toString() }, null, null, null);
            // If no row has the id, the record stays lazy with only its id.
            if (c.moveToFirst()) {
                populateFromCursor(db, c);
            }
        } catch (RuntimeException e) {
            throw new DatabaseException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends ActiveRecord> List<T> query(SQLiteDatabase db, Class<? extends ActiveRecord> type,
            String where, String[] args) throws DatabaseException {
        List<T> result = new ArrayList<T>();
        Cursor c = null;
        try {
            // A throwaway instance supplies the table name, since the name comes from the class.
            c = db.query(newRecord(type).getTableName(), null, where, args, null, null, ID);
            while (c.moveToNext()) {
                T record = (T) newRecord(type);
                record.populateFromCursor(db, c);
                result.add(record);
            }
        } catch (RuntimeException e) {
            throw new DatabaseException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    static <T extends ActiveRecord> T newRecord(Class<T> type) {
        try {
            // Record classes need a no-argument constructor reachable by reflection; otherwise
            // this throws IllegalStateException.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Field> columns(Class<?> type) {
        synchronized (COLUMNS) {
            List<Field> fields = COLUMNS.get(type);
            if (fields == null) {
                fields = new ArrayList<Field>();
                RELATIONS.put(type, new ArrayList<Field>());
                // Walks from the class up to, but not including, ActiveRecord, so ActiveRecord's
                // own fields are never columns.
                for (Class<?> c = type; c != ActiveRecord.class; c = c.getSuperclass()) {
                    int at = 0;
                    for (Field f : c.getDeclaredFields()) {
                        if (f.isAnnotationPresent(DbColumn.class)) {
                            f.setAccessible(true);
                            // Each class's fields are inserted from index 0, so superclass columns
                            // come before subclass columns. For S extends P the list becomes p1,
                            // p2, s1, s2.
                            fields.add(at++, f);
                        } else if (f.getType() == OneToManyCursor.class) {
                            f.setAccessible(true);
                            RELATIONS.get(type).add(f);
                        }
                    }
                }
                COLUMNS.put(type, fields);
            }
            return fields;
        }
    }

    private static List<Field> relations(Class<?> type) {
        synchronized (COLUMNS) {
            // Builds both caches if needed; the lock is reentrant, so columns can take it again.
            columns(type);
            return RELATIONS.get(type);
        }
    }

    private static Object toSql(Object v) {
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        } else if (v instanceof Integer) {
            return ((Integer) v).longValue();
        } else if (v instanceof Date) {
            return ((Date) v).getTime();
        } else if (v instanceof ActiveRecord) {
            // An unsaved reference gives null, which save writes as NULL.
            return ((ActiveRecord) v)._id;
        }
        return v;
    }

    private static Object fromSql(Class<?> type, Cursor c, int i) {
        if (type == Integer.class) {
            return c.getInt(i);
        } else if (type == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (type == Date.class) {
            return new Date(c.getLong(i));
        } else if (ActiveRecord.class.isAssignableFrom(type)) {
            ActiveRecord record = newRecord(type.asSubclass(ActiveRecord.class));
            // Only the row id is known here; lazy tells refreshIfLazy to load the rest.
            record._id = c.getLong(i);
            record.lazy = true;
            return record;
        }
        // Every other type is read as text, which fits String fields.
        return c.getString(i);
    }
}
