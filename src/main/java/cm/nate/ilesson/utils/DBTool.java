/*
 * Converts between a LocalResource and one row of the resource table: makeResource reads the
 * cursor's current row by column name, and makeContentValuesNoID builds the values for an insert
 * or update.
 */
package cm.nate.ilesson.utils;

import android.content.ContentValues;
import android.database.Cursor;

import cm.nate.ilesson.entity.LocalResource;

/**
 * Maps LocalResource to and from the columns of the resource table.
 */
public class DBTool {

	public static LocalResource makeResource(Cursor cur) {
		LocalResource res = new LocalResource();
		// The cursor must be positioned on a row and hold every column named here; getColumnIndex
		// gives -1 for a missing one.
		res.set_id(cur.getInt(cur.getColumnIndex("_id")));
		res.setItem(cur.getInt(cur.getColumnIndex("item")));
		res.setChild_item(cur.getInt(cur.getColumnIndex("child_item")));
		res.setName(cur.getString(cur.getColumnIndex("name")));
		res.setPath(cur.getString(cur.getColumnIndex("path")));
		res.setUrl(cur.getString(cur.getColumnIndex("url")));
		res.setCoverUrl(cur.getString(cur.getColumnIndex("cover_url")));
		res.setIsbn(cur.getString(cur.getColumnIndex("isbn")));
		// Flags are stored as integers: only 1 reads as true, any other value as false, and the
		// writer below stores 1 or 0.
		res.setDownloaded(cur.getInt(cur.getColumnIndex("downloaded")) == 1);
		res.setExtracted(cur.getInt(cur.getColumnIndex("extracted")) == 1);
		res.setPause(cur.getInt(cur.getColumnIndex("pause")) == 1);
		res.setConlection(cur.getInt(cur.getColumnIndex("conlection")) == 1);
		res.setSize(cur.getLong(cur.getColumnIndex("size")));
		res.setDownload_size(cur.getLong(cur.getColumnIndex("download_size")));
		return res;
	}

	/**
	 * _id is left out, so an insert lets the database assign it and an update keeps the row's
	 * existing id.
	 */
	public static ContentValues makeContentValuesNoID(LocalResource res) {
		ContentValues values = new ContentValues();
		values.put("item", res.getItem());
		values.put("child_item", res.getChild_item());
		values.put("name", res.getName());
		values.put("path", res.getPath());
		values.put("url", res.getUrl());
		values.put("cover_url", res.getCoverUrl());
		values.put("isbn", res.getIsbn());
		values.put("downloaded", res.isDownloaded() ? 1 : 0);
		values.put("extracted", res.isExtracted() ? 1 : 0);
		values.put("pause", res.isPause() ? 1 : 0);
		values.put("conlection", res.isConlection() ? 1 : 0);
		values.put("size", res.getSize());
		values.put("download_size", res.getDownload_size());
		return values;
	}
}
