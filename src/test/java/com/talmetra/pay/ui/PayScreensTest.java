/*
 * Exercises the purchase screens against a stub server: the paged product list, one-key guest
 * ordering, the register and login paths that resume a purchase, and the school picker. Each test
 * builds activities directly with Robolectric and drains the main looper while polling for network
 * results. Results are passed between activities by hand with receiveResult. NewPayUtils.setPaid
 * is a static switch reset to unpaid before every test, so only a test that sets it true sees a
 * paid order.
 */
package com.talmetra.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talmetra.pay.R;
import com.talmetra.pay.alipay.NewPayUtils;
import com.talmetra.pay.dialog.ListPopDialog;
import com.talmetra.pay.json.IlessonJsonUtils;
import com.talmetra.pay.moudle.IlessonProduct;
import com.talmetra.pay.moudle.SchoolModel;
import com.talmetra.pay.utils.SchoolShowEnum;
import com.talmetra.pay.widget.IlessonLoginDialog;
import com.talmetra.pay.widget.IlessonProductInfoDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay screens as Register's buy button opens them (startActivityForResult, no extras). */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once per class; every screen here loads its data from this server.
        stubserver.StubServer.start();
    }

    @Before
    public void unpaid() {
        // The paid flag is static and would otherwise leak from the paid-order test into later
        // tests.
        NewPayUtils.setPaid(false);
    }

    /**
     * Polls up to 1500 times with 10 ms sleeps, about 15 s, and idles the main looper each pass so
     * callbacks posted by background requests run. The final assert turns a timeout into a test
     * failure.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds the activity without an intent, so it sees no extras, matching how the buy button
     * launches it.
     */
    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * Unwraps the pull-to-refresh wrapper to its inner ListView. Its adapter counts two rows
     * beyond the products, so counts are compared as N + 2 and the first product sits at position
     * 1.
     */
    static ListView products(IlessonProductListActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.allBuyListView)).getRefreshableView();
    }

    /** Drags the list up from its last row, as a finger pulling for the next page. */
    static void pullUp(PullToRefreshListView v) {
        // Selecting the second-to-last row scrolls the list to its end, and the 100 ms idle lets
        // the selection settle before the drag starts.
        v.getRefreshableView().setSelection(v.getRefreshableView().getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // The drag starts 5 px above the bottom edge and moves up in ten 40 px steps, 10 ms apart,
        // ending 400 px higher on ACTION_UP.
        float x = v.getWidth() / 2f, y = v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** Clicks the buy button of the product at (adapter) position p. */
    static void buy(ListView list, int p) {
        // Builds a fresh, unattached row view from the adapter, so the click relies only on the
        // listener getView installs on the button.
        list.getAdapter().getView(p, null, list).findViewById(R.id.buyBtn).performClick();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    @Test
    public void productListPagesAndDialsService() throws Exception {
        IlessonProductListActivity a = start(IlessonProductListActivity.class);
        ListView list = products(a);
        // The first page holds 20 products.
        await(() -> list.getAdapter().getCount() == 20 + 2);
        assertEquals("一年级同步学习半年卡", ((IlessonProduct) list.getItemAtPosition(1)).productName);
        pullUp((PullToRefreshListView) a.findViewById(R.id.allBuyListView));
        // Pulling up loads a second page of 2, so position 22 is the last product.
        await(() -> list.getAdapter().getCount() == 22 + 2);
        assertEquals("高二同步学习一年卡", ((IlessonProduct) list.getItemAtPosition(22)).productName);
        View row = list.getAdapter().getView(2, null, list);
        // Prices are shown with one decimal place.
        assertEquals("价格：50.0 元", ((TextView) row.findViewById(R.id.productPrice)).getText().toString());

        // The right title button dials the service number from resources.
        a.findViewById(R.id.normalTitleRightBtn).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + a.getString(R.string.service_tel), dial.getDataString());
    }

    @Test
    public void firstPageRowTapsAfterSecondPageLoads() throws Exception {
        IlessonProductListActivity a = start(IlessonProductListActivity.class);
        ListView list = products(a);
        await(() -> list.getAdapter().getCount() == 20 + 2);
        pullUp((PullToRefreshListView) a.findViewById(R.id.allBuyListView));
        await(() -> list.getAdapter().getCount() == 22 + 2);
        // Only checks that tapping a first-page row after the second page has loaded does not
        // throw.
        pick(list, 5); // a row of the first page, past the second page's two
    }

    @Test
    public void guestOrderAtOneKeyPriceMeetsUnpaidPayment() throws Exception {
        IlessonProductListActivity a = start(IlessonProductListActivity.class);
        ListView list = products(a);
        await(() -> list.getAdapter().getCount() > 2);
        buy(list, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        // The purchase dialog advertises the one-key price, which differs from the list price
        // shown in the row.
        assertTrue(((TextView) d.findViewById(R.id.promoteText)).getText().toString().contains("30.0 元"));
        click(d, R.id.oneKeyBuy);
        // the server takes a guest order only at the one-key price; the payment stand-in answers unpaid
        await(() -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment keeps the product list open.
        assertTrue(!a.isFinishing());
    }

    @Test
    public void registeringResumesPurchaseAndPaidOrderHandsBackNumber() throws Exception {
        IlessonProductListActivity a = start(IlessonProductListActivity.class);
        ListView list = products(a);
        await(() -> list.getAdapter().getCount() > 2);
        buy(list, 2);
        // The register-and-buy button starts UserRegeditActivity for a result. Its intent is
        // captured so the activity can be built and its result fed back by hand.
        click(ShadowDialog.getLatestDialog(), R.id.regBuy);
        Intent regIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        UserRegeditActivity reg = Robolectric.buildActivity(UserRegeditActivity.class, regIntent).setup().get();
        // An email without a full domain is rejected by format before anything is sent.
        text(reg, R.id.userEmail, "li.ming@mail");
        reg.findViewById(R.id.userConfirmRegit).performClick();
        assertEquals("邮箱格式不对！", ShadowToast.getTextOfLatestToast());
        text(reg, R.id.userName, "李明");
        text(reg, R.id.userEmail, "li.ming@mail.example");
        reg.findViewById(R.id.userConfirmRegit).performClick();
        // A valid name and email register on the server and the screen finishes with RESULT_OK.
        await(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());

        // Set before delivering the result so that the resumed order is reported as paid.
        NewPayUtils.setPaid(true);
        shadowOf(a).receiveResult(regIntent, Activity.RESULT_OK, null);
        // ordered as the new user at the product price (the server refuses other prices), paid, synced
        await(() -> ShadowDialog.getLatestDialog() instanceof IlessonProductInfoDialog);
        Dialog info = ShadowDialog.getLatestDialog();
        String number = ((TextView) info.findViewById(R.id.codeInfo)).getText().toString();
        // The order number must be exactly 16 digits; the number is used as the assertion message
        // so a failure shows it.
        assertTrue(number, number.matches("\\d{16}"));
        // Choosing local use finishes the list with RESULT_OK and returns the number under
        // regNumber.
        click(info, R.id.useLocal);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(number, shadowOf(a).getResultIntent().getStringExtra("regNumber"));
    }

    @Test
    public void registeredEmailOpensLoginThatFinishesWithResult() throws Exception {
        UserRegeditActivity reg = start(UserRegeditActivity.class);
        // This email already exists on the server, so registering opens the login dialog instead
        // of finishing.
        text(reg, R.id.userEmail, "wang@school.example");
        reg.findViewById(R.id.userConfirmRegit).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof IlessonLoginDialog);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.userEmail)).setText("wang@school.example");
        ((EditText) login.findViewById(R.id.userPwd)).setText("wrong");
        click(login, R.id.userSubmitLogin);
        // A wrong password only shows a toast and leaves the register screen open.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!reg.isFinishing());
        ((EditText) login.findViewById(R.id.userPwd)).setText("ilesson8");
        click(login, R.id.userSubmitLogin);
        await(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        // A successful login stores the user id in the USERCONFIG preferences under USERINFO_IID.
        assertEquals("U000001", reg.getSharedPreferences("USERCONFIG", 0).getString("USERINFO_IID", ""));
    }

    @Test
    public void themedLoginAndCodeDialogsCloseWithoutCallBack() throws Exception {
        UserRegeditActivity reg = start(UserRegeditActivity.class);
        // Both dialogs are built directly with the MyDialog theme outside any purchase flow; each
        // must dismiss itself on its button.
        IlessonLoginDialog login = new IlessonLoginDialog(reg, R.style.MyDialog);
        login.show();
        ((EditText) login.findViewById(R.id.userEmail)).setText("wang@school.example");
        ((EditText) login.findViewById(R.id.userPwd)).setText("ilesson8");
        click(login, R.id.userSubmitLogin);
        await(() -> !login.isShowing());
        IlessonProductInfoDialog info = new IlessonProductInfoDialog(reg, R.style.MyDialog);
        info.show();
        click(info, R.id.useLocal);
        assertTrue(!info.isShowing());
    }

    @Test
    public void schoolDialogListsSchoolsToPick() {
        // A one-row JSON list is enough to check listing and picking.
        List<SchoolModel> schools = IlessonJsonUtils.parseSchoolModelList(
                "{\"rows\":[{\"schoolId\":7,\"schoolName\":\"福田区红岭中学\"}]}").getList();
        SchoolModel[] picked = new SchoolModel[1];
        // The callback stores the pick in a one-element array because a lambda cannot assign a
        // local variable.
        new ListPopDialog(start(UserRegeditActivity.class), R.style.MyDialog, s -> picked[0] = s,
                SchoolShowEnum.SHOWSCHOOL, schools).show();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.nameListView);
        // names adds a comma after every row, so one school ends with a comma.
        assertEquals("福田区红岭中学,", names(list));
        pick(list, 0);
        assertEquals(7, picked[0].getSchoolId());
    }

    @Test
    public void schoolIsPickedLevelByLevelWithBreadcrumbBack() throws Exception {
        UserRegeditActivity reg = start(UserRegeditActivity.class);
        // Tapping the school field starts SchoolSelectActivity for a result.
        reg.findViewById(R.id.schoolSelect).performClick();
        Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
        SchoolSelectActivity s = Robolectric.buildActivity(SchoolSelectActivity.class, pick).setup().get();
        ListView list = (ListView) s.findViewById(R.id.nameListView);
        // Levels go province, city, district, school; each pick loads the next level from the
        // server.
        await(() -> names(list).equals("北京市,广东省,"));
        pick(list, 1);
        await(() -> names(list).equals("广州市,深圳市,"));
        pick(list, 0);
        await(() -> names(list).equals("天河区,越秀区,"));
        TextView city = (TextView) s.findViewById(R.id.citySelect);
        assertEquals("广州市", city.getText().toString());
        // Tapping the city breadcrumb goes back to the city list of the chosen province.
        city.performClick();
        await(() -> names(list).equals("广州市,深圳市,"));
        pick(list, 1);
        await(() -> names(list).equals("福田区,"));
        pick(list, 0);
        await(() -> names(list).equals("福田区红岭中学,"));
        pick(list, 0);
        assertTrue(s.isFinishing());
        // The picker's result is forwarded by hand, and the register screen then shows the chosen
        // school name.
        shadowOf(reg).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("福田区红岭中学", ((TextView) reg.findViewById(R.id.schoolSelect)).getText().toString());
    }

    static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Joins the text of each freshly built row with a trailing comma, for example "A,B,". Each row
     * view must be a TextView.
     */
    static String names(ListView l) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            sb.append(((TextView) l.getAdapter().getView(i, null, l)).getText()).append(',');
        }
        return sb.toString();
    }

    static void pick(ListView l, int p) {
        // Clicks position p with a fresh row view and uses the position as the item id.
        l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
    }
}
