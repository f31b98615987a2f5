// Stands in for OkGo 3's DBCookieStore: cookies kept in SQLite until they expire.
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lzy.okgo.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore {
    private static final String WHERE = "host = ? AND name = ? AND domain = ?";
    private final Context mContext;

    public DBCookieStore(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SQLiteDatabase db = DBHelper.get(mContext).getWritableDatabase();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            db.delete(DBHelper.TABLE_COOKIE, WHERE, new String[]{url.host(), cookie.name(), cookie.domain()});
            if (cookie.expiresAt() <= now) continue;
            ContentValues values = new ContentValues();
            values.put("host", url.host());
            values.put("name", cookie.name());
            values.put("domain", cookie.domain());
            values.put("cookie", cookie.toString());
            db.insert(DBHelper.TABLE_COOKIE, null, values);
        }
    }

    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        SQLiteDatabase db = DBHelper.get(mContext).getWritableDatabase();
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        try (Cursor c = db.query(DBHelper.TABLE_COOKIE, new String[]{"host", "cookie"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                String host = c.getString(0);
                Cookie cookie = Cookie.parse(new HttpUrl.Builder().scheme("https").host(host).build(), c.getString(1));
                if (cookie == null) continue;
                if (cookie.expiresAt() <= now) {
                    db.delete(DBHelper.TABLE_COOKIE, WHERE, new String[]{host, cookie.name(), cookie.domain()});
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
