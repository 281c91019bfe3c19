// Replacement for Realm's io.realm.internal.ImplicitTransaction: the tables of one Realm file,
// read from and written to that file as a whole.
package io.realm.internal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImplicitTransaction {
    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();

    public synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** Creates the table when it is missing. */
    public synchronized Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }

    public synchronized void write(DataOutputStream out) throws IOException {
        out.writeInt(tables.size());
        for (Table table : tables.values()) {
            table.write(out);
        }
    }

    public synchronized void read(DataInputStream in) throws IOException {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            Table table = Table.read(in);
            tables.put(table.getName(), table);
        }
    }
}
