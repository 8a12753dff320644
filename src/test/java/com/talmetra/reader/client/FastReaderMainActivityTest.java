/*
 * Drives the speed-reading screen, first opening it for book 5 from a tile on the main menu. The
 * test sets a reading speed on the seek bar and checks that the highlight advances while playing
 * and stops when paused. Once the text is finished, it answers three questions and checks the
 * score. An unknown book id shows a message and keeps the screen open until the back button is
 * pressed.
 */
package com.talmetra.reader.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cm.nate.ilesson.act.MainNew;
import cm.nate.ilesson.view.BookNameView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FastReaderMainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // The book list, book text and questions all come from this server.
        stubserver.StubServer.start();
    }

    /**
     * Polls up to 1500 times with 10 ms sleeps, idling the main looper each pass. Unlike an
     * assert-style wait it does not fail on timeout; callers assert afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static FastReaderMainActivity open(int id) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), FastReaderMainActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(FastReaderMainActivity.class, it).setup().get();
    }

    /**
     * Returns where the first ForegroundColorSpan ends, that is, how many characters are
     * highlighted as read. The text must be Spanned and carry at least one such span.
     */
    static int read(TextView content) {
        Spanned s = (Spanned) content.getText();
        return s.getSpanEnd(s.getSpans(0, s.length(), ForegroundColorSpan.class)[0]);
    }

    /**
     * Clicks the chosen option, then idles 1 s so the screen can move on to the next question or
     * the end view.
     */
    static void answer(FastReaderMainActivity a, int choice) {
        ViewGroup items = (ViewGroup) a.findViewById(R.id.itemContainer);
        items.getChildAt(choice).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Depth-first search of the view tree that returns the first BookNameView, or null if none
     * exists yet.
     */
    static View tile(View v) {
        if (v instanceof BookNameView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = tile(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void sampleTileOpensBookReadAtChosenSpeedThenItsQuestions() throws Exception {
        MainNew main = Robolectric.buildActivity(MainNew.class).setup().get();
        // The quick-reader menu item loads book tiles asynchronously, so the test waits until a
        // tile appears.
        main.findViewById(cm.nate.ilesson.R.id.menu_item_quickreader).performClick();
        waitFor(() -> tile(main.getWindow().getDecorView()) != null);
        tile(main.getWindow().getDecorView()).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(FastReaderMainActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(5, it.getIntExtra("id", 0));
        FastReaderMainActivity a = Robolectric.buildActivity(FastReaderMainActivity.class, it).setup().get();
        TextView title = (TextView) a.findViewById(R.id.titleText);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("阅读理解-人物篇", title.getText().toString());
        TextView content = (TextView) a.findViewById(R.id.contentID);
        ((SeekBar) a.findViewById(R.id.progress)).setProgress(500);
        // Seek bar value 500 reads as 600 characters per minute, which is 10 per second. One
        // second of play should therefore highlight 10 characters.
        assertEquals("600 字/分钟", ((TextView) a.findViewById(R.id.perWordMinutes)).getText().toString());
        a.findViewById(R.id.textPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(10, read(content));
        // The second tap pauses, so 5 more seconds leave the highlight at 10.
        a.findViewById(R.id.textPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(10, read(content));
        a.findViewById(R.id.textPlay).performClick();
        // The third tap resumes; 60 s is enough to finish the text and switch to the questions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        assertEquals(View.GONE, a.findViewById(R.id.contentLayout).getVisibility());
        assertEquals("爷爷是做什么的？", ((TextView) a.findViewById(R.id.questionTitle)).getText().toString());
        assertEquals("第 1/3 题", ((TextView) a.findViewById(R.id.showCurrent)).getText().toString());
        // Answers 1, 0, 0 give two correct of three, as the end text states.
        answer(a, 1);
        answer(a, 0);
        answer(a, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.endLayout).getVisibility());
        assertEquals("答对 2 题，共 3 题", ((TextView) a.findViewById(R.id.endText)).getText().toString());
    }

    @Test
    public void unknownBookShowsMessageAndStays() throws Exception {
        FastReaderMainActivity a = open(999);
        TextView content = (TextView) a.findViewById(R.id.contentID);
        waitFor(() -> "没有找到这本书".equals(content.getText().toString()));
        assertEquals("没有找到这本书", ShadowToast.getTextOfLatestToast());
        // Play with no book loaded must not close the screen.
        a.findViewById(R.id.textPlay).performClick();
        assertFalse(a.isFinishing());
        // The left top button is the way out and finishes the activity.
        a.findViewById(R.id.topButtonLeft).performClick();
        assertEquals(true, a.isFinishing());
    }
}
