// Replacement for io.realm.RealmQuery (Realm 0.80 API): equality conditions on one table, all of
// which a row must meet.
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final List<Long> columns = new ArrayList<Long>();
    private final List<Object> values = new ArrayList<Object>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        return condition(fieldName, value);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        long column = table.getColumnIndex(fieldName);
        if (column < 0) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + table.getName());
        }
        columns.add(column);
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        List<Row> matches = new ArrayList<Row>();
        for (Row row : table.getRows()) {
            boolean match = true;
            for (int i = 0; i < columns.size() && match; i++) {
                Object value = values.get(i);
                match = value instanceof String ? value.equals(row.getString(columns.get(i)))
                        : value.equals(row.getBoolean(columns.get(i)));
            }
            if (match) {
                matches.add(row);
            }
        }
        // The matches are a fixed list taken at this call, so rows added or changed later do not
        // show up. This differs from Realm's results, which stay live.
        return new RealmResults<E>(realm, clazz, matches);
    }

    /** null when nothing matches. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
