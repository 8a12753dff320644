/*
 * Covers MainNew, the shelf screen: its first start, paging through book tiles, the side menu,
 * opening and deleting a book, and leaving with back. Books are seeded by book, which marks the
 * app as inited, creates the book's folder and files and inserts an extracted row; start builds
 * the activity and waits for the inited flag. Tiles are found by walking the list for BookNameView
 * instances, and the config preferences carry the chosen category, counters, registration and open
 * method between steps. Many checks poll with until because the shelf fills and checks for updates
 * off the main thread.
 */
package cm.nate.ilesson.act;

import static cm.nate.ilesson.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.view.BookNameView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: the start, the shelf, its side menu, opening and deleting a book, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainNewTest {

    @BeforeClass
    public static void server() throws Exception {
        stubserver.StubServer.start();
    }

    /**
     * The shelf reads and writes all of its settings in the config preferences file.
     */
    static SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
    }

    /** An extracted book of item in resource.db, its folder holding the given files. */
    static LocalResource book(int item, String name, String... files) throws Exception {
        config().edit().putBoolean("inited", true).commit(); // the first start empties the folder
        // Each name gets its own folder under the resource root, and the trailing slash lets file
        // names be appended.
        String path = FileTool.getDir(RuntimeEnvironment.getApplication(), "/.resource_not_delete/" + name) + "/";
        // Files are created empty, since only their presence matters.
        for (String f : files) new File(path + f).createNewFile();
        new DBUtils(RuntimeEnvironment.getApplication()).insert(
                new LocalResource(item, 7, name, path, "/u/" + name + ".zip", true, true, false, ""));
        // Returns element 0 of queryExtract(item, 1), which is this book only while it is the
        // item's sole extracted row.
        return new DBUtils(RuntimeEnvironment.getApplication()).queryExtract(item, 1).get(0);
    }

    static MainNew start() throws Exception {
        MainNew m = Robolectric.buildActivity(MainNew.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Setup may complete off the main thread, so this waits for the inited flag; the result of
        // until is not checked here.
        until(() -> config().getBoolean("inited", false));
        return m;
    }

    static List<BookNameView> tiles(MainNew m) {
        List<BookNameView> out = new ArrayList<>();
        collect(m.findViewById(R.id.list), out);
        return out;
    }

    /**
     * Depth-first; a BookNameView is collected without searching inside it.
     */
    private static void collect(View v, List<BookNameView> out) {
        if (v instanceof BookNameView) out.add((BookNameView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static String text(MainNew m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartInitsStorageAndChecksForUpdate() throws Exception {
        start();
        // The first dialog shown is the init dialog, and by the time inited is set it is closed
        // and the textbook folder exists.
        Dialog init = ShadowDialog.getShownDialogs().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.main_init),
                ((TextView) init.findViewById(R.id.dialog_text)).getText().toString());
        assertFalse(init.isShowing());
        assertTrue(new File(FileTool.getDir(RuntimeEnvironment.getApplication(), "/.resource_not_delete/textbook")).isDirectory());
        cm.nate.ilesson.StartApp.run(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the server's version is the app's own

        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        // Reinstalling the package info with versionCode 0 makes the server's version newer, so
        // the second start offers an update.
        info.versionCode = 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        MainNew m2 = start();
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the update starts a view of the apk's URL.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> shadowOf(m2).peekNextStartedActivity() != null);
        assertEquals("http://download.example/ilesson-service/update/ilesson.apk",
                shadowOf(m2).getNextStartedActivity().getDataString());
    }

    @Test
    public void firstStartThatCannotMakeItsFoldersClosesTheInitDialog() throws Exception {
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Replaces the external files root with a plain file, so no folder can be made under it.
        FileTool.deleteFile(root);
        assertTrue(root.createNewFile()); // a file where the storage folder should be
        Robolectric.buildActivity(MainNew.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertTrue(until(() -> "初始化异常！".equals(ShadowToast.getTextOfLatestToast())));
        // The init dialog is closed even when setup fails.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        root.delete();
    }

    @Test
    public void shelfPagesNineBooksAndKeepsTheCategory() throws Exception {
        // Nine listening books, all under item 1.
        for (int i = 0; i < 9; i++) book(1, "listen" + i);
        config().edit().putInt("main_item", 1).commit();
        ActivityController<MainNew> c = Robolectric.buildActivity(MainNew.class).setup();
        MainNew m = c.get();
        assertEquals("听力训练", text(m, R.id.main_title_txt));
        // nine books and four samples: two pages, the add tile after the last
        assertEquals("2", text(m, R.id.total));
        // count_listen holds 13: the nine seeded books plus the four samples.
        assertEquals(13, config().getInt("count_listen", 0));
        ListView list = m.findViewById(R.id.list);
        // An upward swipe from y 600 to y 200 within 10 ms turns to page 2.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 200, 0));
        assertEquals("2", text(m, R.id.current));

        m.findViewById(R.id.menu_item_tch).performClick();
        assertEquals("课本点读", text(m, R.id.main_title_txt));
        // Switching to textbooks shows only the four samples on an unregistered device.
        assertTrue(until(() -> tiles(m).size() == 4)); // the unregistered device's four sample textbooks
        assertEquals("4", text(m, R.id.menu_item_tch_count));
        c.pause().stop().destroy();
        // Destroying the activity stores the category chosen last, here textbooks at 0.
        assertEquals(0, config().getInt("main_item", -1));
    }

    @Test
    public void sideMenuShowsCountersAndOpensTheOtherScreens() throws Exception {
        config().edit().putInt("count_reader", 5).commit();
        MainNew m = start();
        m.findViewById(R.id.main_menu_btn).performClick();
        assertTrue(m.getSlidingMenu().isMenuShowing());
        assertEquals("5", text(m, R.id.menu_item_reader_count));
        assertEquals("未注册", text(m, R.id.number));
        // Each menu entry is paired by index with the screen it should start.
        int[] ids = {R.id.menu_item_questionlib, R.id.menu_item_onlinejob, R.id.menu_item_message, R.id.menu_item_about};
        Class<?>[] next = {Register.class, ZuoWenUI.class, PushMessage.class, About.class};
        for (int i = 0; i < ids.length; i++) {
            m.findViewById(ids[i]).performClick();
            assertEquals(next[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
        // the scanner app is absent: the bundled apk is copied out and handed to the installer
        m.findViewById(R.id.menu_item_teacher).performClick();
        // The apk is copied in the background, so the test waits for the start on the application.
        assertTrue(until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);

        // a registration the test puts into config: the number shows, item 8 opens the arena
        config().edit().putString("register_number", "IL-9").putString("register_imei",
                cm.nate.ilesson.utils.DevTool.getIMEI(m)).commit();
        // A new start reads the registration again; register_imei was set from DevTool's IMEI for
        // this device.
        MainNew r = start();
        assertEquals("IL-9", text(r, R.id.number));
        // Once registered, this entry starts the arena login instead of Register.
        r.findViewById(R.id.menu_item_questionlib).performClick();
        assertEquals("com.talmetra.arena.LoginActivity_", shadowOf(r).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingATileStartsItsScreenOrTheDownload() throws Exception {
        LocalResource english = book(0, "english", "config.xml");
        MainNew m = start();
        // Five tiles: the seeded book first, followed by the four samples.
        assertTrue(until(() -> tiles(m).size() == 5));
        tiles(m).get(0).performClick();
        Intent menu = shadowOf(m).getNextStartedActivity();
        assertEquals(Menu.class.getName(), menu.getComponent().getClassName());
        assertEquals(english.getPath(), menu.getStringExtra("path"));
        // The tile carries its book's folder and id 7.
        assertEquals(7, menu.getIntExtra("id", 0));

        tiles(m).get(1).performClick(); // a sample, not downloaded: a row and the download manager
        assertEquals(DownloadManager.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // A row for the sample's URL now exists.
        assertTrue(new DBUtils(m).queryExistByUrl("/iphone/tch/201406151951.zip"));

        int[] menus = {R.id.menu_item_listen, R.id.menu_item_onlineclass, R.id.menu_item_reader_voice, R.id.menu_item_reader, R.id.menu_item_quickreader};
        // menus has five entries but items only four, so the first four categories get a book of
        // items 1, 2, 7 and 5, and the fifth opens its sample.
        int[] items = {1, 2, 7, 5};
        String[] screens = {"cm.nate.ilesson.act.MusicPlayerNew", "com.talmetra.activity.Player", "cm.nate.ilesson.act.ReaderVoice",
                "org.geometerplus.android.fbreader.FBReader", "com.talmetra.reader.client.FastReaderMainActivity"};
        for (int i = 0; i < menus.length; i++) {
            if (i < items.length) book(items[i], "b" + i, "a.txt");
            m.findViewById(menus[i]).performClick(); // item 10: its sample, whose url is the book id
            // Waits for the category's tiles before clicking the first one.
            until(() -> !tiles(m).isEmpty());
            tiles(m).get(0).performClick();
            assertEquals(screens[i], shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void readerBookWithoutItsTextIsNotOpened() throws Exception {
        // A reader book of item 5 whose folder holds no files.
        LocalResource empty = book(5, "notext");
        config().edit().putInt("main_item", 5).commit();
        MainNew m = start();
        until(() -> tiles(m).size() == 5);
        tiles(m).get(0).performClick();
        assertEquals("没有找到这本书！", ShadowToast.getTextOfLatestToast());
        FileTool.deleteFile(new File(empty.getPath())); // and with its folder gone
        // Reset so the next toast can only come from the second click.
        ShadowToast.reset();
        tiles(m).get(0).performClick();
        assertEquals("没有找到这本书！", ShadowToast.getTextOfLatestToast());
        // Neither click started a screen.
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void landscapeBookAsksHowToOpen() throws Exception {
        // client.html in the folder makes the tile ask how to open the book.
        LocalResource flash = book(0, "flash", "client.html");
        MainNew m = start();
        until(() -> tiles(m).size() == 5);
        tiles(m).get(0).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Picks the in-app player, ticks remember, then confirms.
        chooser.findViewById(R.id.open_method_in).performClick();
        chooser.findViewById(R.id.open_method_remember).performClick();
        chooser.findViewById(R.id.open_method_ok).performClick();
        Intent swf = shadowOf(m).getNextStartedActivity();
        assertEquals(SwfPlayer.class.getName(), swf.getComponent().getClassName());
        assertEquals(flash.getPath(), swf.getStringExtra("path"));
        assertTrue(config().getBoolean("open_method_remember", false));
        SwfPlayer player = Robolectric.buildActivity(SwfPlayer.class, swf).setup().get();
        // SwfPlayer loads client.html from the book folder as a file URL.
        assertEquals("file://" + flash.getPath() + "client.html",
                shadowOf((android.webkit.WebView) player.findViewById(R.id.player_web)).getLastLoadedUrl());

        config().edit().putInt("open_method", MainNew.OPEN_METHOD_UC).commit();
        tiles(m).get(0).performClick(); // remembered: no dialog; UC is absent, so its market page
        assertEquals("market://details?id=com.UCMobile", shadowOf(m).getNextStartedActivity().getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that isn't there decodes to no cover
    public void longPressDeletesABook() throws Exception {
        cm.nate.ilesson.StartApp.shot(null, null);
        LocalResource gone = book(5, "classic", "a.txt");
        // count_reader is 1 before the start; after the delete it is recounted to the four
        // remaining tiles.
        config().edit().putInt("main_item", 5).putInt("count_reader", 1).commit();
        MainNew m = start();
        until(() -> tiles(m).size() == 5);
        BookNameView harry = tiles(m).get(3); // its cover's address holds Chinese: the cover, no name
        // Waits until the name child is hidden, which means the cover has loaded.
        assertTrue(until(() -> harry.getChildAt(1).getVisibility() == View.GONE));
        assertEquals(2, harry.getChildCount());
        // A long press asks for confirmation with the book's name, and the exit view confirms it.
        tiles(m).get(0).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除《classic》吗？", ((TextView) confirm.findViewById(R.id.msg)).getText().toString());
        confirm.findViewById(R.id.exit).performClick();
        // After the delete there are four tiles, the folder is gone, the toast names the path, and
        // item 5 has no extracted row left.
        assertTrue(until(() -> tiles(m).size() == 4));
        assertFalse(new File(gone.getPath()).exists());
        assertEquals("已删除：" + gone.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(new DBUtils(m).queryExtract(5, 1).isEmpty());
        assertEquals(4, config().getInt("count_reader", 0));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainNew m = start();
        // The first back only shows the toast.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        // 100 ms later, well within two seconds, the second back finishes the activity.
        SystemClock.sleep(100);
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(m.isFinishing());
    }
}
