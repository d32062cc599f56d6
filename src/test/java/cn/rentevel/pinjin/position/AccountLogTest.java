/*
 * Makes account log entries through Api, with 11 open-and-close pairs and one withdrawal, then
 * checks that PayRecordActivity shows them newest first with type, signed amount and balance. It
 * also checks that the first page holds 20 and that loading more brings in the rest.
 */
package cn.rentevel.pinjin.position;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Locale;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.ui.deal.PayRecordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account log with its entry types, paged. */
public class AccountLogTest extends HostedTest {

    @Test
    public void entriesWithTypesAndNextPage() throws Exception {
        loggedIn();
        // 11 pairs make 22 entries; the withdrawal brings the total to 23.
        for (int i = 0; i < 11; i++) {
            Api.close(Api.open(2, 1, 1).getString("id"));
        }
        Api.get("/api/withdraw/sendMessage");
        // The withdrawal needs the SMS code the server recorded for account 1 after sendMessage.
        Api.get("/api/withdraw/create?amount=100&pwd=123456&verifyCode=" + host.server.trading.lastWithdrawSms("1"));
        // Read after every entry exists, so it is the balance shown on the newest row.
        double balance = host.server.store.account("13800000000").totalMoney;

        host.launch(PayRecordActivity.class);
        ListView list = (ListView) host.current().findViewById(R.id.lv_sell);
        await(() -> list.getChildCount() > 3);
        // 新的在前：提现、平仓、建仓
        assertEquals("提现", cell(list, 0, R.id.tv_type));
        assertEquals("-100.00", cell(list, 0, R.id.tv_money));
        assertEquals(String.format(Locale.US, "结余：%.2f", balance), cell(list, 0, R.id.tv_total));
        assertEquals("平仓", cell(list, 1, R.id.tv_type));
        assertTrue(cell(list, 1, R.id.tv_money).startsWith("+"));
        assertEquals("建仓", cell(list, 2, R.id.tv_type));
        assertEquals("-218.00", cell(list, 2, R.id.tv_money));
        assertEquals(20, list.getAdapter().getCount());
        ((BGARefreshLayout) host.current().findViewById(R.id.rl_normalview_refresh)).beginLoadingMore();
        // 23 entries minus the first 20 leave 3 for the second page.
        await(() -> list.getAdapter().getCount() == 23);
    }

    /**
     * Reads from a visible child view, so the row must be on screen.
     */
    static String cell(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
