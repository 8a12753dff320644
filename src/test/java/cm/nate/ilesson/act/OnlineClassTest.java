/*
 * Covers the online class shelf and its video list. A registered user's shop button on the main
 * screen starts the online MainActivity. That activity lists videos from the stub server, filters
 * them by a subject picked from a popup, plays a video and queues its download in the database. A
 * downloaded video then opens in the same player. The stub server starts once for the class,
 * before either test.
 */
package cm.nate.ilesson.act;

import static cm.nate.ilesson.act.ZuoWenUITest.assertPlays;
import static cm.nate.ilesson.act.ZuoWenUITest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.utils.DevTool;
import cm.nate.ilesson.utils.Tools;

import com.talmetra.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineClassTest {

    @BeforeClass
    public static void server() throws Exception {
        stubserver.StubServer.start();
    }

    @Test
    public void aRegisteredUsersShopButtonOnTheOnlineClassShelfOpensIt() {
        Context cx = RuntimeEnvironment.getApplication();
        // register_imei is read from DevTool.getIMEI so that it matches the device the test runs
        // on, and every key is committed before MainNew is built.
        cx.getSharedPreferences("config", 0).edit().putString("register_number", "20140801")
                .putString("register_imei", DevTool.getIMEI(cx)).putInt("main_item", 2).putBoolean("inited", true).commit();
        MainNew main = Robolectric.buildActivity(MainNew.class).setup().get();
        main.findViewById(R.id.main_shop_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsVideosBySubjectPlaysOneAndQueuesItsDownload() throws Exception {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) act.findViewById(R.id.online_list);
        // Rows arrive from the stub server after setup, so the test waits until four are laid out.
        await(() -> list.getChildCount() == 4);
        // A video without a subject name is listed too.
        assertEquals("安全教育 过马路", ((TextView) list.getChildAt(3).findViewById(R.id.mVideoName)).getText().toString());

        act.findViewById(R.id.online_title).performClick();
        PopupWindow popup = shadowOf(act.getApplication()).getLatestPopupWindow();
        ListView subjects = (ListView) popup.getContentView().findViewById(R.id.title_list);
        assertEquals(5, subjects.getAdapter().getCount());
        assertEquals("英语", ((com.talmetra.entry.SubjectEntry) subjects.getAdapter().getItem(2)).getSubjectName());
        // Picking position 2 (id 2) selects the third of the five subjects, the one named as
        // English.
        subjects.performItemClick(null, 2, 2);
        // Idling applies the title change and the filtered list before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("英语", ((TextView) act.findViewById(R.id.online_title)).getText().toString());
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("四年级英语 Unit 1", ((TextView) row.findViewById(R.id.mVideoName)).getText().toString());
        // The subject badge shows the first character of the subject name: 英语 gives 英.
        assertEquals("英", ((TextView) row.findViewById(R.id.typePic)).getText().toString());

        String url = "http://d.host.example/ilesson-service/download/video/yyu1.mp4";
        row.findViewById(R.id.playBtn).performClick();
        assertPlays(shadowOf(act).getNextStartedActivity(), url);
        row.findViewById(R.id.downLoadBtn).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DownloadManager.class.getName(), next.getComponent().getClassName());
        // Queueing the download records its URL in the database, as well as starting
        // DownloadManager.
        assertTrue(new DBUtils(act).queryExistByUrl(url));

        // Downloaded, the video is a shelf tile that opens in the player.
        LocalResource video = new LocalResource();
        // Item 2 is the same shelf the first test stores as main_item, and Tools.open starts the
        // player on the local path instead of the URL.
        video.setItem(2);
        video.setPath("/sdcard/video/yyu1.mp4");
        Tools.open(act, video);
        assertPlays(shadowOf(act).getNextStartedActivity(), video.getPath());
    }
}
