// Replacement for Realm's io.realm.internal.Table: an in-memory table (columns and rows) that
// ImplicitTransaction writes to and reads from the Realm file.
package io.realm.internal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Table {
    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<ColumnType> columnTypes = new ArrayList<ColumnType>();
    private final List<Row> rows = new ArrayList<Row>();
    private long primaryKey = -1;

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized long addColumn(ColumnType type, String name) {
        columnNames.add(name);
        columnTypes.add(type);
        return columnNames.size() - 1;
    }

    public synchronized long getColumnIndex(String name) {
        return columnNames.indexOf(name);
    }

    /** Searches are plain scans, so there is no index to build. */
    public void setIndex(long columnIndex) {
    }

    /**
     * Only records the column; unlike Realm, duplicate values in it, existing or added later, are
     * never rejected.
     */
    public synchronized void setPrimaryKey(String columnName) {
        primaryKey = getColumnIndex(columnName);
    }

    public synchronized long getPrimaryKey() {
        return primaryKey;
    }

    public synchronized long getColumnCount() {
        return columnNames.size();
    }

    public synchronized String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public synchronized ColumnType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public synchronized long findFirstString(long columnIndex, String value) {
        for (int i = 0; i < rows.size(); i++) {
            if (value != null && value.equals(rows.get(i).values[(int) columnIndex])) {
                return i;
            }
        }
        return -1;
    }

    public synchronized Row getRow(long rowIndex) {
        return rows.get((int) rowIndex);
    }

    /** A new row holds "", 0 and false. */
    public synchronized Row addEmptyRow() {
        Object[] values = new Object[columnTypes.size()];
        for (int i = 0; i < values.length; i++) {
            ColumnType type = columnTypes.get(i);
            values[i] = type == ColumnType.STRING ? "" : type == ColumnType.INTEGER ? (Object) 0L : Boolean.FALSE;
        }
        Row row = new Row(this, values);
        rows.add(row);
        return row;
    }

    public synchronized void remove(Row row) {
        rows.remove(row);
    }

    /** A copy, so callers can go through it while other threads change the table. */
    public synchronized List<Row> getRows() {
        return new ArrayList<Row>(rows);
    }

    synchronized long indexOf(Row row) {
        return rows.indexOf(row);
    }

    synchronized void write(DataOutputStream out) throws IOException {
        out.writeUTF(name);
        out.writeInt(columnNames.size());
        for (int i = 0; i < columnNames.size(); i++) {
            out.writeUTF(columnNames.get(i));
            out.writeUTF(columnTypes.get(i).name());
        }
        out.writeLong(primaryKey);
        out.writeInt(rows.size());
        for (Row row : rows) {
            for (int i = 0; i < columnTypes.size(); i++) {
                Object value = row.values[i];
                if (columnTypes.get(i) == ColumnType.STRING) {
                    out.writeBoolean(value != null);
                    if (value != null) out.writeUTF((String) value);
                } else if (columnTypes.get(i) == ColumnType.INTEGER) {
                    out.writeLong((Long) value);
                } else {
                    out.writeBoolean((Boolean) value);
                }
            }
        }
    }

    static Table read(DataInputStream in) throws IOException {
        Table table = new Table(in.readUTF());
        int columns = in.readInt();
        for (int i = 0; i < columns; i++) {
            String columnName = in.readUTF();
            table.addColumn(ColumnType.valueOf(in.readUTF()), columnName);
        }
        table.primaryKey = in.readLong();
        int rowCount = in.readInt();
        for (int r = 0; r < rowCount; r++) {
            Object[] values = new Object[columns];
            for (int i = 0; i < columns; i++) {
                ColumnType type = table.columnTypes.get(i);
                if (type == ColumnType.STRING) {
                    values[i] = in.readBoolean() ? in.readUTF() : null;
                } else if (type == ColumnType.INTEGER) {
                    values[i] = in.readLong();
                } else {
                    values[i] = in.readBoolean();
                }
            }
            table.rows.add(new Row(table, values));
        }
        return table;
    }
}
