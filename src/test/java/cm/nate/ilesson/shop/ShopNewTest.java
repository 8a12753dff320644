/*
 * Robolectric tests of ShopNew, opened with an "item" extra that chooses which catalogue it lists,
 * against the server started in server(). tab() finds a ViewPager page's fragment by the tag
 * FragmentPagerAdapter gives it and waits until its list has rows. names() and row() then build
 * rows straight from the adapter. Tests seed state first, through cache files, preferences, a
 * shadow network or the download database. They then check titles, tabs, dialogs, toasts, stored
 * records and the next started activity.
 */
package cm.nate.ilesson.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.act.ShopNew;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopNewTest {

    @BeforeClass
    public static void server() throws Exception {
        stubserver.StubServer.start();
    }

    /**
     * Up to 400 rounds of 25 ms, about ten seconds; unlike the other files' helpers, it idles once
     * more and fails the test if the condition still does not hold.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static ShopNew open(int item) {
        Intent intent = new Intent().putExtra("item", item);
        return Robolectric.buildActivity(ShopNew.class, intent).setup().get();
    }

    /** The list of tab n, once its rows are shown. */
    static ListView tab(ShopNew shop, int n) throws InterruptedException {
        ListView[] list = new ListView[1];
        // The lambda writes into a one-element array because a captured local must be effectively
        // final.
        waitFor(() -> {
            // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager
            // id>:<position>", so page n is found without reaching the adapter.
            android.support.v4.app.Fragment f = shop.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + n);
            list[0] = f == null || f.getView() == null ? null : (ListView) ((android.view.ViewGroup) f.getView()).getChildAt(0);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
        });
        return list[0];
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // Each row is built through the adapter with no convert view, so rows off screen are
        // counted as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void readerBooksAreTabbedByGradeSortedByPinyinAndTheIndexBarJumps() throws Exception {
        ShopNew shop = open(5);
        TextView title = (TextView) shop.findViewById(R.id.shop_title_txt);
        assertEquals(shop.getString(R.string.main_item_reader), title.getText().toString());
        android.widget.LinearLayout tabs = (android.widget.LinearLayout) shop.findViewById(R.id.mRadioGroup_content);
        assertEquals("小学", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("高中", ((TextView) tabs.getChildAt(2)).getText().toString());

        ListView primary = tab(shop, 0);
        // The order follows pinyin, with 安徒生 under A before 西游记 under X.
        assertEquals(List.of("安徒生童话全集", "西游记"), names(primary));
        assertEquals(List.of("哈利波特", "三国演义"), names(tab(shop, 1)));
        // each row's cover comes from the server once, then from the cache
        java.io.File cover = new java.io.File(FileTool.getDir(shop, "/.resource_not_delete/.cache/cover"),
                "_download_mingzhuyuedu_picture_atsth.png");
        // Waiting for the cover file first means the row built next should take its cover from
        // disk, and its state view must then be GONE.
        waitFor(cover::isFile);
        android.view.View image = primary.getAdapter().getView(0, null, primary).findViewById(R.id.state_container);
        waitFor(() -> image.getVisibility() == android.view.View.GONE);

        // a touch on the bar's "X" shows the letter and selects the first book filed under X
        Slide slide = (Slide) shop.findViewById(R.id.slide);
        // The bar is taken as the screen height less 92 dp, split into 27 equal bands; y = 23.5 ×
        // height / 27 is the middle of band 23 counting from 0, e.g. a height of 1080 px gives y =
        // 940.
        int height = Tools.getScreenHeight(shop) - Tools.dip2px(shop, 92);
        float y = (23.5f) * height / 27;
        long t = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The letter is read from the latest popup window, which the bar shows on touch; position
        // 1 below is 西游记, the first book under X.
        TextView letter = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.content);
        assertEquals("X", letter.getText().toString());
        assertEquals(1, primary.getSelectedItemPosition());
    }

    @Test
    public void cachedListShowsAtOnceAndIsFetchedAgainWhenTheServerNamesANewerTime() throws Exception {
        String dir = FileTool.getDir(RuntimeEnvironment.getApplication(), "/.resource_not_delete/.cache");
        FileTool.save(dir, "listen.gson", "[{listen_name:'旧目录',listen_url:'/old.zip',listen_image_url:'/old.png',listen_info:'0',grade_id:2}]");
        // not newer on the server: the cached list stays
        FileTool.save(dir, "update.gson", "[{update_item:'listen',update_datetime:'2100-01-01T00:00:00Z'}]");
        // With update.gson naming 2100 the cached list counts as current; the check after a second
        // of real time makes sure no later fetch replaced it.
        ShopNew cached = open(1);
        assertEquals(List.of("旧目录"), names(tab(cached, 0)));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("旧目录"), names(tab(cached, 0)));

        // An earlier time makes the stored list stale, so a fresh activity fetches the list again
        // and replaces the cached one.
        FileTool.save(dir, "update.gson", "[{update_item:'listen',update_datetime:'2014-08-01T00:00:00Z'}]");
        ShopNew shop = open(1);
        ListView english = tab(shop, 0);
        // The cached row may show first, so the wait is for the full three-row list.
        waitFor(() -> names(english).size() == 3);
        assertEquals(List.of("PEP小学英语三年级下册（三起2012版）", "新标准小学英语四年级下册（三起2013版）", "人教版高中英语必修3朗读"),
                names(english));
        android.view.View row = english.getAdapter().getView(0, null, english);
        assertEquals("三年级", ((TextView) row.findViewById(R.id.grade)).getText().toString());
        assertEquals("英语", ((TextView) row.findViewById(R.id.subject)).getText().toString());
        assertEquals(List.of("人教版小学语文二年级下册"), names(tab(shop, 1)));
        // The stored update time is rewritten once the new list arrives, so the old 2014 value is
        // gone.
        assertTrue(!FileTool.read(dir + "/update.gson").contains("2014"));
    }

    static android.view.View row(ListView list, int i) {
        // A new row built with no convert view, so a click reaches the adapter's own listeners
        // although the row is not attached to the list.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void theEditionToggleSwitchesTheTextbookList() throws Exception {
        ShopNew shop = open(0);
        String portrait = "外研新标准小学英语一年级上册(一起12版)", flash = "人教PEP小学英语三年级上册(横屏版)";
        assertTrue(names(tab(shop, 0)).contains(portrait));
        ((android.widget.ToggleButton) shop.findViewById(R.id.toggle)).performClick();
        // The toggle's new state is stored in config as is_book_new; the true default here makes
        // an absent key fail the check.
        assertTrue(!shop.getSharedPreferences("config", 0).getBoolean("is_book_new", true));
        waitFor(() -> names(listOf(shop)).contains(flash));
        assertTrue(!names(listOf(shop)).contains(portrait));
    }

    static ListView listOf(ShopNew shop) {
        try {
            // Wraps tab for use inside a BooleanSupplier, which cannot throw the checked
            // InterruptedException.
            return tab(shop, 0);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aConfirmedDownloadIsQueuedOnceAndOpensTheDownloadManager() throws Exception {
        ShopNew shop = open(0);
        ListView english = tab(shop, 0);
        int i = names(english).indexOf("外研新标准小学英语一年级上册(一起12版)");
        row(english, i).findViewById(R.id.download).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // With no active network set, a click shows the mobile-data warning; cancelling it must
        // queue nothing, which the single record at the end relies on.
        assertEquals(shop.getString(R.string.shop_download_msg_gprs), ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) shop.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        // Both the active network and the Wi-Fi entry are set, so a check through either call sees
        // Wi-Fi connected.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        row(english, i).findViewById(R.id.download).performClick();
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("确定下载 外研新标准小学英语一年级上册(一起12版) ?", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        dialog.findViewById(R.id.exit).performClick();

        assertEquals(cm.nate.ilesson.act.DownloadManager.class.getName(),
                shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        // queryShowing(0, 0) is expected to list the one queued record; its child item 36 is the
        // key under which DownloadDBUtils keeps the server url.
        cm.nate.ilesson.entity.LocalResource queued = new cm.nate.ilesson.db.DBUtils(shop).queryShowing(0, 0).get(0);
        assertEquals(36, queued.getChild_item());
        assertTrue(queued.getPath().endsWith("/.resource_not_delete/textbook/201406151951.zip"));
        assertEquals("/iphone/tch/201406151951.zip", new cm.nate.ilesson.db.DownloadDBUtils(shop).queryUrlById(36));

        row(english, i).findViewById(R.id.download).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertEquals(shop.getString(R.string.shop_download_exist), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, new cm.nate.ilesson.db.DBUtils(shop).queryShowing(0, 0).size());
    }

    @Test
    public void aDownloadDialogLeftWithBackIsBuiltAgainForTheNextResource() throws Exception {
        ShopNew shop = open(1);
        ListView english = tab(shop, 0);
        row(english, 0).findViewById(R.id.download).performClick();
        // Back dismisses the dialog without confirming; the next click must build a dialog for row
        // 1, so the queued record carries row 1's name, not row 0's.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        row(english, 1).findViewById(R.id.download).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertEquals(names(english).get(1), new cm.nate.ilesson.db.DBUtils(shop).queryShowing(0, 0).get(0).getName());
    }

    @Test
    public void aResourceAlreadyExtractedOpensFromItsRow() throws Exception {
        String url = "/download/lanchongtingshu/pepxxyy3x2012.zip";
        // A record for row 0's url is stored before the shop opens, so that row shows the open
        // label and a click goes to the player with the record's path.
        new cm.nate.ilesson.db.DBUtils(RuntimeEnvironment.getApplication()).insert(new cm.nate.ilesson.entity.LocalResource(1,
                "PEP", "/sdcard/listen/pepxxyy3x2012/", url, true, true, false, null));
        ShopNew shop = open(1);
        TextView button = (TextView) row(tab(shop, 0), 0).findViewById(R.id.download);
        assertEquals("打 开", button.getText().toString());
        button.performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals("cm.nate.ilesson.act.MusicPlayerNew", next.getComponent().getClassName());
        assertEquals("/sdcard/listen/pepxxyy3x2012/", next.getStringExtra("path"));
    }

    @Test
    public void aQuickReaderBookOpensAndGoesOnTheShelf() throws Exception {
        ShopNew shop = open(10);
        ListView fairyTales = tab(shop, 0);
        assertEquals(List.of("快速阅读-童话篇"), names(fairyTales));
        TextView button = (TextView) row(fairyTales, 0).findViewById(R.id.download);
        // Quick-reader books show a collect label; a click opens the reader with book id 7, sets
        // count_quickreader to 1 and stores the id as the record's url.
        assertEquals("收 藏", button.getText().toString());
        button.performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals("com.talmetra.reader.client.FastReaderMainActivity", next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("id", 0));
        assertEquals(1, shop.getSharedPreferences("config", 0).getInt("count_quickreader", 0));
        assertEquals("7", new cm.nate.ilesson.db.DBUtils(shop).queryExtract(10, 1).get(0).getUrl());
    }
}
