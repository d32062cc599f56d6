/*
 * Closes 21 positions through Api, summing their profit, then checks SellRecordActivity. It checks
 * the default date range, the count and total lines, the newest row and its detail screen, paging
 * of 20 plus 1, and how searches count after the start or end date is moved with the date dialog.
 */
package cn.rentevel.pinjin.position;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.ui.deal.SellRecordActivity;
import cn.rentevel.pinjin.ui.deal.SellRecordDetialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Closed positions, their totals, dates, search, paging and a row's detail. */
public class ClosedPositionsTest extends HostedTest {

    @Test
    public void datesSearchTotalsPagingAndDetail() throws Exception {
        loggedIn();
        double sum = 0;
        JSONObject last = null;
        for (int i = 0; i < 21; i++) {
            // Even turns use tier 1 and odd turns tier 4; turn 20 is even, so the last close is
            // tier 1.
            last = Api.close(Api.open(i % 2 == 0 ? 1 : 4, 1, 1).getString("id"));
            sum += last.getDouble("profitOrLoss");
        }
        host.launch(SellRecordActivity.class);
        // The start date defaults to one month before today, and the end date to today.
        assertEquals(day(-1, 0), text(R.id.tv_startdate));
        assertEquals(day(0, 0), text(R.id.tv_enddate));
        awaitText(R.id.tv_count, "总笔数：21笔");
        assertEquals(String.format(Locale.US, "总盈亏：%.2f元", sum), text(R.id.tv_total));
        ListView list = (ListView) host.current().findViewById(R.id.lv_sell);
        // 新的在前：第一行是最后平掉的那笔
        await(() -> list.getChildCount() > 0);
        assertTrue(Host.texts(list.getChildAt(0)).contains("吉微银"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        awaitScreen(SellRecordDetialActivity.class);
        assertEquals(last.getString("orderNo"), text(R.id.tv_order1));
        assertEquals("客户手动平仓", text(R.id.tv_order10));
        // Closing the detail screen returns to the list, whose adapter is checked next.
        host.current().finish();
        host.run(100);

        assertEquals(20, list.getAdapter().getCount());
        ((BGARefreshLayout) host.current().findViewById(R.id.rl_normalview_refresh)).beginLoadingMore();
        // Loading more adds the one remaining row, and the count line still reports all 21.
        await(() -> list.getAdapter().getCount() == 21);
        assertEquals("总笔数：21笔", text(R.id.tv_count));

        // A start date of tomorrow leaves no positions in range; moving it back to today finds all
        // 21.
        pick(R.id.tv_startdate, 1);
        assertEquals(day(0, 1), text(R.id.tv_startdate));
        search("总笔数：0笔");
        pick(R.id.tv_startdate, 0);
        search("总笔数：21笔");
        // An end date of yesterday, before every close, again finds none.
        pick(R.id.tv_enddate, -1);
        assertEquals(day(0, -1), text(R.id.tv_enddate));
        search("总笔数：0笔");
    }

    /**
     * Opens the dialog for the field, sets a date offset from today by the given number of days,
     * and confirms it.
     */
    private void pick(int field, int days) {
        click(field);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
    }

    private void search(String count) {
        click(R.id.tv_search);
        awaitText(R.id.tv_count, count);
    }

    /**
     * Offsets today by months first, then days. For example, day(-1, 0) is the same day last
     * month.
     */
    private static String day(int months, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }
}
