/*
 * Exercises the picture-book flow through ReaderVoice, ReaderVoicePlay and ReaderVoicePractice
 * against a sample book folder. The tests cover the home screen's grade and listen button, listen
 * mode turning pages as each 500 ms voice ends, and a tapped page view showing the start controls.
 * Read mode is tested with a recording, its last page leading to practice, and practice scoring
 * the answers. Each activity is built from an Intent carrying the folder's path. The two helpers
 * read a TextView from an activity or a view and take the next Intent the activity started.
 */
package cm.nate.ilesson.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.voice.Player;
import cm.nate.ilesson.view.ReaderVoiceNameView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ReaderVoiceTest {
    private Context cx;
    private String path;

    @Before
    public void setUp() throws Exception {
        // Every voice lasts 500 ms; with this length, the 1400 ms idle in the first test must end
        // with the pager on page 1.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        cx = RuntimeEnvironment.getApplication();
        // Runs before each test; path is the book folder that every Intent below carries.
        path = Samples.folder(cx, 7, "reader_voice/booktest");
    }

    private static String text(Object o, int id) {
        // An Activity is searched from its window's decor view; any other object that is not a
        // View throws ClassCastException.
        View v = o instanceof View ? (View) o : ((android.app.Activity) o).getWindow().getDecorView();
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Intent next(android.app.Activity act) {
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void homeShowsGradeAndListenModeTurnsPagesAsVoicesEnd() throws Exception {
        // Removing one page image before the book opens leaves a page that must show the
        // placeholder instead.
        new File(path, "2.jpg").delete();
        ReaderVoice home = Robolectric.buildActivity(ReaderVoice.class,
                new Intent(cx, ReaderVoice.class).putExtra("path", path)).setup().get();
        assertEquals("三级", text(home, R.id.reader_voice_grade));
        assertNotNull(home.findViewById(R.id.reader_voice_title).getBackground());
        home.findViewById(R.id.reader_voice_listen).performClick();
        Intent listen = next(home);
        assertEquals(ReaderVoicePlay.class.getName(), listen.getComponent().getClassName());
        assertEquals(path, listen.getStringExtra("path"));

        ReaderVoicePlay play = Robolectric.buildActivity(ReaderVoicePlay.class, listen).setup().get();
        ViewPager pager = (ViewPager) play.findViewById(R.id.reader_voice_page);
        assertEquals(0, pager.getCurrentItem());
        // Only the looper is advanced here; the page turns once the first voice has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals("the page turns after its voice", 1, pager.getCurrentItem());
        // Each page shows its image, or the placeholder where the image is missing.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = (ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            // Images arrive asynchronously, so each page is polled for up to 50 × 20 ms = 1 s,
            // idling the looper each time so a posted drawable is applied.
            for (int n = 0; n < 50 && image.getDrawable() == null; n++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A positive width holds for a decoded image and for the placeholder alike.
            assertTrue(image.getDrawable().getIntrinsicWidth() > 0);
        }
    }

    @Test
    public void aPageViewFromALayoutPausesListeningWhenTapped() {
        ReaderVoicePlay play = Robolectric.buildActivity(ReaderVoicePlay.class,
                new Intent(cx, ReaderVoicePlay.class).putExtra("path", path)).setup().get();
        // The view is built with null attributes, as when inflated with no extra attributes, and
        // its click must still reach the activity.
        new ReaderVoiceNameView(play, null).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.listen_start_container).getVisibility());
    }

    @Test
    public void readModeEndsOnTheFinishPageWhichOpensPractice() {
        // Item 2 opens the read mode, whose title is checked next.
        Intent intent = new Intent(cx, ReaderVoicePlay.class).putExtra("path", path).putExtra("item", 2);
        ReaderVoicePlay play = Robolectric.buildActivity(ReaderVoicePlay.class, intent).setup().get();
        assertEquals("读 书", text(play, R.id.reader_voice_play_title_name));
        play.findViewById(R.id.listen_pause).performClick();
        // Pausing in read mode reveals the recording controls.
        assertEquals(View.VISIBLE, play.findViewById(R.id.reader_voice_record_container).getVisibility());
        ViewPager pager = (ViewPager) play.findViewById(R.id.reader_voice_page);
        // Three pages: index 2 is the last one, where the practice button is tapped.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        play.findViewById(R.id.reader_voice_write).performClick();
        assertEquals(ReaderVoicePractice.class.getName(), next(play).getComponent().getClassName());
        // Moving on to practice also finishes the play screen.
        assertTrue(play.isFinishing());
    }

    @Test
    public void readModeAgainEndsThePlaybackOfTheLastTake() throws Exception {
        Intent intent = new Intent(cx, ReaderVoicePlay.class).putExtra("path", path).putExtra("item", 2);
        ReaderVoicePlay play = Robolectric.buildActivity(ReaderVoicePlay.class, intent).setup().get();
        play.findViewById(R.id.listen_pause).performClick();
        play.findViewById(R.id.record).performClick();
        play.findViewById(R.id.stop).performClick();
        // An empty recorder.mp3 is created under the .resource_not_delete directory, so the play
        // button has a take file to open.
        new File(FileTool.getDir(play, "/.resource_not_delete") + "/recorder.mp3").createNewFile();
        play.findViewById(R.id.play).performClick();
        assertTrue(Player.newInstance().isPlaying());
        play.findViewById(R.id.again).performClick();
        // The again button must stop the take started by play before a new one begins.
        assertFalse("the old take does not play on under the new one", Player.newInstance().isPlaying());
    }

    @Test
    public void practiceMovesOnAfterEachChoiceAndCountsRightAndWrong() {
        ReaderVoicePractice act = Robolectric.buildActivity(ReaderVoicePractice.class,
                new Intent(cx, ReaderVoicePractice.class).putExtra("path", path)).setup().get();
        assertEquals("谁想吃葡萄？", text(act, R.id.reader_voice_question));
        LinearLayout options = (LinearLayout) act.findViewById(R.id.reader_voice_answer_container);
        assertEquals(3, options.getChildCount());
        options.getChildAt(2).performClick(); // C, wrong
        // The 300 ms idle lets the delayed move to the next question run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("熊最后做了什么？", text(act, R.id.reader_voice_question));
        // The second question has two options, one fewer than the first.
        assertEquals(2, options.getChildCount());
        options.getChildAt(1).performClick(); // B, right
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // One right and one wrong answer give the two counts shown on the result screen.
        assertEquals("你答对了 1 道题", text(act, R.id.reader_voice_practice_title));
        assertEquals("答错了 1 道题，再读一读书吧。", text(act, R.id.reader_voice_practice_content));
        act.findViewById(R.id.reader_voice_again).performClick();
        Intent again = next(act);
        assertEquals(ReaderVoicePlay.class.getName(), again.getComponent().getClassName());
        // The again button returns to ReaderVoicePlay with item ITEM_READER, restarting reading
        // rather than listening.
        assertEquals(ReaderVoice.ITEM_READER, again.getIntExtra("item", 0));
    }
}
