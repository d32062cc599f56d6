/*
 * Checks app classes that no screen opens, each against the shared test host: DescTimer's duration
 * texts, BaseDB's chat-user table, how XutilsRequest's string callback sorts answers, a few
 * Constant values, and TestActivity with FragmentTest's banner pager. The callback test reaches a
 * nested callback class through the small Req subclass at the end. The database test leaves the
 * table empty when it passes. The banner test waits for the pager adapter, which is set only after
 * the banner answer arrives, and compares its page count with the server's stored banners.
 */
package cn.rentevel.pinjin.misc;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseDB;
import cn.rentevel.pinjin.base.Constant;
import cn.rentevel.pinjin.bean.RCUserBean;
import cn.rentevel.pinjin.bean.UserBean;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.RequestType;
import cn.rentevel.pinjin.net.VolleyTaskError;
import cn.rentevel.pinjin.net.XutilsRequest;
import cn.rentevel.pinjin.ui.me.TestActivity;
import cn.rentevel.pinjin.ui.mv.FragmentTest;
import cn.rentevel.pinjin.utils.DescTimer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The classes no screen reaches, working as written. */
public class UnreachedTest extends HostedTest {

    @Test
    public void descTimerTexts() {
        // 90061 seconds is 86400 + 3600 + 61, so one day, one hour and one minute, and the
        // leftover second is dropped.
        assertEquals("1天1小时1分", DescTimer.getTimeString(90061));
        // The second form folds days into hours, so the same 90061 seconds read as 25 hours and 1
        // minute.
        assertEquals("25小时1分", DescTimer.getTimeString2(90061));
        // Seconds under a minute are truncated, not rounded: 3659 is 3600 + 59, which gives 1 hour
        // and 0 minutes.
        assertEquals("1小时0分", DescTimer.getTimeString(3659));
        assertEquals("0分", DescTimer.getTimeString2(59));
        // Any negative count gives the fixed expiry text instead of a duration.
        assertEquals("已过期", DescTimer.getTimeString(-1));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 183870000 ms is 183870 s: 172800 s for 2 days, 10800 s for 3 hours and 270 s for 4
        // minutes 30 seconds. The spare 30 seconds absorb the time that passes before parsing and
        // the seconds the format drops.
        assertEquals("2天3小时4分", DescTimer.getDescTimer(f.format(new Date(System.currentTimeMillis() + 183870000L))));
        assertEquals("51小时4分", DescTimer.getDescTimer2(f.format(new Date(System.currentTimeMillis() + 183870000L))));
        // A time one minute in the past counts as expired.
        assertEquals("已过期", DescTimer.getDescTimer(f.format(new Date(System.currentTimeMillis() - 60000))));
        // A string the date format cannot parse yields the zero-minute text rather than an
        // exception.
        assertEquals("0分", DescTimer.getDescTimer("明天"));
    }

    @Test
    public void baseDbKeepsChatUsers() {
        BaseDB db = new BaseDB(Host.app());
        db.insertUser(user("7", "甲", "http://a/7.png"));
        // The name helper joins name and portrait, so one assertion checks both stored columns.
        assertEquals("甲 http://a/7.png", name(db.selectUserById("7")));
        // Inserting the list replaces the row with the duplicate id 7 instead of adding a second
        // one.
        db.insertUserLis(Arrays.asList(user("7", "乙", "u7"), user("8", "丙", "u8")));
        // A fresh BaseDB instance reads the overwritten row, so the data lives in the database,
        // not in the object.
        assertEquals("乙 u7", name(new BaseDB(Host.app()).selectUserById("7")));
        assertEquals("丙 u8", name(db.selectUserById("8")));
        assertNull(db.selectUserById("9"));
        db.deleteAllData();
        // After deleteAllData a lookup of an id that existed returns null, as it does for the
        // unknown id 9.
        assertNull(db.selectUserById("8"));
    }

    /** XutilsRequest's answer reading: code 1 is success (a bean when the type has one), else failure. */
    @Test
    public void xutilsRequestAnswers() {
        // Two calls return the same instance.
        assertSame(XutilsRequest.getRequestSingleton(), XutilsRequest.getRequestSingleton());
        final List<Object> got = new ArrayList<>();
        IRequestCallBack cb = new IRequestCallBack() {
            public void success(Object o, String type) {
                got.add(o);
            }

            public void fail(VolleyTaskError e, String type) {
                got.add(e.getState() + "/" + e.getDesc());
            }
        };
        // With a type that has no bean, a code-1 answer reaches success as the raw JSON string.
        Req.callback(cb, "raw").onSuccess(new ResponseInfo<>("{\"code\":1,\"data\":[]}"));
        // With the current-user type, the data object is parsed into a UserBean.
        Req.callback(cb, RequestType.CURRENT_USER).onSuccess(new ResponseInfo<>("{\"code\":1,\"data\":{\"nickname\":\"甲\"}}"));
        // Any code other than 1 fails with that code as state and the answer's msg as desc.
        Req.callback(cb, "raw").onSuccess(new ResponseInfo<>("{\"code\":2,\"msg\":\"坏\"}"));
        // A body that is not JSON fails with a null state and the parse-error text.
        Req.callback(cb, "raw").onSuccess(new ResponseInfo<>("<html>"));
        // A transport failure passes the HTTP status as state, with a null desc.
        Req.callback(cb, "raw").onFailure(new HttpException(404, "x"), "x");
        assertEquals("{\"code\":1,\"data\":[]}", got.get(0));
        assertEquals("甲", ((UserBean) got.get(1)).getNickname());
        // The indexes rely on each callback calling the listener before it returns, since nothing
        // here waits.
        assertEquals(Arrays.asList("2/坏", "null/数据解析错误", "404/null"), got.subList(2, 5));
    }

    @Test
    public void constantsKeepTheirNumbers() {
        // Pins the numeric values of the user and task type constants.
        assertArrayEquals(new int[]{1, 2, 1, 2, 3}, new int[]{Constant.USER_TYPE_CHECK, Constant.USER_TYPE_COLLECTION,
                Constant.TASK_TYPE_DATA, Constant.TASK_TYPE_INFO, Constant.TASK_TYPE_INVESTIGATION});
    }

    @Test
    public void testScreenAndBannerFragment() {
        TestActivity a = host.launch(TestActivity.class);
        assertEquals("测试", text(R.id.tv_toolbar_title));
        // The screen leaves its list without an adapter.
        assertNull(((ListView) a.findViewById(R.id.lv_pinjin)).getAdapter());
        FragmentTest f = new FragmentTest();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        final ViewPager pager = f.getView().findViewById(R.id.viewpager);
        await(() -> pager.getAdapter() != null);
        // The pager shows one page per banner in the server's store.
        assertEquals(host.server.store.data.getAsJsonArray("banners").size(), pager.getAdapter().getCount());
    }

    private static RCUserBean user(String id, String name, String portrait) {
        RCUserBean u = new RCUserBean();
        u.setId(id);
        u.setName(name);
        u.setPortraitUri(portrait);
        return u;
    }

    private static String name(RCUserBean u) {
        return u.getName() + " " + u.getPortraitUri();
    }

    /** Reaches XutilsRequest's callback class, which only its subclasses see. */
    private static class Req extends XutilsRequest {
        /**
         * The generic parameter is Object, so the callback passes on whatever the response type
         * yields.
         */
        static RequestCallBack<String> callback(IRequestCallBack cb, String type) {
            return new StringCallback<Object>(cb, type);
        }
    }
}
