package com.selvevio.android.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Helper class that basically calls {@link ActiveRecord#populateFromCursor(SQLiteDatabase, Cursor)}
 */
public class DbHelper {

    /**
     * Populates the given model with data from the cursor. This method does not close the cursor.
     *
     * @param db Database for reading.
     * @param model Model to be filled with data from the cursor.
     * @param c Cursor that points to data.
     * @throws DatabaseException Thrown in case of failure.
     */
    public void fromCursor(SQLiteDatabase db, ActiveRecord model, Cursor c) throws DatabaseException {

        // Positioning and closing the cursor stay with the caller; this method only hands both on
        // to the model.
        model.populateFromCursor(db, c);
    }
}
