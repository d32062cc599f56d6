/*
 * Checks two things XMGTools and BaseApp expose: the unused ticket count per value, and
 * MyGoodsList, the lots held per product and direction. Ticket counts are asserted before any
 * order, then orders are placed and an event makes the app fetch again. The test waits for both to
 * change, checks the per-product caps, and finally liquidates everything and waits for the list to
 * empty.
 */
package cn.rentevel.pinjin.position;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.MyGoodsBean;
import cn.rentevel.pinjin.kit.EventRefreshTicketList;
import cn.rentevel.pinjin.utils.XMGTools;

import static org.junit.Assert.assertEquals;

/** XMGTools: the lots held per product and direction (MyGoodsList), and the unused tickets of a value. */
public class XMGToolsTest extends HostedTest {

    @Test
    public void myGoodsListAndTicketCount() throws Exception {
        loggedIn();
        // Values 10, 200, 2000 and 500 give 4, 3, 2 and 0 tickets; a value with no tickets gives
        // 0.
        assertEquals(4, XMGTools.getTicketCount(10));
        assertEquals(3, XMGTools.getTicketCount(200));
        assertEquals(2, XMGTools.getTicketCount(2000));
        assertEquals(0, XMGTools.getTicketCount(500));
        // Arguments read as product, direction and lots: products 1 and 5 show up below as XAG1
        // and OIL.
        Api.open(1, 1, 2);
        Api.open(1, 2, 1);
        Api.open(5, 1, 3);
        // This buys 1 more lot of product 1 with a ticket. The value-10 count must drop from 4 to
        // 3, and XAG1 buys must rise from 2 to 3.
        Api.get("/api/order/create/1/1/1?targetProfit=0&stopLoss=0&useTicket=1");
        // 下单后订单页发这个事件，MainActivity 重新取未使用的券
        EventBus.getDefault().post(new EventRefreshTicketList("x"));
        // Both values update after the event, so the test waits for them rather than asserting at
        // once.
        await(() -> XMGTools.getTicketCount(10) == 3 && held("XAG1", 1) == 3);
        assertEquals(1, held("XAG1", 2));
        assertEquals(3, held("OIL", 1));
        assertEquals(0, held("OIL", 2));
        // The three entries are XAG1 buy, XAG1 sell and OIL buy; OIL sell has none, so held
        // returns 0 for it.
        assertEquals(3, BaseApp.getInstance().getMyGoodsList().size());
        assertEquals(30, cap("OIL"));
        assertEquals(10, cap("XAG1"));
        Api.get("/api/order/liquidateall");
        await(() -> BaseApp.getInstance().getMyGoodsList().isEmpty());
    }

    /**
     * Returns the first matching entry's buy amount, so an absent product and direction pair reads
     * as zero lots.
     */
    private static int held(String product, int type) {
        for (MyGoodsBean b : BaseApp.getInstance().getMyGoodsList()) {
            if (b.getProductNo().equals(product) && b.getType() == type) {
                return b.getBuyAmount();
            }
        }
        return 0;
    }

    /**
     * Returns -1 when the product is absent, so a missing entry fails differently from a cap of 0.
     */
    private static int cap(String product) {
        for (MyGoodsBean b : BaseApp.getInstance().getMyGoodsList()) {
            if (b.getProductNo().equals(product)) {
                return b.getMaxBuyAmout();
            }
        }
        return -1;
    }
}
