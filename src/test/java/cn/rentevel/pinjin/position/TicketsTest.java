/*
 * Launches the tickets screen after adding tickets of three kinds to the server. Each of its three
 * lists is checked for its first page size, its first row's label and its size after a load-more.
 * Between checks, the tab is switched alternately by radio button and by pager, asserting that the
 * other follows. Each list is checked only after its tab has been brought to the front.
 */
package cn.rentevel.pinjin.position;

import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.ListView;

import org.junit.Test;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.ui.deal.ticket.DJQSelectedActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tickets screen's three tabs, each paged, tabs and pager in step. */
public class TicketsTest extends HostedTest {

    @Test
    public void threeTabsPagedAndInStepWithSwipes() throws Exception {
        loggedIn();
        // The list sizes passed to pages() below depend on these counts, so change them together.
        Api.addTickets(host.server.trading, 1, 35);
        Api.addTickets(host.server.trading, 2, 21);
        Api.addTickets(host.server.trading, 3, 20);
        host.launch(DJQSelectedActivity.class);
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.vp_home_page);
        pages(R.id.lv_nouse, 40, 44, "未使用");
        // A radio click must move the pager; later steps check the reverse direction.
        click(R.id.rb_middle);
        assertEquals(1, pager.getCurrentItem());
        pages(R.id.lv_yesuse, 20, 22, "已使用");
        pager.setCurrentItem(2);
        // Lets the page change reach the tab buttons before their checked state is read.
        host.run(100);
        assertTrue(checked(R.id.rb_right));
        pages(R.id.lv_yesnouse, 20, 21, "已过期");
        pager.setCurrentItem(0);
        host.run(100);
        assertTrue(checked(R.id.rb_left));
        click(R.id.rb_right);
        assertEquals(2, pager.getCurrentItem());
    }

    /** The tab's first page, its label, then the next page on a load-more. */
    private void pages(int id, int first, int all, String label) {
        ListView list = (ListView) host.current().findViewById(id);
        // The wait also requires a laid-out child, because the label is read from row 0.
        await(() -> list.getAdapter().getCount() == first && list.getChildCount() > 0);
        assertEquals(label, AccountLogTest.cell(list, 0, R.id.tv_type));
        ((BGARefreshLayout) list.getParent()).beginLoadingMore();
        // Load-more is started directly on the BGARefreshLayout parent. The count must then grow
        // from first to all, e.g. 40 to 44 on the unused tab.
        await(() -> list.getAdapter().getCount() == all);
    }

    private boolean checked(int id) {
        return ((CompoundButton) host.current().findViewById(id)).isChecked();
    }
}
