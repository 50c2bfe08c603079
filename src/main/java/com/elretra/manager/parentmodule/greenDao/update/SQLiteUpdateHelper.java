/*
 * Creates the letter store's schema in SQLite. On first open it makes a TEACHER table keyed by
 * USERID and a MESSAGE table with an auto-numbered _id. When the stored version is below VERSION,
 * onUpgrade drops both tables and calls onCreate to rebuild them, so any saved rows are lost.
 */
package com.elretra.manager.parentmodule.greenDao.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the parent's letter database (one per school, account and child) and makes its tables;
 * a newer version drops the old tables and makes them again.
 */
public class SQLiteUpdateHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on databases created at a lower
     * version, which wipes both tables.
     */
    private static final int VERSION = 1;

    public SQLiteUpdateHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TEACHER (USERID TEXT PRIMARY KEY, NAME TEXT, AVATAR TEXT,"
                + " SEX INTEGER, IDENTITY TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS MESSAGE (_id INTEGER PRIMARY KEY AUTOINCREMENT, MSGID TEXT,"
                + " SENDID TEXT, RECID TEXT, CONTENT TEXT, DATE TEXT, TYPE TEXT, STATUS INTEGER, IS_READ INTEGER,"
                + " IS_RESEND INTEGER, IS_PLAY INTEGER, FROM_ME INTEGER, IS_GROUP INTEGER, SEND_TYPE INTEGER,"
                + " P_TYPE INTEGER, PROGRESS INTEGER, VOICE_LENGTH INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS TEACHER");
        db.execSQL("DROP TABLE IF EXISTS MESSAGE");
        // Rebuilds both tables with the same statements a fresh install runs.
        onCreate(db);
    }
}
