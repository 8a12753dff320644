/*
 * Checks the word-matching game end to end against a stub server started once per class. The test
 * launches the activity with url, interface, path and index extras, then polls until the tile grid
 * is filled from the server. It matches English and Chinese pairs across two groups, advancing the
 * clock between them. Finally it checks that the result screen receives the elapsed and average
 * times and the same extras back, and that the game finishes.
 */
package com.talmetra.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cm.nate.ilesson.act.GameResult;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordLinkActivityTest {
    /**
     * The interface address is passed in and must come back unchanged in the result intent.
     */
    static final String INTERFACE = "http://api.textbook.example:8080/ilesson-service/BookMenuServlet";

    @BeforeClass
    public static void server() throws Exception {
        // Tile content is loaded over the network, so the stub server must be running before any
        // activity is built.
        stubserver.StubServer.start();
    }

    /**
     * Returns the first tile whose text matches exactly. A missing tile fails with its name in the
     * message instead of returning null.
     */
    static View tile(ViewGroup grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = (TextView) grid.getChildAt(i);
            if (t.getText().toString().equals(text)) return t;
        }
        throw new AssertionError("no tile " + text);
    }

    @Test
    public void matchingEveryGroupOpensResultWithTimes() throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WordLinkActivity.class)
                .putExtra("url", "/iphone/tch/201406151951.zip").putExtra("interface", INTERFACE)
                .putExtra("path", "/sdcard/book/").putExtra("index", 1);
        WordLinkActivity a = Robolectric.buildActivity(WordLinkActivity.class, it).setup().get();
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.grid);
        // Polls up to 1500 times at 10 ms, about 15 s, and idles the main looper each pass so
        // callbacks posted by background loading can run. It stops as soon as the grid has
        // children.
        for (int i = 0; i < 1500 && grid.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Eight tiles means four word pairs per group.
        assertEquals(8, grid.getChildCount());
        tile(grid, "book").performClick();
        tile(grid, "钢笔").performClick();
        // A mismatched pair such as book with the Chinese for pen must leave both tiles visible.
        assertEquals(View.VISIBLE, tile(grid, "book").getVisibility());
        assertEquals(View.VISIBLE, tile(grid, "钢笔").getVisibility());
        String[][] first = {{"book", "书"}, {"钢笔", "pen"}, {"pencil", "铅笔"}, {"书包", "bag"}};
        for (String[] pair : first) {
            tile(grid, pair[0]).performClick();
            tile(grid, pair[1]).performClick();
            // Matched tiles become INVISIBLE, which keeps their grid slots. The fourth pair
            // completes the group and the grid moves on to the second group, so that pair's tile
            // is not checked.
            if (!pair[0].equals("书包")) assertEquals(View.INVISIBLE, tile(grid, pair[0]).getVisibility());
        }
        assertEquals("单词连连看 2/2", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
        // Advancing the clock 9 s before solving the second group makes the total 9. The average
        // 4.5 is that 9 divided over the two groups.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        tile(grid, "ruler").performClick();
        tile(grid, "尺子").performClick();
        tile(grid, "蜡笔").performClick();
        tile(grid, "crayon").performClick();

        // Solving the last group starts GameResult and finishes this activity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameResult.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("total_time", 0));
        assertEquals(4.5, next.getDoubleExtra("pj_time", 0), 0.1);
        assertEquals(1, next.getIntExtra("index", 0));
        assertEquals(INTERFACE, next.getStringExtra("interface"));
        assertEquals("/iphone/tch/201406151951.zip", next.getStringExtra("url"));
        assertEquals("/sdcard/book/", next.getStringExtra("path"));
        assertTrue(a.isFinishing());
    }
}
