/*
 * A lazily filled list of one parent's children. On the first get or size it scans the child
 * type's columns for the first reference field whose type the parent is an instance of. It then
 * queries the children whose column holds the parent's row id. A DatabaseException is rethrown
 * unchecked, since get and size declare none. If no such field exists, the list stays empty.
 */
package com.selvevio.android.db;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreType;

/**
 * The records of type T whose reference column points at the parent record, read on first use.
 */
@JsonIgnoreType
public class OneToManyCursor<T extends ActiveRecord> extends AbstractList<T> {

    private final SQLiteDatabase db;
    private final Class<T> type;
    private final ActiveRecord parent;
    /**
     * Null until first read; after that it is kept, so rows inserted later are not seen.
     */
    private List<T> rows;

    OneToManyCursor(SQLiteDatabase db, Class<T> type, ActiveRecord parent) {
        this.db = db;
        this.type = type;
        this.parent = parent;
    }

    private List<T> rows() {
        if (rows == null) {
            rows = new ArrayList<T>();
            for (Field f : ActiveRecord.columns(type)) {
                if (f.getType().isInstance(parent)) {
                    try {
                        rows = ActiveRecord.query(db, type, f.getName() + "=?", new String[] { String.valueOf(parent.getId()) });
                    } catch (DatabaseException e) {
                        throw new IllegalStateException(e);
                    }
                    break;
                }
            }
        }
        return rows;
    }

    @Override
    public T get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }
}
