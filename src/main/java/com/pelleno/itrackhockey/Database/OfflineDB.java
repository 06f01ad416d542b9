/*
 * Builds the initial database schema from a SQL script bundled in the app's assets, and copies the
 * live database file out to external storage.
 */
package com.pelleno.itrackhockey.Database;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Hockey;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class OfflineDB {
    private static final String TAG = "OfflineDB";
    private static final String SQL_FILENAME = "hockey.sql";
    private static final String DATABASE_NAME = "hockey.db";

    private static final String BEGIN = "BEGIN TRANSACTION";
    private static final String COMMIT = "COMMIT";

    private static void createExternalDirectory() {
        File path = new File(Environment.getExternalStorageDirectory(),"iTrackHockey/");
        // mkdir creates only this one level, and its result is ignored.
        path.mkdir();
    }

    /**
     * Copies the database file byte for byte into iTrackHockey/Hockeydb.db on external storage,
     * creating the folder first if needed; failures are printed and sent to Crashlytics, and the
     * return value is whether the target file exists afterward.
     */
    public static boolean exportDatabaseFile() {
        File dbFile = Hockey.getContext().getDatabasePath("hockey.db").getAbsoluteFile();

        if (!new File(Environment.getExternalStorageDirectory(), "iTrackHockey").exists()) {
            createExternalDirectory();
        }

        File exportedFile = new File(Environment.getExternalStorageDirectory(), "iTrackHockey/Hockeydb.db");
        try (Source src = Okio.source(dbFile);
             BufferedSink sink = Okio.buffer(Okio.sink(exportedFile))) {
            sink.writeAll(src);
            // emit pushes buffered bytes to the file before try-with-resources closes the sink.
            sink.emit();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return exportedFile.exists();
    }

    public void create(SQLiteDatabase db) {

        try {
            Source sqlExported = Okio.source(Hockey.getContext().getAssets().open(SQL_FILENAME));
            BufferedSource buffer = Okio.buffer(sqlExported);
            String line;
            // Each line of the script ends with ';', which is stripped before use
            while ((line = buffer.readUtf8Line()) != null) {
                // For example "COMMIT;" becomes "COMMIT" and matches the constant; the BEGIN and
                // COMMIT lines drive SQLiteDatabase's transaction calls rather than being run as
                // SQL.
                switch (line.substring(0, line.length() - 1)) {
                    case BEGIN:
                        db.beginTransaction();
                        break;
                    case COMMIT:
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        break;
                    default:
                        db.execSQL(line.substring(0, line.length() - 1));
                        break;
                }
            }
            buffer.close();
        } catch (IOException e) {
            // An IOException ends script processing at that point and is only recorded, so create
            // returns normally to onCreate.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
