package cm.nate.ilesson.act;

import static cm.nate.ilesson.act.ZhSample.last;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import cm.nate.ilesson.R;
import cm.nate.ilesson.entity.MathChapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MathBookTest {

    @Test
    public void chaptersOpenAPagerThatPlaysEachPagesClipsAndOffersTheMenu() throws Exception {
        String path = ZhSample.copyBook("201409151030");
        ZhSample.recordPlays();
        Menu menu = Robolectric.buildActivity(Menu.class, new Intent().putExtra("name", "数学")
                .putExtra("path", path).putExtra("id", 7)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("数学", ((TextView) menu.findViewById(R.id.book_name)).getText().toString());
        ListView list = (ListView) ZhSample.text(menu.findViewById(R.id.mViewPager), "长度单位").getParent().getParent();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals("长度单位", ((MathChapter) open.getSerializableExtra("chapter")).getName());
        assertEquals(1, open.getIntExtra("cp", 0));

        ActivityController<MathPlayer> controller = Robolectric.buildActivity(MathPlayer.class, open).setup();
        MathPlayer player = controller.get();
        assertEquals(path + "voice/1-1a.wav", last());
        ZhSample.finishClip();
        assertEquals(path + "voice/1-1b.wav", last());
        ((ViewPager) player.findViewById(R.id.math_page)).setCurrentItem(1);
        assertEquals(path + "voice/1-2a.wav", last());

        player.findViewById(R.id.math_menu).performClick();
        player.pw.getContentView().findViewById(R.id.menu_cal).performClick();
        assertEquals("com.android.calculator2.Calculator",
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        ZhSample.played.clear();
        controller.pause().resume();
        // Back from the calculator, the page shown plays again.
        assertEquals(path + "voice/1-2a.wav", last());

        player.findViewById(R.id.math_menu).performClick();
        player.pw.getContentView().findViewById(R.id.menu_target).performClick();
        assertEquals("认识厘米和米。\n会用尺子量物体的长度。", shadowOf(player).getNextStartedActivity().getStringExtra("content"));
        shadowOf(player.getApplication()).checkActivities(true);
        player.findViewById(R.id.math_menu).performClick();
        player.pw.getContentView().findViewById(R.id.p_menu_scanner).performClick();
        assertEquals("请安装 爱功课·微家教,获得更多功能!", ShadowToast.getTextOfLatestToast());
    }
}
