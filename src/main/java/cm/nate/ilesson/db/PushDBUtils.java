/*
 * Reads and deletes inbox rows of push.db through a private helper, which creates the message
 * table on first open. Each public method gets the database from that helper and closes it before
 * returning, so the calls share only the helper.
 */
package cm.nate.ilesson.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cm.nate.ilesson.entity.Message;

import java.util.ArrayList;

/**
 * Wraps the message table in push.db, the inbox of pushed notifications (type 0) and messages
 * (type 1).
 */
public class PushDBUtils {

	public final static String sql = "Create TABLE message([_id] integer PRIMARY KEY AUTOINCREMENT, [type] integer,"
			+ " [title] varchar(128), [content] text, [extra] text)";

	private SQLiteOpenHelper helper;

	public PushDBUtils(Context context) {
		// Version 1 with an empty onUpgrade, so an existing file is opened as it is, with no
		// schema change.
		helper = new SQLiteOpenHelper(context, "push.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(sql);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * The newest first.
	 */
	public ArrayList<Message> queryByType(int type) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// type is bound as a string argument, and the AUTOINCREMENT _id sorted descending puts the
		// last-inserted row first.
		Cursor cur = db.query("message", null, "type = ?", new String[] {type + ""}, null, null, "_id desc");
		ArrayList<Message> data = new ArrayList<Message>();
		while (cur.moveToNext()) {
			data.add(new Message(cur.getInt(cur.getColumnIndex("_id")), type,
					cur.getString(cur.getColumnIndex("title")), cur.getString(cur.getColumnIndex("content")),
					cur.getString(cur.getColumnIndex("extra"))));
		}
		cur.close();
		db.close();
		return data;
	}

	public boolean delete(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// delete returns the number of rows removed, so an id with no row gives 0 and false.
		int count = db.delete("message", "_id = ?", new String[] {id + ""});
		db.close();
		return count > 0;
	}
}
