package cn.rentevel.pinjin.position;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.ui.deal.PositionDetialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 12: the deal tab's positions page. */
public class PositionsTest extends HostedTest {

    @Test
    public void positionsLiveProfitDetailSellAndCloseAll() throws Exception {
        loggedIn();
        final JSONObject silver = Api.open(3, 1, 1);
        JSONObject oil = Api.open(6, 2, 2);
        click(R.id.layout_nav_deal);
        View segment = host.current().findViewById(R.id.segment_control);
        long t = SystemClock.uptimeMillis();
        segment.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, segment.getWidth() / 2f, 5, 0));
        awaitText(R.id.tv_count, "2");
        await(rows(2));
        // 新的在前：油 100 桶 2 手卖，然后银 15kg 1 手买
        List<String> oilRow = Host.texts(row(0));
        assertTrue(oilRow.toString(), oilRow.contains("吉微油100桶") && oilRow.contains("2手") && oilRow.contains("卖"));
        List<String> silverRow = Host.texts(row(1));
        assertTrue(silverRow.toString(), silverRow.contains("吉微银15kg") && silverRow.contains("1手")
                && silverRow.contains("买") && silverRow.contains(silver.getString("buildPositionPrice")));

        // 盈亏随价格刷新：显示值变了，且等于此刻按现价算出的 (现价-建仓价)×15
        final String first = profit(1);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                String shown = profit(1);
                double expected = (host.server.prices.current("XAG1") - silver.getDouble("buildPositionPrice")) * 15;
                return !shown.equals(first)
                        && Math.abs(Double.parseDouble(shown.substring(0, shown.indexOf('('))) - expected) < 0.011;
            }
        });

        ListView list = (ListView) host.current().findViewById(R.id.lv_position);
        list.performItemClick(row(0), 0, 0);
        awaitScreen(PositionDetialActivity.class);
        awaitText(R.id.tv_order1, oil.getString("orderNo"));
        host.current().finish();
        host.run(100);

        row(1).findViewById(R.id.tv_sell).performClick();
        awaitToast("平仓成功");
        awaitText(R.id.tv_count, "1");
        JSONArray open = Api.openList();
        assertEquals(1, open.length());
        assertEquals(oil.getString("id"), open.getJSONObject(0).getString("id"));

        click(R.id.tv_yijian);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_comfire).performClick();
        awaitToast("一键平仓成功");
        awaitText(R.id.tv_count, "0");
        assertFalse(dialog.isShowing());
        assertEquals(0, Api.openList().length());
    }

    private View row(int i) {
        return ((ListView) host.current().findViewById(R.id.lv_position)).getChildAt(i);
    }

    private String profit(int i) {
        return ((TextView) row(i).findViewById(R.id.tv_yingkui)).getText().toString();
    }

    private Callable<Boolean> rows(final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) host.current().findViewById(R.id.lv_position)).getChildCount() == n;
            }
        };
    }
}
