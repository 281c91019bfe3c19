/*
 * Binds an AccessToken to a row of the Realm table class_AccessToken and supplies that table's
 * schema, JSON import and copy logic. Each getter and setter checks the inherited realm is still
 * valid, then reads or writes the row column whose index Realm.columnIndices maps from the
 * AccessToken class and field name. initTable creates the table with token_type as indexed primary
 * key, validateTable checks an existing one, and copyOrUpdate either rebinds a proxy to the row
 * with the same token_type or creates a new row through copy. Equality and hashing follow the
 * bound row, not the field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.selvevio.artfund.network.retrofit.CallbackObjects.AccessToken;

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

public class AccessTokenRealmProxy extends com.selvevio.artfund.network.retrofit.CallbackObjects.AccessToken {


    @Override
    public String getToken_type() {
        realm.checkIfValid();
        // Column indices are looked up on each access rather than held in the proxy, so Realm's
        // per-class map must already contain an AccessToken entry before any accessor runs.
        return row.getString(Realm.columnIndices.get("AccessToken").get("token_type"));
    }

    @Override
    public void setToken_type(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("AccessToken").get("token_type"), value);
    }

    @Override
    public String getScope() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("AccessToken").get("scope"));
    }

    @Override
    public void setScope(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("AccessToken").get("scope"), value);
    }

    @Override
    public String getAccess_token() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("AccessToken").get("access_token"));
    }

    @Override
    public void setAccess_token(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("AccessToken").get("access_token"), value);
    }

    @Override
    public long getExpires_in() {
        realm.checkIfValid();
        return row.getLong(Realm.columnIndices.get("AccessToken").get("expires_in"));
    }

    @Override
    public void setExpires_in(long value) {
        realm.checkIfValid();
        row.setLong(Realm.columnIndices.get("AccessToken").get("expires_in"), value);
    }

    /**
     * Creates the table only when absent, adding the four columns in order and making token_type
     * the indexed primary key; an existing table is returned as is, with no column checks, which
     * validateTable performs.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_AccessToken")) {
            Table table = transaction.getTable("class_AccessToken");
            table.addColumn(ColumnType.STRING, "token_type");
            table.addColumn(ColumnType.STRING, "scope");
            table.addColumn(ColumnType.STRING, "access_token");
            table.addColumn(ColumnType.INTEGER, "expires_in");
            table.setIndex(table.getColumnIndex("token_type"));
            table.setPrimaryKey("token_type");
            return table;
        }
        return transaction.getTable("class_AccessToken");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        // An absent table passes without error.
        if (transaction.hasTable("class_AccessToken")) {
            Table table = transaction.getTable("class_AccessToken");
            // The count is checked first so that the loop below, which reads exactly indices 0 to
            // 3, covers every column; a table with five columns fails here.
            if (table.getColumnCount() != 4) {
                throw new IllegalStateException("Column count does not match");
            }
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            for (long i = 0; i < 4; i++) {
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
            if (!columnTypes.containsKey("expires_in")) {
                throw new IllegalStateException("Missing column 'expires_in'");
            }
            if (columnTypes.get("expires_in") != ColumnType.INTEGER) {
                throw new IllegalStateException("Invalid type 'long' for column 'expires_in'");
            }
        }
    }

    /**
     * The same four names, in the order initTable adds the columns.
     */
    public static List<String> getFieldNames() {
        return Arrays.asList("token_type", "scope", "access_token", "expires_in");
    }

    /**
     * JSONObject.isNull is true both for a missing key and an explicit null, so absent fields
     * leave the object's current values untouched.
     */
    public static void populateUsingJsonObject(AccessToken obj, JSONObject json) throws JSONException {
        if (!json.isNull("token_type")) {
            obj.setToken_type(json.getString("token_type"));
        }
        if (!json.isNull("scope")) {
            obj.setScope(json.getString("scope"));
        }
        if (!json.isNull("access_token")) {
            obj.setAccess_token(json.getString("access_token"));
        }
        if (!json.isNull("expires_in")) {
            obj.setExpires_in(json.getLong("expires_in"));
        }
    }

    public static void populateUsingJsonStream(AccessToken obj, JsonReader reader) throws IOException {
        // The reader must be positioned at an object start; endObject below consumes the closing
        // brace after all names are read.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A known name whose value is null falls through to skipValue, which consumes the null
            // so the field keeps its value; unknown names are skipped the same way.
            if (name.equals("token_type") && reader.peek() != JsonToken.NULL) {
                obj.setToken_type(reader.nextString());
            } else if (name.equals("scope") && reader.peek() != JsonToken.NULL) {
                obj.setScope(reader.nextString());
            } else if (name.equals("access_token") && reader.peek() != JsonToken.NULL) {
                obj.setAccess_token(reader.nextString());
            } else if (name.equals("expires_in") && reader.peek() != JsonToken.NULL) {
                obj.setExpires_in(reader.nextLong());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public static AccessToken copyOrUpdate(Realm realm, AccessToken object, boolean update, Map<RealmObject,RealmObject> cache) {
        AccessToken realmObject = null;
        boolean canUpdate = update;
        // The primary key is searched only when updating; with update false a new row is always
        // created, even if one with the same token_type exists.
        if (canUpdate) {
            Table table = realm.getTable(AccessToken.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstString(pkColumnIndex, object.getToken_type());
            // -1 means no row with this primary key exists
            if (rowIndex != -1) {
                realmObject = new AccessTokenRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getRow(rowIndex);
                // Records the source object against its row-bound proxy before the fields are
                // written.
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
     * Creates a fresh row and copies every field; a null string is replaced by the empty string
     * before it is written, while expires_in is copied as is.
     */
    public static AccessToken copy(Realm realm, AccessToken newObject, boolean update, Map<RealmObject,RealmObject> cache) {
        AccessToken realmObject = realm.createObject(AccessToken.class);
        cache.put(newObject, realmObject);
        realmObject.setToken_type(newObject.getToken_type() != null ? newObject.getToken_type() : "");
        realmObject.setScope(newObject.getScope() != null ? newObject.getScope() : "");
        realmObject.setAccess_token(newObject.getAccess_token() != null ? newObject.getAccess_token() : "");
        realmObject.setExpires_in(newObject.getExpires_in());
        return realmObject;
    }

    /**
     * Leaves token_type alone because the row was found by that value, and overwrites the other
     * three fields, with null strings again replaced by empty ones.
     */
    static AccessToken update(Realm realm, AccessToken realmObject, AccessToken newObject, Map<RealmObject, RealmObject> cache) {
        realmObject.setScope(newObject.getScope() != null ? newObject.getScope() : "");
        realmObject.setAccess_token(newObject.getAccess_token() != null ? newObject.getAccess_token() : "");
        realmObject.setExpires_in(newObject.getExpires_in());
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns a fixed text for an invalid object instead of reading its columns; a valid one
        // prints like AccessToken =
        // [{token_type:bearer},{scope:read},{access_token:abc},{expires_in:3600}].
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("AccessToken = [");
        stringBuilder.append("{token_type:");
        stringBuilder.append(getToken_type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{scope:");
        stringBuilder.append(getScope());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{access_token:");
        stringBuilder.append(getAccess_token());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{expires_in:");
        stringBuilder.append(getExpires_in());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the realm path, table name and row index, so two proxies on the same row hash
        // alike whatever their field values; the row index is folded to an int by XOR of its
        // halves, e.g. index 5 contributes 5.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same proxy class, so a plain AccessToken never equals a proxy even
        // with equal fields.
        if (o == null || getClass() != o.getClass()) return false;

        AccessTokenRealmProxy aAccessToken = (AccessTokenRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aAccessToken.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aAccessToken.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aAccessToken.row.getIndex()) return false;

        return true;
    }

}
