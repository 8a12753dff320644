/*
 * Robolectric tests of the Chinese textbook screens. A sample book reaches the contents screen
 * either through the shelf and download manager or by being copied into place with copyBook.
 * open() then taps a contents row and returns the intent for the player. Each test compares last()
 * with the clip path it expects under the book folder, and expects the next clip once finishClip()
 * has run. Later tests cover the player's paging, the record bar, the study list and the recite
 * screen, reading the intents, toasts and dialogs those screens leave behind.
 */
package cm.nate.ilesson.act;

import static cm.nate.ilesson.act.ZhSample.last;
import static cm.nate.ilesson.act.ZhSample.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.entity.Chapter;
import cm.nate.ilesson.entity.Unit;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.view.BookNameView;
import cm.nate.ilesson.view.ZhPageImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChineseBookTest {
    /**
     * Book folder that open() passes to Menu as its path extra. JUnit gives each test a fresh
     * instance, so every test that calls open() must set it first, from the download or from
     * copyBook.
     */
    private String path;

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the clips played during it can be read back through last().
        ZhSample.recordPlays();
    }

    /** Menu as the shelf tile starts it; returns what a tap on the row with this text starts. */
    private Intent open(String row) {
        // Starts the contents screen with the same extras the shelf tile passes: subject name,
        // book folder and id 211. The id is expected back on the player's intent.
        Menu menu = Robolectric.buildActivity(Menu.class, new Intent().putExtra("name", "语文")
                .putExtra("path", path).putExtra("id", 211)).setup().get();
        // Lets queued main-thread work run so the book name and contents rows are in place before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("人教版小学语文二年级上册(01版)", ((TextView) menu.findViewById(R.id.book_name)).getText());
        View contents = menu.findViewById(R.id.mViewPager);
        // A row's click listener may sit on the text's parent layout rather than on the text, so
        // the parent is clicked when it has a listener and the text otherwise.
        TextView t = text(contents, row);
        (t.getParent() instanceof View && ((View) t.getParent()).hasOnClickListeners() ? (View) t.getParent() : t).performClick();
        // Only the intent is returned; the caller builds the started screen itself.
        return shadowOf(menu).getNextStartedActivity();
    }

    /** The shelf's Chinese sample tile, downloaded by the download manager, opens the contents. */
    @Test
    public void contentsShowUnitsAndNumberedChaptersThatOpenThePlayer() throws Exception {
        // The shelf tiles and the download below come from the stub server started here.
        stubserver.StubServer.start();
        DownloadManager.downloadTools = null; // no tool left by an earlier test under the same id
        MainNew main = Robolectric.buildActivity(MainNew.class).setup().get();
        List<View> tiles = new ArrayList<View>();
        // Polls until exactly four tiles are found. The list is cleared on each pass because
        // tiles() only appends, and tiles() returns true so it can sit inside the condition.
        ZhSample.waitFor(() -> { tiles.clear(); return tiles(main.getWindow().getDecorView(), tiles) && tiles.size() == 4; });
        // The fourth tile is the Chinese sample.
        tiles.get(3).performClick();
        DownloadManager manager = Robolectric.buildActivity(DownloadManager.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) manager.findViewById(R.id.download_list);
        TextView button = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.download_pause);
        // getView(0, null, rows) builds the first row from the adapter; the test then waits until
        // its button shows the open label, the state in which a click starts the contents screen.
        ZhSample.waitFor(() -> "打 开".equals(button.getText().toString()));
        button.performClick();
        Intent contents = shadowOf(manager).getNextStartedActivity();
        assertEquals(Menu.class.getName(), contents.getComponent().getClassName());
        path = contents.getStringExtra("path");
        // The book folder ends in the sample's id and is kept in path for open().
        assertTrue(path.endsWith("/201410042001/"));

        // The chapter row starts the player with cp 3, the shelf id 211 and the Chapter itself as
        // a serialized extra.
        Intent chapter = open("看月亮");
        assertEquals(ChinesePlayer.class.getName(), chapter.getComponent().getClassName());
        assertEquals(3, chapter.getIntExtra("cp", 0));
        assertEquals(211, chapter.getIntExtra("id", 0));
        assertEquals("看月亮", ((Chapter) chapter.getSerializableExtra("chapter")).getTitle());

        // A unit row passes the Unit and no chapter. The player then titles itself with the unit
        // and plays the unit's own clip, u2.wav for the second unit.
        Intent unit = open("第二单元");
        assertEquals("第二单元", ((Unit) unit.getSerializableExtra("unit")).getName());
        assertEquals(null, unit.getSerializableExtra("chapter"));
        ChinesePlayer player = Robolectric.buildActivity(ChinesePlayer.class, unit).setup().get();
        assertEquals("第二单元", ((TextView) player.findViewById(R.id.chapter_name)).getText());
        assertEquals(path + "voice/u2.wav", last());
    }

    /**
     * Depth-first walk that appends every BookNameView under v, v included. It returns true
     * whatever it finds, so the caller can chain it with the size check.
     */
    static boolean tiles(View v, List<View> into) {
        if (v instanceof BookNameView) into.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) tiles(((ViewGroup) v).getChildAt(i), into);
        return true;
    }

    @Test
    public void playerPlaysEachParagraphThenTurnsThePage() throws Exception {
        // copyBook places the sample book and returns its folder, so this test needs no download.
        path = ZhSample.copyBook("201410042001");
        ChinesePlayer player = Robolectric.buildActivity(ChinesePlayer.class, open("秋天来了")).setup().get();
        ViewPager pager = (ViewPager) player.findViewById(R.id.reader_voice_page);
        // The book has two pages. After the second clip, 1-2, ends, the pager has turned to the
        // second page and 1-3 plays.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(path + "voice/1-1.wav", last());
        ZhSample.finishClip();
        assertEquals(path + "voice/1-2.wav", last());
        ZhSample.finishClip();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(path + "voice/1-3.wav", last());

        // A swipe down on the page goes back a paragraph: here, to the page before.
        ZhPageImageView page = (ZhPageImageView) pager.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // Down at y 100, move to 200 and lift at 300 within 40 ms: a 200-pixel drag straight down
        // at a fixed x.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void recordBarRecordsPlaysBackAndShares() throws Exception {
        path = ZhSample.copyBook("201410042001");
        ChinesePlayer player = Robolectric.buildActivity(ChinesePlayer.class, open("秋天来了")).setup().get();
        View bar = player.findViewById(R.id.reader_voice_record_container);
        // Pausing the reading brings up the record bar.
        player.findViewById(R.id.listen_pause).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        player.findViewById(R.id.record).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.record_time).getVisibility());
        player.findViewById(R.id.stop).performClick();
        assertEquals("录音结束!", ShadowToast.getTextOfLatestToast());
        // The file is made at the path the player plays from, so play has a recording to open and
        // last() reports that path.
        String recording = FileTool.getDir(player, "/.resource_not_delete") + "/recorder.mp3";
        new File(recording).createNewFile();
        player.findViewById(R.id.play).performClick();
        assertEquals(recording, last());
        player.findViewById(R.id.send).performClick();
        // Send starts a chooser whose wrapped intent is ACTION_SEND.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // No scanner app here: the player offers its own copy to install.
        shadowOf(player.getApplication()).checkActivities(true);
        // Robolectric's checkActivities(true) makes starting an intent that no installed activity
        // resolves throw ActivityNotFoundException, so this tap's launch fails and the install
        // toast follows.
        player.findViewById(R.id.study_menu).performClick();
        assertEquals("请安装 爱功课·微家教,获得更多功能!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lessonGoesOnFromParagraphToParagraphAfterTheRecordingWasHeard() throws Exception {
        path = ZhSample.copyBook("201410042001");
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<ChinesePlayer> c = Robolectric.buildActivity(ChinesePlayer.class, open("秋天来了")).setup();
        ChinesePlayer player = c.get();
        player.findViewById(R.id.listen_pause).performClick();
        player.findViewById(R.id.record).performClick();
        player.findViewById(R.id.stop).performClick();
        new File(FileTool.getDir(player, "/.resource_not_delete") + "/recorder.mp3").createNewFile();
        player.findViewById(R.id.play).performClick();
        // Leaving and returning after the recording was heard must restart the lesson at the first
        // clip, then go on to the second when that clip ends.
        c.pause().resume();
        assertEquals(path + "voice/1-1.wav", last());
        ZhSample.finishClip();
        assertEquals(path + "voice/1-2.wav", last());
    }

    @Test
    @Config(qualifiers = "h160dp") // a short screen: the rows played next were never on it
    public void studyListPlaysFromATappedRowAndOffersReciteShareNotesAndWords() throws Exception {
        path = ZhSample.copyBook("201410042001");
        ChinesePlayer player = Robolectric.buildActivity(ChinesePlayer.class, open("秋天来了")).setup().get();
        // Tapping the bottom bar starts the study list, which is built here from the player's
        // intent.
        player.findViewById(R.id.bottom_container).performClick();
        ChinesePlayerStudy study = Robolectric.buildActivity(ChinesePlayerStudy.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        ListView list = (ListView) study.findViewById(R.id.book_list);
        // There is one row per paragraph. Clicking position 1 plays the second clip, 1-2, and the
        // third follows when it ends.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(path + "voice/1-2.wav", last());
        ZhSample.finishClip();
        assertEquals(path + "voice/1-3.wav", last());

        // A fresh view for row 2, the third paragraph, whose recite and share buttons are tapped
        // below.
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.study_item_bei).performClick();
        Intent bei = shadowOf(study).getNextStartedActivity();
        assertEquals("天空那么蓝，那么高。", bei.getStringExtra("content"));
        row.findViewById(R.id.study_item_share).performClick();
        // The share dialog's other-apps button leads to a chooser whose wrapped intent carries the
        // paragraph text.
        ShadowDialog.getLatestDialog().findViewById(R.id.about_share_other).performClick();
        Intent send = shadowOf(study).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("天空那么蓝"));

        study.findViewById(R.id.study_menu).performClick();
        // The menu is a popup window kept in study.pw; it is opened again before each choice.
        study.pw.getContentView().findViewById(R.id.menu_target).performClick();
        Intent notes = shadowOf(study).getNextStartedActivity();
        // The notes arrive as one string with a newline between goals; the word screen gets its
        // words as one string too.
        assertEquals("认识三个生字。\n有感情地朗读课文。", notes.getStringExtra("content"));
        study.findViewById(R.id.study_menu).performClick();
        study.pw.getContentView().findViewById(R.id.menu_word).performClick();
        assertEquals("|天长人", shadowOf(study).getNextStartedActivity().getStringExtra("word"));
    }

    @Test
    public void reciteShowsTheTextRecordsAndPlaysItBack() throws Exception {
        // Started directly with a title and content, without a player.
        ChineseBei bei = Robolectric.buildActivity(ChineseBei.class, new Intent()
                .putExtra("title", "秋天来了").putExtra("content", "天气凉了，秋天来了。")).setup().get();
        assertEquals("天气凉了，秋天来了。", ((TextView) bei.findViewById(R.id.bei_txt)).getText().toString());
        ImageView record = (ImageView) bei.findViewById(R.id.bei_record_btn);
        // The record button toggles. The first tap shows the recording image and hides play; the
        // second brings play back.
        record.performClick();
        assertEquals(View.VISIBLE, bei.findViewById(R.id.bei_record_image).getVisibility());
        assertEquals(View.GONE, bei.findViewById(R.id.bei_play_btn).getVisibility());
        record.performClick();
        assertEquals(View.VISIBLE, bei.findViewById(R.id.bei_play_btn).getVisibility());
        String recording = FileTool.getDir(bei, "/.resource_not_delete") + "/ilesson_recorder.mp3";
        // Created by the test so the play button finds a file at the recorder's path.
        new File(recording).createNewFile();
        bei.findViewById(R.id.bei_play_btn).performClick();
        assertEquals(recording, last());
        bei.findViewById(R.id.bei_share).performClick();
        assertNotNull(shadowOf(bei).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
    }
}
