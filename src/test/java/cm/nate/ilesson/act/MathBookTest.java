/*
 * Drives the maths book from the shop to its player under Robolectric. On simulated Wi-Fi the shop
 * starts a download, and the download manager's open button starts the chapter menu. The first
 * chapter opens in MathPlayer, and the test then checks the voice clip paths reported by
 * ZhSample.last() as pages change, as the player pauses and resumes, and as popup menu items are
 * tapped. Each activity is built from the Intent the one before it started, so the steps must run
 * in this order. The menu Intent's path extra is the book folder and prefixes every expected clip
 * path.
 */
package cm.nate.ilesson.act;

import static cm.nate.ilesson.act.ZhSample.last;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.entity.MathChapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MathBookTest {

    @Test
    public void chaptersOpenAPagerThatPlaysEachPagesClipsAndOffersTheMenu() throws Exception {
        // The stub server is started before any activity is built, ahead of the shop list and the
        // download that follow.
        stubserver.StubServer.start();
        DownloadManager.downloadTools = null; // no tool left by an earlier test under the same id
        ZhSample.recordPlays();
        // The shop lists the maths book on its maths tab; on Wi-Fi it downloads after one confirm.
        ShopNew shop = Robolectric.buildActivity(ShopNew.class, new Intent().putExtra("item", 0)).setup().get();
        ConnectivityManager cm = (ConnectivityManager) shop.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same connected Wi-Fi info is set both as the active network and for TYPE_WIFI, so a
        // check made either way sees Wi-Fi; the single dialog click below relies on the Wi-Fi
        // case.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        ListView[] books = new ListView[1];
        // Each poll selects pager page 2 again and looks its fragment up by the tag
        // FragmentPagerAdapter gives it, "android:switcher:" plus the pager id plus the position;
        // the one-element array lets the lambda hand the found ListView out.
        ZhSample.waitFor(() -> {
            ((ViewPager) shop.findViewById(R.id.mViewPager)).setCurrentItem(2);
            Fragment f = shop.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":2");
            // Null until the fragment exists and has a view; the view's first child is taken as
            // the book list.
            books[0] = f == null || f.getView() == null ? null : (ListView) ((ViewGroup) f.getView()).getChildAt(0);
            return books[0] != null && books[0].getAdapter() != null && books[0].getAdapter().getCount() > 0;
        });
        View row = null;
        // Rows are built through the adapter rather than read from the ListView, so a book below
        // the visible rows is still found; the loop stops at the first title match, and if none
        // matches row stays null and the click throws NullPointerException.
        for (int i = 0; row == null && i < books[0].getAdapter().getCount(); i++) {
            View v = books[0].getAdapter().getView(i, null, books[0]);
            if ("人教版小学数学二年级上册".equals(((TextView) v.findViewById(R.id.name)).getText().toString())) row = v;
        }
        row.findViewById(R.id.download).performClick();
        // The latest dialog is the download confirm; clicking its exit button makes the shop start
        // DownloadManager, whose Intent is taken below.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        DownloadManager manager = Robolectric.buildActivity(DownloadManager.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) manager.findViewById(R.id.download_list);
        TextView button = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.download_pause);
        // The row's button label is polled until it reads the open label, after the download has
        // run against the stub server.
        ZhSample.waitFor(() -> "打 开".equals(button.getText().toString()));
        button.performClick();
        // The open click starts the contents activity; its path extra is the book folder used to
        // build every clip path below.
        Intent contents = shadowOf(manager).getNextStartedActivity();
        String path = contents.getStringExtra("path");
        Menu menu = Robolectric.buildActivity(Menu.class, contents).setup().get();
        // Idling the main looper runs work Menu posted during setup before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("人教版小学数学二年级上册", ((TextView) menu.findViewById(R.id.book_name)).getText().toString());
        // The chapter list is reached by climbing two parents up from the TextView that shows the
        // chapter title.
        ListView list = (ListView) ZhSample.text(menu.findViewById(R.id.mViewPager), "长度单位").getParent().getParent();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals("长度单位", ((MathChapter) open.getSerializableExtra("chapter")).getName());
        // The click was at position 0, yet cp is 1.
        assertEquals(1, open.getIntExtra("cp", 0));

        // The controller is kept so that the player can be paused and resumed later.
        ActivityController<MathPlayer> controller = Robolectric.buildActivity(MathPlayer.class, open).setup();
        MathPlayer player = controller.get();
        // Clip names follow the page and the clip: page index 0 plays 1-1a and, after finishClip,
        // 1-1b; moving the pager to index 1 starts 1-2a.
        assertEquals(path + "voice/1-1a.wav", last());
        ZhSample.finishClip();
        assertEquals(path + "voice/1-1b.wav", last());
        ((ViewPager) player.findViewById(R.id.math_page)).setCurrentItem(1);
        assertEquals(path + "voice/1-2a.wav", last());

        player.findViewById(R.id.math_menu).performClick();
        // The menu button opens the popup pw, and its calculator item starts the calculator
        // activity checked below.
        player.pw.getContentView().findViewById(R.id.menu_cal).performClick();
        assertEquals("com.android.calculator2.Calculator",
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // Emptying ZhSample.played first means the clip checked after resume cannot be one left
        // from before the pause.
        ZhSample.played.clear();
        controller.pause().resume();
        // Back from the calculator, the page shown plays again.
        assertEquals(path + "voice/1-2a.wav", last());
        // Stepped back before the first clip, a resume plays the page from its first clip.
        player.previous();
        ZhSample.played.clear();
        controller.pause().resume();
        assertEquals(path + "voice/1-2a.wav", last());

        player.findViewById(R.id.math_menu).performClick();
        player.pw.getContentView().findViewById(R.id.menu_target).performClick();
        assertEquals("认识厘米和米。\n会用尺子量物体的长度。", shadowOf(player).getNextStartedActivity().getStringExtra("content"));
        // With activity checking on, starting an Intent that no activity resolves throws
        // ActivityNotFoundException, so the scanner item cannot launch anything and ends in the
        // toast checked below.
        shadowOf(player.getApplication()).checkActivities(true);
        player.findViewById(R.id.math_menu).performClick();
        player.pw.getContentView().findViewById(R.id.p_menu_scanner).performClick();
        assertEquals("请安装 爱功课·微家教,获得更多功能!", ShadowToast.getTextOfLatestToast());
    }
}
