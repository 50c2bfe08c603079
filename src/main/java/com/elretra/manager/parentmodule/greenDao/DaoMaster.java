package com.elretra.manager.parentmodule.greenDao;

import android.database.sqlite.SQLiteDatabase;

/**
 * The open letter database of the signed-in account. The newest DaoMaster is the one that
 * DBHelper works on, so a new sign-in switches DBHelper to that account's database.
 */
public class DaoMaster {
    private static DaoMaster current;
    private final SQLiteDatabase database;

    public DaoMaster(SQLiteDatabase database) {
        this.database = database;
        // Each new DaoMaster replaces current. getCurrent is null until one is made, and DBHelper
        // needs one first.
        current = this;
    }

    public static DaoMaster getCurrent() {
        return current;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
