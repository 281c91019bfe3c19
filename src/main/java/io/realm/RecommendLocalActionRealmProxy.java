/*
 * Maps the RecommendLocalAction model onto a Realm table named class_RecommendLocalAction, keyed
 * by object_id. The table has string columns object_id, object_type and action_type and an integer
 * column action_date. Each accessor checks that the owning Realm is still valid, then reads or
 * writes the bound row through a column index looked up by class and field name in
 * Realm.columnIndices. Static helpers create or check the table schema, fill an instance from
 * JSON, and either copy a plain instance into the Realm or merge it into the row that already has
 * its object_id. Equality and hashing identify a proxy by Realm path, table name and row index,
 * not by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.selvevio.artfund.network.sync.RecommendLocalAction;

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

public class RecommendLocalActionRealmProxy extends com.selvevio.artfund.network.sync.RecommendLocalAction {

    /**
     * Reads through the row this proxy is bound to, so the realm and row fields must be set first,
     * as copyOrUpdate does for the proxies it builds; the column index is looked up again on every
     * call instead of being kept in the proxy.
     */
    public String getObject_id() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("RecommendLocalAction").get("object_id"));
    }

    public void setObject_id(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("RecommendLocalAction").get("object_id"), value);
    }

    public String getObject_type() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("RecommendLocalAction").get("object_type"));
    }

    public void setObject_type(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("RecommendLocalAction").get("object_type"), value);
    }

    public String getAction_type() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("RecommendLocalAction").get("action_type"));
    }

    public void setAction_type(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("RecommendLocalAction").get("action_type"), value);
    }

    /**
     * action_date is stored in an INTEGER column and read back as a long; the boxed index from the
     * lookup map is unboxed with longValue().
     */
    public long getAction_date() {
        realm.checkIfValid();
        return row.getLong(Realm.columnIndices.get("RecommendLocalAction").get("action_date").longValue());
    }

    public void setAction_date(long value) {
        realm.checkIfValid();
        row.setLong(Realm.columnIndices.get("RecommendLocalAction").get("action_date").longValue(), value);
    }

    /**
     * Creates the table only when it is absent, adding the four columns in the order getFieldNames
     * lists them; an existing table is returned as it is, with no check of its columns, which is
     * left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_RecommendLocalAction")) {
            Table table = transaction.getTable("class_RecommendLocalAction");
            table.addColumn(ColumnType.STRING, "object_id");
            table.addColumn(ColumnType.STRING, "object_type");
            table.addColumn(ColumnType.STRING, "action_type");
            table.addColumn(ColumnType.INTEGER, "action_date");
            // The index on object_id is set before it becomes the primary key, so the lookup by id
            // in copyOrUpdate searches an indexed column.
            table.setIndex(table.getColumnIndex("object_id"));
            table.setPrimaryKey("object_id");
            return table;
        }
        return transaction.getTable("class_RecommendLocalAction");
    }

    /**
     * Does nothing when the table is missing; otherwise it throws IllegalStateException on the
     * first mismatch with the expected schema.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if(transaction.hasTable("class_RecommendLocalAction")) {
            Table table = transaction.getTable("class_RecommendLocalAction");
            // The count must be exactly 4, so an extra column fails here even when the four
            // expected ones are present.
            if(table.getColumnCount() != 4) {
                throw new IllegalStateException("Column count does not match");
            }
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            // Builds a name-to-type map of the columns so each expected column can be checked by
            // name, whatever its position.
            for(long i = 0; i < 4; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            if(!columnTypes.containsKey("object_id")) {
                throw new IllegalStateException("Missing column 'object_id'");
            }
            if(columnTypes.get("object_id") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'object_id'");
            }

            if(!columnTypes.containsKey("object_type")) {
                throw new IllegalStateException("Missing column 'object_type'");
            }
            if(columnTypes.get("object_type") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'object_type'");
            }

            if(!columnTypes.containsKey("action_type")) {
                throw new IllegalStateException("Missing column 'action_type'");
            }
            if(columnTypes.get("action_type") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'action_type'");
            }

            if(!columnTypes.containsKey("action_date")) {
                throw new IllegalStateException("Missing column 'action_date'");
            }
            if(columnTypes.get("action_date") != ColumnType.INTEGER) {
                throw new IllegalStateException("Invalid type 'long' for column 'action_date'");
            }

        }
    }

    /**
     * The order matches the order in which initTable adds the columns.
     */
    public static List<String> getFieldNames() {
        return Arrays.asList("object_id", "object_type", "action_type", "action_date");
    }

    /**
     * Copies only keys whose value is present and not JSON null; org.json's isNull is true both
     * for a missing key and for an explicit null, so such fields keep their current value. getLong
     * throws JSONException when action_date cannot be read as a number.
     */
    public static void populateUsingJsonObject(com.selvevio.artfund.network.sync.RecommendLocalAction obj, JSONObject json) throws JSONException {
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
     * Consumes exactly one JSON object from its opening to its closing brace, so the reader is
     * left at the token after it.
     */
    public static void populateUsingJsonStream(com.selvevio.artfund.network.sync.RecommendLocalAction obj, JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("object_id")) {
                // A null value is consumed and skipped, leaving the field unchanged, the same
                // result populateUsingJsonObject gives.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setObject_id(reader.nextString());
                }
            } else if (name.equals("object_type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setObject_type(reader.nextString());
                }
            } else if (name.equals("action_type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setAction_type(reader.nextString());
                }
            } else if (name.equals("action_date")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setAction_date(reader.nextLong());
                }
            } else {
                // Values under unknown names are skipped, nested objects included, so extra fields
                // in the input do not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * With update false this always copies into a new row. With update true it searches the
     * primary-key column for the object's object_id: a hit binds a new proxy to that row and
     * merges the fields into it, and a miss falls back to copy. cache maps the given object to the
     * Realm-backed one it became.
     */
    public static com.selvevio.artfund.network.sync.RecommendLocalAction copyOrUpdate(Realm realm, com.selvevio.artfund.network.sync.RecommendLocalAction object, boolean update, Map<RealmObject,RealmObject> cache) {
        com.selvevio.artfund.network.sync.RecommendLocalAction realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.selvevio.artfund.network.sync.RecommendLocalAction.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstString(pkColumnIndex, object.getObject_id());
            if (rowIndex != -1L) {
                realmObject = new RecommendLocalActionRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getRow(rowIndex);
                // The entry is recorded here, before update runs, because update itself never
                // writes to the cache.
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
     * Adds a new row through realm.createObject and writes every field into it, object_id
     * included; update and cache are passed in, but update is not read here.
     */
    public static com.selvevio.artfund.network.sync.RecommendLocalAction copy(Realm realm, com.selvevio.artfund.network.sync.RecommendLocalAction newObject, boolean update, Map<RealmObject,RealmObject> cache) {
        com.selvevio.artfund.network.sync.RecommendLocalAction realmObject = realm.createObject(com.selvevio.artfund.network.sync.RecommendLocalAction.class);
        // The entry is made before the fields are set, so the cache already holds the new object
        // while it is being filled.
        cache.put(newObject, realmObject);
        // Null strings are stored as empty strings: an object with object_id null and object_type
        // "art" gets the row values "" and "art".
        realmObject.setObject_id(newObject.getObject_id()!=null ? newObject.getObject_id() : "");
        realmObject.setObject_type(newObject.getObject_type()!=null ? newObject.getObject_type() : "");
        realmObject.setAction_type(newObject.getAction_type()!=null ? newObject.getAction_type() : "");
        // action_date is a primitive long and is copied without a null check.
        realmObject.setAction_date(newObject.getAction_date());
        return realmObject;
    }

    /**
     * Writes every field except object_id, because the target row was found by that same key; null
     * strings again become "".
     */
    static com.selvevio.artfund.network.sync.RecommendLocalAction update(Realm realm, com.selvevio.artfund.network.sync.RecommendLocalAction realmObject, com.selvevio.artfund.network.sync.RecommendLocalAction newObject, Map<RealmObject, RealmObject> cache) {
        realmObject.setObject_type(newObject.getObject_type()!=null ? newObject.getObject_type() : "");
        realmObject.setAction_type(newObject.getAction_type()!=null ? newObject.getAction_type() : "");
        realmObject.setAction_date(newObject.getAction_date());
        return realmObject;
    }

    @Override
    public String toString() {
        // A proxy whose object is no longer valid prints a fixed marker instead of reading its
        // row.
        if (!isValid()) return "Invalid object";
        // Produces text such as RecommendLocalAction =
        // [{object_id:a1},{object_type:art},{action_type:like},{action_date:42}].
        StringBuilder stringBuilder = new StringBuilder("RecommendLocalAction = [");
        stringBuilder.append("{object_id:");
        stringBuilder.append(getObject_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{object_type:");
        stringBuilder.append(getObject_type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{action_type:");
        stringBuilder.append(getAction_type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{action_date:");
        stringBuilder.append(getAction_date());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the row's identity, not its content, so two proxies of the same row hash alike, in
     * line with equals.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its high and low halves: index 5 gives
        // 5, while 4294967301 (2^32+5) gives 1^5 = 4.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they have the same class and point at the same row index of
     * the same table in the Realm at the same path; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass() rather than instanceof, so a plain RecommendLocalAction never equals its
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;
        RecommendLocalActionRealmProxy aRecommendLocalAction = (RecommendLocalActionRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRecommendLocalAction.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRecommendLocalAction.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aRecommendLocalAction.row.getIndex()) return false;

        return true;
    }

}
