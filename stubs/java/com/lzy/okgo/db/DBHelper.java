// Stands in for OkGo 3's database: one SQLite file holding the cookie store and the upload records.
package com.lzy.okgo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String TABLE_COOKIE = "cookie";
    public static final String TABLE_UPLOAD = "upload";
    private static DBHelper sInstance;
    private final Context mContext;

    private DBHelper(Context context) {
        super(context, "okgo.db", null, 1);
        mContext = context;
    }

    /** One helper per application (a new Application, as in each Robolectric test, gets its own). */
    public static synchronized DBHelper get(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new DBHelper(app);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_COOKIE + " (host TEXT, name TEXT, domain TEXT, cookie TEXT, PRIMARY KEY (host, name, domain))");
        db.execSQL("CREATE TABLE " + TABLE_UPLOAD + " (tag TEXT PRIMARY KEY, status INTEGER, date INTEGER, progress BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only schema
    }
}
