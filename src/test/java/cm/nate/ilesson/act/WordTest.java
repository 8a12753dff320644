/*
 * Robolectric tests of the Word activity, opened with a "word" extra whose characters become tiles
 * while worker threads fetch each character's data from the server started in server(). Each test
 * first calls ZhSample.recordPlays so that played holds only its own media sources. It then
 * alternates ZhSample.waitFor, which idles the main looper between short sleeps, with assertions
 * on the views. The second test moves one stroke image away on disk and back, to check that the
 * animation still ends with every frame.
 */
package cm.nate.ilesson.act;

import static cm.nate.ilesson.act.ZhSample.last;
import static cm.nate.ilesson.act.ZhSample.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.view.WordImageView;
import cm.nate.ilesson.view.WordView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordTest {
    @BeforeClass
    public static void server() throws Exception {
        stubserver.StubServer.start();
    }

    @Test
    public void eachCharacterIsLookedUpWithItsReadingsSoundAndStrokes() throws Exception {
        ZhSample.recordPlays();
        // The extra "|天长人" yields three tiles, one per character after the leading bar.
        Word word = Robolectric.buildActivity(Word.class, new Intent().putExtra("word", "|天长人")).setup().get();
        ViewGroup tiles = (ViewGroup) word.findViewById(R.id.words_container);
        assertEquals(3, tiles.getChildCount());
        TextView tian = text(tiles.getChildAt(0), "天");
        assertEquals(word.getResources().getColor(R.color.word_color), text(tiles.getChildAt(1), "长").getCurrentTextColor());

        final TextView bushou = (TextView) word.findViewById(R.id.word_bushou);
        // The radical arrives from a worker thread; waitFor gives up silently after 400 rounds, so
        // a missing value only fails at the asserts below.
        ZhSample.waitFor(() -> "大".equals(bushou.getText().toString()));
        assertNotNull(tian);
        assertEquals("4", ((TextView) word.findViewById(R.id.word_bihua)).getText().toString());
        assertEquals(View.VISIBLE, word.findViewById(R.id.word_bottom).getVisibility());
        assertNotNull(text(word.findViewById(R.id.word_pinyin_container), "tiān"));
        ZhSample.waitFor(() -> ZhSample.played.size() > 0);
        assertEquals("http://d.courseware.example/ilesson-service/word/tian/sound.wav", last());
        WordImageView strokes = (WordImageView) word.findViewById(R.id.word_image_view);
        final AnimationDrawable frames = (AnimationDrawable) ((ImageView) ((ViewGroup) strokes.getChildAt(0)).getChildAt(0)).getDrawable();
        // Frames are added as each stroke image arrives; five is the count this character is
        // expected to reach.
        ZhSample.waitFor(() -> frames.getNumberOfFrames() == 5);
        assertTrue(frames.isRunning());

        ((WordView) tiles.getChildAt(1)).performClick();
        // After a click on the second tile the pinyin row is rebuilt with that character's two
        // readings, and picking one fills the example sentence.
        final ViewGroup pinyin = (ViewGroup) word.findViewById(R.id.word_pinyin_container);
        ZhSample.waitFor(() -> pinyin.getChildCount() == 2);
        text(pinyin, "zhǎng").performClick();
        assertEquals("小树长高了。", ((TextView) word.findViewById(R.id.word_zaoju)).getText().toString());

        ((WordView) tiles.getChildAt(2)).performClick();
        // The third character has no data, so the only expected result is a toast, which is
        // awaited before it is asserted.
        ZhSample.waitFor(() -> "字库暂时没有这个字！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("字库暂时没有这个字！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStrokesKeepEveryFrameAfterAFailedFetchOrAChangeOfCharacter() throws Exception {
        ZhSample.recordPlays();
        // With the second stroke image hidden its first fetch fails, so the animation can only
        // reach five frames if that frame is fetched again after the file returns.
        File frame = stubserver.StubServer.data("files/files.example/ilesson-service/word/tian/png/2.png");
        File aside = new File(frame.getPath() + ".aside");
        assertTrue(frame.renameTo(aside));
        Word word;
        try {
            word = Robolectric.buildActivity(Word.class, new Intent().putExtra("word", "|天长")).setup().get();
            // Waiting for exactly one frame catches the activity mid-fetch, before the hidden
            // frame is requested.
            ZhSample.waitFor(() -> frames(word) != null && frames(word).getNumberOfFrames() == 1);
            Thread.sleep(500); // the second frame fails meanwhile, once
        } finally {
            // Restored in finally so the sample data stays whole for later tests even when the
            // wait above fails.
            aside.renameTo(frame);
        }
        assertEquals(5, settledFrames(word));

        // another character is picked while the strokes of the first are coming in
        ViewGroup tiles = (ViewGroup) word.findViewById(R.id.words_container);
        tiles.getChildAt(1).performClick();
        // Switching to tile 1 and straight back to tile 0 while frames still arrive must again
        // leave exactly five frames, none lost or added.
        ZhSample.waitFor(() -> frames(word).getNumberOfFrames() == 1);
        tiles.getChildAt(0).performClick();
        Thread.sleep(1000);
        assertEquals(5, settledFrames(word));
    }

    /**
     * The drawable of the first image inside the stroke view's first child; it is null until that
     * image has one, which the callers' waits allow for.
     */
    private static AnimationDrawable frames(Word word) {
        ViewGroup strokes = (ViewGroup) ((ViewGroup) word.findViewById(R.id.word_image_view)).getChildAt(0);
        return (AnimationDrawable) ((ImageView) strokes.getChildAt(0)).getDrawable();
    }

    /** Runs the strokes until they play, and half a second more for any late frame. */
    private static int settledFrames(Word word) throws InterruptedException {
        ZhSample.waitFor(() -> frames(word).isRunning());
        // A fixed ten rounds rather than a condition, because a late extra frame could only show
        // up as time passes.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return frames(word).getNumberOfFrames();
    }
}
