/*
 * Drives the download manager screen under Robolectric using rows put straight into the resource
 * database. It checks three cases: a queued album is fetched, unpacked into a folder and opened in
 * the music player; a row is deleted and a failed download is started again; a paused download
 * resumes from the bytes already on disk. Each test queues rows, builds the activity so its list
 * reads them, reads row views through text, and polls with waitFor until a row's button label
 * changes. downloadTools is static on DownloadManager, so it is cleared before every test so that
 * one test's download state cannot reach the next.
 */
package cm.nate.ilesson.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.utils.DevTool;
import cm.nate.ilesson.utils.FileTool;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Runs once for the class; the tests fetch zips over HTTP from the download.example host.
     */
    @BeforeClass
    public static void server() throws Exception {
        stubserver.StubServer.start();
    }

    @Before
    public void noToolsLeft() {
        // Static state outlives each activity, so without this reset a later test could see the
        // download state an earlier test left behind.
        DownloadManager.downloadTools = null;
    }

    /**
     * Polls up to 400 times, idling the main looper and sleeping 25 ms each turn, which gives
     * background downloads about ten seconds to post their UI updates; the final assert fails the
     * test if the condition never came true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Inserts a row of item 1 named PEP, placed in the listen folder under the file name taken
     * from the URL, and passes the downloaded flag into two of the constructor's flag arguments.
     */
    static LocalResource queue(String url, boolean downloaded, long size) {
        String dir = FileTool.getDir(RuntimeEnvironment.getApplication(), "/.resource_not_delete/listen");
        LocalResource res = new LocalResource(1, "PEP", dir + "/" + FileTool.getNameByUrl(url), url, downloaded, false,
                downloaded, null);
        // size is written as both the total and the downloaded size, so 0 queues a fresh download
        // and 2048 with downloaded true gives a row that is fully fetched.
        res.setSize(size);
        res.setDownload_size(size);
        new DBUtils(RuntimeEnvironment.getApplication()).insert(res);
        return res;
    }

    /**
     * Asks the list's adapter for row 0 with no view to reuse, then finds the child by id.
     */
    static TextView text(DownloadManager manager, int id) {
        ListView list = (ListView) manager.findViewById(R.id.download_list);
        return (TextView) list.getAdapter().getView(0, null, list).findViewById(id);
    }

    @Test
    public void aQueuedAlbumDownloadsUnzipsIntoAFolderAndOpens() throws Exception {
        // the shelf shows the listening albums of a registered device
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Marks the app as set up and registered to this device's IMEI with the listening shelf
        // chosen, so MainNew skips its first-start setup.
        app.getSharedPreferences("config", 0).edit().putBoolean("inited", true).putInt("main_item", 1)
                .putString("register_number", "T1").putString("register_imei", DevTool.getIMEI(app)).commit();
        Robolectric.buildActivity(MainNew.class, new Intent(Intent.ACTION_MAIN)).setup();
        queue("/download/lanchongtingshu/pepxxyy3x2012.zip", false, 0);
        DownloadManager manager = Robolectric.buildActivity(DownloadManager.class).setup().get();
        assertEquals("PEP", text(manager, R.id.download_name).getText().toString());
        TextView button = text(manager, R.id.download_pause);
        // The label changes to the open label only after the zip has been fetched and unpacked.
        waitFor(() -> "打 开".equals(button.getText().toString()));

        LocalResource done = new DBUtils(manager).queryExtract(1, 1).get(0);
        // After unpacking, the row's path names a folder ending in a slash instead of the zip
        // file.
        assertTrue(done.getPath().endsWith("/listen/pepxxyy3x2012/"));
        assertTrue(new File(done.getPath() + "Unit 1.mp3").isFile());
        // Swapping the trailing slash for .zip rebuilds the archive's path, and the archive must
        // be gone once it is unpacked.
        assertFalse(new File(done.getPath().replaceAll("/$", ".zip")).exists());
        assertEquals(1, manager.shared.getInt("count_listen", 0));

        // The open button starts MusicPlayerNew with the unpacked folder as its path.
        button.performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(MusicPlayerNew.class.getName(), next.getComponent().getClassName());
        assertEquals(done.getPath(), next.getStringExtra("path"));
    }

    @Test
    public void aRowIsDeletedAndAFailedDownloadCanBeStartedAgain() throws Exception {
        // a finished file still to unzip shows full progress
        queue("/download/lanchongtingshu/none.zip", true, 2048);
        DownloadManager manager = Robolectric.buildActivity(DownloadManager.class).setup().get();
        ListView list = (ListView) manager.findViewById(R.id.download_list);
        // downloaded size equals total size (2048 of 2048), so the bar shows 100.
        assertEquals(100, ((ProgressBar) list.getAdapter().getView(0, null, list).findViewById(R.id.download_progress)).getProgress());
        // Deleting the only row removes it from the database and the adapter, and shows a toast
        // that carries the row's name.
        text(manager, R.id.download_delete).performClick();
        assertEquals(0, new DBUtils(manager).queryShowing(0, 0).size());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("PEP 删除成功！", ShadowToast.getTextOfLatestToast());

        // none.zip is queued fresh while other.zip is marked fully fetched; the fresh row's
        // download ends with its button back at the start label and a toast about network and disk
        // space.
        queue("/download/lanchongtingshu/none.zip", false, 0);
        queue("/download/lanchongtingshu/other.zip", true, 2048);
        manager = Robolectric.buildActivity(DownloadManager.class).setup().get();
        TextView stopped = text(manager, R.id.download_pause);
        waitFor(() -> "开 始".equals(stopped.getText().toString()));
        assertEquals("请确认网络连通良好和有足够的磁盘空间！", ShadowToast.getTextOfLatestToast());
        // deleting the other row rebuilds the list: the stopped row stays stopped
        list = (ListView) manager.findViewById(R.id.download_list);
        // Clicks the delete view of the second row, other.zip.
        list.getAdapter().getView(1, null, list).findViewById(R.id.download_delete).performClick();
        TextView button = text(manager, R.id.download_pause);
        assertEquals("开 始", button.getText().toString());
        // A restart keeps the button enabled and shows the pause label while it runs, then falls
        // back to start when it fails again.
        button.performClick();
        assertTrue(button.isEnabled());
        assertEquals("暂 停", button.getText().toString());
        waitFor(() -> "开 始".equals(button.getText().toString()));
    }

    @Test
    public void aPausedDownloadGoesOnFromTheBytesOnDisk() throws Exception {
        // Fetches the whole zip directly, to learn its length and to write its first half to disk.
        byte[] zip = new java.net.URL("http://download.example/ilesson-service/download/lanchongtingshu/rjbxxyw2x.zip")
                .openStream().readAllBytes();
        LocalResource res = queue("/download/lanchongtingshu/rjbxxyw2x.zip", false, zip.length);
        // modify(1, res) writes the paused flag and a downloaded size of half the zip back to row
        // 1.
        res.set_id(1);
        res.setPause(true);
        res.setDownload_size(zip.length / 2);
        new DBUtils(RuntimeEnvironment.getApplication()).modify(1, res);
        // The file holds exactly the bytes download_size reports; for a 10,000-byte zip both are
        // 5,000, so resuming has to fetch only the rest.
        java.nio.file.Files.write(new File(res.getPath()).toPath(), java.util.Arrays.copyOf(zip, zip.length / 2));

        DownloadManager manager = Robolectric.buildActivity(DownloadManager.class).setup().get();
        TextView button = text(manager, R.id.download_pause);
        // A paused row shows the start label until it is clicked.
        assertEquals("开 始", button.getText().toString());
        button.performClick();
        waitFor(() -> "打 开".equals(button.getText().toString()));
        String path = new DBUtils(manager).queryExtract(1, 1).get(0).getPath();
        assertTrue(new File(path + "Unit 2.mp3").isFile());
    }
}
