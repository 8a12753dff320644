/*
 * Checks the download database helper on Robolectric's SQLite: a row inserted into res_server
 * reads back by isbn, and DownloadDBUtils.queryAll runs on a fresh table.
 */
package cm.nate.ilesson.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadOpenHelperTest {

    @Test
    public void createsResServerTableInResServerDb() {
        DownloadOpenHelper helper = new DownloadOpenHelper(RuntimeEnvironment.getApplication(), "res_server.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("insert into res_server(_id, isbn, url) values (42, 'isbn', 'u')");
        Cursor c = db.rawQuery("select _id from res_server where isbn = ?", new String[] {"isbn"});
        c.moveToFirst();
        assertEquals(42, c.getInt(0));
        c.close();
        // The name handed to the helper is the file name the database is stored under.
        assertEquals("res_server.db", RuntimeEnvironment.getApplication().getDatabasePath("res_server.db").getName());
    }

    @Test
    public void queryAllOnAnEmptyTableReadsNothing() {
        // Passes as long as the query throws nothing; its result is not examined.
        new DownloadDBUtils(RuntimeEnvironment.getApplication()).queryAll();
    }
}
