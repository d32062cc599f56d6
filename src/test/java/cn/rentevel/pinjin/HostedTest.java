/*
 * Base for Robolectric tests that drive the running app. Each test gets a new Host first and stops
 * it afterwards. The helpers act on host.current(), the screen in front. The await helpers poll a
 * condition through host.waitFor with a limit of 20000 and fail with "timed out". click lets
 * queued work run for 100 after each tap, so later checks see its effects.
 */
package cn.rentevel.pinjin;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.ui.Login.MainActivity;
import cn.rentevel.pinjin.ui.Login.WelecomActivity;

import static org.junit.Assert.assertTrue;

/** The app under Robolectric against the stand-in server, with the helpers the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {
    /**
     * Created anew for each test and stopped after it.
     */
    protected Host host;

    @Before
    public void startHost() {
        host = new Host();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /** The seeded account, logged in as a returning user is: saved credentials, then the start. */
    protected MainActivity loggedIn() {
        // The credentials are saved before the launch so the welcome screen finds them and logs in
        // without the login form.
        BaseApp.getInstance().getConfigKit().putString("userName", "13800000000").commit();
        BaseApp.getInstance().getConfigKit().putString("password", "123456").commit();
        host.launch(WelecomActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for total money and all four lists keeps tests from acting on the main
                // screen before its data has loaded.
                return host.current() instanceof MainActivity
                        && BaseApp.getInstance().getCurrentUser() != null
                        && BaseApp.getInstance().getCurrentUser().getTotalMoney() != null
                        && BaseApp.getInstance().getGoodsTypeList() != null
                        && BaseApp.getInstance().getGoodsPriceList() != null
                        && BaseApp.getInstance().getTicketList() != null
                        && BaseApp.getInstance().getMyGoodsList() != null;
            }
        });
        return (MainActivity) host.current();
    }

    protected void await(Callable<Boolean> condition) {
        // One shared limit for every wait, so a slow step fails the test rather than hanging it.
        assertTrue("timed out", host.waitFor(condition, 20000));
    }

    /** Waits until the view with that id in the current screen shows text containing the part. */
    protected void awaitText(final int id, final String part) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                View v = host.current().findViewById(id);
                return v instanceof TextView && ((TextView) v).getText().toString().contains(part);
            }
        });
    }

    protected void awaitScreen(final Class<? extends Activity> type) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(host.current());
            }
        });
    }

    protected void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected void click(int id) {
        host.current().findViewById(id).performClick();
        host.run(100);
    }

    /**
     * Sets the text directly, with no key events.
     */
    protected void type(int id, String text) {
        ((TextView) host.current().findViewById(id)).setText(text);
    }

    protected String text(int id) {
        // Casts to TextView, so the id must name one on the current screen.
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }
}
