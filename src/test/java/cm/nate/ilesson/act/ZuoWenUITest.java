/*
 * A Robolectric test that follows the online-job menu item from MainNew into ZuoWenUI, waits for
 * its list of composition videos from the server, and opens one in Player. assertPlays checks both
 * the intent handed to Player and the VideoView that Player builds from it, so the url must pass
 * through unchanged.
 */
package cm.nate.ilesson.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cm.nate.ilesson.R;

import com.talmetra.activity.Player;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ZuoWenUITest {

    @BeforeClass
    public static void server() throws Exception {
        stubserver.StubServer.start();
    }

    /** Lets the stand-in server answer and the main looper run the callbacks. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; it returns without failing, so callers
        // assert afterwards.
        for (int n = 0; n < 250 && !done.getAsBoolean(); n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the player as the intent says and checks that it plays the url full screen. */
    static void assertPlays(Intent intent, String url) {
        assertEquals(Player.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("path"));
        Player player = Robolectric.buildActivity(Player.class, intent).setup().get();
        // Player's VideoView is taken as the first child of the first child of the content frame;
        // a change in Player's layout breaks these casts.
        VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(video);
        // ShadowVideoView records whichever of a URI or a path was set, so the url is compared
        // with whichever one is present.
        assertEquals(url, shadow.getVideoURIString() != null ? shadow.getVideoURIString() : shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void listsCompositionVideosAndPlaysOne() throws Exception {
        android.content.Context cx = org.robolectric.RuntimeEnvironment.getApplication();
        // commit writes synchronously, so inited is already true when MainNew is created.
        cx.getSharedPreferences("config", 0).edit().putBoolean("inited", true).commit();
        MainNew main = Robolectric.buildActivity(MainNew.class).setup().get();
        main.findViewById(R.id.menu_item_onlinejob).performClick();
        // getNextStartedActivity hands back the click's intent instead of launching it, so
        // ZuoWenUI is built from that intent by hand.
        Intent fromMenu = shadowOf(main).getNextStartedActivity();
        assertEquals(ZuoWenUI.class.getName(), fromMenu.getComponent().getClassName());

        ZuoWenUI act = Robolectric.buildActivity(ZuoWenUI.class, fromMenu).setup().get();
        ListView list = (ListView) act.findViewById(R.id.shop_list);
        await(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("我的妈妈", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("三年级", ((TextView) row.findViewById(R.id.grade)).getText().toString());
        assertEquals("小学", ((TextView) list.getChildAt(1).findViewById(R.id.grade)).getText().toString());
        TextView open = (TextView) row.findViewById(R.id.download);
        // The label holds a full-width space between its two characters, and the match is exact.
        assertEquals("打　开", open.getText().toString());
        open.performClick();
        assertPlays(shadowOf(act).getNextStartedActivity(), "http://d.courseware.example/download/zuowen/wdmm.mp4");
    }
}
