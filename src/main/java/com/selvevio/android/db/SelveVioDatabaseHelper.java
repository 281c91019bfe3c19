/*
 * An SQLiteOpenHelper driven by a list of record classes. Each class gets a throwaway instance
 * from newRecord, which supplies its table name and columns. Every stored row is lost on an
 * upgrade.
 */
package com.selvevio.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database holding one table per record class; an upgrade drops and recreates them all.
 */
public class SelveVioDatabaseHelper extends SQLiteOpenHelper {

    private final Class<? extends ActiveRecord>[] classes;

    public SelveVioDatabaseHelper(Context context, String dbName, int version,
            Class<? extends ActiveRecord>[] classes) {
        super(context, dbName, null, version);
        this.classes = classes;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<? extends ActiveRecord> c : classes) {
            // createTable uses IF NOT EXISTS, so an existing table is left as is.
            ActiveRecord.newRecord(c).createTable(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<? extends ActiveRecord> c : classes) {
            ActiveRecord.newRecord(c).dropTable(db);
        }
        onCreate(db);
    }
}
