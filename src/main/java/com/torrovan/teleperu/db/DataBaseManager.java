/*
 * Wraps the SQLite database opened through DbHelper with insert, delete and read helpers for tb_tv
 * (name, stream) and tb_repo (id, name, stream). The column constants also build the CREATE
 * statements that DbHelper runs. The read methods return cursors whose columns follow their array
 * order, which callers read by index. Callers close them.
 */
package com.torrovan.teleperu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseManager {

    public static String TB_TV = "tb_tv";
    public static String CN_TV_NAME = "cn_tv_name";
    public static String CN_TV_STREAM = "cn_tv_stream";
    public static String TB_REPO = "tb_repo";
    public static String CN_REPO_ID = "cn_repo_id";
    public static String CN_REPO_NAME = "cn_repo_name";
    /**
     * The stream column of tb_repo is named cn_repo_trans in the schema.
     */
    public static String CN_REPO_STREAM = "cn_repo_trans";

    /**
     * These static strings are built once, when the class loads, from the constants' values at
     * that moment. Reassigning a table or column constant later does not change them.
     */
    public static String CREATE_TB_TV = "create table "
            + TB_TV + " ( "
            + CN_TV_NAME + " text, "
            + CN_TV_STREAM + " text);";

    public static String CREATE_TB_REPO = "create table "
            + TB_REPO + " ( "
            + CN_REPO_ID + " text, "
            + CN_REPO_NAME + " text, "
            + CN_REPO_STREAM + " text);";

    private DbHelper helper;
    private SQLiteDatabase db;

    public DataBaseManager(Context context) {
        helper = new DbHelper(context);
        // The database is opened as soon as the object is built. On the first open,
        // DbHelper.onCreate creates both tables.
        db = helper.getWritableDatabase();
    }

    public ContentValues gContentTv(String name, String stream) {
        ContentValues valores = new ContentValues();
        valores.put(CN_TV_NAME, name);
        valores.put(CN_TV_STREAM, stream);
        return valores;
    }

    public ContentValues gContentRepo(String id, String name, String stream) {
        ContentValues valores = new ContentValues();
        valores.put(CN_REPO_ID, id);
        valores.put(CN_REPO_NAME, name);
        valores.put(CN_REPO_STREAM, stream);
        return valores;
    }

    public void insertarTv(String name, String stream) {
        // No column is unique, so inserting the same name and stream twice gives two rows.
        db.insert(TB_TV, null, gContentTv(name, stream));
    }

    public void insertarRepo(String id, String name, String stream) {
        db.insert(TB_REPO, null, gContentRepo(id, name, stream));
    }

    public void deleteTv(String stream){
        // The stream is bound through "?" and matched exactly. Every row with that stream is
        // deleted.
        String where = CN_TV_STREAM + "=?";
        String[] whereClause = new String[] {stream};
        db.delete(TB_TV, where, whereClause);
    }

    public void deleteRepo(){
        // A null where clause deletes every row in tb_repo.
        db.delete(TB_REPO, null, null);
    }

    public Cursor leerDataTv() {
        String[] columnas = new String[] {CN_TV_NAME, CN_TV_STREAM};
        // With no selection or order, all rows come back in SQLite's default order.
        return db.query(TB_TV, columnas, null, null, null, null, null);
    }

    public Cursor leerDataRepo() {
        String[] columnas = new String[] {CN_REPO_ID, CN_REPO_NAME, CN_REPO_STREAM};
        return db.query(TB_REPO, columnas, null, null, null, null, null);
    }
}
