/*
 * Creates the SQLite database file that stores local resources, under a name the caller picks. The
 * helper creates the resource table on first open and rebuilds it from scratch whenever the schema
 * version goes up.
 */
package cm.nate.ilesson.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens resource.db, whose table resource holds one row per LocalResource.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Schema version passed to SQLiteOpenHelper; raising it makes onUpgrade drop and recreate the
	 * table on the next open, which discards every stored row.
	 */
	private static final int VERSION = 1;

	public final static String sql = "Create TABLE resource([_id] integer PRIMARY KEY AUTOINCREMENT,"
			+ " [item] integer, [child_item] integer, [name] varchar(128), [path] varchar(256),"
			+ " [url] varchar(256), [cover_url] varchar(256), [isbn] varchar(32), [downloaded] integer,"
			+ " [extracted] integer, [pause] integer, [conlection] integer, [size] integer,"
			+ " [download_size] integer)";

	public DBOpenHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists resource");
		onCreate(db);
	}
}
