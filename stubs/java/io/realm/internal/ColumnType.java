// Replacement for Realm's io.realm.internal.ColumnType (Realm 0.80 is not served and is native code).
package io.realm.internal;

public enum ColumnType {
    STRING, INTEGER, BOOLEAN
}
