/*
 * Checks the home tab of a logged-in MainActivity against the host's server data: the QQ button,
 * the rotating banner, the notice, three quote rows with change labels, three lists with
 * pull-to-refresh, and the calendar's four day tabs. Expected texts come from the server's data
 * object, and main-looper time is pushed with host.run for timers such as the banner's.
 */
package cn.rentevel.pinjin.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Shadows;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.kit.EventGoodsCurrentPrice;
import cn.rentevel.pinjin.ui.market.KLineActivity;
import cn.rentevel.pinjin.ui.me.WebViewUseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** FragmentHome and the calendar's day tabs. */
public class HomeTest extends HostedTest {

    @Test
    public void homeTab() {
        loggedIn();
        click(R.id.btn_toolbar_done);
        awaitToast("未安装QQ");

        // 轮播：3 s 后换到下一张，点击打开当前这张的页面
        final List<String> banners = titles("banners");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return banners.contains(text(R.id.videobanner_title));
            }
        });
        // Rotation can start on any banner, so the test takes the shown index and expects the next
        // one, wrapping to 0 after the last.
        int shown = banners.indexOf(text(R.id.videobanner_title));
        host.run(3000);
        String next = banners.get((shown + 1) % banners.size());
        assertEquals(next, text(R.id.videobanner_title));
        ((ViewGroup) host.current().findViewById(R.id.adgallery)).getChildAt(0).performClick();
        // Tapping the gallery's first child opened the page of the banner now shown, so its title
        // must be next.
        awaitScreen(WebViewUseActivity.class);
        assertEquals(next, text(R.id.tv_toolbar_title));
        back();

        awaitText(R.id.tv_notice, titles("notices").get(0));

        // 三行行情，点第二行打开油的K线
        awaitText(R.id.tv_deal_name1, "吉微银");
        DealGoodsBean silver = KLineTest.quote("XAG1");
        // Silver's price shows with no decimals, formatted with ##0 from KLineTest's quote.
        assertEquals(new DecimalFormat("##0").format(silver.getLatestPrice()), text(R.id.tv_price1));
        assertEquals("吉微油", text(R.id.tv_deal_name2));
        assertEquals("吉微铜", text(R.id.tv_deal_name3));
        // 涨跌幅以开盘价为基数：开盘 100、最新 105 为 +5.00%
        for (DealGoodsBean b : BaseApp.getInstance().getGoodsPriceList()) {
            // Every quote is set to open at 100 and last at 105, and the posted event makes the
            // rows redraw from the list.
            b.setLatestPrice(105);
            b.setPriceAtBeginning(100);
        }
        EventBus.getDefault().post(new EventGoodsCurrentPrice("test"));
        assertEquals("+5(+5.00%)", text(R.id.tv_value1));
        // Change is 105 − 100 = 5 over an opening price of 100, so +5.00%; silver prints the
        // amount with no decimals, oil with two.
        assertEquals("+5.00(+5.00%)", text(R.id.tv_value2));
        click(R.id.ll_deal_goods2);
        awaitScreen(KLineActivity.class);
        assertEquals("吉微油", text(R.id.tv_toolbar_title));
        back();

        // 三个列表：品鉴（点一行打开页面）、要闻、日历
        final ListView pinjin = (ListView) host.current().findViewById(R.id.lv_pinjin);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The list is filled by a network reply, so the test waits until all 5 rows are
                // in.
                return pinjin.getCount() == 5;
            }
        });
        assertEquals(titles("pinjin"), Host.texts(pinjin));
        // Taps row 1 as the list would, then runs 100 ms so the new screen starts.
        pinjin.performItemClick(pinjin.getChildAt(1), 1, 1);
        host.run(100);
        awaitScreen(WebViewUseActivity.class);
        assertEquals(titles("pinjin").get(1), text(R.id.tv_toolbar_title));
        back();
        click(R.id.rb_middle);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.lv_analysis).getVisibility());
        // The middle and right buttons swap which list is shown.
        assertEquals(View.GONE, pinjin.getVisibility());
        assertTrue(Host.texts(host.current().findViewById(R.id.lv_analysis)).contains("亚市早盘白银小幅走高"));
        click(R.id.rb_right);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.ll_caijing).getVisibility());

        // 下拉刷新：服务器的新公告显示出来，刷新结束
        JsonObject notice = new JsonObject();
        notice.addProperty("title", "公告：刷新后的新公告");
        notice.addProperty("href", "page/notice3");
        notice.addProperty("head_img_url", "");
        // Only the server's data changes; beginRefreshing makes the page fetch it, and the wait
        // ends once the layout is idle again.
        host.server.store.data.getAsJsonArray("notices").set(0, notice);
        final BGARefreshLayout refresh = (BGARefreshLayout) host.current().findViewById(R.id.rl_normalview_refresh);
        refresh.beginRefreshing();
        awaitText(R.id.tv_notice, "刷新后的新公告");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE;
            }
        });
    }

    /** 日历：四天的标签（前天到明天），开始显示今天的，点哪天显示哪天的，明天的实际值未公布 */
    @Test
    public void calendarDayTabs() {
        Calendar c = Calendar.getInstance();
        // Four days from two days ago to tomorrow, so index 2 is today.
        c.add(Calendar.DAY_OF_MONTH, -2);
        final String[] days = new String[4];
        String[] weeks = new String[4];
        String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        for (int i = 0; i < 4; i++) {
            days[i] = new SimpleDateFormat("dd").format(c.getTime());
            // DAY_OF_WEEK runs from 1 for Sunday, hence the -1 into names; the server's calendar
            // is keyed by these weekday names.
            weeks[i] = names[c.get(Calendar.DAY_OF_WEEK) - 1];
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        // 今天的事件一星，明天的不是：复用的行换到明天后不留红星
        for (JsonElement e : host.server.store.data.getAsJsonObject("calendar").getAsJsonArray(weeks[2])) {
            e.getAsJsonObject().addProperty("star", "star one_star");
        }
        loggedIn();
        click(R.id.rb_right);
        awaitText(R.id.tv_day4, days[3]);
        int[] dayIds = {R.id.tv_day1, R.id.tv_day2, R.id.tv_day3, R.id.tv_day4};
        int[] weekIds = {R.id.tv_week1, R.id.tv_week2, R.id.tv_week3, R.id.tv_week4};
        for (int i = 0; i < 4; i++) {
            assertEquals(days[i], text(dayIds[i]));
            assertEquals(weeks[i], text(weekIds[i]));
        }
        // Lets today's events load before the rows are read, without any day tap.
        host.run(500);
        assertEquals(events(weeks[2]), contents());
        ListView list = (ListView) host.current().findViewById(R.id.lv_rili);
        // Today's first event is one-star, drawn as the red star.
        assertEquals(R.mipmap.home_star_red, star1(list.getChildAt(0)));
        click(R.id.tv_day4);
        host.run(200);
        assertEquals(events(weeks[3]), contents());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Tomorrow's rows show -- for the actual value and a grey first star.
            assertTrue(Host.texts(list.getChildAt(i)).contains("--"));
            assertEquals(R.mipmap.home_star_grey, star1(list.getChildAt(i)));
        }
        click(R.id.tv_day1);
        host.run(200);
        assertEquals(events(weeks[0]), contents());
    }

    private List<String> titles(String list) {
        List<String> out = new ArrayList<>();
        // Titles of one named array in the server data, in order.
        for (JsonElement e : host.server.store.data.getAsJsonArray(list)) {
            out.add(e.getAsJsonObject().get("title").getAsString());
        }
        return out;
    }

    /** That weekday's calendar events in data.json. */
    private List<String> events(String week) {
        List<String> out = new ArrayList<>();
        JsonArray a = host.server.store.data.getAsJsonObject("calendar").getAsJsonArray(week);
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject().get("content").getAsString());
        }
        return out;
    }

    /** The event names the calendar list shows. */
    private List<String> contents() {
        ListView list = (ListView) host.current().findViewById(R.id.lv_rili);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows laid out now are read, so this covers the visible rows.
            out.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        return out;
    }

    private static int star1(View row) {
        // The drawable's source resource id tells the red star from the grey one.
        return Shadows.shadowOf(((ImageView) row.findViewById(R.id.img_star1)).getDrawable()).getCreatedFromResId();
    }

    private void back() {
        // Finishes the screen on top and runs 100 ms so the one below is current again.
        host.current().finish();
        host.run(100);
    }
}
