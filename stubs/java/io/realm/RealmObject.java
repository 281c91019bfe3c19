// Replacement for io.realm.RealmObject (Realm 0.80 API). Model classes extend it; their generated
// proxies (src/main/java/io/realm) read and write the bound row.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
    protected Realm realm;
    protected Row row;

    public boolean isValid() {
        return realm != null && !realm.closed && row.getIndex() >= 0;
    }
}
