package com.talmetra.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talmetra.pay.R;
import com.talmetra.pay.alipay.NewPayUtils;
import com.talmetra.pay.moudle.IlessonProduct;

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
        stubserver.StubServer.start();
    }

    @Before
    public void unpaid() {
        NewPayUtils.setPaid(false);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    static ListView products(IlessonProductListActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.allBuyListView)).getRefreshableView();
    }

    /** Clicks the buy button of the product at (adapter) position p. */
    static void buy(ListView list, int p) {
        list.getAdapter().getView(p, null, list).findViewById(R.id.buyBtn).performClick();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    @Test
    public void productListPagesAndDialsService() throws Exception {
        IlessonProductListActivity a = start(IlessonProductListActivity.class);
        ListView list = products(a);
        await(() -> list.getAdapter().getCount() == 20 + 2);
        assertEquals("一年级同步学习半年卡", ((IlessonProduct) list.getItemAtPosition(1)).productName);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("价格：50.0 元", ((TextView) row.findViewById(R.id.productPrice)).getText().toString());

        a.findViewById(R.id.normalTitleRightBtn).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + a.getString(R.string.service_tel), dial.getDataString());
    }
}
