/*
 * Drives KLineActivity for product XAG1 through the stub host. It switches chart periods,
 * refreshes, follows the buy-up and buy-down buttons, and compares the daily candles the chart
 * holds with the stub server's kline reply. It also checks that the summary fields match the quote
 * in the app's price list. The candle list is read straight out of KChartsView by reflection, and
 * each await polls until the screen has caught up with the asynchronous replies.
 */
package cn.rentevel.pinjin.market;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Callable;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.kit.EventGoodsCurrentPrice;
import cn.rentevel.pinjin.ui.Login.LoginActivity;
import cn.rentevel.pinjin.ui.market.BuyAndSellActivity;
import cn.rentevel.pinjin.ui.market.KLineActivity;
import cn.rentevel.pinjin.widgets.chatview.KChartsView;
import cn.rentevel.pinjin.widgets.chatview.entity.OHLCEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** KLineActivity and its reading of the 40 candles. */
public class KLineTest extends HostedTest {
    /**
     * Whole-number format; the tests expect the price, open, close, high and low fields to show
     * exactly this form.
     */
    private static final DecimalFormat WHOLE = new DecimalFormat("##0");

    @Test
    public void klineScreen() {
        loggedIn();
        host.launch(new Intent(Host.app(), KLineActivity.class).putExtra("product", "XAG1"));
        assertEquals("吉微银", text(R.id.tv_toolbar_title));
        // The expected price comes from the same DealGoodsBean the app holds, so this test does
        // not depend on the stub's price value.
        assertEquals(WHOLE.format(quote("XAG1").getLatestPrice()), text(R.id.tv_price1));
        // 第三个周期（5分钟K线）先显示
        awaitChart(View.VISIBLE, 40);
        assertTrue(candles().get(0).getDate().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // tv_time1 hides the candle chart and shows the time-share chart, while the 40 candles
        // stay loaded.
        click(R.id.tv_time1);
        awaitChart(View.GONE, 40);
        // tv_time6 gives daily candles; their dates carry a four-digit year, unlike the minute
        // dates above.
        click(R.id.tv_time6);
        awaitChart(View.VISIBLE, 40);
        // The daily list is kept so that its replacement can be detected by reference after the
        // refresh.
        final List<OHLCEntity> daily = candles();
        assertTrue(daily.get(0).getDate().matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("刷新", text(R.id.btn_toolbar_done));
        click(R.id.btn_toolbar_done);
        // This compares by identity, so it only passes once the view holds a new list object, not
        // one filled in place.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return candles() != daily;
            }
        });
        assertTrue(candles().get(0).getDate().matches("\\d{4}-\\d\\d-\\d\\d"));

        // btn_up opens the trade screen in buy-up mode for the same product.
        click(R.id.btn_up);
        awaitScreen(BuyAndSellActivity.class);
        assertEquals("买涨", text(R.id.btn_toolbar_done));
        assertTrue(text(R.id.tv_toolbar_title).startsWith("吉微银"));
        // Finishing the trade screen and running 100 ms of the looper brings the kline screen back
        // as current.
        host.current().finish();
        host.run(100);
        // 退出登录后：买跌先去登录
        BaseApp.getInstance().getConfigKit().putString("access_token", "").commit();
        BaseApp.getInstance().getConfigKit().putString("password", "").commit();
        click(R.id.btn_down);
        awaitScreen(LoginActivity.class);
    }

    /** 日K：40 根，旧的在前，逐根与服务器的 [开, 收, 低, 高] 相符；概要的开盘、昨收与行情和K线一致 */
    @Test
    public void klineReadsFortyCandles() throws Exception {
        loggedIn();
        host.launch(new Intent(Host.app(), KLineActivity.class).putExtra("product", "XAG1"));
        click(R.id.tv_time6);
        // A ten-character date such as yyyy-MM-dd shows the daily reply has replaced the minute
        // candles, whose dates are eleven characters long.
        await(new Callable<Boolean>() {
            public Boolean call() {
                List<OHLCEntity> c = candles();
                return !c.isEmpty() && c.get(0).getDate().length() == 10;
            }
        });
        List<OHLCEntity> c = candles();
        // The stub server's kline reply for XAG1 and period "8", parsed into parallel data and
        // time arrays with the newest entry first.
        JsonObject server = new JsonParser().parse(host.server.prices.kliner("XAG1", "8")).getAsJsonObject();
        JsonArray data = server.getAsJsonArray("data");
        JsonArray time = server.getAsJsonArray("time");
        assertEquals(40, c.size());
        for (int i = 0; i < 39; i++) {   // 最后一根是今天，还在变
            // The chart keeps the oldest candle first, so candle i matches server entry 39 - i,
            // and each server row is [open, close, low, high].
            JsonArray d = data.get(39 - i).getAsJsonArray();
            assertEquals(time.get(39 - i).getAsString(), c.get(i).getDate());
            assertEquals(d.get(0).getAsDouble(), c.get(i).getOpen(), 0);
            assertEquals(d.get(1).getAsDouble(), c.get(i).getClose(), 0);
            assertEquals(d.get(2).getAsDouble(), c.get(i).getLow(), 0);
            assertEquals(d.get(3).getAsDouble(), c.get(i).getHigh(), 0);
        }
        assertEquals(time.get(0).getAsString(), c.get(39).getDate());
        // 不是 40 根时照样从最旧的读起
        ((KLineActivity) host.current()).success("{\"data\":[[3,4,2,5],[1,2,0.5,3]],\"time\":[\"new\",\"old\"]}", "");
        assertEquals(2, candles().size());
        assertEquals("old", candles().get(0).getDate());
        assertEquals(3, candles().get(1).getOpen(), 0);

        DealGoodsBean q = quote("XAG1");
        // Change is latest minus opening; a plus sign is added only when it is positive, since
        // DecimalFormat already writes the minus sign.
        float change = q.getLatestPrice() - q.getPriceAtBeginning();
        DecimalFormat two = new DecimalFormat("##0.00");
        String sign = change > 0 ? "+" : "";
        assertEquals(WHOLE.format(q.getLatestPrice()), text(R.id.tv_price1));
        assertEquals(sign + two.format(change), text(R.id.tv_price2));
        assertEquals(sign + two.format(change / q.getPriceAtBeginning() * 100), text(R.id.tv_price3));
        // Open comes from the newest candle, and the close shown is the previous candle's close.
        assertEquals(WHOLE.format(c.get(39).getOpen()), text(R.id.tv_open));
        assertEquals(WHOLE.format(c.get(38).getClose()), text(R.id.tv_close));
        assertEquals(WHOLE.format(q.getHighestPrice()), text(R.id.tv_high));
        assertEquals(WHOLE.format(q.getLowwestPrice()), text(R.id.tv_low));
        assertEquals("更新时间：" + q.getLatestTime(), text(R.id.tv_time));
        // 涨跌幅以开盘价为基数：开盘 100、最新 105 为 +5.00
        q.setLatestPrice(105);
        q.setPriceAtBeginning(100);
        // The event makes the screen reread the edited quote: (105 - 100) / 100 * 100 = 5.
        EventBus.getDefault().post(new EventGoodsCurrentPrice("test"));
        assertEquals("+5.00", text(R.id.tv_price3));
    }

    /** Waits until the candle chart has the visibility given (the time-share the other one). */
    private void awaitChart(final int visibility, final int candles) {
        // This also requires the expected candle count, so the wait ends only when the chart
        // switch and the data load have both finished.
        await(new Callable<Boolean>() {
            public Boolean call() {
                View k = host.current().findViewById(R.id.my_charts_view);
                View t = host.current().findViewById(R.id.my_fenshi_view);
                return k.getVisibility() == visibility && t.getVisibility() != visibility
                        && candles().size() == candles;
            }
        });
    }

    /**
     * Reads the private mOHLCData field of the chart on the current screen and returns the live
     * list, so callers can compare it by identity. Null becomes an empty list so that polling
     * before the first load does not throw.
     */
    @SuppressWarnings("unchecked")
    private List<OHLCEntity> candles() {
        try {
            Field f = KChartsView.class.getDeclaredField("mOHLCData");
            f.setAccessible(true);
            Object data = f.get(host.current().findViewById(R.id.my_charts_view));
            return data == null ? java.util.Collections.<OHLCEntity>emptyList() : (List<OHLCEntity>) data;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Linear search of the app's price list by product contract; returns null when no entry
     * matches.
     */
    static DealGoodsBean quote(String product) {
        for (DealGoodsBean b : BaseApp.getInstance().getGoodsPriceList()) {
            if (b.getProductContract().equals(product)) {
                return b;
            }
        }
        return null;
    }
}
