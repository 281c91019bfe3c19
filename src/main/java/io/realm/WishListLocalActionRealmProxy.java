/*
 * Maps a wish-list action record onto a row of the "class_WishListLocalAction" table, whose four
 * columns are a string key object_id, two further strings and an integer timestamp. Static helpers
 * create or check the table schema, fill an object from JSON, and copy a detached object into a
 * Realm. When updating, the copy reuses the row that already holds the same object_id. Each
 * accessor calls realm.checkIfValid() and then reads or writes the row through a column index
 * looked up by class name and field name in Realm.columnIndices, so realm and row must be set
 * before any accessor runs.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.selvevio.artfund.network.sync.WishListLocalAction;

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

/**
 * Instances hold their data through the inherited realm and row fields rather than through Java
 * fields; copyOrUpdate assigns both when it wraps an existing row.
 */
public class WishListLocalActionRealmProxy extends com.selvevio.artfund.network.sync.WishListLocalAction {

    @Override
    public String getObject_id() {
        // Checks the Realm before touching the row, so a closed Realm fails here instead of
        // reading from a stale row.
        realm.checkIfValid();
        // Two map lookups per call: first the entry for "WishListLocalAction", then the column
        // index of object_id within it.
        return row.getString(Realm.columnIndices.get("WishListLocalAction").get("object_id"));
    }

    @Override
    public void setObject_id(String value) {
        realm.checkIfValid();
        // object_id is the primary key column, so writing it changes the key that copyOrUpdate
        // searches for.
        row.setString(Realm.columnIndices.get("WishListLocalAction").get("object_id"), value);
    }

    @Override
    public String getObject_type() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("WishListLocalAction").get("object_type"));
    }

    @Override
    public void setObject_type(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("WishListLocalAction").get("object_type"), value);
    }

    @Override
    public String getAction_type() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("WishListLocalAction").get("action_type"));
    }

    @Override
    public void setAction_type(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("WishListLocalAction").get("action_type"), value);
    }

    @Override
    public long getAction_date() {
        realm.checkIfValid();
        // action_date is stored in an INTEGER column and read back as a long.
        return row.getLong(Realm.columnIndices.get("WishListLocalAction").get("action_date"));
    }

    @Override
    public void setAction_date(long value) {
        realm.checkIfValid();
        row.setLong(Realm.columnIndices.get("WishListLocalAction").get("action_date"), value);
    }

    /**
     * Builds the table only when it is missing; the order of the addColumn calls fixes columns 0
     * to 3, which validateTable reads back by position.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_WishListLocalAction")) {
            Table table = transaction.getTable("class_WishListLocalAction");
            table.addColumn(ColumnType.STRING, "object_id");
            table.addColumn(ColumnType.STRING, "object_type");
            table.addColumn(ColumnType.STRING, "action_type");
            table.addColumn(ColumnType.INTEGER, "action_date");
            // The search index and the primary key both sit on object_id, the column that
            // findFirstString searches in copyOrUpdate.
            table.setIndex(table.getColumnIndex("object_id"));
            table.setPrimaryKey("object_id");
            return table;
        }
        // An existing table is returned as is, without any check of its columns.
        return transaction.getTable("class_WishListLocalAction");
    }

    /**
     * Does nothing when the table is absent; otherwise throws IllegalStateException on the first
     * mismatch, checking the count before the names and types.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (transaction.hasTable("class_WishListLocalAction")) {
            Table table = transaction.getTable("class_WishListLocalAction");
            // Checking the count first means the loop below covers every column, with no extra
            // column left unread.
            if (table.getColumnCount() != 4) {
                throw new IllegalStateException("Column count does not match");
            }
            // Collects name-to-type pairs so each expected column is found regardless of its
            // position.
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            for (long i = 0; i < 4; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            if (!columnTypes.containsKey("object_id")) {
                throw new IllegalStateException("Missing column 'object_id'");
            } else if (columnTypes.get("object_id") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'object_id'");
            }

            if (!columnTypes.containsKey("object_type")) {
                throw new IllegalStateException("Missing column 'object_type'");
            } else if (columnTypes.get("object_type") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'object_type'");
            }

            if (!columnTypes.containsKey("action_type")) {
                throw new IllegalStateException("Missing column 'action_type'");
            } else if (columnTypes.get("action_type") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'action_type'");
            }

            if (!columnTypes.containsKey("action_date")) {
                throw new IllegalStateException("Missing column 'action_date'");
            } else if (columnTypes.get("action_date") != ColumnType.INTEGER) {
                throw new IllegalStateException("Invalid type 'long' for column 'action_date'");
            }
        }
    }

    public static List<String> getFieldNames() {
        // Lists the four persisted field names in the same order as the columns created by
        // initTable.
        return Arrays.asList("object_id", "object_type", "action_type", "action_date");
    }

    /**
     * JSONObject.isNull is true both for a missing key and for an explicit null, so such fields
     * keep whatever value obj already has.
     */
    public static void populateUsingJsonObject(com.selvevio.artfund.network.sync.WishListLocalAction obj, JSONObject json) throws JSONException {
        if (!json.isNull("object_id")) {
            obj.setObject_id(json.getString("object_id"));
        }
        if (!json.isNull("object_type")) {
            obj.setObject_type(json.getString("object_type"));
        }
        if (!json.isNull("action_type")) {
            obj.setAction_type(json.getString("action_type"));
        }
        if (!json.isNull("action_date")) {
            obj.setAction_date(json.getLong("action_date"));
        }
    }

    /**
     * Reads one JSON object from the stream; the reader must be positioned at its opening brace.
     */
    public static void populateUsingJsonStream(com.selvevio.artfund.network.sync.WishListLocalAction obj, JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // When a known field holds null, this condition fails and control falls through to
            // skipValue, which consumes the null so the next nextName call stays in step.
            if (name.equals("object_id") && reader.peek() != JsonToken.NULL) {
                obj.setObject_id(reader.nextString());
            } else if (name.equals("object_type") && reader.peek() != JsonToken.NULL) {
                obj.setObject_type(reader.nextString());
            } else if (name.equals("action_type") && reader.peek() != JsonToken.NULL) {
                obj.setAction_type(reader.nextString());
            } else if (name.equals("action_date") && reader.peek() != JsonToken.NULL) {
                obj.setAction_date(reader.nextLong());
            } else {
                // Unknown names and null values are skipped whole, including any nested objects or
                // arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * With update set, looks up an existing row by object_id and overwrites it; without update, or
     * when no row has that key, a new row is created through copy.
     */
    public static com.selvevio.artfund.network.sync.WishListLocalAction copyOrUpdate(io.realm.Realm realm, com.selvevio.artfund.network.sync.WishListLocalAction object, boolean update, Map<RealmObject, RealmObject> cache) {
        com.selvevio.artfund.network.sync.WishListLocalAction realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.selvevio.artfund.network.sync.WishListLocalAction.class);
            long pkColumnIndex = table.getPrimaryKey();
            // findFirstString returns -1 when no row has this key, for example a first-time
            // object_id, which switches to the copy path.
            long rowIndex = table.findFirstString(pkColumnIndex, object.getObject_id());
            if (rowIndex != -1L) {
                realmObject = new WishListLocalActionRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getRow(rowIndex);
                // Maps the source object to the proxy so later lookups through the same cache find
                // the Realm-backed object.
                cache.put(object, realmObject);
            } else {
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        }
        else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a fresh row and copies each field, storing a null string as "".
     */
    public static com.selvevio.artfund.network.sync.WishListLocalAction copy(io.realm.Realm realm, com.selvevio.artfund.network.sync.WishListLocalAction newObject, boolean update, Map<RealmObject, RealmObject> cache) {
        com.selvevio.artfund.network.sync.WishListLocalAction realmObject = realm.createObject(com.selvevio.artfund.network.sync.WishListLocalAction.class);
        // The cache entry is made before the fields are set, so the mapping already exists while
        // the setters run.
        cache.put(newObject, realmObject);
        realmObject.setObject_id(newObject.getObject_id() != null ? newObject.getObject_id() : "");
        realmObject.setObject_type(newObject.getObject_type() != null ? newObject.getObject_type() : "");
        realmObject.setAction_type(newObject.getAction_type() != null ? newObject.getAction_type() : "");
        realmObject.setAction_date(newObject.getAction_date());
        return realmObject;
    }

    /**
     * Overwrites every field except object_id, which already matches because the row was found by
     * that key.
     */
    static com.selvevio.artfund.network.sync.WishListLocalAction update(io.realm.Realm realm, com.selvevio.artfund.network.sync.WishListLocalAction realmObject, com.selvevio.artfund.network.sync.WishListLocalAction newObject, Map<RealmObject, RealmObject> cache) {
        realmObject.setObject_type(newObject.getObject_type() != null ? newObject.getObject_type() : "");
        realmObject.setAction_type(newObject.getAction_type() != null ? newObject.getAction_type() : "");
        realmObject.setAction_date(newObject.getAction_date());
        return realmObject;
    }

    @Override
     public String toString() {
        // Returns fixed text for an invalid object instead of calling the getters, each of which
        // would call realm.checkIfValid().
        if (!isValid()) { return "Invalid object"; }
        // Produces text such as "WishListLocalAction =
        // [{object_id:a1},{object_type:t},{action_type:add},{action_date:0}]".
        return "WishListLocalAction = [" + "{object_id:" + getObject_id() + "}" + "," + "{object_type:" + getObject_type() + "}" + "," + "{action_type:" + getAction_type() + "}" + "," + "{action_date:" + getAction_date() + "}" + "]";
    }

    @Override
     public int hashCode() {
        // Identity is the Realm file path, the table name and the row index, the same three values
        // that equals compares, so equal proxies get equal hashes.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XORing its high half into its low half; an index
        // of 5 contributes 5, since its high half is zero.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
     public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact proxy class, so a plain WishListLocalAction is never equal to a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        WishListLocalActionRealmProxy aWishListLocalAction = (WishListLocalActionRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aWishListLocalAction.realm.getPath();
        // Treats two null paths as equal, and a null path against a non-null one as different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aWishListLocalAction.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Once the Realm file and table match, the row index alone decides.
        if (row.getIndex() != aWishListLocalAction.row.getIndex()) return false;

        return true;
    }

}
