/*
 * Exercises the English sample textbook end to end under Robolectric: the contents screen, the
 * page player, sentence practice, dictation and dictionary lookup. Before each test the book zip
 * is fetched and unpacked into the textbook folder and a database row points at it, so every
 * screen reads the same files a finished download leaves. Each data source handed to the shadow
 * media player is recorded in played by a media info provider, and tests check what was played by
 * its path. unit opens the Menu screen and returns the Intent it starts, which most tests feed to
 * EnglishPlayer; settle and find wait for views and locate them by their text.
 */
package cm.nate.ilesson.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.StartApp;
import cm.nate.ilesson.db.DBUtils;
import cm.nate.ilesson.entity.Hot;
import cm.nate.ilesson.entity.LocalResource;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.view.HotTextView;
import cm.nate.ilesson.voice.Recorder;
import cm.nate.ilesson.view.PageImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.game.TextLinkActivity;
import com.talmetra.game.WordLinkActivity;
import com.talmetra.game.model.Detail;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The English sample book from its download: contents, page player, practice, dictionary, dictation. */
@RunWith(RobolectricTestRunner.class)
public class EnglishBookTest {
	/**
	 * Relative URL of the book zip; it is fetched from the download host, stored as the row's URL,
	 * and must come back unchanged in the game intent.
	 */
	private static final String URL = "/iphone/tch/201406151951.zip";
	/**
	 * Data sources in the order the media player received them, filled by the provider set in
	 * download.
	 */
	private final List<String> played = new ArrayList<String>();
	/**
	 * Absolute path of the unpacked book, ending in a slash so file names can be appended
	 * directly.
	 */
	private String book;

	@BeforeClass
	public static void server() throws Exception {
		stubserver.StubServer.start();
	}

	/** The book as the download manager leaves it: the zip unpacked into a folder ending "/". */
	@Before
	public void download() throws Exception {
		// DataSource keeps its source in a private field, so it is read by reflection; the lambda
		// cannot throw a checked exception, so an access failure becomes an AssertionError.
		java.lang.reflect.Field source = DataSource.class.getDeclaredField("dataSource");
		source.setAccessible(true);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			try {
				played.add((String) source.get(ds));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
			// Every clip is reported as 500 ms long with no preparation delay, which is why tests
			// advance the looper by 1000 ms to let a clip finish.
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
		Context cx = RuntimeEnvironment.getApplication();
		book = FileTool.getDir(cx, "/.resource_not_delete/textbook/201406151951") + "/";
		try (ZipInputStream in = new ZipInputStream(new URL("http://download.example" + URL).openStream())) {
			// Parent folders are made for every entry; directory entries only create folders, and
			// file entries are copied over any file an earlier test left.
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				File f = new File(book, e.getName());
				f.getParentFile().mkdirs();
				if (!e.isDirectory()) Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Registers the unpacked folder under id 36 and the name sample, which unit passes on to
		// Menu.
		new DBUtils(cx).insert(new LocalResource(0, 36, "sample", book, URL, true, true, false, null));
	}

	/** Opens the book's contents from its shelf tile and taps the unit at position. */
	private Intent unit(int position) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Menu.class);
		// Menu receives the book's name, path and id, the same way a shelf tile would open it.
		Menu menu = Robolectric.buildActivity(Menu.class, it.putExtra("name", "sample").putExtra("path", book)
				.putExtra("id", 36)).setup().get();
		// Idling lets the contents list fill before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The pager's second child is the contents list; the first is the cover image, as the
		// contents test checks.
		ListView list = (ListView) ((ViewGroup) menu.findViewById(R.id.mViewPager)).getChildAt(1);
		// The position also serves as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next(menu);
	}

	/** Runs the main looper until the window shows text (a view's own text when viewId is given). */
	private static void settle(Activity act, int viewId, String text) throws InterruptedException {
		// With viewId 0 the whole window is searched for any view with the text; otherwise only
		// that TextView is compared. The assert fails the test if StartApp.until reports that the
		// text never appeared.
		assertTrue(StartApp.until(() -> viewId == 0 ? find(act.getWindow().getDecorView(), text) != null
				: text.equals(((TextView) act.findViewById(viewId)).getText().toString())));
	}

	/** The view under v showing text, or a HotTextView holding it. */
	private static View find(View v, String text) {
		// Depth-first search, in which a TextView with equal text matches itself.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				// A match inside a HotTextView returns the nearest HotTextView ancestor, so
				// callers get the clickable region and can reach its children, such as the Chinese
				// line.
				if (f != null) return v instanceof HotTextView ? v : f;
			}
		}
		return null;
	}

	private String last() {
		// Throws if nothing has been played yet.
		return played.get(played.size() - 1);
	}

	private static Intent next(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	private static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs whatever falls due in that window,
		// such as a clip's completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void contentsShowCoverAndUnitsAndOpenAUnit() throws Exception {
		Intent it = unit(1);
		assertEquals(EnglishPlayer.class.getName(), it.getComponent().getClassName());
		assertEquals(book, it.getStringExtra("path"));
		int[] extras = { it.getIntExtra("first", 0), it.getIntExtra("count", 0), it.getIntExtra("index", 0),
				it.getIntExtra("end", 0), it.getIntExtra("id", 0), it.getIntExtra("cp", 0), it.getIntExtra("position", 0) };
		// Expected extras for the second unit are first 1, count 4, index 3, end -1, id 36, cp 2
		// and position 1; a missing extra would read as the default 0.
		assertArrayEquals(new int[] { 1, 4, 3, -1, 36, 2, 1 }, extras);

		Intent shelf = new Intent(RuntimeEnvironment.getApplication(), Menu.class);
		// Given only a path, with no name or id, the contents screen is still built from the
		// folder.
		Menu menu = Robolectric.buildActivity(Menu.class, shelf.putExtra("path", book)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("外研新标准小学英语一年级上册(一起12版)", ((TextView) menu.findViewById(R.id.book_name)).getText().toString());
		ViewGroup pages = menu.findViewById(R.id.mViewPager);
		// The cover page must end up with a drawable.
		assertTrue(((android.widget.ImageView) pages.getChildAt(0)).getDrawable() != null);
		ListView list = (ListView) pages.getChildAt(1);
		// The contents list holds two units.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Module 1 Hello", ((TextView) row.findViewById(R.id.item_text)).getText().toString());
	}

	@Test
	public void pagePlayerReadsRegionsAndRepeats() throws Exception {
		EnglishPlayer act = Robolectric.buildActivity(EnglishPlayer.class, unit(0)).setup().get();
		// Waits until the page's regions are laid out and the first region's Chinese line is
		// present.
		settle(act, 0, "你好，我是萨姆。");
		View hot = find(act.getWindow().getDecorView(), "你好，我是萨姆。");
		// Child 1 of the region holds the Chinese line.
		View zh = ((ViewGroup) hot).getChildAt(1);
		hot.performClick();
		// The first tap plays the English clip; once its 500 ms have passed, a second tap plays
		// the Chinese clip and shows the Chinese line.
		assertTrue(last().endsWith("/voice/m1_1.mp3"));
		idle(1000);
		hot.performClick();
		assertTrue(last().endsWith("/voice/m1_1_zh.mp3"));
		assertEquals(View.VISIBLE, zh.getVisibility());

		// repeat twice: the English voice plays two times
		act.findViewById(R.id.recorder_menu).performClick();
		act.findViewById(R.id.p_menu_repeat).performClick();
		act.popupWindow.getContentView().findViewById(R.id.repeat_count_two).performClick();
		// Cleared so the count covers only the next tap.
		played.clear();
		hot.performClick();
		// Two 1000 ms idles let each of the two repeats finish, so exactly two sources are
		// recorded.
		idle(1000);
		idle(1000);
		assertEquals(2, played.size());
		assertTrue(played.get(1).endsWith("/voice/m1_1.mp3"));

		// read all: the regions of the page in order
		played.clear();
		act.findViewById(R.id.recorder_menu).performClick();
		act.findViewById(R.id.p_menu_all).performClick();
		idle(1000);
		idle(1000);
		// Read all plays the page's regions in order, m1_1 then m1_2.
		assertTrue(played.get(0).endsWith("/voice/m1_1.mp3"));
		assertTrue(played.get(1).endsWith("/voice/m1_2.mp3"));

		// the record bar: record, then play the take back
		act.findViewById(R.id.record_icon).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.recorder_view).getVisibility());
		act.findViewById(R.id.record).performClick();
		act.findViewById(R.id.play).performClick();
		// Playing back the take uses the recorder file in the resource folder.
		assertTrue(last().endsWith("/.resource_not_delete/recorder.mp3"));

		// A long press opens practice at this region, index 0.
		hot.performLongClick();
		Intent practice = next(act);
		assertEquals(PlayerReader.class.getName(), practice.getComponent().getClassName());
		assertEquals(0, practice.getIntExtra("hot_index", -1));
	}

	@Test
	public void aPageWithoutItsRegionsFileHasNothingToPractiseOrRead() throws Exception {
		// Removing page 1's regions file leaves the page with nothing to practise or read.
		new File(book, "json/page_1.txt").delete();
		EnglishPlayer act = Robolectric.buildActivity(EnglishPlayer.class, unit(0)).setup().get();
		act.findViewById(R.id.recorder_menu).performClick();
		act.findViewById(R.id.p_menu_listen).performClick();
		assertEquals("当前页面无数据可访问！", ShadowToast.getTextOfLatestToast());
		// Calls hotClick on a fresh PageImageView that never loaded regions; the test passes if
		// the call returns without throwing.
		new PageImageView(act, book).hotClick(); // read all on a page whose regions are not there yet
	}

	@Test
	public void menuStartsGamesAndDictionary() throws Exception {
		EnglishPlayer act = Robolectric.buildActivity(EnglishPlayer.class, unit(1)).setup().get();
		settle(act, 0, "这是我的书。");
		act.findViewById(R.id.recorder_menu).performClick();
		// The game entry starts WordLinkActivity with the book's URL, the unit index and the
		// folder.
		act.findViewById(R.id.game_container).performClick();
		Intent game = next(act);
		assertEquals(WordLinkActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(URL, game.getStringExtra("url"));
		assertEquals(1, game.getIntExtra("index", -1));
		assertEquals(book, game.getStringExtra("path"));

		act.findViewById(R.id.recorder_menu).performClick();
		act.findViewById(R.id.p_menu_listen).performClick();
		Intent listen = next(act);
		assertEquals(TextLinkActivity.class.getName(), listen.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<Detail> data = (ArrayList<Detail>) listen.getSerializableExtra("data");
		assertEquals(1, data.size()); // "It's red." has two words
		assertEquals("This is my book.", data.get(0).getContent_en());
		// voice_en is turned into a path of a file on disk, not left as a bare clip name.
		assertTrue(new File(data.get(0).getVoice_en()).isFile());

		act.findViewById(R.id.recorder_menu).performClick();
		act.findViewById(R.id.p_menu_search).performClick();
		assertEquals(PlayerSearch.class.getName(), next(act).getComponent().getClassName());
	}

	@Test
	public void listenOnAPageWithoutLongSentencesOnlySaysSoAndAPlayerWithoutPagesPauses() throws Exception {
		// page 1's left half: a region with no English, and one of two words
		Files.write(new File(book, "json/page_1.txt").toPath(), ("[{\"point\":{\"start_x\":40,\"start_y\":100,\"width\":400,"
				+ "\"height\":60},\"detail\":{\"content_zh\":\"看图。\",\"voice_zh\":\"m1_1_zh\"}},{\"point\":{\"start_x\":40,"
				+ "\"start_y\":300,\"width\":400,\"height\":60},\"detail\":{\"content_en\":\"Hi!\",\"content_zh\":\"嗨！\","
				+ "\"voice_en\":\"m1_2\",\"voice_zh\":\"m1_2_zh\"}}]").getBytes("UTF-8"));
		EnglishPlayer act = Robolectric.buildActivity(EnglishPlayer.class, unit(0)).setup().get();
		settle(act, 0, "嗨！");
		act.findViewById(R.id.recorder_menu).performClick();
		act.findViewById(R.id.p_menu_listen).performClick();
		assertEquals("当前页面无数据可访问！", ShadowToast.getTextOfLatestToast());
		// The half-second wait gives any delayed start time to happen, and none may come.
		Thread.sleep(500);
		assertNull(shadowOf(act).getNextStartedActivity());

		Intent none = new Intent(RuntimeEnvironment.getApplication(), EnglishPlayer.class).putExtra("path", book);
		// An EnglishPlayer given only a path, with no unit extras, must get through setup and
		// pause without throwing.
		Robolectric.buildActivity(EnglishPlayer.class, none).setup().pause();
	}

	@Test
	public void evaluationDropsAShortPressAndClosesWithoutSentences() throws Exception {
		EnglishPlayer player = Robolectric.buildActivity(EnglishPlayer.class, unit(0)).setup().get();
		settle(player, 0, "你好，我是萨姆。");
		player.findViewById(R.id.recorder_menu).performClick();
		player.findViewById(R.id.p_menu_evaluation).performClick();
		Intent it = next(player);
		// The intent EnglishPlayer started is used to build PlayerReader.
		PlayerReader act = Robolectric.buildActivity(PlayerReader.class, it).setup().get();
		settle(act, R.id.reader_content, "Hello, I'm Sam.");
		// offline, a press under 800 ms keeps no take and leaves no recorder running
		Context cx = RuntimeEnvironment.getApplication();
		// With no active network info the device appears offline.
		shadowOf((ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		View btn = act.findViewById(R.id.reader_btn);
		long t = SystemClock.uptimeMillis();
		// Down and up arrive 100 ms apart, so the press is too short to keep.
		btn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		btn.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
		java.lang.reflect.Field recorder = Recorder.class.getDeclaredField("recorder");
		recorder.setAccessible(true);
		// Reads the private recorder field of the object Recorder.newInstance returns; null means
		// no recording was left running.
		assertNull(recorder.get(Recorder.newInstance()));
		assertEquals(0, ((ListView) act.findViewById(R.id.reader_list)).getAdapter().getCount());

		// Without the regions file a new reader finds no sentences, shows the toast and finishes.
		new File(book, "json/page_1.txt").delete();
		PlayerReader empty = Robolectric.buildActivity(PlayerReader.class, it).setup().get();
		assertTrue(StartApp.until(empty::isFinishing));
		assertEquals("当前页面无数据可访问！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void evaluationPracticesTheUnitsSentencesAndListsOfflineTakes() throws Exception {
		EnglishPlayer player = Robolectric.buildActivity(EnglishPlayer.class, unit(0)).setup().get();
		settle(player, 0, "你好，我是萨姆。");
		player.findViewById(R.id.recorder_menu).performClick();
		player.findViewById(R.id.p_menu_evaluation).performClick();
		Intent it = next(player);
		assertEquals(PlayerReader.class.getName(), it.getComponent().getClassName());

		Context cx = RuntimeEnvironment.getApplication();
		// Going offline before the reader is built means the take recorded below gets no score and
		// shows the unknown label.
		shadowOf((ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PlayerReader act = Robolectric.buildActivity(PlayerReader.class, it).setup().get();
		settle(act, R.id.reader_content, "Hello, I'm Sam.");
		assertEquals("你好，我是萨姆。", ((TextView) act.findViewById(R.id.reader_content_zh)).getText().toString());
		act.findViewById(R.id.reader_voice).performClick();
		assertTrue(last().endsWith("/voice/m1_1.mp3"));
		// Next moves on to the second sentence.
		act.findViewById(R.id.reader_btn_next).performClick();
		assertEquals("Hi!", ((TextView) act.findViewById(R.id.reader_content)).getText().toString());

		View btn = act.findViewById(R.id.reader_btn);
		long t = SystemClock.uptimeMillis();
		btn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The press is held for 1100 ms of both real and looper time, and the event times span the
		// same 1100 ms, past the short-press limit.
		Thread.sleep(1100);
		idle(1100);
		btn.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, 10, 0));
		ListView list = act.findViewById(R.id.reader_list);
		assertEquals(1, list.getAdapter().getCount());
		View take = list.getAdapter().getView(0, null, list);
		assertEquals("未知", ((TextView) take.findViewById(R.id.read_score)).getText().toString());
		// A take of 1100 ms shows its length as 1".
		assertEquals("1\"", ((TextView) take.findViewById(R.id.reader_text_target_length)).getText().toString());
	}

	@Test
	public void dictionaryShowsAWordOrSaysItIsNotFound() throws Exception {
		PlayerSearch act = Robolectric.buildActivity(PlayerSearch.class).setup().get();
		((EditText) act.findViewById(R.id.search_input)).setText("Hello");
		act.findViewById(R.id.search_btn).performClick();
		// The lookup runs in the background, so settle waits for the meaning to appear.
		settle(act, R.id.acceptation, "喂；你好");
		assertEquals("int.", ((TextView) act.findViewById(R.id.search_word_pos)).getText().toString());
		assertEquals("[həˈləʊ]", ((TextView) act.findViewById(R.id.search_voice_us)).getText().toString());
		assertEquals("[həˈloʊ]", ((TextView) act.findViewById(R.id.search_voice_en)).getText().toString());
		act.findViewById(R.id.search_voice_us_voice).performClick();
		// Playback starts off the main thread, so the loop polls played for up to two seconds; the
		// source is the pronunciation URL built from the lowercased word.
		for (int i = 0; i < 100 && played.isEmpty(); i++) Thread.sleep(20);
		assertEquals("http://dict-co.iciba.com/pron/hello_uk.mp3", last());
		ViewGroup sentences = act.findViewById(R.id.transview);
		// The sentence area has two children, and child 1 holds a translated example.
		assertEquals(2, sentences.getChildCount());
		assertEquals("你好，你好吗？", ((TextView) sentences.getChildAt(1).findViewById(R.id.item_text2)).getText().toString());

		((EditText) act.findViewById(R.id.search_input)).setText("zebra");
		act.findViewById(R.id.search_btn).performClick();
		// For an unknown word the test waits until the progress container is hidden, then expects
		// the spelling toast.
		assertTrue(StartApp.until(() -> act.findViewById(R.id.search_progress_container).getVisibility() == View.GONE));
		assertEquals("请确认拼写正确！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dictionaryShowsAWordWithOnePhonetic() throws Exception {
		PlayerSearch act = Robolectric.buildActivity(PlayerSearch.class).setup().get();
		((EditText) act.findViewById(R.id.search_input)).setText("Ms");
		act.findViewById(R.id.search_btn).performClick();
		settle(act, R.id.acceptation, "女士");
		assertEquals("[mɪz]", ((TextView) act.findViewById(R.id.search_voice_us)).getText().toString());
		// With a single phonetic only the first field is filled, and the second voice button stays
		// hidden.
		assertEquals(View.GONE, act.findViewById(R.id.search_voice_en_voice).getVisibility());
	}

	@Test
	public void dictationScoresTheTypedTranslation() throws Exception {
		// Page 2's regions are parsed with Gson into Hot objects and passed directly as the
		// content extra.
		ArrayList<Hot> hots = new Gson().fromJson(FileTool.read(book + "json/page_2.txt"),
				new TypeToken<ArrayList<Hot>>() {}.getType());
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PlayerListen.class);
		PlayerListen act = Robolectric.buildActivity(PlayerListen.class,
				it.putExtra("path", book).putExtra("content", hots)).setup().get();
		// The first question is the page's first English sentence.
		assertEquals("This is my book.", ((TextView) act.findViewById(R.id.question_txt)).getText().toString());
		act.findViewById(R.id.question_voice).performClick();
		assertTrue(last().endsWith("/voice/m2_1.mp3"));
		((EditText) act.findViewById(R.id.input)).setText("这是我的书");
		act.findViewById(R.id.check).performClick();
		// Checking the typed Chinese shows the correct panel and sets the view five to its
		// selected drawable.
		assertEquals(View.VISIBLE, act.findViewById(R.id.correct_container).getVisibility());
		assertEquals(R.drawable.listen_xin_selected, shadowOf(((android.widget.ImageView) act.findViewById(R.id.five)).getDrawable()).getCreatedFromResId());
		act.findViewById(R.id.answer_voice_correct).performClick();
		assertTrue(last().endsWith("/voice/m2_1_zh.mp3"));
		// A second check moves on to the next sentence.
		act.findViewById(R.id.check).performClick();
		assertEquals("It's red.", ((TextView) act.findViewById(R.id.question_txt)).getText().toString());
	}
}
