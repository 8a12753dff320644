/*
 * Checks MusicPlayerNew's track list and playback. Each test fixes the duration that Robolectric's
 * shadow MediaPlayer reports for every data source, builds the activity on an album folder, and
 * starts tracks by clicking rows. The first test covers the row labels, that starting one track
 * unchecks the other, and that the end of the last track starts the first again. The second shows
 * that the next track plays when its row has not been laid out yet, and the third that one
 * MediaPlayer is left outside the END state.
 */
package cm.nate.ilesson.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cm.nate.ilesson.R;

import cm.nate.ilesson.view.ListenItem;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerNewTest {

    @Test
    public void listsTheAlbumsTracksAndPlaysThemOneAfterAnotherBackToTheFirst() throws Exception {
        // 65000 ms is shown as 1:05 in each row's time column, and the 66-second idle below runs
        // past the end of a track.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        Context cx = RuntimeEnvironment.getApplication();
        String path = Samples.folder(cx, 1, "lanchongtingshu/xbzxxyy4xsq2013");
        Intent intent = new Intent(cx, MusicPlayerNew.class).putExtra("path", path).putExtra("name", "新标准英语");
        MusicPlayerNew act = Robolectric.buildActivity(MusicPlayerNew.class, intent).setup().get();
        assertEquals("新标准英语", ((TextView) act.findViewById(R.id.name)).getText().toString());

        ListView list = (ListView) act.findViewById(R.id.listen_list);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // The row's first child is compared with the list width, not the row itself.
        assertEquals("a row fills the list's width", list.getWidth(), ((ViewGroup) first).getChildAt(0).getWidth());
        assertEquals("2", ((TextView) second.findViewById(R.id.index)).getText().toString());
        assertEquals("Unit 2", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertEquals("1:05", ((TextView) second.findViewById(R.id.time)).getText().toString());

        ToggleButton play1 = (ToggleButton) first.findViewById(R.id.start);
        ToggleButton play2 = (ToggleButton) second.findViewById(R.id.start);
        // The first track is started through its row's toggle container and the second through its
        // ToggleButton; either way the button ends up checked.
        first.findViewById(R.id.toggle_container).performClick();
        assertTrue(play1.isChecked());
        play2.performClick();
        assertTrue(play2.isChecked());
        assertFalse("one track at a time", play1.isChecked());

        // 66 s passes the 65 s length of the second track, which is the last one, so its
        // completion hands playback back to the first row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
        assertFalse(play2.isChecked());
        assertTrue("after the last track the first plays", play1.isChecked());
        act.findViewById(R.id.listen_top_bar_back).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void theNextTrackPlaysWhenItsRowIsNotShownYet() throws Exception {
        // Each track lasts 1000 ms, so the 1500 ms idle below is long enough for the clicked track
        // to end and the next to start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context cx = RuntimeEnvironment.getApplication();
        File album = new File(cx.getFilesDir(), "album");
        album.mkdirs();
        File track = stubserver.StubServer.data("files/download.example/ilesson-service/download/lanchongtingshu/xbzxxyy4xsq2013/Unit 1.mp3");
        // Thirty copies of one sample track, named Unit 10 to Unit 39, are more rows than the list
        // lays out, which the next assertion confirms.
        for (int i = 10; i < 40; i++) Files.copy(track.toPath(), new File(album, "Unit " + i + ".mp3").toPath());
        Intent intent = new Intent(cx, MusicPlayerNew.class).putExtra("path", album.getPath()).putExtra("name", "album");
        MusicPlayerNew act = Robolectric.buildActivity(MusicPlayerNew.class, intent).setup().get();
        ListView list = (ListView) act.findViewById(R.id.listen_list);
        int shown = list.getChildCount();
        assertTrue(shown < 30);
        // The last laid-out row is started, so the track after it belongs to a row with no view
        // yet.
        list.getChildAt(shown - 1).findViewById(R.id.toggle_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The next row's view is built through the adapter because the ListView holds none for
        // position shown.
        assertTrue(((ListenItem) list.getAdapter().getView(shown, null, list)).btn.isChecked());
    }

    @Test
    public void onlyThePlayingRowHoldsAPlayer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // The listener collects the shadow of every MediaPlayer made from here on, whichever row
        // made it.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        Context cx = RuntimeEnvironment.getApplication();
        String path = Samples.folder(cx, 1, "lanchongtingshu/xbzxxyy4xsq2013");
        MusicPlayerNew act = Robolectric.buildActivity(MusicPlayerNew.class,
                new Intent(cx, MusicPlayerNew.class).putExtra("path", path)).setup().get();
        ListView list = (ListView) act.findViewById(R.id.listen_list);
        list.getChildAt(1).findViewById(R.id.toggle_container).performClick();
        // END is the state a MediaPlayer enters once released, so a count of one means only the
        // clicked row's player is still live.
        assertEquals(1, players.stream().filter(p -> p.getState() != ShadowMediaPlayer.State.END).count());
    }
}
