/*
 * Drives the positions page end to end. It opens two orders through Api, shows segment 1 of the
 * deal tab and checks the rows, newest first. It then waits for the silver row's profit to follow
 * the server price and opens the oil row's detail screen. Finally it closes the silver row with
 * its own button and the rest through the close-all dialog, checking the on-screen count and
 * Api.openList after each close. The list() and profit() helpers look the views up again on every
 * call, so they follow whichever activity host.current() returns.
 */
package cn.rentevel.pinjin.position;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.ui.deal.PositionDetialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The deal tab's positions page. */
public class PositionsTest extends HostedTest {

    @Test
    public void positionsLiveProfitDetailSellAndCloseAll() throws Exception {
        loggedIn();
        // By the assertions below, the arguments read as product, direction and lots: silver buys
        // 1 lot, oil sells 2.
        JSONObject silver = Api.open(3, 1, 1);
        JSONObject oil = Api.open(6, 2, 2);
        click(R.id.layout_nav_deal);
        Api.segment(host.current(), 1);
        awaitText(R.id.tv_count, "2");
        // Rows are read by child index, so both rows must be laid out before getChildAt is used.
        await(() -> list().getChildCount() == 2);
        // 新的在前：油 100 桶 2 手卖，然后银 15kg 1 手买
        List<String> row = Host.texts(list().getChildAt(0));
        // The row's texts go into the failure message, so a mismatch shows what the row actually
        // held.
        assertTrue(row.toString(), row.contains("吉微油100桶") && row.contains("2手") && row.contains("卖"));
        row = Host.texts(list().getChildAt(1));
        // The build price is compared as the exact string the server returned, not as a number.
        assertTrue(row.toString(), row.contains("吉微银15kg") && row.contains("1手") && row.contains("买")
                && row.contains(silver.getString("buildPositionPrice")));

        // 盈亏随价格刷新：显示值变了，且等于此刻按现价算出的 (现价-建仓价)×15
        String first = profit();
        await(() -> {
            String shown = profit();
            // Worked example: build 3500.00 and current 3500.40 give (0.40) × 15 = 6.00. A shown
            // value of "6.00(...)" parses to 6.00 from the text before '(', and the 0.011
            // tolerance accepts a difference of up to one hundredth.
            double expected = (host.server.prices.current("XAG1") - silver.getDouble("buildPositionPrice")) * 15;
            return !shown.equals(first)
                    && Math.abs(Double.parseDouble(shown.substring(0, shown.indexOf('('))) - expected) < 0.011;
        });

        // Child 0 is the oil order, so its detail screen must show the oil order number.
        list().performItemClick(list().getChildAt(0), 0, 0);
        awaitScreen(PositionDetialActivity.class);
        awaitText(R.id.tv_order1, oil.getString("orderNo"));
        host.current().finish();
        // Gives the finish time to take effect before list() looks up host.current() again.
        host.run(100);

        // This closes the silver row (child 1), so only the oil order may remain, checked by id
        // below.
        list().getChildAt(1).findViewById(R.id.tv_sell).performClick();
        awaitToast("平仓成功");
        awaitText(R.id.tv_count, "1");
        JSONArray open = Api.openList();
        assertEquals(1, open.length());
        assertEquals(oil.getString("id"), open.getJSONObject(0).getString("id"));

        click(R.id.tv_yijian);
        // The confirm button is reached through the latest dialog Robolectric recorded.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_comfire).performClick();
        awaitToast("一键平仓成功");
        awaitText(R.id.tv_count, "0");
        assertFalse(dialog.isShowing());
        assertEquals(0, Api.openList().length());
    }

    private ListView list() {
        return (ListView) host.current().findViewById(R.id.lv_position);
    }

    private String profit() {
        View row = list().getChildAt(1);
        return ((TextView) row.findViewById(R.id.tv_yingkui)).getText().toString();
    }
}
