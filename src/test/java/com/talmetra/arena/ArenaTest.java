/*
 * Robolectric tests of the quiz screens: licence login and nickname registration, the subject
 * menu, grade choice, scored rounds with ranking and sharing, the poem round and poem pages, timed
 * rounds and the safety quiz. server() starts the server and loads every question's right letter
 * from its data file, so answer() can tap the right option, or one a set number of places after
 * it, from the title on screen. Each activity is built from the intent the previous screen
 * started, and until() idles the main looper while the server answers on other threads. Several
 * tests store a user ID or registration number before building a screen.
 */
package com.talmetra.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.talmetra.arena.module.ItemModel;
import com.talmetra.arena.module.ListTopModel;
import com.talmetra.arena.tools.SharedUtils;
import com.talmetra.security.SGamingActivity_;
import com.talmetra.security.SMainActivity_;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArenaTest {

    /** Question text to its right letter, from the quiz server's data file. */
    static final Map<String, String> ANSWERS = new HashMap<String, String>();
    /**
     * Option views in A to D order, so index 0 is A; RADIOS serve the round screens, BUTTONS the
     * poem exercise and the timed rounds.
     */
    static final int[] RADIOS = {R.id.answerA, R.id.answerB, R.id.answerC, R.id.answerD};
    static final int[] BUTTONS = {R.id.aswA, R.id.aswB, R.id.aswC, R.id.aswD};

    @BeforeClass
    public static void server() throws Exception {
        stubserver.StubServer.start();
        // Each line is split on "|", escaped because split takes a regular expression; field 3 is
        // the question text and field 8 its right letter. A line with fewer than nine fields
        // throws here, and a repeated question text keeps the later line's letter.
        for (String line : stubserver.StubServer.readData("arena/questions.txt").split("\n")) {
            String[] f = line.split("\\|");
            ANSWERS.put(f[3], f[8]);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the option that many places after the right one of the question on screen (0: right). */
    static void answer(Activity a, int[] options, int titleId, int wrong) {
        // Example: right letter 'C' gives k = 2, and wrong = 3 taps options[(2 + 3) % 4] =
        // options[1], the B option; a title not found in the file makes get return null and this
        // line throw.
        int k = ANSWERS.get(text(a, titleId)).charAt(0) - 'A';
        a.findViewById(options[(k + wrong) % 4]).performClick();
        // Idled so the click's posted work shows before the next call reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The model goes into a Bundle under the same key, and that Bundle into the intent, as
     * getBundleExtra(...).get(...) reads it back in the menu test.
     */
    static Intent item(Class<?> c, int subject, String name, int classId) {
        ItemModel m = new ItemModel();
        m.setSubjectID(subject);
        m.setSubjectName(name);
        m.setClassID(classId);
        Bundle b = new Bundle();
        b.putParcelable("LEITAI_ITEM_MODEL", m);
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("LEITAI_ITEM_MODEL", b);
    }

    /** Runs the main looper until the condition holds (the quiz server answers on another thread). */
    static void until(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds, then a final check that fails the test.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Behind the licence gate: the test itself stores a registration number in config. */
    static Activity login(String regNumber) throws Exception {
        Context cx = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the number is stored before LoginActivity_ is created.
        cx.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("register_number", regNumber).commit();
        final Activity a = Robolectric.setupActivity(LoginActivity_.class);
        until(() -> "检测完毕".equals(((TextView) a.findViewById(R.id.statusText)).getText().toString()));
        // After the status text settles, the looper clock moves two seconds so any step posted
        // with a delay up to that runs before the caller reads the started activity.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return a;
    }

    @Test
    public void registeredNumberOpensTheSubjectMenu() throws Exception {
        Activity a = login("REG-0001");
        assertEquals(MainActivity_.class.getName(), next(a).getComponent().getClassName());
        // REG-0001 is expected to map to user ID 1, with the login screen finishing.
        assertEquals(1, SharedUtils.getUserID(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownNumberRegistersANickname() throws Exception {
        // The nanoTime suffix gives a number no earlier run has registered, so login goes on to
        // registration.
        Activity login = login("T-" + System.nanoTime());
        final Activity a = Robolectric.buildActivity(RegeditActivity_.class, next(login)).setup().get();
        a.findViewById(R.id.submitBtn).performClick();
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.uNameText)).setText(" 小红 ");
        a.findViewById(R.id.submitBtn).performClick();
        until(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.uNameText)).setText("新手" + System.nanoTime());
        a.findViewById(R.id.submitBtn).performClick();
        until(() -> a.isFinishing());
        assertEquals(MainActivity_.class.getName(), next(a).getComponent().getClassName());
        // The new ID must lie above 2, the IDs the other tests store.
        assertTrue(SharedUtils.getUserID(a) > 2);
    }

    @Test
    public void subjectMenuOpensPoemQuizRoundOrGradeChoice() {
        Activity a = Robolectric.setupActivity(MainActivity_.class);
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.menuView);
        assertEquals("古诗擂台", ((TextView) grid.getAdapter().getView(3, null, grid)).getText().toString());
        // performItemClick takes view, position and id: position 3 opens PoemGamingActivity_, 1
        // opens GamingActivity_, and 4 opens the grade choice with subject ID 7.
        grid.performItemClick(null, 3, 3);
        assertEquals(PoemGamingActivity_.class.getName(), next(a).getComponent().getClassName());
        grid.performItemClick(null, 1, 1);
        assertEquals(GamingActivity_.class.getName(), next(a).getComponent().getClassName());
        grid.performItemClick(null, 4, 4);
        Intent i = next(a);
        assertEquals(UserSelectActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals(7, ((ItemModel) i.getBundleExtra("LEITAI_ITEM_MODEL").get("LEITAI_ITEM_MODEL")).getSubjectID());
    }

    @Test
    public void gradeAndTermGoToTheRound() {
        Activity a = Robolectric.buildActivity(UserSelectActivity_.class, item(UserSelectActivity_.class, 9, "数学擂台", 0)).setup().get();
        assertEquals("一年级", text(a, R.id.classSelect));
        a.findViewById(R.id.classSelect).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.classNameListView);
        // Picking row 1 of the class dialog selects the second grade, which the round's intent
        // carries as grade ID 2.
        list.performItemClick(null, 1, 1);
        assertEquals("二年级", text(a, R.id.classSelect));
        // The downSelect choice shows up as LEITAI_LEMETER_ID 1 in the round's intent.
        a.findViewById(R.id.downSelect).performClick();
        a.findViewById(R.id.submitSelect).performClick();
        Intent i = next(a);
        assertEquals(GamingActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("LEITAI_GRADE_ID", 0));
        assertEquals(1, i.getIntExtra("LEITAI_LEMETER_ID", 0));
    }

    @Test
    public void quizRoundScoresRanksAndShares() throws Exception {
        // User ID 2 is stored first so the ranking row for this player shows as the current user.
        SharedUtils.saveUserID(RuntimeEnvironment.getApplication(), 2);
        final Activity a = Robolectric.buildActivity(GamingActivity_.class, item(GamingActivity_.class, 9, "数学擂台", 0)).setup().get();
        until(() -> shown(a, R.id.gameArea));
        // The first tap is one place off and wrong; after it the question is closed, so the later
        // taps, the right one included, leave it wrong.
        answer(a, RADIOS, R.id.questionTitle, 1);
        answer(a, RADIOS, R.id.questionTitle, 2);
        answer(a, RADIOS, R.id.questionTitle, 3); // the closed question takes no more answers
        answer(a, RADIOS, R.id.questionTitle, 0);
        // One star per answered question, right or wrong, which the ten stars at the end bear out.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.starContainer)).getChildCount());
        assertTrue(shown(a, R.id.QuestionNext));
        assertTrue(text(a, R.id.detailText).startsWith("答案为："));
        // Questions 2 to 10 are answered right, and 9 of 10 right gives the expected 90.
        for (int q = 1; q < 10; q++) {
            a.findViewById(R.id.nextQuestion).performClick();
            answer(a, RADIOS, R.id.questionTitle, 0);
        }
        assertEquals("完成", text(a, R.id.nextQuestion));
        a.findViewById(R.id.nextQuestion).performClick();
        assertEquals("90", text(a, R.id.selfSort));
        assertEquals(10, ((ViewGroup) a.findViewById(R.id.starContainer)).getChildCount());
        a.findViewById(R.id.ScoreSelect).performClick();
        // The ranking is fetched from the server before its screen starts, so the wait is for that
        // intent.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent top = next(a);
        ListTopModel model = (ListTopModel) top.getSerializableExtra("LEITAI_TOP_MODELS");
        assertEquals(2, model.getmList().get(0).getUserID());
        Activity t = Robolectric.buildActivity(UserTopActivity_.class, top).setup().get();
        ListView rows = (ListView) t.findViewById(R.id.topListView);
        View first = rows.getAdapter().getView(0, null, rows);
        // The row for stored user ID 2 shows as "我" with the score just earned.
        assertEquals("我", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("90", ((TextView) first.findViewById(R.id.score)).getText().toString());
        a.findViewById(R.id.recordSelect).performClick();
        // Sharing to other apps sends ACTION_SEND with the subject and score in its text; the
        // timeline choice is only expected to close the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.about_share_other).performClick();
        Intent send = next(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("数学擂台,获得成绩 90 分"));
        a.findViewById(R.id.recordSelect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.about_share_timeline).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void poemQuizThenPoemPagesAndExercise() throws Exception {
        // Every clip is given a 500 ms length, matching the half-second steps of the loop below.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SharedUtils.saveUserID(RuntimeEnvironment.getApplication(), 1);
        final Activity a = Robolectric.buildActivity(PoemGamingActivity_.class, item(PoemGamingActivity_.class, 10, "古诗擂台", 0)).setup().get();
        until(() -> shown(a, R.id.topButtonRight));
        for (int q = 0; q < 10; q++) {
            // Only the first question is answered wrong, giving 90.
            answer(a, RADIOS, R.id.questionTitle, q == 0 ? 1 : 0);
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS); // the next question comes after half a second
        }
        assertTrue(shown(a, R.id.gameEnd));
        assertEquals("90", text(a, R.id.selfSort));
        a.findViewById(R.id.topButtonRight).performClick();
        final Activity p = Robolectric.buildActivity(PoemActivity_.class, next(a)).setup().get();
        assertTrue(text(p, R.id.poemContent).contains("小娃撑小艇"));
        p.findViewById(R.id.poemTransTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The translation tab needs an idle before its text shows.
        assertTrue(text(p, R.id.detailView).startsWith("小娃:小孩子"));
        p.findViewById(R.id.poemExciseTab).performClick();
        // The exercise questions come from the server, so the wait is for text in the question
        // view.
        until(() -> p.findViewById(R.id.questiontext) != null && text(p, R.id.questiontext).length() > 0);
        for (int q = 0; q < 10; q++) answer(p, BUTTONS, R.id.questiontext, 0);
        assertEquals("好塞雷啊，你太棒了!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The score button belongs to the round activity, not the poem page; it finishes the round
        // and opens the ranking.
        a.findViewById(R.id.ScoreSelect).performClick();
        until(() -> a.isFinishing());
        assertEquals(UserTopActivity_.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void timedQuizFromTheChooserSubjects() throws Exception {
        Activity s = Robolectric.setupActivity(UserSwitchActivity_.class);
        // The chooser's views are reached by index under its root: child 1 opens the subject menu
        // and child 2 the poem page.
        ViewGroup root = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        assertEquals(MainActivity_.class.getName(), next(s).getComponent().getClassName());
        root.getChildAt(2).performClick();
        final Activity p = Robolectric.buildActivity(PoemActivity_.class, next(s)).setup().get();
        until(() -> p.findViewById(R.id.poemContent) != null && text(p, R.id.poemContent).contains("小娃撑小艇")); // today's poem, loaded by the page
        // Subject 11 is a ten-question timed round; the win dialog's positive button closes it.
        Intent i = new Intent(s, GameActivity_.class).putExtra("LEITAI_SUBJECT_ID", 11);
        final Activity a = Robolectric.buildActivity(GameActivity_.class, i).setup().get();
        until(() -> shown(a, R.id.questionBoard));
        for (int q = 0; q < 10; q++) answer(a, BUTTONS, R.id.questiontext, 0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("承让承让", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    static ActivityController<GameActivity_> timed(int subject) throws Exception {
        final ActivityController<GameActivity_> c = Robolectric.buildActivity(GameActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), GameActivity_.class).putExtra("LEITAI_SUBJECT_ID", subject)).setup();
        // The controller is returned so a caller can also drive the lifecycle, as the timers test
        // does.
        until(() -> shown(c.get(), R.id.questionBoard));
        return c;
    }

    /** Subject 15 has three questions; answers all three right and gives the dialog's message. */
    static String threeRight() throws Exception {
        Activity a = timed(15).get();
        for (int q = 0; q < 3; q++) answer(a, BUTTONS, R.id.questiontext, 0);
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void timedQuizOfThreeQuestionsIsWonWithThreeRight() throws Exception {
        assertEquals("好塞雷啊，你太棒了!", threeRight());
    }

    @Test
    public void timedQuizWonAfterAnEarlierRoundRanOutOfTime() throws Exception {
        Activity a = timed(11).get();
        // Real sleeps are used because the test waits on the round's own timer: up to 300 rounds
        // of 200 ms, about 60 s.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200); // the round's 50 seconds run out
        }
        AlertDialog over = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("时间已到，不服再来？", shadowOf(over).getMessage().toString());
        // The negative button gives up and finishes the round; a fresh three-question round
        // afterwards must still be winnable.
        over.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals("好塞雷啊，你太棒了!", threeRight());
    }

    @Test
    public void timersStopWhenTheirScreenIsDestroyed() throws Exception {
        ActivityController<GameActivity_> game = timed(11);
        ActivityController<PoemActivity_> poem = Robolectric.buildActivity(PoemActivity_.class).setup();
        final Activity p = poem.get();
        until(() -> p.findViewById(R.id.poemContent) != null); // the tabs work once today's poem is in
        p.findViewById(R.id.poemExciseTab).performClick();
        until(() -> p.findViewById(R.id.questiontext) != null && text(p, R.id.questiontext).length() > 0);
        ProgressBar gameTime = (ProgressBar) game.get().findViewById(R.id.timeProgress);
        ProgressBar poemTime = (ProgressBar) p.findViewById(R.id.timeProgress);
        // Both screens go through pause, stop and destroy; progress read after that must stay put
        // over 2.5 s of real time and another idle.
        game.pause().stop().destroy();
        poem.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        int g = gameTime.getProgress(), t = poemTime.getProgress();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(g, gameTime.getProgress());
        assertEquals(t, poemTime.getProgress());
    }

    @Test
    public void safetyQuizTopicRound() throws Exception {
        Activity m = Robolectric.setupActivity(SMainActivity_.class);
        ((AdapterView<?>) m.findViewById(R.id.menuView)).performItemClick(null, 1, 1);
        // Position 1 of the safety menu opens its topic round, whose title is read from the left
        // button.
        final Activity a = Robolectric.buildActivity(SGamingActivity_.class, next(m)).setup().get();
        until(() -> shown(a, R.id.gameArea));
        assertEquals("交通安全", text(a, R.id.topButtonLeft));
        // Each right answer is followed by next; all ten right give 100, and the score button
        // stays hidden for this quiz.
        for (int q = 0; q < 10; q++) {
            answer(a, RADIOS, R.id.questionTitle, 0);
            a.findViewById(R.id.nextQuestion).performClick();
        }
        assertEquals("100", text(a, R.id.selfSort));
        assertTrue(text(a, R.id.userHint).contains("安全意识很好"));
        assertEquals(View.GONE, a.findViewById(R.id.ScoreSelect).getVisibility());
    }
}
