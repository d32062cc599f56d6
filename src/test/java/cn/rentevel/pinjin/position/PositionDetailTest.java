/*
 * Opens one short position of 3 lots and checks PositionDetialActivity. It checks the loaded
 * fields and that the price and profit follow the market. It also checks that the take-profit and
 * stop-loss steppers save the values the server stores, and that closing leaves no open positions.
 * While the screen starts, the test holds the server's monitor so that a balance event reaches the
 * screen before its first answer.
 */
package cn.rentevel.pinjin.position;

import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.kit.TestEventFirst;
import cn.rentevel.pinjin.ui.deal.PositionDetialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One open position's detail screen. */
public class PositionDetailTest extends HostedTest {

    @Test
    public void fieldsLivePriceLimitsSavedAndClose() throws Exception {
        loggedIn();
        // Tier 2, type 2 (buy down), 3 lots.
        JSONObject order = Api.open(2, 2, 3);
        String id = order.getString("id");
        // a balance refresh that lands before the first answer must not leave the fields blank
        synchronized (host.server) { // the server answers nothing meanwhile
            host.launch(new Intent(Host.app(), PositionDetialActivity.class).putExtra("orderId", id));
            EventBus.getDefault().post(new TestEventFirst("资金"));
        }
        // The fields fill in once the lock is released.
        awaitText(R.id.tv_order1, order.getString("orderNo"));
        assertEquals("吉微银200kg", text(R.id.tv_order2));
        assertEquals("3手", text(R.id.tv_order3));
        assertEquals("空", text(R.id.tv_order4));
        assertEquals("600.0", text(R.id.tv_order5));
        assertEquals("54.00", text(R.id.tv_order6));
        assertEquals("余额支付", text(R.id.tv_order8));
        assertEquals(order.getString("buildPositionPrice"), text(R.id.tv_order9));
        String built = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.getLong("buildTime")));
        assertTrue(text(R.id.tv_order12), text(R.id.tv_order12).startsWith(built));
        assertEquals("无", text(R.id.tv_down_value));
        assertEquals("无", text(R.id.tv_up_value));

        // 现价跟着行情，盈亏跟着 stand-in：买跌 3 手，(建仓价-现价)×3×3
        String first = text(R.id.tv_order11);
        await(() -> {
            String shown = text(R.id.tv_order11);
            // Buying down profits as the price falls: (build price − current price) × 9, which is
            // 3 lots × 3.
            double expected = (order.getDouble("buildPositionPrice") - host.server.prices.current("XAG1")) * 9;
            return !shown.equals(first) && text(R.id.tv_order10).equals(latest("XAG1"))
                    && Math.abs(Double.parseDouble(shown.substring(0, shown.indexOf('元'))) - expected) < 0.1;
        });

        for (int i = 0; i < 3; i++) {
            click(R.id.btn_up_up);
        }
        click(R.id.btn_down_up);
        click(R.id.btn_down_up);
        click(R.id.btn_down_down);
        assertEquals("30", text(R.id.tv_up_value));
        assertEquals("10", text(R.id.tv_down_value));
        click(R.id.btn_save);
        awaitToast("保存成功");
        JSONObject saved = Api.get("/api/order/getNotLiquidateOrderDetail/" + id).getJSONObject("data");
        // The server stores each shown value divided by 100, so 30 is saved as 0.3 and 10 as 0.1.
        assertEquals(0.3, saved.getDouble("targetProfit"), 1e-6);
        assertEquals(0.1, saved.getDouble("stopLoss"), 1e-6);

        click(R.id.btn_sell);
        awaitToast("平仓成功");
        // After closing, the current screen is no longer the detail screen, or there is none.
        assertTrue(host.current() == null || !(host.current() instanceof PositionDetialActivity));
        assertEquals(0, Api.openList().length());
    }

    /**
     * Finds the app's latest price for a contract in its cached price list; it returns null when
     * the contract is absent.
     */
    private static String latest(String product) {
        for (DealGoodsBean b : BaseApp.getInstance().getGoodsPriceList()) {
            if (b.getProductContract().equals(product)) {
                return String.valueOf(b.getLatestPrice());
            }
        }
        return null;
    }
}
