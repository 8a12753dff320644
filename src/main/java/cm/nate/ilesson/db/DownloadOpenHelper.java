/*
 * Creates the res_server table used by DownloadDBUtils; on any version change it drops and
 * re-creates the table, so stored rows are lost.
 */
package cm.nate.ilesson.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadOpenHelper extends SQLiteOpenHelper {

    public DownloadOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DownloadOpenHelper(Context context, String name) {
        this(context, name, null, VERSION);
    }

    /**
     * Raising this value makes the next open run onUpgrade and wipe the table.
     */
    private static final int VERSION = 7;

    /**
     * DownloadDBUtils fills only _id, isbn and url, so control and info stay null in its rows.
     */
    public final static String sql = "Create TABLE res_server([_id] integer PRIMARY KEY,  [isbn] varchar(32) NOT NULL,"
            + " [url] varchar(128) NOT NULL,  [control] integer, [info] varchar(128))";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists res_server");
        onCreate(db);
    }

}
