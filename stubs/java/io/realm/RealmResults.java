// Replacement for io.realm.RealmResults (Realm 0.80 API): the rows a query found, read through
// the model's proxy; clear() deletes them from the Realm.
package io.realm;

import io.realm.internal.Row;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Row> rows;

    RealmResults(Realm realm, Class<E> clazz, List<Row> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        realm.checkIfValid();
        return realm.bind(clazz, rows.get(location));
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public void clear() {
        realm.checkIfValid();
        for (Row row : rows) {
            row.getTable().remove(row);
        }
        rows.clear();
    }
}
