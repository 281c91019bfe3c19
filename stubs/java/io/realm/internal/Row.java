// Replacement for Realm's io.realm.internal.Row: one row of an in-memory Table.
package io.realm.internal;

public class Row {
    private final Table table;
    /**
     * Setters store any value without checking the column's type, where Realm's native rows reject
     * a mismatch.
     */
    final Object[] values;

    Row(Table table, Object[] values) {
        this.table = table;
        this.values = values;
    }

    public String getString(long columnIndex) {
        return (String) values[(int) columnIndex];
    }

    public void setString(long columnIndex, String value) {
        values[(int) columnIndex] = value;
    }

    public long getLong(long columnIndex) {
        return (Long) values[(int) columnIndex];
    }

    public void setLong(long columnIndex, long value) {
        values[(int) columnIndex] = value;
    }

    public boolean getBoolean(long columnIndex) {
        return (Boolean) values[(int) columnIndex];
    }

    public void setBoolean(long columnIndex, boolean value) {
        values[(int) columnIndex] = value;
    }

    public Table getTable() {
        return table;
    }

    /** -1 once the row has been removed. */
    public long getIndex() {
        return table.indexOf(this);
    }
}
