/*
 * Maps a UserToken onto a row of the "class_UserToken" table. Each getter and setter first checks
 * that the owning Realm is still valid, then reads or writes the row column found by name in
 * Realm.columnIndices. Static helpers create or check the table schema, fill an object from JSON,
 * and copy an unmanaged object into the Realm. copyOrUpdate finds an existing row by the
 * token_type primary key and either overwrites it through update or makes a new row through copy,
 * recording each source-to-managed pairing in the caller's cache. Equality and hashing depend on
 * Realm path, table name and row index, not on field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.selvevio.artfund.network.retrofit.CallbackObjects.UserToken;

import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTokenRealmProxy extends UserToken {

    @Override
    public String getToken_type() {
        realm.checkIfValid();
        // The column index is looked up on every call, first by the class key "UserToken" and then
        // by field name, so Realm.columnIndices must already hold this class's entry before any
        // accessor runs.
        return row.getString(Realm.columnIndices.get("UserToken").get("token_type"));
    }

    @Override
    public void setToken_type(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("UserToken").get("token_type"), value);
    }

    @Override
    public String getScope() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("UserToken").get("scope"));
    }

    @Override
    public void setScope(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("UserToken").get("scope"), value);
    }

    @Override
    public String getAccess_token() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("UserToken").get("access_token"));
    }

    @Override
    public void setAccess_token(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("UserToken").get("access_token"), value);
    }

    @Override
    public String getRefresh_token() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("UserToken").get("refresh_token"));
    }

    @Override
    public void setRefresh_token(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("UserToken").get("refresh_token"), value);
    }

    @Override
    public long getExpires_in() {
        realm.checkIfValid();
        // expires_in lives in an INTEGER column and comes back as a Java long.
        return row.getLong(Realm.columnIndices.get("UserToken").get("expires_in"));
    }

    @Override
    public void setExpires_in(long value) {
        realm.checkIfValid();
        row.setLong(Realm.columnIndices.get("UserToken").get("expires_in"), value);
    }

    /**
     * Adds the five columns only when the table is new; an existing table is returned without
     * looking at its columns, which is the job of validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_UserToken")) {
            Table table = transaction.getTable("class_UserToken");
            table.addColumn(ColumnType.STRING, "token_type");
            table.addColumn(ColumnType.STRING, "scope");
            table.addColumn(ColumnType.STRING, "access_token");
            table.addColumn(ColumnType.STRING, "refresh_token");
            table.addColumn(ColumnType.INTEGER, "expires_in");
            // token_type is given a search index and made the primary key, and copyOrUpdate
            // depends on this when it searches table.getPrimaryKey() with findFirstString.
            table.setIndex(table.getColumnIndex("token_type"));
            table.setPrimaryKey("token_type");
            return table;
        }
        return transaction.getTable("class_UserToken");
    }

    /**
     * Does nothing when the table is absent; otherwise it throws IllegalStateException at the
     * first mismatch, checking the column count before any name or type.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if(transaction.hasTable("class_UserToken")) {
            Table table = transaction.getTable("class_UserToken");
            if(table.getColumnCount() != 5) {
                throw new IllegalStateException("Column count does not match");
            }
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            // The count check above ensures that column indices 0 to 4 all exist, so the loop
            // reads exactly the table's columns into a name-to-type map.
            for(long i = 0; i < 5; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            if (!columnTypes.containsKey("token_type")) {
                throw new IllegalStateException("Missing column 'token_type'");
            }
            if (columnTypes.get("token_type") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'token_type'");
            }
            if (!columnTypes.containsKey("scope")) {
                throw new IllegalStateException("Missing column 'scope'");
            }
            if (columnTypes.get("scope") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'scope'");
            }
            if (!columnTypes.containsKey("access_token")) {
                throw new IllegalStateException("Missing column 'access_token'");
            }
            if (columnTypes.get("access_token") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'access_token'");
            }
            if (!columnTypes.containsKey("refresh_token")) {
                throw new IllegalStateException("Missing column 'refresh_token'");
            }
            if (columnTypes.get("refresh_token") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'refresh_token'");
            }
            if (!columnTypes.containsKey("expires_in")) {
                throw new IllegalStateException("Missing column 'expires_in'");
            }
            if (columnTypes.get("expires_in") != ColumnType.INTEGER) {
                throw new IllegalStateException("Invalid type 'long' for column 'expires_in'");
            }
        }
    }

    /**
     * Same five names, in the same order, as the columns added in initTable.
     */
    public static List<String> getFieldNames() {
        return Arrays.asList("token_type", "scope", "access_token", "refresh_token", "expires_in");
    }

    /**
     * A setter runs only when its key is present and not JSON null, so missing or null keys leave
     * the object's current value in place.
     */
    public static void populateUsingJsonObject(UserToken obj, JSONObject json) throws JSONException {
        if (!json.isNull("token_type")) {
            obj.setToken_type(json.getString("token_type"));
        }
        if (!json.isNull("scope")) {
            obj.setScope(json.getString("scope"));
        }
        if (!json.isNull("access_token")) {
            obj.setAccess_token(json.getString("access_token"));
        }
        if (!json.isNull("refresh_token")) {
            obj.setRefresh_token(json.getString("refresh_token"));
        }
        if (!json.isNull("expires_in")) {
            obj.setExpires_in(json.getLong("expires_in"));
        }
    }

    /**
     * Consumes exactly one JSON object from the reader. A known name whose value is null, and any
     * unknown name, fall through to skipValue, which keeps the reader aligned with the next name;
     * for example {"scope":null,"x":1} sets nothing.
     */
    public static void populateUsingJsonStream(UserToken obj, JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("token_type") && reader.peek() != JsonToken.NULL) {
                obj.setToken_type(reader.nextString());
            } else if (name.equals("scope") && reader.peek() != JsonToken.NULL) {
                obj.setScope(reader.nextString());
            } else if (name.equals("access_token") && reader.peek() != JsonToken.NULL) {
                obj.setAccess_token(reader.nextString());
            } else if (name.equals("refresh_token") && reader.peek() != JsonToken.NULL) {
                obj.setRefresh_token(reader.nextString());
            } else if (name.equals("expires_in") && reader.peek() != JsonToken.NULL) {
                obj.setExpires_in(reader.nextLong());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * With update false this always creates a new row. With update true it searches the primary
     * key column for the source's token_type; a result of -1 means no row matched and it falls
     * back to copy, so a token_type "bearer" with no existing row produces a new row.
     */
    public static UserToken copyOrUpdate(Realm realm, UserToken object, boolean update, Map<RealmObject,RealmObject> cache) {
        UserToken realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(UserToken.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstString(pkColumnIndex, object.getToken_type());
            if (rowIndex != -1L) {
                realmObject = new io.realm.UserTokenRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getRow(rowIndex);
                // The cache entry for a found row is made here, before update runs; the copy path
                // adds its own entry instead.
                cache.put(object, realmObject);
            } else {
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * The row is created and cached before any field is set. Null strings are stored as "", so a
     * token copied with a null scope reads back as an empty string rather than null.
     */
    public static UserToken copy(Realm realm, UserToken newObject, boolean update, Map<RealmObject,RealmObject> cache) {
        UserToken realmObject = realm.createObject(UserToken.class);
        cache.put(newObject, realmObject);
        realmObject.setToken_type(newObject.getToken_type() != null ? newObject.getToken_type() : "");
        realmObject.setScope(newObject.getScope() != null ? newObject.getScope() : "");
        realmObject.setAccess_token(newObject.getAccess_token() != null ? newObject.getAccess_token() : "");
        realmObject.setRefresh_token(newObject.getRefresh_token() != null ? newObject.getRefresh_token() : "");
        realmObject.setExpires_in(newObject.getExpires_in());
        return realmObject;
    }

    /**
     * token_type is left alone because the row was found by that value; the other four fields are
     * overwritten, with null strings stored as "".
     */
    static UserToken update(Realm realm, UserToken realmObject, UserToken newObject, Map<RealmObject, RealmObject> cache) {
        realmObject.setScope(newObject.getScope() != null ? newObject.getScope() : "");
        realmObject.setAccess_token(newObject.getAccess_token() != null ? newObject.getAccess_token() : "");
        realmObject.setRefresh_token(newObject.getRefresh_token() != null ? newObject.getRefresh_token() : "");
        realmObject.setExpires_in(newObject.getExpires_in());
        return realmObject;
    }

    @Override
    public String toString() {
        // The isValid guard returns a fixed string for a closed or deleted object instead of
        // calling getters that would run checkIfValid.
        if (!isValid()) {
            return "Invalid object";
        }
        return "UserToken = [" +
                "{token_type:" + getToken_type() +
                "},{scope:" + getScope() +
                "},{access_token:" + getAccess_token() +
                "},{refresh_token:" + getRefresh_token() +
                "},{expires_in:" + getExpires_in() +
                "}]";
    }

    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Combines the three identity parts with the 17 and 31 multipliers; the last term folds
        // the 64-bit row index into an int by XORing its high and low halves, so index 5 adds 5
        // and index 2^32 adds 1.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another instance of exactly this proxy class can match, so a plain UserToken with
        // identical values is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        UserTokenRealmProxy aUserToken = (UserTokenRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aUserToken.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aUserToken.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies are equal when they point at the same row of the same table in the same
        // Realm file, whatever their field values.
        if (row.getIndex() != aUserToken.row.getIndex()) return false;

        return true;
    }

}
