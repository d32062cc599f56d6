/*
 * Covers WelecomActivity's two exits: with a saved user name and password it initializes Fresco
 * and ImageLoader, fetches the server's welcome image, logs in again and opens MainActivity; with
 * nothing saved it opens the guide and stores no token.
 */
package cn.rentevel.pinjin.login;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.kit.ConfigKit;
import cn.rentevel.pinjin.net.RequestType;
import cn.rentevel.pinjin.ui.Login.MainActivity;
import cn.rentevel.pinjin.ui.Login.NavigationActivity;
import cn.rentevel.pinjin.ui.Login.WelecomActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends FormTest {

    @Test
    public void savedLoginLogsInAgainAndOpensMainAfterTwoSeconds() throws Exception {
        ConfigKit c = BaseApp.getInstance().getConfigKit();
        c.putString("userName", "13800000000").commit();
        c.putString("password", "123456").commit();
        host.launch(WelecomActivity.class);
        assertTrue(Fresco.hasBeenInitialized() && ImageLoader.getInstance().isInited());
        host.show(host.current());
        // After 1700 ms of looper time the welcome screen must still be current; awaitScreen below
        // then waits for MainActivity.
        host.run(1700);
        assertTrue(host.current() instanceof WelecomActivity);
        // the server's welcome image, fetched for the header (the host's Fresco does not decode it)
        final Uri image = Uri.parse(RequestType.XMGPUX + "/pjsmwp/" + host.server.store.data.get("welcome").getAsString());
        await(() -> Fresco.getImagePipeline().isInDiskCacheSync(image));
        awaitScreen(MainActivity.class);
        // The token comes from the automatic login and belongs to account "1".
        assertEquals("1", host.server.store.accountForToken(c.getString("access_token")).id);
    }

    @Test
    public void noSavedLoginOpensGuide() {
        host.launch(WelecomActivity.class);
        awaitScreen(NavigationActivity.class);
        assertEquals("", BaseApp.getInstance().getConfigKit().getString("access_token"));
    }
}
