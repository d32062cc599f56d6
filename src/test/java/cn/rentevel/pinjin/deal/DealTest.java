/*
 * Exercises the deal tab after logging in. The segment control and view pager must follow each
 * other. The quotes row must show its three products, buy ratios that add to 100 and a change
 * percent based on the opening price, and its buttons must open the order and K-line screens. The
 * test ends by coming back to the tab and recreating the activity. tap sends a raw down and up
 * pair, and selected reads the control's private index.
 */
package cn.rentevel.pinjin.deal;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.ui.market.BuyAndSellActivity;
import cn.rentevel.pinjin.ui.market.KLineActivity;
import cn.rentevel.pinjin.widgets.SegmentControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** FragmentDeal and its quotes page FragmentDeal_Deal. */
public class DealTest extends HostedTest {

    @Test
    public void dealTab() throws Exception {
        loggedIn();
        click(R.id.layout_nav_deal);
        final ListView list = (ListView) host.current().findViewById(R.id.lv_deal_deal);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The quotes list counts as ready once it holds three rows.
                return list.getCount() == 3;
            }
        });

        // 分段控件和翻页互相跟随
        SegmentControl segment = (SegmentControl) host.current().findViewById(R.id.segment_control);
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_home_page);
        // At 5/6 of the width the control computes 2.5, truncated to index 2; at 1/6 it computes
        // 0.
        tap(segment, segment.getWidth() * 5 / 6f);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        host.run(100);
        // Turning the pager must move the segment selection too, which the field read confirms.
        assertEquals(1, selected(segment));
        tap(segment, segment.getWidth() / 6f);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, selected(segment));

        // 行情页：银这一行（倒序，在最后）的买涨买跌比例、三档和按钮
        list.setSelection(2);
        host.run(100);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The last child containing the product name wins, and setSelection first brings that
            // row among the children.
            if (Host.texts(list.getChildAt(i)).contains("吉微银")) {
                row = list.getChildAt(i);
            }
        }
        List<String> texts = Host.texts(row);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("吉微银0.15kg", "吉微银3kg", "吉微银15kg")));
        int up = Integer.parseInt(((android.widget.TextView) row.findViewById(R.id.tv_up)).getText().toString().replace("%用户买涨", ""));
        int down = Integer.parseInt(((android.widget.TextView) row.findViewById(R.id.tv_down)).getText().toString().replace("%用户买跌", ""));
        // Both ratio labels are parsed by stripping their suffixes and must add to 100.
        assertEquals(100, up + down);
        // 涨跌幅以开盘价为基数：开盘 100、最新 105 为 5.00%
        DealGoodsBean silver = (DealGoodsBean) list.getAdapter().getItem(2);
        silver.setLatestPrice(105);
        silver.setPriceAtBeginning(100);
        // A new view from getView with no recycled row shows the prices just set: (105-100)/100
        // gives 5.00%.
        assertEquals("5.00%", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_price3)).getText().toString());
        row.findViewById(R.id.ll_deal_goods3).performClick();
        assertTrue(row.findViewById(R.id.ll_deal_goods3).isSelected());
        // A product slot is selected first; then the sell button opens the order screen.
        row.findViewById(R.id.btn_deal_down).performClick();
        host.run(100);
        awaitScreen(BuyAndSellActivity.class);
        assertEquals("买跌", text(R.id.btn_toolbar_done));
        assertEquals("2090.0", text(R.id.tv_total_money));
        host.current().finish();
        host.run(100);
        row.findViewById(R.id.ll_goods).performClick();
        host.run(100);
        awaitScreen(KLineActivity.class);
        assertEquals("吉微银", text(R.id.tv_toolbar_title));

        // 切到首页再回来，然后重建（如转屏）：交易页的三个分页仍显示在翻页里
        host.current().finish();
        host.run(100);
        click(R.id.layout_nav_home);
        click(R.id.layout_nav_deal);
        // Recreation acts like a configuration change. The list is looked up again because the old
        // view belonged to the destroyed activity.
        host.current().recreate();
        host.run(100);
        await(new Callable<Boolean>() {
            public Boolean call() {
                ListView l = (ListView) host.current().findViewById(R.id.lv_deal_deal);
                return l != null && l.getCount() == 3;
            }
        });
    }

    private void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // The control consumes ACTION_DOWN, so the ACTION_UP at the same x reaches its
        // onTouchEvent; y 10 lies inside its 32dp height.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        host.run(100);
    }

    /** The segment the control shows as selected. */
    private static int selected(SegmentControl segment) throws Exception {
        // Reflection is used because SegmentControl has no getter for the selection.
        Field f = SegmentControl.class.getDeclaredField("mSelectedIndex");
        f.setAccessible(true);
        return f.getInt(segment);
    }
}
