// Stands in for OkGo 3's UploadManager: the upload records (Progress) kept in SQLite, oldest first.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadManager {
    private static final String TAG = "UploadManager";
    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public List<Progress> getAll() {
        return query(null);
    }

    public List<Progress> getFinished() {
        return query("status = ?", String.valueOf(Progress.FINISH));
    }

    public List<Progress> getUploading() {
        return query("status <> ?", String.valueOf(Progress.FINISH));
    }

    /** Inserts the record, or overwrites the one with the same tag. */
    public synchronized void replace(Progress progress) {
        ContentValues values = values(progress);
        if (db().update(DBHelper.TABLE_UPLOAD, values, "tag = ?", new String[]{progress.tag}) == 0) {
            values.put("tag", progress.tag);
            values.put("date", System.currentTimeMillis());
            db().insert(DBHelper.TABLE_UPLOAD, null, values);
        }
    }

    /** Updates the record of a saved task; a task never saved stays out of the table. */
    public synchronized void update(Progress progress) {
        db().update(DBHelper.TABLE_UPLOAD, values(progress), "tag = ?", new String[]{progress.tag});
    }

    public synchronized void delete(String tag) {
        db().delete(DBHelper.TABLE_UPLOAD, "tag = ?", new String[]{tag});
    }

    private synchronized List<Progress> query(String where, String... args) {
        List<Progress> list = new ArrayList<>();
        try (Cursor c = db().query(DBHelper.TABLE_UPLOAD, new String[]{"progress"}, where, args, null, null, "date")) {
            while (c.moveToNext()) {
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(c.getBlob(0)))) {
                    list.add((Progress) in.readObject());
                } catch (IOException | ClassNotFoundException e) {
                    Log.w(TAG, "unreadable upload record skipped", e);
                }
            }
        }
        return list;
    }

    private static ContentValues values(Progress progress) {
        ContentValues values = new ContentValues();
        values.put("status", progress.status);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(progress);
        } catch (IOException e) {
            throw new IllegalArgumentException("upload record of " + progress.tag + " is not serializable", e);
        }
        values.put("progress", bytes.toByteArray());
        return values;
    }

    private static SQLiteDatabase db() {
        return DBHelper.get(OkGo.getInstance().getContext()).getWritableDatabase();
    }
}
