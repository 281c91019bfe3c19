/*
 * Maps the RecommendObject model onto the Realm table class_RecommendObject, with string columns
 * objectId and objectType and a boolean column isRecommended, keyed by objectId. Accessors check
 * that the owning Realm is valid and then go through the bound row, resolving each column index by
 * class and field name in Realm.columnIndices. Static helpers build or verify the schema, fill an
 * instance from JSON, and either copy an instance into the Realm or merge it into the row with the
 * same objectId. Proxies compare and hash by Realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.selvevio.artfund.network.sync.RecommendObject;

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

public class RecommendObjectRealmProxy extends com.selvevio.artfund.network.sync.RecommendObject {

    /**
     * Needs realm and row set on the proxy before use; copyOrUpdate sets both when it wraps an
     * existing row.
     */
    public String getObjectId() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("RecommendObject").get("objectId"));
    }

    public void setObjectId(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("RecommendObject").get("objectId"), value);
    }

    public String getObjectType() {
        realm.checkIfValid();
        return row.getString(Realm.columnIndices.get("RecommendObject").get("objectType"));
    }

    public void setObjectType(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("RecommendObject").get("objectType"), value);
    }

    /**
     * The Java getter and setter are named isRecommended and setRecommended, but both address the
     * column named isRecommended.
     */
    public boolean isRecommended() {
        realm.checkIfValid();
        return row.getBoolean(Realm.columnIndices.get("RecommendObject").get("isRecommended"));
    }

    public void setRecommended(boolean value) {
        realm.checkIfValid();
        row.setBoolean(Realm.columnIndices.get("RecommendObject").get("isRecommended"), value);
    }

    /**
     * Creates the three columns only for a new table, in getFieldNames order; an existing table is
     * returned without any check of its columns.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_RecommendObject")) {
            Table table = transaction.getTable("class_RecommendObject");
            table.addColumn(ColumnType.STRING, "objectId");
            table.addColumn(ColumnType.STRING, "objectType");
            table.addColumn(ColumnType.BOOLEAN, "isRecommended");
            // objectId is indexed and then made the primary key that copyOrUpdate searches.
            table.setIndex(table.getColumnIndex("objectId"));
            table.setPrimaryKey("objectId");
            return table;
        }
        return transaction.getTable("class_RecommendObject");
    }

    /**
     * Skips a missing table; for an existing one, a wrong column count, an absent name or a wrong
     * type throws IllegalStateException.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if(transaction.hasTable("class_RecommendObject")) {
            Table table = transaction.getTable("class_RecommendObject");
            if(table.getColumnCount() != 3) {
                throw new IllegalStateException("Column count does not match");
            }
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            // Collects the names and types of the three columns into a map so the checks below do
            // not depend on column order.
            for(long i = 0; i < 3; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            if(!columnTypes.containsKey("objectId")) {
                throw new IllegalStateException("Missing column 'objectId'");
            }
            if(columnTypes.get("objectId") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'objectId'");
            }

            if(!columnTypes.containsKey("objectType")) {
                throw new IllegalStateException("Missing column 'objectType'");
            }
            if(columnTypes.get("objectType") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'objectType'");
            }

            if(!columnTypes.containsKey("isRecommended")) {
                throw new IllegalStateException("Missing column 'isRecommended'");
            }
            if(columnTypes.get("isRecommended") != ColumnType.BOOLEAN) {
                throw new IllegalStateException("Invalid type 'boolean' for column 'isRecommended'");
            }

        }
    }

    public static List<String> getFieldNames() {
        return Arrays.asList("objectId", "objectType", "isRecommended");
    }

    /**
     * Fields that are absent or JSON null are left unchanged, since org.json's isNull covers both
     * cases; getBoolean throws JSONException when isRecommended cannot be read as a boolean.
     */
    public static void populateUsingJsonObject(com.selvevio.artfund.network.sync.RecommendObject obj, JSONObject json) throws JSONException {
        if (!json.isNull("objectId")) {
            obj.setObjectId(json.getString("objectId"));
        }
        if (!json.isNull("objectType")) {
            obj.setObjectType(json.getString("objectType"));
        }
        if (!json.isNull("isRecommended")) {
            obj.setRecommended(json.getBoolean("isRecommended"));
        }
    }

    /**
     * Reads one whole JSON object. A null value is skipped and leaves the field as it was, and
     * values under unknown names are skipped.
     */
    public static void populateUsingJsonStream(com.selvevio.artfund.network.sync.RecommendObject obj, JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("objectId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setObjectId(reader.nextString());
                }
            } else if (name.equals("objectType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setObjectType(reader.nextString());
                }
            } else if (name.equals("isRecommended")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setRecommended(reader.nextBoolean());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Looks up objectId in the primary-key column only when update is true. A found row is wrapped
     * in a new proxy, cached and overwritten by update; update false or no match goes to copy,
     * which adds a row.
     */
    public static com.selvevio.artfund.network.sync.RecommendObject copyOrUpdate(Realm realm, com.selvevio.artfund.network.sync.RecommendObject object, boolean update, Map<RealmObject,RealmObject> cache) {
        com.selvevio.artfund.network.sync.RecommendObject realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.selvevio.artfund.network.sync.RecommendObject.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstString(pkColumnIndex, object.getObjectId());
            if (rowIndex != -1L) {
                realmObject = new RecommendObjectRealmProxy();
                realmObject.realm = realm;
                realmObject.row = table.getRow(rowIndex);
                // The cache entry is made here because update does not touch the cache.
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
     * createObject adds the row, and the cache entry is made before the fields are written. Null
     * strings become "", so a null objectType is stored as "", and isRecommended is copied as it
     * is.
     */
    public static com.selvevio.artfund.network.sync.RecommendObject copy(Realm realm, com.selvevio.artfund.network.sync.RecommendObject newObject, boolean update, Map<RealmObject,RealmObject> cache) {
        com.selvevio.artfund.network.sync.RecommendObject realmObject = realm.createObject(com.selvevio.artfund.network.sync.RecommendObject.class);
        cache.put(newObject, realmObject);
        realmObject.setObjectId(newObject.getObjectId()!=null ? newObject.getObjectId() : "");
        realmObject.setObjectType(newObject.getObjectType()!=null ? newObject.getObjectType() : "");
        realmObject.setRecommended(newObject.isRecommended());
        return realmObject;
    }

    /**
     * objectId is left alone because it is the key the row was found by; only objectType and
     * isRecommended are overwritten, with a null objectType stored as "".
     */
    static com.selvevio.artfund.network.sync.RecommendObject update(Realm realm, com.selvevio.artfund.network.sync.RecommendObject realmObject, com.selvevio.artfund.network.sync.RecommendObject newObject, Map<RealmObject, RealmObject> cache) {
        realmObject.setObjectType(newObject.getObjectType()!=null ? newObject.getObjectType() : "");
        realmObject.setRecommended(newObject.isRecommended());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object prints a fixed marker without touching the row.
        if (!isValid()) return "Invalid object";
        // Yields text like RecommendObject =
        // [{objectId:x7},{objectType:art},{isRecommended:true}].
        StringBuilder stringBuilder = new StringBuilder("RecommendObject = [");
        stringBuilder.append("{objectId:");
        stringBuilder.append(getObjectId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{objectType:");
        stringBuilder.append(getObjectType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isRecommended:");
        stringBuilder.append(isRecommended());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Built from the same path, table name and row index that equals compares, starting at 17 and
     * multiplying by 31 for each part, so equal proxies share a hash.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR of the high and low 32 bits of the index, cast to int; for index 3 this is 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equality means the same row of the same table in the Realm at the same path; two rows
     * holding identical values are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a plain RecommendObject and its proxy are never equal.
        if (o == null || getClass() != o.getClass()) return false;
        RecommendObjectRealmProxy aRecommendObject = (RecommendObjectRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRecommendObject.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRecommendObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aRecommendObject.row.getIndex()) return false;

        return true;
    }

}
