/*
 * Opens the app's SQLite database file, and when that file does not yet exist, builds its schema
 * by handing the new database to OfflineDB, which runs a bundled SQL script.
 */
package com.pelleno.itrackhockey.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBOpener";
    private static final String DATABASE_NAME = "hockey.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade for databases already on the
     * device.
     */
    private static final int DATABASE_VERSION = 1;
    private final Context context;

    public DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        OfflineDB offlineDB = new OfflineDB();
        offlineDB.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
