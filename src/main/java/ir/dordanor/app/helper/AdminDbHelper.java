/*
 * Stores admin profile records in a local SQLite table and reads them back as an Admin object. The
 * open helper creates the table on first use and rebuilds it empty on a version change.
 * insertAdmin, clearAdmins and getAdmin each open the database, do one operation and close it
 * again.
 */
package ir.dordanor.app.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.dordanor.app.model.modelAdmin.Admin;

public class AdminDbHelper extends SQLiteOpenHelper {
    private static final String TAG = AdminDbHelper.class.getSimpleName();

    /**
     * Raising this number makes onUpgrade drop and recreate the table, so every stored row is
     * lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "android_api_admin";
    private static final String TABLE_USER = "admin";

    // Login Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_SERVER_ID= "id_server";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_UID = "uid";
    private static final String KEY_PICTURE = "pic";
    private static final String KEY_CREATED_AT = "created_at";

    public AdminDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY, so SQLite fills it in itself when insertAdmin leaves it
        // out. id_server and email must each be unique across rows.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_USER + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
               + KEY_SERVER_ID + " TEXT UNIQUE,"
                + KEY_NAME + " TEXT,"
                + KEY_EMAIL + " TEXT UNIQUE,"
                + KEY_UID + " TEXT,"
                + KEY_PHONE + " TEXT,"
                + KEY_PICTURE + " TEXT,"
                + KEY_CREATED_AT + " TEXT" + ")";
        db.execSQL(CREATE_LOGIN_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);

        // Create tables again
        onCreate(db);
    }

    /**
     * Because id_server and email are UNIQUE, inserting a second row with the same value in either
     * column fails. SQLiteDatabase.insert returns -1 in that case instead of throwing, and the
     * result is not checked here.
     */
    public void insertAdmin(String server_id,String name, String email, String uid, String phone, String picAddress, String created_at) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_SERVER_ID, server_id);
        values.put(KEY_NAME, name);
        values.put(KEY_EMAIL, email);
        values.put(KEY_UID, uid);
        values.put(KEY_PHONE, phone);
        values.put(KEY_PICTURE, picAddress);
        values.put(KEY_CREATED_AT, created_at);


        db.insert(TABLE_USER, null, values);
        db.close();

    }

    /**
     * Deletes every row, since a null where clause matches all rows.
     */
    public void clearAdmins() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_USER,null,null);
        db.close();
    }

    /**
     * Returns a blank Admin when the table is empty. With several rows, each row overwrites the
     * same fields, so the last row the cursor reaches wins. created_at and the local id are not
     * read, and the Admin id comes from the server id column.
     */
    public Admin getAdmin(){
        Admin admin=new Admin();
        String selectQuery = "SELECT  * FROM " + TABLE_USER;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    admin.setId(cursor.getString(cursor.getColumnIndex(KEY_SERVER_ID)));
                    admin.setUnique_id(cursor.getString(cursor.getColumnIndex(KEY_UID)));
                    admin.setFull_name(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                    admin.setEmail(cursor.getString(cursor.getColumnIndex(KEY_EMAIL)));
                    admin.setPhone(cursor.getString(cursor.getColumnIndex(KEY_PHONE)));
                    admin.setPic(cursor.getString(cursor.getColumnIndex(KEY_PICTURE)));

                } while (cursor.moveToNext());
            }
        } finally {
            // Closing the cursor in finally releases it even if a column lookup throws.
            cursor.close();
        }
        db.close();

        return admin;

    }

}
