/*
 * Tests the text Reader activity on a small 200 by 240 dp screen. A classic book opened from the
 * shelf goes out by a VIEW Intent with the text file as its data. Dragging moves the page
 * factory's buffer offset forward and back, the offset is saved to config on pause and restored on
 * reopen, and a saved offset past the end opens the last page. open() polls the loader, whose
 * progress shows up while the test thread sleeps, and drag() sends a three-event swipe through the
 * content view.
 */
package cm.nate.ilesson.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w200dp-h240dp")
public class ReaderTest {

    /** Opens the book and waits for the loader to reach the offset at least. */
    private static ActivityController<Reader> open(String path, int atLeast) throws InterruptedException {
        Context cx = RuntimeEnvironment.getApplication();
        ActivityController<Reader> c = Robolectric.buildActivity(Reader.class,
                new Intent(cx, Reader.class).putExtra("path", path)).setup();
        // The poll waits at most 100 × 20 ms = 2 s, then 50 ms more and a looper idle so results
        // posted to the main thread are applied; it returns even if the offset never reaches
        // atLeast.
        for (int n = 0; n < 100 && c.get().pagefactory.m_mbBufBegin < atLeast; n++) Thread.sleep(20);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Swipes along y = 200 with DOWN, a MOVE at the midpoint and UP, 50 ms apart, then idles the
     * looper so the turn completes. As the test shows, right to left goes forward a page and left
     * to right goes back.
     */
    private static void drag(Reader r, float fromX, float toX) {
        View page = ((ViewGroup) r.findViewById(android.R.id.content)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDownloadedClassicBookOpensItsTextInTheOutsideReader() throws Exception {
        Context cx = RuntimeEnvironment.getApplication();
        LocalResource book = new LocalResource();
        // Item 5 matches the category the sample folder is made under, and Tools.open picks the
        // outside reader from it.
        book.setItem(5);
        book.setPath(Samples.folder(cx, 5, "mingzhuyuedu/xyj"));
        android.app.Activity act = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Tools.open(act, book);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals("android.fbreader.action.VIEW", intent.getAction());
        assertTrue(intent.getData().getPath().endsWith("xyj.txt"));
    }

    @Test
    public void turnsPagesByDragAndReopensTheBookWhereItWasLeft() throws Exception {
        Context cx = RuntimeEnvironment.getApplication();
        String path = Samples.folder(cx, 5, "mingzhuyuedu/sgyy");
        ActivityController<Reader> first = open(path, 0);
        Reader r = first.get();
        assertEquals(0, r.pagefactory.m_mbBufBegin);
        // Two forward drags from the right edge to the left leave the buffer on the third page,
        // whose offset must be past 0.
        drag(r, r.screenWidth - 10, 10);
        drag(r, r.screenWidth - 10, 10);
        int third = r.pagefactory.m_mbBufBegin;
        assertTrue(third > 0);
        // One drag back must land strictly between the first and third offsets.
        drag(r, 10, r.screenWidth - 10);
        int second = r.pagefactory.m_mbBufBegin;
        assertTrue(second > 0 && second < third);
        // Pausing the first reader is what writes its position to config.
        first.pause();

        String saved = cx.getSharedPreferences("config", 0).getString("key_reader_position", "");
        // The saved value holds the book path, a tab and the offset, so one key can hold entries
        // for several books.
        assertTrue(saved, saved.contains(path + "\t" + second));
        assertEquals(second, open(path, second).get().pagefactory.m_mbBufBegin);
    }

    @Test
    public void aSavedPlacePastTheEndOfTheBookOpensItsLastPage() throws Exception {
        Context cx = RuntimeEnvironment.getApplication();
        String path = Samples.folder(cx, 5, "mingzhuyuedu/sgyy");
        // A saved offset of Integer.MAX_VALUE lies past the end of any book file.
        cx.getSharedPreferences("config", 0).edit().putString("key_reader_position", path + "\t" + Integer.MAX_VALUE).commit();
        // No offset can be larger than MAX_VALUE and the book ends before it, so open runs its
        // full 2 s wait before the checks.
        Reader r = open(path, Integer.MAX_VALUE).get();
        assertFalse("the loading dialog is gone", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(r.pagefactory.m_mbBufBegin > 0 && r.pagefactory.islastPage());
    }
}
