/*
 * Keeps a server URL per resource in the res_server table of res_server.db, keyed by the
 * resource's _id and also searchable by isbn. insert writes _id, isbn and url, and when the insert
 * fails it falls back to a private update keyed on the same _id, so inserting an existing id
 * rewrites that row. The lookups read only the url column of the first matching row and return
 * null when nothing matches. Every call gets its own database from DownloadOpenHelper.
 */
package cm.nate.ilesson.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cm.nate.ilesson.entity.LocalResource;

public class DownloadDBUtils {

    private DownloadOpenHelper helper;

    public DownloadDBUtils(Context context) {
        // The file name given here is the database DownloadOpenHelper creates and upgrades.
        helper = new DownloadOpenHelper(context, "res_server.db");
    }

    public void drop() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Clears all rows and keeps the table.
        db.execSQL("delete from res_server");
    }

    public String queryUrlById(int id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cur = db.query("res_server", null, "_id = ?",
                new String[] {id + ""}, null, null, null);

        String url = null;
        cur.moveToFirst();
        if (cur.getCount() != 0) {
            // _id is the table's primary key, so this query matches at most one row.
            url = cur.getString(cur.getColumnIndex("url"));
        }
        cur.close();
        db.close();

        return url;
    }

    public String queryUrlByIsbn(String isbn) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cur = db.query("res_server", null, "isbn = ?",
                new String[] {isbn}, null, null, null);

        String url = null;
        cur.moveToFirst();
        // isbn is not unique in the schema, so with several matches the first row's url is
        // returned.
        if (cur.getCount() != 0) {
            url = cur.getString(cur.getColumnIndex("url"));
        }
        cur.close();
        db.close();

        return url;
    }

    public void queryAll() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cur = db.query("res_server", null, null, null, null, null, null);

        cur.moveToFirst();
        if (cur.getCount() != 0) do {
            cur.getString(cur.getColumnIndex("url"));
        } while (cur.moveToNext());
        cur.close();
        db.close();

        return;
    }

    public boolean insert(LocalResource res) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The caller's _id is written as the key, so a second insert with the same id hits the
        // PRIMARY KEY and insert returns -1.
        values.put("_id", res.get_id());
        values.put("isbn", res.getIsbn());
        values.put("url", res.getUrl());
        boolean isSucessed = ((db.insert("res_server", null, values)) != -1);

        // 插入失败（记录已存在）时改为更新
        if (!isSucessed) {
            // The fallback rewrites isbn and url of the row that has the same _id.
            isSucessed = update(res);
        }

        db.close();

        return isSucessed;
    }

    private boolean update(LocalResource res) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", res.get_id());
        values.put("isbn", res.getIsbn());
        values.put("url", res.getUrl());
        // _id is written with the same value it is matched on, so the key itself never changes.
        boolean isSucessed = ((db.update("res_server", values, "_id = ?",
                new String[] {res.get_id() + ""})) != -1);

        db.close();

        return isSucessed;
    }

    public boolean delete(int id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // False when no row had this id.
        boolean isSucessed = ((db.delete("res_server", "_id = ?",
                new String[] {id + ""})) > 0);

        db.close();
        return isSucessed;
    }

}
