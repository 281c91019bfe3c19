/*
 * Maps a WishListExhibition onto a row of the "class_WishListExhibition" table, with objectId as
 * primary key, objectType as a string and onWishList as a boolean. Each accessor checks the Realm
 * is still valid, then reads or writes the row column found by name in Realm.columnIndices. Static
 * helpers create or check the three-column schema, fill an object from JSON, and copy an unmanaged
 * object into the Realm, where copyOrUpdate picks between overwriting the row with the same
 * objectId and inserting a new one. Equality and hashing use Realm path, table name and row index
 * only.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.selvevio.artfund.network.sync.WishListExhibition;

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

public class WishListExhibitionRealmProxy extends WishListExhibition {

    @Override
    public String getObjectId() {
        realm.checkIfValid();
        // The column index is resolved on every call through the "WishListExhibition" entry of
        // Realm.columnIndices, which must be filled in before accessors run.
        return row.getString(Realm.columnIndices.get("WishListExhibition").get("objectId"));
    }

    @Override
    public void setObjectId(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("WishListExhibition").get("objectId"), value);
    }

    @Override
    public String getObjectType() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("WishListExhibition").get("objectType"));
    }

    @Override
    public void setObjectType(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("WishListExhibition").get("objectType"), value);
    }

    @Override
    public boolean isOnWishList() {
        realm.checkIfValid();
        // onWishList is kept in a BOOLEAN column and read with getBoolean.
        return row.getBoolean(Realm.columnIndices.get("WishListExhibition").get("onWishList"));
    }

    @Override
    public void setOnWishList(boolean value) {
        realm.checkIfValid();
        row.setBoolean(Realm.columnIndices.get("WishListExhibition").get("onWishList"), value);
    }

    /**
     * Builds the three columns only for a new table; objectId is indexed and set as primary key so
     * copyOrUpdate can find rows by it. An existing table is returned unchecked.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_WishListExhibition")) {
            Table table = transaction.getTable("class_WishListExhibition");
            table.addColumn(ColumnType.STRING, "objectId");
            table.addColumn(ColumnType.STRING, "objectType");
            table.addColumn(ColumnType.BOOLEAN, "onWishList");
            table.setIndex(table.getColumnIndex("objectId"));
            table.setPrimaryKey("objectId");
            return table;
        }
        return transaction.getTable("class_WishListExhibition");
    }

    /**
     * Skips the check entirely when the table is missing; otherwise the column count must be 3 and
     * each name must exist with its expected type, or IllegalStateException is thrown.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if(transaction.hasTable("class_WishListExhibition")) {
            Table table = transaction.getTable("class_WishListExhibition");
            if(table.getColumnCount() != 3) {
                throw new IllegalStateException("Column count does not match");
            }
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            for(long i = 0; i < 3; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            if (!columnTypes.containsKey("objectId")) {
                throw new IllegalStateException("Missing column 'objectId'");
            }
            if (columnTypes.get("objectId") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'objectId'");
            }
            if (!columnTypes.containsKey("objectType")) {
                throw new IllegalStateException("Missing column 'objectType'");
            }
            if (columnTypes.get("objectType") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'objectType'");
            }
            if (!columnTypes.containsKey("onWishList")) {
                throw new IllegalStateException("Missing column 'onWishList'");
            }
            if (columnTypes.get("onWishList") != ColumnType.BOOLEAN) {
                throw new IllegalStateException("Invalid type 'boolean' for column 'onWishList'");
            }
        }
    }

    public static List<String> getFieldNames() {
        return Arrays.asList("objectId", "objectType", "onWishList");
    }

    /**
     * Keys that are absent or JSON null are skipped, so an object without onWishList in the JSON
     * keeps its existing flag.
     */
    public static void populateUsingJsonObject(WishListExhibition obj, JSONObject json) throws JSONException {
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
     * Reads one JSON object; null values for known names and any unrecognised names are passed to
     * skipValue so the loop stays on the next name.
     */
    public static void populateUsingJsonStream(WishListExhibition obj, JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("objectId") && reader.peek() != JsonToken.NULL) {
                obj.setObjectId(reader.nextString());
            } else if (name.equals("objectType") && reader.peek() != JsonToken.NULL) {
                obj.setObjectType(reader.nextString());
            } else if (name.equals("onWishList") && reader.peek() != JsonToken.NULL) {
                obj.setOnWishList(reader.nextBoolean());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Only when update is true does it look for an existing row, using the source's objectId in
     * the primary key column; a result of -1 turns update off and the object is inserted through
     * copy instead.
     */
    public static WishListExhibition copyOrUpdate(Realm realm, WishListExhibition object, boolean update, Map<RealmObject,RealmObject> cache) {
        WishListExhibition realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(WishListExhibition.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstString(pkColumnIndex, object.getObjectId());
            if (rowIndex != -1L) {
                realmObject = new io.realm.WishListExhibitionRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getRow(rowIndex);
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
     * Creates and caches the new row before filling it; null objectId or objectType are stored as
     * "", and the boolean is copied as is.
     */
    public static WishListExhibition copy(Realm realm, WishListExhibition newObject, boolean update, Map<RealmObject,RealmObject> cache) {
        WishListExhibition realmObject = realm.createObject(WishListExhibition.class);
        cache.put(newObject, realmObject);
        realmObject.setObjectId(newObject.getObjectId() != null ? newObject.getObjectId() : "");
        realmObject.setObjectType(newObject.getObjectType() != null ? newObject.getObjectType() : "");
        realmObject.setOnWishList(newObject.isOnWishList());
        return realmObject;
    }

    /**
     * objectId is not rewritten since it is the key the row was matched on; objectType and
     * onWishList are overwritten, with a null objectType stored as "".
     */
    static WishListExhibition update(Realm realm, WishListExhibition realmObject, WishListExhibition newObject, Map<RealmObject, RealmObject> cache) {
        realmObject.setObjectType(newObject.getObjectType() != null ? newObject.getObjectType() : "");
        realmObject.setOnWishList(newObject.isOnWishList());
        return realmObject;
    }

    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        return "WishListExhibition = [" +
                "{objectId:" + getObjectId() +
                "},{objectType:" + getObjectType() +
                "},{onWishList:" + isOnWishList() +
                "}]";
    }

    /**
     * Hash of Realm path, table name and row index, the long index folded to an int by XORing its
     * two halves, so it agrees with equals, which compares the same three parts.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equal only to another WishListExhibitionRealmProxy that points to the same row index of the
     * same table in the same Realm file.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WishListExhibitionRealmProxy aWishListExhibition = (WishListExhibitionRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aWishListExhibition.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aWishListExhibition.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aWishListExhibition.row.getIndex()) return false;

        return true;
    }

}
