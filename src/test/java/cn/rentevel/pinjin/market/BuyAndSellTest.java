/*
 * Drives BuyAndSellActivity, opened with product, direction and tier extras, for a logged-in
 * account on the host's server. Each test changes tier, lots, ticket and stop limits through taps
 * and reads the total, fee and lot labels, then places the order and inspects the account's open
 * positions or balance on the server. Positions made directly on the server act as orders from
 * elsewhere and feed the lot cap and ticket tests.
 */
package cn.rentevel.pinjin.market;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.MyGoodsBean;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.ui.market.BuyAndSellActivity;
import cn.rentevel.pinjin.ui.me.RechargeMoneyActivity;
import cn.rentevel.pinjin.utils.XMGTools;
import stubserver.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** BuyAndSellActivity and its rules: totals and fees, the lot cap, tickets, limit steps, errors. */
public class BuyAndSellTest extends HostedTest {
    private static final String PHONE = "13800000000";

    @Test
    public void orderPlaced() {
        loggedIn();
        open("XAG1", "买涨", "10");
        // The three goods rows are the 10, 200 and 2000 yuan tiers.
        assertEquals("10元", text(R.id.tv_deal_name1));
        assertEquals("200元", text(R.id.tv_deal_name2));
        assertEquals("2000元", text(R.id.tv_deal_name3));
        assertEquals("3kg", text(R.id.tv_unit2));
        click(R.id.ll_deal_goods2);
        clicks(R.id.btn_amount_up, 2);
        click(R.id.btn_amount_down);
        assertEquals("2", text(R.id.tv_amount_value));
        // Two lots of 200 at 9%: 400 × 1.09 = 436, fee 36.
        assertMoney("436.0", "36.0");
        click(R.id.btn_down_up);
        clicks(R.id.btn_up_up, 2);
        assertEquals("10", text(R.id.tv_down_value));
        assertEquals("20", text(R.id.tv_up_value));
        click(R.id.btn_deal);
        awaitToast("下单成功");
        assertFalse(host.current() instanceof BuyAndSellActivity);
        JsonObject p = positions().get(0).getAsJsonObject();
        assertEquals("2", p.get("productId").getAsString());
        assertEquals("2", p.get("amount").getAsString());
        // Buying up is tradeType 1; limitSteps shows buying down is 2.
        assertEquals(1, p.get("tradeType").getAsInt());
        // Stop levels go out divided by 100: 10 becomes 0.1 and 20 becomes 0.2.
        assertEquals(0.1, p.get("stopLoss").getAsDouble(), 1e-6);
        assertEquals(0.2, p.get("targetProfit").getAsDouble(), 1e-6);
        assertEquals(100000 - 436, account().totalMoney, 1e-6);
    }

    /** 总额 = 手数 × 单价 × (1 + 费率)，2000 档 4.5%，其余 9%；余额不够时提示并改为去充值 */
    @Test
    public void totalsFeesAndRecharge() {
        account().totalMoney = 1000;
        loggedIn();
        open("OIL", "买跌", "2000");
        // One lot of 2000 at 4.5% is 2090 against a balance of 1000, so the button reads 充值.
        assertMoney("2090.0", "90.0");
        assertShort(true);
        click(R.id.btn_amount_up);
        assertMoney("4180.0", "180.0");
        click(R.id.ll_deal_goods1);
        // Changing tier resets the lot count to 1.
        assertEquals("1", text(R.id.tv_amount_value));
        assertMoney("10.9", "0.9");
        assertShort(false);
        click(R.id.ll_deal_goods2);
        clicks(R.id.btn_amount_up, 3);
        // Four lots of 200 cost 872, within 1000; a fifth lifts it to 1090 and the button turns
        // back to 充值.
        assertMoney("872.0", "72.0");
        assertShort(false);
        click(R.id.btn_amount_up);
        assertMoney("1090.0", "90.0");
        assertShort(true);
        click(R.id.btn_deal);
        // When short, the deal button opens RechargeMoneyActivity and places nothing.
        awaitScreen(RechargeMoneyActivity.class);
        assertEquals(0, positions().size());
    }

    /** 已持有的手数从该档上限里扣掉，只算同品种、同档、同方向的 */
    @Test
    public void lotCapLessLotsHeld() {
        loggedIn();
        createInStandIn("2", "1", 12, "0");   // 吉微银 200 档买涨 12 手
        awaitHeld(12);
        open("XAG1", "买涨", "200");
        assertEquals("已购买12手", text(R.id.tv_yimai));
        // With one lot chosen, 30 minus 12 held minus 1 leaves 17, so the 200 tier caps at 30 lots
        // per product and direction.
        assertEquals("剩余17手", text(R.id.tv_shengyu));
        clicks(R.id.btn_amount_up, 20);
        // Twenty taps stop at 18, where 12 + 18 reaches 30.
        assertEquals("18", text(R.id.tv_amount_value));
        assertEquals("剩余0手", text(R.id.tv_shengyu));
        click(R.id.btn_amount_down);
        assertEquals("剩余1手", text(R.id.tv_shengyu));
        click(R.id.ll_deal_goods1);
        assertEquals("已购买0手", text(R.id.tv_yimai));
        clicks(R.id.btn_amount_up, 12);
        // The 10 tier stops at 10 lots here, with none held.
        assertEquals("10", text(R.id.tv_amount_value));
        click(R.id.ll_deal_goods2);
        assertEquals("已购买12手", text(R.id.tv_yimai));
        assertEquals("剩余17手", text(R.id.tv_shengyu));
        host.current().finish();
        open("XAG1", "买跌", "200");
        assertEquals("已购买0手", text(R.id.tv_yimai));
        assertEquals("剩余29手", text(R.id.tv_shengyu));
        host.current().finish();

        // 满仓：一手也不能再加
        createInStandIn("2", "1", 18, "0");
        // The new 18 lots join the 12 already held, so the wait is for one holding of 30.
        awaitHeld(30);
        open("XAG1", "买涨", "200");
        assertEquals("已购买30手", text(R.id.tv_yimai));
        click(R.id.btn_amount_up);
        // With 30 held the count cannot rise past 1.
        assertEquals("1", text(R.id.tv_amount_value));
    }

    /** Waits until the app's holdings (refreshed every 5 s) show that many lots of one kind. */
    private void awaitHeld(final int lots) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (MyGoodsBean b : BaseApp.getInstance().getMyGoodsList()) {
                    if (b.getBuyAmount() == lots) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** 赢家券只用于一手：开了总额和手续费为 0，加手数就关掉；用了之后券少一张 */
    @Test
    public void ticketSwitch() {
        loggedIn();
        open("XAG1", "买涨", "10");
        assertEquals("4", text(R.id.tv_djq_count));
        // One 10 yuan lot on a ticket costs nothing, so both labels read 0.
        click(R.id.switch_djq);
        assertTrue(host.current().findViewById(R.id.switch_djq).isSelected());
        assertMoney("0", "0");
        click(R.id.btn_amount_up);
        assertFalse(host.current().findViewById(R.id.switch_djq).isSelected());
        // Two lots drop the ticket: 20 × 1.09 = 21.8, fee 1.8.
        assertMoney("21.8", "1.8");
        click(R.id.switch_djq);
        // The switch will not turn on while two lots are chosen.
        assertFalse(host.current().findViewById(R.id.switch_djq).isSelected());
        click(R.id.ll_deal_goods3);
        // Ticket counts are per tier: the 2000 tier shows 2.
        assertEquals("2", text(R.id.tv_djq_count));
        click(R.id.ll_deal_goods1);
        click(R.id.switch_djq);
        assertMoney("0", "0");
        click(R.id.btn_deal);
        awaitToast("下单成功");
        assertEquals(1, positions().get(0).getAsJsonObject().get("useTicket").getAsInt());
        assertEquals(100000, account().totalMoney, 1e-6);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The app's count for the 10 tier falls from 4 to 3 once its data is refreshed
                // after the order.
                return XMGTools.getTicketCount(10) == 3;
            }
        });
        open("XAG1", "买涨", "10");
        assertEquals("3", text(R.id.tv_djq_count));
    }

    /** 止损 0（无）到 90、止盈 0（无）到 200，每步 10，下单时发给服务器 */
    @Test
    public void limitSteps() {
        loggedIn();
        open("CU", "买跌", "10");
        click(R.id.btn_down_down);
        assertEquals("无", text(R.id.tv_down_value));
        clicks(R.id.btn_down_up, 9);
        // Stop loss tops out at 90 in steps of 10, with 无 standing for 0.
        assertEquals("90", text(R.id.tv_down_value));
        click(R.id.btn_down_up);
        assertEquals("90", text(R.id.tv_down_value));
        clicks(R.id.btn_down_down, 8);
        assertEquals("10", text(R.id.tv_down_value));
        click(R.id.btn_down_down);
        assertEquals("无", text(R.id.tv_down_value));
        clicks(R.id.btn_down_up, 3);
        clicks(R.id.btn_up_up, 21);
        // Twenty-one taps stop at 200, the take-profit maximum.
        assertEquals("200", text(R.id.tv_up_value));
        click(R.id.btn_up_down);
        assertEquals("190", text(R.id.tv_up_value));
        click(R.id.btn_deal);
        awaitToast("下单成功");
        JsonObject p = positions().get(0).getAsJsonObject();
        assertEquals(2, p.get("tradeType").getAsInt());
        assertEquals(0.3, p.get("stopLoss").getAsDouble(), 1e-6);
        // Buying down sends tradeType 2, and 30 and 190 go out as 0.3 and 1.9.
        assertEquals(1.9, p.get("targetProfit").getAsDouble(), 1e-6);
    }

    /** 服务器拒绝下单时各自的提示，页面留着 */
    @Test
    public void orderErrors() {
        loggedIn();
        open("XAG1", "买涨", "10");
        String token = BaseApp.getInstance().getConfigKit().getString("access_token");
        // A token the server does not know gives 用户未登录; the real one is put back for the rest.
        BaseApp.getInstance().getConfigKit().putString("access_token", "expired").commit();
        click(R.id.btn_deal);
        awaitToast("用户未登录");
        BaseApp.getInstance().getConfigKit().putString("access_token", token).commit();

        for (int i = 0; i < 4; i++) {
            createInStandIn("1", "2", 1, "1");   // 服务器上的 10 元券用完，页面仍显示 4 张
        }
        click(R.id.switch_djq);
        click(R.id.btn_deal);
        // The page still lets the ticket on from its old count, and the server refuses it.
        awaitToast("当前没有可用的赢家券");

        createInStandIn("1", "1", 10, "0");
        click(R.id.switch_djq);
        click(R.id.btn_deal);
        // Ten lots now held up on the 10 tier fill its cap, so one more is over the maximum.
        awaitToast("建仓超过最大手数");

        account().totalMoney = 5;
        click(R.id.ll_deal_goods2);
        click(R.id.btn_deal);
        // The balance is cut to 5 only on the server; the page still sends the 200 tier order, and
        // the refusal shows the generic message.
        awaitToast("未知的错误，请稍后再试");
        assertTrue(host.current() instanceof BuyAndSellActivity);
    }

    private void open(String product, String isUpDown, String mtype) {
        host.launch(new Intent(Host.app(), BuyAndSellActivity.class)
                .putExtra("product", product).putExtra("isUpDown", isUpDown).putExtra("Mtype", mtype));
    }

    private void clicks(int id, int times) {
        for (int i = 0; i < times; i++) {
            click(id);
        }
    }

    private void assertMoney(String total, String fee) {
        assertEquals(total, text(R.id.tv_total_money));
        assertEquals(fee, text(R.id.tv_fee_money));
    }

    private void assertShort(boolean isShort) {
        // Short shows 充值 and the no-money notice; otherwise 确认 with the notice gone.
        assertEquals(isShort ? "充值" : "确认", text(R.id.btn_deal));
        assertEquals(isShort ? View.VISIBLE : View.GONE, host.current().findViewById(R.id.tv_no_money).getVisibility());
    }

    private Account account() {
        return host.server.store.account(PHONE);
    }

    /** Opens a position straight in the stand-in, as another device of the same account would. */
    private void createInStandIn(String tier, String type, int lots, String useTicket) {
        // Calls the server's trading handler in-process with the account object, bypassing the
        // app, with tier, trade type and lots in the path.
        Map<String, String> p = new HashMap<>();
        p.put("targetProfit", "0");
        p.put("stopLoss", "0");
        p.put("useTicket", useTicket);
        String answer = host.server.trading.handle("GET", "/api/order/create/" + tier + "/" + type + "/" + lots, p, "", account());
        // Passes only if the reply holds a quoted 200 code; the reply becomes the failure message.
        assertTrue(answer, answer.contains("\"200\""));
    }

    /** The stand-in's open positions of the account, newest first. */
    private JsonArray positions() {
        String answer = host.server.trading.handle("GET", "/api/order/getNotLiquidateOrder/list",
                new HashMap<String, String>(), "", account());
        // Reads data.list from the JSON reply.
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list");
    }
}
