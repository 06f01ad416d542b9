/*
 * Stores and reads purchase records in the Purchases table: purchase ID, user ID, token count and
 * the purchase time as formatted text. Callers call read() or write() to set the db field, run one
 * method, then close(). Dates are saved with convertDateToString and turned back into Date by
 * stringToDate, so the two patterns must stay compatible. Only insertPurchases creates the table
 * if it is absent.
 */
package com.pelleno.itrackhockey.Database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.domain.model.Purchases;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PurchasesDao {

    private SQLiteDatabase db;

    private Context context;

    private DBOpenHelper dbHelper;

    public PurchasesDao(Context context) {
        this.context = context;
        dbHelper = new DBOpenHelper(context);
    }

    public void close() {
        dbHelper.close();
    }

    public void read() {
        db = dbHelper.getReadableDatabase();
    }

    public void write() {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Formats as short weekday, short month, day, four-digit year, then 12-hour time with an AM/PM
     * marker, using English names whatever the device locale.
     */
    private String convertDateToString(Date dt) {
        SimpleDateFormat formatter = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.ENGLISH);

        return formatter.format(dt);
    }

    /**
     * Deletes by purchase ID only; false only when the delete throws, not when no row matched.
     */
    public boolean deletePurchase(Purchases purchases) {
        boolean isDeleted = true;

        try {
            String sql = "DELETE FROM Purchases WHERE Purchases.PurchaseID=?";

            db.execSQL(sql, new String[]{purchases.getPurchaseID()});
        } catch (SQLException sql) {

            FirebaseCrashlytics.getInstance().recordException(sql);

            isDeleted = false;
        }

        return isDeleted;
    }

    @SuppressLint("Range")
    public List<Purchases> getPurchaseLogs() {
        List<Purchases> purchases = new ArrayList<>();

        // Reads every purchase in no set order; IFNULL gives '' for missing values, and an empty
        // date then fails to parse in stringToDate.
        String query = "SELECT IFNULL(Purchases.PurchaseID,'') AS purchaseID,IFNULL(Purchases.UserID,'') AS userID,IFNULL(Purchases.Tokens,'') AS tokens,IFNULL(Purchases.Date,'') AS purchasedDate FROM Purchases";

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Purchases purchase = new Purchases();

                purchase.setPurchaseID(cursor.getString(cursor.getColumnIndex("purchaseID")));
                purchase.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
                purchase.setTokens(cursor.getInt(cursor.getColumnIndex("tokens")));
                purchase.setPurchasedDate(stringToDate(cursor.getString(cursor.getColumnIndex("purchasedDate"))));

                purchases.add(purchase);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return purchases;
    }

    /**
     * Makes sure the table exists, then inserts one row in a transaction and returns the new row
     * ID, or -1 when the insert fails or throws.
     */
    public long insertPurchases(Purchases purchases) {

        checkIfTableExits();

        ContentValues values = new ContentValues();

        values.put("PurchaseID", purchases.getPurchaseID());
        values.put("UserID", purchases.getUserID());
        values.put("Tokens", purchases.getTokens());
        values.put("Date", convertDateToString(purchases.getPurchasedDate()));

        long id = -1L;

        try {
            db.beginTransaction();

            id = db.insert("Purchases", null, values);

            db.setTransactionSuccessful();
            // Ends the transaction only on the path where no exception was thrown.
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Parses text written by convertDateToString; when parsing of numbers, dd also accepts a
     * one-digit day, so text from the d pattern reads back. Returns null and records the error
     * when the text does not match, for example an empty string.
     */
    public Date stringToDate(String dateString) {
        DateFormat df = new SimpleDateFormat("EEE MMM dd yyyy, hh:mm a", Locale.ENGLISH);

        Date date = null;

        try {
            date = df.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return date;
    }

    /**
     * IF NOT EXISTS makes this a no-op once the table exists, so it can run before every insert.
     */
    private void checkIfTableExits() {
        String sql = "CREATE TABLE IF NOT EXISTS Purchases(PurchaseID CHAR(50), UserID CHAR(50), Tokens INTEGER, Date DATE)";

        db.execSQL(sql);
    }
}
