/*
 * Opens the "teleperu" database at schema version 1 and creates both tables on first open. Any
 * version change drops both tables and recreates them empty, so stored rows are lost.
 */
package com.torrovan.teleperu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    private static final int DB_SCHEME_VERSION = 1;
    private static final String DB_NAME = "teleperu";

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_SCHEME_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DataBaseManager.CREATE_TB_TV);
        db.execSQL(DataBaseManager.CREATE_TB_REPO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These literal table names must match DataBaseManager.TB_TV and TB_REPO, or the old
        // tables survive the upgrade and the create step fails.
        db.execSQL("DROP TABLE IF EXISTS tb_tv");
        db.execSQL("DROP TABLE IF EXISTS tb_repo");
        onCreate(db);
    }
}
