/*
 * Checks the paging rules on the account log, closed positions and unused tickets screens. A
 * refresh resets the account log to its first page, so the next load-more fetches page 2 again. On
 * a list shorter than one page, load-more only shows the no-more-data toast and the count stays
 * the same.
 */
package cn.rentevel.pinjin.position;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.ui.deal.PayRecordActivity;
import cn.rentevel.pinjin.ui.deal.SellRecordActivity;
import cn.rentevel.pinjin.ui.deal.ticket.DJQSelectedActivity;

import static org.junit.Assert.assertEquals;

/** The paged lists: a refresh starts again from page 1; a short list has no next page. */
public class PagingRulesTest extends HostedTest {

    @Test
    public void refreshRestartsAtPageOneAndShortListsStop() throws Exception {
        loggedIn();
        // 11 pairs make 22 log entries: a first page of 20 and 2 more.
        for (int i = 0; i < 11; i++) {
            Api.close(Api.open(1, 1, 1).getString("id"));
        }
        host.launch(PayRecordActivity.class);
        ListView log = list(R.id.lv_sell, 20);
        layout().beginLoadingMore();
        await(() -> log.getAdapter().getCount() == 22);
        layout().beginRefreshing();
        // Gives the refresh time to replace the list with page 1 before the count is awaited.
        host.run(1000);
        await(() -> log.getAdapter().getCount() == 20);
        layout().beginLoadingMore();
        // Reaching 22 again, not 24, shows that paging restarted from page 1.
        await(() -> log.getAdapter().getCount() == 22);

        host.launch(SellRecordActivity.class);
        // 11 closed positions fit on one page.
        noNextPage(list(R.id.lv_sell, 11));
        host.launch(DJQSelectedActivity.class);
        noNextPage(list(R.id.lv_nouse, 9));
    }

    private ListView list(int id, int count) {
        ListView list = (ListView) host.current().findViewById(id);
        // Waits until the adapter holds exactly the expected number of rows.
        await(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private BGARefreshLayout layout() {
        return (BGARefreshLayout) host.current().findViewById(R.id.rl_normalview_refresh);
    }

    private void noNextPage(ListView list) {
        int count = list.getAdapter().getCount();
        ((BGARefreshLayout) list.getParent()).beginLoadingMore();
        awaitToast("暂无更多数据");
        host.run(500);
        // The count is checked after extra host time, so a late page would have shown up.
        assertEquals(count, list.getAdapter().getCount());
        // Clears the recorded toasts so the next awaitToast cannot match this one.
        ShadowToast.reset();
    }
}
