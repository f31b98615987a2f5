/*
 * Sets up the greenDAO schema that holds FileInfo rows. It creates or drops the FILE_INFO table
 * through FileInfoDao, registers that DAO for the sessions it opens, and supplies open helpers
 * tied to SCHEMA_VERSION. The base helper builds the table on a new database, and DevOpenHelper
 * answers a version change by wiping and rebuilding it.
 */
package com.quavetor.cloudapp.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema: creates and drops its tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper. Raising it sends an existing database through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        FileInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        FileInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // The registration puts FileInfoDao's config into daoConfigMap, which every new session is
        // built from.
        registerDaoClass(FileInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on the first open.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because on a fresh database the table cannot exist yet, so no IF NOT
            // EXISTS guard is used.
            createAllTables(db, false);
        }
    }

    /**
     * For development: an upgrade drops all tables and creates them again.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every stored row is lost on upgrade, since the tables are dropped before onCreate
            // builds them anew.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
