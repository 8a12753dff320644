/*
 * Checks GameResult's summary screen: it shows the total and average times taken from its intent
 * along with a rating line, shares the result through a chooser, and on play-again starts
 * WordLinkActivity with the same game extras while finishing itself.
 */
package cm.nate.ilesson.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.talmetra.game.WordLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameResultTest {

    @Test
    public void showsTimesAndRatingThenSharesAndPlaysAgain() {
        // total_time is an int and pj_time a double; the screen prints them as 25" and 12.5
        // seconds per group.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), GameResult.class)
                .putExtra("total_time", 25).putExtra("pj_time", 12.5).putExtra("url", "/u.zip")
                .putExtra("interface", "http://i/").putExtra("path", "/p/").putExtra("index", 2);
        GameResult a = Robolectric.buildActivity(GameResult.class, it).setup().get();
        assertEquals("25\"", ((TextView) a.findViewById(R.id.total_time)).getText().toString());
        assertEquals("平均时间: 12.5 秒/组", ((TextView) a.findViewById(R.id.pj_time)).getText().toString());
        // The rating text is picked from the times, and these times are expected to give this
        // line.
        assertEquals("你离学霸还相差太远，继续努力吧！", ((TextView) a.findViewById(R.id.info)).getText().toString());

        a.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("用时 25秒！平均时间: 12.5 秒/组"));

        // Play again forwards url, interface, path and index unchanged and finishes the result
        // screen.
        a.findViewById(R.id.again).performClick();
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(WordLinkActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("/u.zip", again.getStringExtra("url"));
        assertEquals("http://i/", again.getStringExtra("interface"));
        assertEquals("/p/", again.getStringExtra("path"));
        assertEquals(2, again.getIntExtra("index", 0));
        assertTrue(a.isFinishing());
    }
}
