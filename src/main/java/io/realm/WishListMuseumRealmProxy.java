/*
 * Maps a museum wish-list entry onto a row of the "class_WishListMuseum" table, with a string key
 * objectId, a string objectType and a boolean onWishList. Static helpers create or check that
 * three-column schema, and fill an object from a JSONObject or from a streaming JsonReader. They
 * also copy a detached object into a Realm, reusing the row with the same objectId when asked to
 * update. Accessors call realm.checkIfValid() and then reach the row through a column index looked
 * up by class and field name in Realm.columnIndices.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.selvevio.artfund.network.sync.WishListMuseum;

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

public class WishListMuseumRealmProxy extends com.selvevio.artfund.network.sync.WishListMuseum {

    @Override
    public String getObjectId() {
        realm.checkIfValid();
        // Column indices are keyed first by "WishListMuseum", not by the table name with its
        // class_ prefix.
        return row.getString(Realm.columnIndices.get("WishListMuseum").get("objectId"));
    }

    @Override
    public void setObjectId(String value) {
        realm.checkIfValid();
        // objectId is the primary key, so changing it changes which row copyOrUpdate will find for
        // this entry.
        row.setString(Realm.columnIndices.get("WishListMuseum").get("objectId"), value);
    }

    @Override
    public String getObjectType() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("WishListMuseum").get("objectType"));
    }

    @Override
    public void setObjectType(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("WishListMuseum").get("objectType"), value);
    }

    @Override
    public boolean isOnWishList() {
        realm.checkIfValid();
        // onWishList is stored in a BOOLEAN column.
        return row.getBoolean(Realm.columnIndices.get("WishListMuseum").get("onWishList"));
    }

    @Override
    public void setOnWishList(boolean value) {
        realm.checkIfValid();
        row.setBoolean(Realm.columnIndices.get("WishListMuseum").get("onWishList"), value);
    }

    /**
     * Creates the table only when it does not exist yet, with columns at positions 0 to 2 in the
     * order added.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_WishListMuseum")) {
            Table table = transaction.getTable("class_WishListMuseum");
            table.addColumn(ColumnType.STRING, "objectId");
            table.addColumn(ColumnType.STRING, "objectType");
            table.addColumn(ColumnType.BOOLEAN, "onWishList");
            // objectId carries both the search index and the primary key that copyOrUpdate
            // searches.
            table.setIndex(table.getColumnIndex("objectId"));
            table.setPrimaryKey("objectId");
            return table;
        }
        // An existing table comes back unchanged; checking its layout is left to validateTable.
        return transaction.getTable("class_WishListMuseum");
    }

    /**
     * Returns quietly when the table is missing; otherwise throws IllegalStateException for a
     * wrong column count, a missing name or a wrong type.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (transaction.hasTable("class_WishListMuseum")) {
            Table table = transaction.getTable("class_WishListMuseum");
            if (table.getColumnCount() != 3) {
                throw new IllegalStateException("Column count does not match");
            }
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            // Reading exactly positions 0 to 2 relies on the count check just above.
            for (long i = 0; i < 3; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            if (!columnTypes.containsKey("objectId")) {
                throw new IllegalStateException("Missing column 'objectId'");
            } else if (columnTypes.get("objectId") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'objectId'");
            }

            if (!columnTypes.containsKey("objectType")) {
                throw new IllegalStateException("Missing column 'objectType'");
            } else if (columnTypes.get("objectType") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'objectType'");
            }

            if (!columnTypes.containsKey("onWishList")) {
                throw new IllegalStateException("Missing column 'onWishList'");
            } else if (columnTypes.get("onWishList") != ColumnType.BOOLEAN) {
                throw new IllegalStateException("Invalid type 'boolean' for column 'onWishList'");
            }
        }
    }

    public static List<String> getFieldNames() {
        // Same order as the columns added in initTable.
        return Arrays.asList("objectId", "objectType", "onWishList");
    }

    /**
     * Fields that are absent or null in the JSON leave obj unchanged; for example
     * {"objectId":"m1"} sets only objectId.
     */
    public static void populateUsingJsonObject(com.selvevio.artfund.network.sync.WishListMuseum obj, JSONObject json) throws JSONException {
        if (!json.isNull("objectId")) {
            obj.setObjectId(json.getString("objectId"));
        }
        if (!json.isNull("objectType")) {
            obj.setObjectType(json.getString("objectType"));
        }
        if (!json.isNull("onWishList")) {
            obj.setOnWishList(json.getBoolean("onWishList"));
        }
    }

    /**
     * Expects the reader at the start of an object and consumes it through its closing brace.
     */
    public static void populateUsingJsonStream(com.selvevio.artfund.network.sync.WishListMuseum obj, JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("objectId") && reader.peek() != JsonToken.NULL) {
                obj.setObjectId(reader.nextString());
            } else if (name.equals("objectType") && reader.peek() != JsonToken.NULL) {
                obj.setObjectType(reader.nextString());
            } else if (name.equals("onWishList") && reader.peek() != JsonToken.NULL) {
                // nextBoolean accepts only a JSON boolean token, so a quoted value such as "true"
                // makes it throw.
                obj.setOnWishList(reader.nextBoolean());
            } else {
                // Covers unknown names and null values of known names; both are consumed so the
                // loop stays aligned.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Returns the existing row whose objectId matches when update is true and such a row exists;
     * in every other case a new row is created through copy.
     */
    public static com.selvevio.artfund.network.sync.WishListMuseum copyOrUpdate(io.realm.Realm realm, com.selvevio.artfund.network.sync.WishListMuseum object, boolean update, Map<RealmObject, RealmObject> cache) {
        com.selvevio.artfund.network.sync.WishListMuseum realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.selvevio.artfund.network.sync.WishListMuseum.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Returns -1 when no row holds this objectId, which turns the call into an insert.
            long rowIndex = table.findFirstString(pkColumnIndex, object.getObjectId());
            if (rowIndex != -1L) {
                realmObject = new WishListMuseumRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getRow(rowIndex);
                // Records the wrapped existing row in the cache before update rewrites its fields.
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
     * Creates a new row and copies all three fields, storing a null string as "".
     */
    public static com.selvevio.artfund.network.sync.WishListMuseum copy(io.realm.Realm realm, com.selvevio.artfund.network.sync.WishListMuseum newObject, boolean update, Map<RealmObject, RealmObject> cache) {
        com.selvevio.artfund.network.sync.WishListMuseum realmObject = realm.createObject(com.selvevio.artfund.network.sync.WishListMuseum.class);
        // The cache maps the caller's object to the new Realm-backed one.
        cache.put(newObject, realmObject);
        realmObject.setObjectId(newObject.getObjectId() != null ? newObject.getObjectId() : "");
        realmObject.setObjectType(newObject.getObjectType() != null ? newObject.getObjectType() : "");
        realmObject.setOnWishList(newObject.isOnWishList());
        return realmObject;
    }

    /**
     * Leaves objectId alone because the row was matched on it; the other two fields are
     * overwritten, with a null objectType stored as "".
     */
    static com.selvevio.artfund.network.sync.WishListMuseum update(io.realm.Realm realm, com.selvevio.artfund.network.sync.WishListMuseum realmObject, com.selvevio.artfund.network.sync.WishListMuseum newObject, Map<RealmObject, RealmObject> cache) {
        realmObject.setObjectType(newObject.getObjectType() != null ? newObject.getObjectType() : "");
        realmObject.setOnWishList(newObject.isOnWishList());
        return realmObject;
    }

    @Override
     public String toString() {
        // Avoids the getters on an invalid object, since each one calls realm.checkIfValid().
        if (!isValid()) { return "Invalid object"; }
        // Produces text such as "WishListMuseum =
        // [{objectId:m1},{objectType:t},{onWishList:true}]".
        return "WishListMuseum = [" + "{objectId:" + getObjectId() + "}" + "," + "{objectType:" + getObjectType() + "}" + "," + "{onWishList:" + isOnWishList() + "}" + "]";
    }

    @Override
     public int hashCode() {
        // Combines the Realm path, table name and row index with the usual 17 and 31 multipliers,
        // matching the values that equals compares.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XORs the high and low halves of the index; an index of 5 gives 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
     public boolean equals(Object o) {
        if (this == o) return true;
        // Only another WishListMuseumRealmProxy can be equal; a plain WishListMuseum is not.
        if (o == null || getClass() != o.getClass()) return false;

        WishListMuseumRealmProxy aWishListMuseum = (WishListMuseumRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aWishListMuseum.realm.getPath();
        // Two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aWishListMuseum.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same Realm file and table, so the row index alone decides.
        if (row.getIndex() != aWishListMuseum.row.getIndex()) return false;

        return true;
    }

}
