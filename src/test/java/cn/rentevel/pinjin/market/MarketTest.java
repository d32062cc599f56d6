/*
 * Checks the market tab list. It waits for three rows and confirms that they show the server's
 * prices in reverse order. It opens a product's kline screen from the first row, pulls to refresh
 * without the order changing, and checks the percentage text the adapter renders. The order is
 * read from the adapter items, not from the child views.
 */
package cn.rentevel.pinjin.market;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.ui.market.KLineActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** FragmentMarket. */
public class MarketTest extends HostedTest {

    @Test
    public void marketTab() {
        loggedIn();
        click(R.id.layout_nav_market);
        // Rows come from an asynchronous price load, so the test waits for exactly three child
        // views before reading them.
        final ListView list = (ListView) host.current().findViewById(R.id.lv_market);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });
        // 行情表倒着显示服务器的顺序
        assertEquals(Arrays.asList("CU", "OIL", "XAG1"), shown(list));
        assertTrue(Host.texts(list.getChildAt(0)).contains("吉微铜"));
        // Clicking row 0 opens the kline screen, whose title must match the product shown in that
        // row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.run(100);
        awaitScreen(KLineActivity.class);
        assertEquals("吉微铜", text(R.id.tv_toolbar_title));
        host.current().finish();
        host.run(100);

        // 下拉刷新：同一份价格刷新后顺序不变，刷新结束（期间有新价格则再拉一次）
        final BGARefreshLayout refresh = (BGARefreshLayout) host.current().findViewById(R.id.rl_normalview_refresh1);
        for (int i = 0; i < 3; i++) {
            List<DealGoodsBean> prices = BaseApp.getInstance().getGoodsPriceList();
            refresh.beginRefreshing();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE;
                }
            });
            // Reference comparison: a replaced list means new prices came in while the refresh
            // ran.
            if (prices == BaseApp.getInstance().getGoodsPriceList()) {
                break;
            }
        }
        assertEquals(Arrays.asList("CU", "OIL", "XAG1"), shown(list));

        // 涨跌幅以开盘价为基数：开盘 100、最新 105 为 +5.00%
        DealGoodsBean cu = (DealGoodsBean) list.getAdapter().getItem(0);
        cu.setLatestPrice(105);
        cu.setPriceAtBeginning(100);
        assertEquals("+5.00%", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_value)).getText().toString());
    }

    /**
     * Lists product contracts in adapter order, including rows that are not laid out on screen.
     */
    private static List<String> shown(ListView list) {
        String[] out = new String[list.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ((DealGoodsBean) list.getAdapter().getItem(i)).getProductContract();
        }
        return Arrays.asList(out);
    }
}
