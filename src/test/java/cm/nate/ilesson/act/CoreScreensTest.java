/*
 * Robolectric tests that reach Register, About and the message inbox from the shelf, and start
 * MyWebView and ContentShow directly. They check the toasts, intents, dialogs, stored settings and
 * database rows each screen leaves. The stub server is started once for the class. open() clicks a
 * shelf view and builds whatever activity that click started. toastAfter() clears old toasts, runs
 * an action and polls the main looper until a toast appears. Settings are written and read through
 * MainNewTest.config().
 */
package cm.nate.ilesson.act;

import static cm.nate.ilesson.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.db.PushDBUtils;
import cm.nate.ilesson.utils.Tools;

import com.talmetra.pay.ui.IlessonProductListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: Register, About, the message inbox, MyWebView and ContentShow, reached as a user does. */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class; the register and switch checks expect its answers.
        stubserver.StubServer.start();
    }

    /** The screen the shelf's view `id` opens, started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(int id) throws Exception {
        MainNew m = MainNewTest.start();
        m.findViewById(id).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        // The started class is read from the next intent and loaded by name, so any screen the tap
        // leads to can be built. Because of the unchecked cast, T at the call site must match that
        // class, or the assignment throws ClassCastException.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    static String toastAfter(Runnable r) throws Exception {
        // Clearing first keeps an earlier toast from being taken as this action's answer.
        ShadowToast.reset();
        r.run();
        // until() idles the main looper for up to ten seconds, so a toast raised after a reply
        // still counts. If none comes, null is returned.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerIsRefusedByTheLicenceServer() throws Exception {
        // a number that was registered on another device
        MainNewTest.config().edit().putString("register_number", "IL-2014-0001").putString("register_imei", "86000001").commit();
        // Register opens from the shop button and fills the field from the stored number.
        Register r = open(R.id.main_shop_btn);
        EditText number = r.findViewById(R.id.register_key);
        assertEquals("IL-2014-0001", number.getText().toString());
        assertEquals("http://api.courseware.example:8080/ilesson-service/register/register.html",
                shadowOf((WebView) r.findViewById(R.id.connection)).getLastLoadedUrl());
        View register = r.findViewById(R.id.register_btn);
        // Three refusals: a number already used on another device, an unknown number, and a blank
        // one, which is refused as empty even though it holds a space.
        assertEquals("注册码已在其他设备注册！", toastAfter(register::performClick));
        number.setText("NOT-SOLD");
        assertEquals("注册码不存在！", toastAfter(register::performClick));
        number.setText(" ");
        assertEquals("请输入注册码！", toastAfter(register::performClick));
        assertFalse(Tools.isRegistered(r));

        r.findViewById(R.id.buy_btn).performClick();
        Intent buy = shadowOf(r).getNextStartedActivity();
        assertEquals(IlessonProductListActivity.class.getName(), buy.getComponent().getClassName());
        // The product list's result carries a new number in regNumber. Receiving it fills the
        // field and tries to register at once, and that attempt is refused too.
        String toast = toastAfter(() -> shadowOf(r).receiveResult(buy, Activity.RESULT_OK,
                new Intent().putExtra("regNumber", "IL-2014-0002")));
        assertEquals("IL-2014-0002", number.getText().toString());
        assertEquals("注册码已在其他设备注册！", toast);

        // Clearing the active network turns the same tap into the no-network toast.
        shadowOf((ConnectivityManager) r.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("网络未连接，请检查网络！", toastAfter(register::performClick));
    }

    @Test
    public void aboutOffersSiteMailShareRememberAndSwitch() throws Exception {
        About a = open(R.id.menu_item_about);
        a.findViewById(R.id.about_web).performClick();
        // The site and mail buttons start intents whose data is the site URL and a mailto address.
        assertEquals("http://www.app-site.example", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.about_email).performClick();
        assertEquals("mailto:service@app-site.example", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.about_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.about_share_other).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith(a.getString(R.string.about_wx_info)));
        a.findViewById(R.id.open_method_container).performClick();
        // The open-method row stores open_method_remember as true.
        assertTrue(MainNewTest.config().getBoolean("open_method_remember", false));
        a.findViewById(R.id.bottom_containe).performClick();
        // The bottom bar opens a popup window whose content view is the WebView loading the
        // register page.
        WebView page = (WebView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("http://api.service.example:8080/ilesson-service/register/register.html", shadowOf(page).getLastLoadedUrl());

        a.findViewById(R.id.about_switch).performClick(); // no number stored: register first
        assertEquals(Register.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        MainNewTest.config().edit().putString("register_number", "IL-2014-0001").commit();
        a.findViewById(R.id.about_switch).performClick();
        // With a number stored, switching asks for confirmation and names that number. Confirming
        // gets a failure toast, and the stored number stays as it was.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.msg)).getText().toString().contains("IL-2014-0001"));
        assertEquals("操作失败！", toastAfter(confirm.findViewById(R.id.exit)::performClick));
        assertEquals("IL-2014-0001", MainNewTest.config().getString("register_number", ""));
    }

    @Test
    public void inboxListsOpensAndDeletesMessages() throws Exception {
        // Querying once lets PushDBUtils create the message table before the raw inserts below
        // write into push.db.
        new PushDBUtils(RuntimeEnvironment.getApplication()).queryByType(0); // makes the table
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("push.db", 0, null);
        // Two type-0 messages and one of type 1. The inbox's first page shows only the two type-0
        // rows.
        db.execSQL("insert into message(type, title, content, extra) values (0, '通知', '明天放假', null),"
                + " (0, null, '新书上架', '{\"url\":\"www.app-site.example/new\"}'), (1, '消息', '你好', '')");
        db.close();
        PushMessage p = open(R.id.menu_item_message);
        // The pager gets its list pages after setup, so the test waits until the first one exists.
        until(() -> list(p) != null);
        ListView list = list(p);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0); // newest first: the one with a url
        Intent web = shadowOf(p).getNextStartedActivity();
        assertEquals("www.app-site.example/new", web.getStringExtra("url"));
        list.performItemClick(null, 1, 0);
        assertEquals(View.VISIBLE, p.findViewById(R.id.push_message_show_container).getVisibility());
        // The shown text puts five spaces ahead of the content.
        assertEquals("     明天放假", ((TextView) p.findViewById(R.id.push_message_show)).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0); // left with back: the next one is asked
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The second long press is answered by clicking the first view in the dialog's content,
        // which deletes that message. One row remains, the one with the url.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("新书上架", new PushDBUtils(p).queryByType(0).get(0).getContent());

        // The second page's clean button asks to clear all messages. Confirming empties type 1
        // only and leaves the one type-0 row.
        p.findViewById(R.id.page2).performClick();
        p.findViewById(R.id.push_clean).performClick();
        Dialog clean = ShadowDialog.getLatestDialog();
        assertEquals("是否清空所有的消息？", ((TextView) clean.findViewById(R.id.msg)).getText().toString());
        clean.findViewById(R.id.exit).performClick();
        assertTrue(new PushDBUtils(p).queryByType(1).isEmpty());
        assertEquals(1, new PushDBUtils(p).queryByType(0).size());
    }

    static ListView list(Activity a) {
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.mViewPager);
        // Returns null until the pager has children, so until() can poll it; the first child is
        // taken as the first page's list.
        return pager.getChildCount() == 0 ? null : (ListView) pager.getChildAt(0);
    }

    @Test
    public void webViewLoadsRefreshesAndGoesBack() throws Exception {
        MyWebView w = Robolectric.buildActivity(MyWebView.class,
                new Intent().putExtra("url", "www.app-site.example/news")).setup().get();
        WebView web = w.findViewById(R.id.webview);
        assertEquals("http://www.app-site.example/news", shadowOf(web).getLastLoadedUrl());
        // The 18-character title is cut to its first 16 characters followed by three dots.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "一二三四五六七八九十一二三四五六七八");
        assertEquals("一二三四五六七八九十一二三四五六...", ((TextView) w.findViewById(R.id.webview_title)).getText().toString());
        w.findViewById(R.id.webview_refresh).performClick();
        // Refresh reloads once; back finishes the page and starts the shelf.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        w.findViewById(R.id.webview_back).performClick();
        assertTrue(w.isFinishing());
        assertEquals(MainNew.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contentShowSplitsParagraphs() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // showContent starts ContentShow from any activity, and the test builds it from that
        // intent.
        Tools.showContent(host, "古诗", "床前明月光\n疑是地上霜");
        ContentShow c = Robolectric.buildActivity(ContentShow.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("古诗", ((TextView) c.findViewById(R.id.title)).getText().toString());
        // Each newline becomes a blank line between paragraphs; trim() leaves any whitespace
        // around the text out of the comparison.
        assertEquals("床前明月光\n\n疑是地上霜", ((TextView) c.findViewById(R.id.content)).getText().toString().trim());
    }
}
