/*
 * Keeps the app's local SQLite data in three tables: the stored FCM id, received push messages
 * with their timestamps, and product image records. open must be called before any other method
 * because every query goes through the db field it sets, and close releases the helper's
 * connection. Read methods return rows as JsonWrapper objects built from JSON text assembled by
 * hand, and trimReceivedMessages bounds the message table.
 */
package com.evmevio.member.dewatacard.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Database {

    private DbHelper helper;
    private SQLiteDatabase db;

    public Database(Context context) {
        helper = new DbHelper(context);
    }

    /**
     * getWritableDatabase creates the schema through DbHelper.onCreate on first use.
     */
    public void open() {
        db = helper.getWritableDatabase();
        db.setLockingEnabled(false);
    }

    public void close() {
        helper.close();
    }

    /**
     * Clears the table first, so it holds at most one id after each call, which getFcmId then
     * reads.
     */
    public long insertFcmId(String fcmid) {
        db.execSQL("DELETE FROM fcmid");

        ContentValues cv = new ContentValues();
        cv.put("fcmid", fcmid);
        return db.insert("fcmid", null, cv);
    }

    public String getFcmId() {
        String fcmid = "";

        Cursor c = db.rawQuery(
            "SELECT fcmid FROM fcmid",
            null
        );

        // With no stored id the method returns "".
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            fcmid = c.getString(c.getColumnIndex("fcmid"));
        }

        c.close();
        return fcmid;
    }

    /**
     * waktu comes from CommonUtils.currentDateTime and is compared as text when sorting and
     * trimming.
     */
    public long insertReceivedMessage(String msg) {
        ContentValues cv = new ContentValues();
        cv.put("pesan", msg);
        cv.put("waktu", CommonUtils.currentDateTime());
        return db.insert("terima_fcm", null, cv);
    }

    public List<JsonWrapper> getReceivedMessages() {
        List<JsonWrapper> result = new ArrayList<>();

        Cursor c = db.rawQuery(
            "SELECT id, waktu, pesan FROM terima_fcm ORDER BY waktu DESC",
            null
        );

        if (c != null && c.getCount() > 0) {
            // moveToNext starts from the position before the first row, so each row is visited
            // once.
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("id"));
                String waktu = c.getString(c.getColumnIndex("waktu"));
                String msg = c.getString(c.getColumnIndex("pesan"));

                // The message text is escaped so quotes or line breaks keep the JSON valid
                String json = "{" +
                    "\"id\": " + String.valueOf(id) +
                    ", \"waktu\": \"" + waktu + "\"" +
                    ", \"pesan\": " + JSONObject.quote(msg) +
                "}";
                result.add(new JsonWrapper(json));
            }
        }

        c.close();
        return result;
    }

    /**
     * Finds the 100th newest waktu and deletes every row at or before it. With 120 rows of
     * distinct times, the oldest 21 go and 99 remain; rows sharing that boundary timestamp are
     * removed together.
     */
    public void trimReceivedMessages() {
        int max = 100;

        Cursor c = db.rawQuery(
            "SELECT waktu FROM terima_fcm ORDER BY waktu DESC LIMIT " + String.valueOf(max),
            null
        );

        // LIMIT caps getCount at 100, so this fires only when the table holds 100 rows or more.
        if (c != null && c.getCount() > (max - 1)) {
            c.moveToLast();
            String waktu = c.getString(c.getColumnIndex("waktu"));

            db.execSQL("DELETE FROM terima_fcm WHERE waktu <= '" + waktu + "'");
        }

        c.close();
    }

    /**
     * id is the primary key, so inserting an existing id fails and insert returns -1.
     */
    public long insertProductImage(int id, String filename, String checksum) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("filename", filename);
        cv.put("checksum", checksum);
        return db.insert("produk_img", null, cv);
    }

    public void deleteProductImage(int id) {
        db.execSQL("DELETE FROM produk_img WHERE id=" + String.valueOf(id));
    }

    public List<JsonWrapper> getProductImages() {
        List<JsonWrapper> result = new ArrayList<>();

        Cursor c = db.rawQuery(
            "SELECT id, filename, checksum FROM produk_img",
            null
        );

        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("id"));
                String filename = c.getString(c.getColumnIndex("filename"));
                String checksum = c.getString(c.getColumnIndex("checksum"));

                String json = "{" +
                    "\"id\": " + String.valueOf(id) +
                    ", \"filename\": \"" + filename + "\"" +
                    ", \"checksum\": \"" + checksum + "\"" +
                    "}";
                result.add(new JsonWrapper(json));
            }
        }

        c.close();
        return result;
    }

    /**
     * Opens the "adj" database at version 1; onCreate runs only when the file does not exist yet.
     */
    public static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "adj", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(
                "CREATE TABLE produk_img (" +
                    "      id           INTEGER PRIMARY KEY," +
                    "   filename     VARCHAR(100)," +
                    "   checksum     VARCHAR(32)" +
                " );"
            );

            db.execSQL(
                "CREATE TABLE fcmid (" +
                    "      fcmid     TEXT" +
                " );"
            );

            // AUTOINCREMENT keeps message ids from being reused after trimming deletes rows.
            db.execSQL(
                "CREATE TABLE terima_fcm (" +
                    "      id        INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "   waktu     VARCHAR(19)," +
                    "   pesan     TEXT" +
                " );"
            );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
