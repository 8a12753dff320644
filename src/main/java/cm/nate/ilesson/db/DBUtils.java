/*
 * Reads and writes the "resource" table in resource.db through DBOpenHelper, turning rows into
 * LocalResource objects with DBTool. Each method gets a database from the shared helper, runs one
 * query, insert, update or delete, and returns a list, a single resource, a URL or a success flag.
 * List queries walk the cursor from its first row and build one LocalResource per row, so the
 * result is already materialised when the cursor and database are closed. Insert and modify both
 * take their column values from DBTool.makeContentValuesNoID, and delete and modify select the row
 * by its _id.
 */
package cm.nate.ilesson.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.utils.DBTool;

import java.util.ArrayList;

public class DBUtils {
	
	/**
	 * The only state shared between calls; every method asks it for a database, so calls need no
	 * set order.
	 */
	private DBOpenHelper helper;
	
	public DBUtils(Context context){
		// All queries below name the table "resource" inside this file.
		helper = new DBOpenHelper(context, "resource.db");
	}
	
	/**
	 * 获得所有的资源
	 * @return
	 */
	public ArrayList<LocalResource> queryAll(){
		SQLiteDatabase db = helper.getReadableDatabase();
		// A null column list returns every column, so DBTool.makeResource gets the full row.
		Cursor cur = db.query("resource", null, null, null, null, null, null);
		LocalResource res;
		ArrayList<LocalResource> data = new ArrayList<LocalResource>();
		
		cur.moveToFirst();
		
		// An empty result skips the loop, so it never reads from a cursor that has no rows.
		// A do/while is used because the cursor is already on row one. A plain while
		// (moveToNext()) would skip that row.
		if (cur.getCount() != 0) do {
			res = DBTool.makeResource(cur);
			data.add(res);
		}while (cur.moveToNext());
		
		cur.close();
		// The returned list holds LocalResource objects built while the cursor was open, so it
		// stays usable after both closes.
		db.close();
		
		return data;
	}
	
	/**
	 * 删除所有的资源
	 */
	public void drop(){
		SQLiteDatabase db = helper.getReadableDatabase();
		// Removes every row but keeps the table, so later inserts need no schema step.
		db.execSQL("delete from resource");
		
	}
	
	/**
	 * 根据栏目和解压状态获得资源
	 * @return
	 */
	public ArrayList<LocalResource> queryExtract(int item, int state){
		SQLiteDatabase db = helper.getReadableDatabase();
		// The ints are bound as strings; for example item 3 and state 1 become {"3", "1"}, and a
		// row must match both.
		Cursor cur = db.query("resource", null, "item = ? and extracted = ?", new String[]{item + "", state + ""}, null, null, null);
		ArrayList<LocalResource> data = new ArrayList<LocalResource>();
		LocalResource res;
		
		cur.moveToFirst();
		
		if (cur.getCount() != 0) do {
			res = DBTool.makeResource(cur);
			System.out.println(res);
			data.add(res);
		}while (cur.moveToNext());
		
		cur.close();
		db.close();
		
		return data;
	}
	
	/**
	 * 根据栏目、子栏目和解压状态获得资源
	 * @return
	 */
	public ArrayList<LocalResource> queryExtract(int item, int child_item, int state){
		SQLiteDatabase db = helper.getReadableDatabase();
		// All three filters must match; a row of the right item but another child_item is left
		// out.
		Cursor cur = db.query("resource", null, "item = ? and child_item = ? and extracted = ?", new String[]{item + "", child_item + "", state + ""}, null, null, null);
		ArrayList<LocalResource> data = new ArrayList<LocalResource>();
		LocalResource res;
		
		cur.moveToFirst();
		
		if (cur.getCount() != 0) do {
			res = DBTool.makeResource(cur);
			data.add(res);
		}while (cur.moveToNext());
		
		cur.close();
		db.close();
		
		return data;
	}
	
	/**
	 * 根据解压状态和 conlection 字段获得资源
	 * @param state
	 * @return
	 */
	public ArrayList<LocalResource> queryShowing(int state, int deleted){
		SQLiteDatabase db = helper.getReadableDatabase();
		// The deleted argument is matched against the conlection column.
		Cursor cur = db.query("resource", null, "extracted = ? and conlection = ?", new String[]{state + "", deleted + ""}, null, null, null);
		ArrayList<LocalResource> data = new ArrayList<LocalResource>();
		LocalResource res;
		
		cur.moveToFirst();
		
		if (cur.getCount() != 0) do {
			res = DBTool.makeResource(cur);
			data.add(res);
		}while (cur.moveToNext());
		
		cur.close();
		db.close();
		
		return data;
	}
	
	/**
	 * 根据URL查询是否存在
	 * @param url
	 * @return
	 */
	public boolean queryExistByUrl(String url){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query("resource", null, "url = ?", new String[]{url}, null, null, null);
		
		cur.moveToFirst();
		// True for one or more matching rows; the row contents are never read.
		boolean exist = cur.getCount() != 0;
		cur.close();
		db.close();
		
		return exist;
		
	}
	
	/**
	 * 根据本地文件路径获得对应资源的网络地址
	 * @param path 本地文件路径
	 * @return 对应资源的网络地址
	 */
	public String queryURLByPath(String path){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query("resource", null, "path = ?", new String[]{path}, null, null, null);
		LocalResource res = null;
		
		cur.moveToFirst();
		// When several rows share the path, only the first row the cursor returns is used.
		if (cur.getCount() != 0) {
			res = DBTool.makeResource(cur);
		}
		cur.close();
		db.close();
		
		// No matching path gives null, not an empty string.
		return res == null ? null : res.getUrl();
		
	}
	
	/**
	 * 根据栏目和URL查询已解压的资源
	 * @param url
	 * @return 
	 */
	public LocalResource queryExtractByUrl(int item, String url){
		SQLiteDatabase db = helper.getReadableDatabase();
		// The extracted filter is fixed to 1 in the SQL, so only item and url are parameters; the
		// first match or null is returned.
		Cursor cur = db.query("resource", null, "item = ? and url = ? and extracted = 1", new String[]{item + "", url}, null, null, null);
		LocalResource res = null;
		
		cur.moveToFirst();
		if (cur.getCount() != 0) {
			res = DBTool.makeResource(cur);
		}
		
		cur.close();
		db.close();
		
		return res;
	}
	
    /**
     * 根据URL查询已解压的资源是否存在
     * @param url
     * @return
     */
    public boolean queryExistByUrlAndDownload(String url){
        SQLiteDatabase db = helper.getReadableDatabase();
        // Same check as queryExistByUrl, limited to rows whose extracted value is 1.
        Cursor cur = db.query("resource", null, "url = ? and extracted = ?", new String[]{url, "1"}, null, null, null);
        
        cur.moveToFirst();
        boolean exist = cur.getCount() != 0;
        
        cur.close();
        db.close();
        return exist;
    }
    
	/**
	 * Returns every row of the item whatever its extracted state.
	 */
	public ArrayList<LocalResource> queryByItem(int item) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query("resource", null, "item = ?", new String[]{item + ""}, null, null, null);
		ArrayList<LocalResource> data = new ArrayList<LocalResource>();
		LocalResource res;
		
		cur.moveToFirst();
		
		if (cur.getCount() != 0) do {
			res = DBTool.makeResource(cur);
			data.add(res);
		}while (cur.moveToNext());
		
		cur.close();
		db.close();
		
		return data;
	}
	
	
	public ArrayList<LocalResource> queryByItemAndChildItem(int item, int child_item) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cur = db.query("resource", null, "item = ? and child_item = ?", new String[]{item + "", child_item + ""}, null, null, null);
		ArrayList<LocalResource> data = new ArrayList<LocalResource>();
		LocalResource res;
		
		cur.moveToFirst();
		
		if (cur.getCount() != 0) do {
			res = DBTool.makeResource(cur);
			data.add(res);
		}while (cur.moveToNext());
		
		cur.close();
		db.close();
		
		return data;
	}
	
	public boolean insert(LocalResource res) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = DBTool.makeContentValuesNoID(res);
		// SQLiteDatabase.insert returns -1 when the row cannot be added, for example on a
		// constraint violation, so any real row id means success.
		boolean isSucessed = ((db.insert("resource", null, values)) != -1);
		
		db.close();
		return isSucessed;
	}
	
	public boolean delete(int _id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// delete returns the number of rows removed; false means no row had this _id.
		boolean isSucessed = ((db.delete("resource", "_id = ?", new String[]{_id + ""})) > 0);
		
		db.close();
		return isSucessed;
	}
	
	public boolean modify(int id, LocalResource res) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = DBTool.makeContentValuesNoID(res);
		// True when at least one row with this _id was rewritten with the values from res.
		boolean isSucessed = ((db.update("resource", values, "_id = ?", new String[]{id + ""})) > 0);
		
		return isSucessed;
	}
	
}
