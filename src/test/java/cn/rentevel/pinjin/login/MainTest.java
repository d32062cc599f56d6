/*
 * Exercises MainActivity's tabs and timers. A logged-in start offers a version update, shows each
 * tab's fragment, refreshes balance and quotes on a 5 s timer, renews the access token within 10
 * minutes, and closes on two back presses. Without a fresh token the deal, mv and me tabs send the
 * user to LoginActivity, and a destroyed screen stops its quote refresh. Main-looper time is
 * pushed forward with host.run or idleFor, while network replies are awaited in real time through
 * settle.
 */
package cn.rentevel.pinjin.login;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.kit.ConfigKit;
import cn.rentevel.pinjin.ui.Login.LoginActivity;
import cn.rentevel.pinjin.ui.Login.MainActivity;
import cn.rentevel.pinjin.ui.deal.FragmentDeal;
import cn.rentevel.pinjin.ui.home.FragmentHome;
import cn.rentevel.pinjin.ui.market.FragmentMarket;
import cn.rentevel.pinjin.ui.me.FragmentMe;
import cn.rentevel.pinjin.ui.mv.FragmentMv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainTest extends HostedTest {
    /**
     * Tabs that need a session; the second test taps them in this order and pairs them with the
     * tags deal, mv and me.
     */
    private static final int[] GUARDED = {R.id.layout_nav_deal, R.id.layout_nav_mv, R.id.layout_nav_me};

    @Test
    public void updateOfferTabsRefreshRenewalAndBackTwice() throws Exception {
        final MainActivity main = loggedIn();
        await(() -> ShadowDialog.getLatestDialog() != null);
        List<String> offer = Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(offer.contains("发现新版本"));
        assertTrue(offer.contains(host.server.store.data.getAsJsonObject("version").get("content").getAsString()));

        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        int[] ids = {R.id.layout_nav_market, R.id.layout_nav_deal, R.id.layout_nav_mv, R.id.layout_nav_me, R.id.layout_nav_home};
        // Paired by index with ids: tapping ids[i] must leave an instance of shown[i] under the
        // current tab's tag, and home comes last so the loop ends back on it.
        Class<?>[] shown = {FragmentMarket.class, FragmentDeal.class, FragmentMv.class, FragmentMe.class, FragmentHome.class};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertTrue(shown[i].isInstance(main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag())));
        }

        // balances and quotes every 5 s
        host.server.store.account("13800000000").totalMoney = 54321;
        // Kept by reference: the check below wants a new list object, so a refresh that edited the
        // old list in place would not count.
        final List<?> quotes = BaseApp.getInstance().getGoodsPriceList();
        host.run(5000);
        // The server total of 54321 must come back formatted with two decimals.
        settle(() -> "54321.00".equals(BaseApp.getInstance().getCurrentUser().getTotalMoney())
                && BaseApp.getInstance().getGoodsPriceList() != quotes);

        // the login renewed within 10 minutes
        final ConfigKit c = BaseApp.getInstance().getConfigKit();
        host.run(1000);
        final String token = c.getString("access_token");
        // Moves the main looper clock ten minutes on so the renewal timer fires; settle then waits
        // for its reply.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        settle(() -> !token.equals(c.getString("access_token")));
        assertEquals("1", host.server.store.accountForToken(c.getString("access_token")).id);

        ShadowToast.reset();
        // The first back press only warns and keeps the screen; a second press straight after
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedOutAndExpiredSessionsGoToLogin() {
        MainActivity main = host.launch(MainActivity.class);
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        for (int id : GUARDED) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), next(main));
            assertEquals("home", tabs.getCurrentTabTag());
        }
        ConfigKit c = BaseApp.getInstance().getConfigKit();
        c.putString("access_token", "t").commit();
        // A token aged 3501 s counts as expired and one aged 3499 s, set below, as valid, so the
        // cut-off lies between them.
        c.putString("access_token_time", "" + (System.currentTimeMillis() - 3501000)).commit();
        for (int id : GUARDED) {
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals("回话已过期，请重新登录", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), next(main));
        }
        c.putString("access_token_time", "" + (System.currentTimeMillis() - 3499000)).commit();
        String[] tags = {"deal", "mv", "me"};
        for (int i = 0; i < GUARDED.length; i++) {
            main.findViewById(GUARDED[i]).performClick();
            assertNull(Shadows.shadowOf(main).getNextStartedActivity());
            assertEquals(tags[i], tabs.getCurrentTabTag());
        }
    }

    @Test
    public void quoteRefreshEndsWithTheScreen() {
        // Built directly with Robolectric, so the test holds the controller and can drive the
        // screen through to destroy.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> BaseApp.getInstance().getGoodsPriceList() != null);
        main.pause().stop().destroy();
        host.run(1000);
        BaseApp.getInstance().setGoodsPriceList(null);
        // Clearing the list and running 6 s, longer than the 5 s refresh period, shows no timer
        // outlived the screen: a refresh would set the list again.
        host.run(6000);
        assertNull(BaseApp.getInstance().getGoodsPriceList());
    }

    /** Waits for the network in real time, running the main looper without moving its clock. */
    private static void settle(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 20 s of wall time; a condition already true returns at once
        // without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String next(MainActivity main) {
        // Consumes the next started intent; if no screen was started it is null and the test fails
        // with a NullPointerException.
        Intent i = Shadows.shadowOf(main).getNextStartedActivity();
        return i.getComponent().getClassName();
    }
}
