package cn.rentevel.pinjin.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: Robolectric is the app's host. Starts the stand-in server, launches the manifest's
 * launcher activity in the manifest's application, runs the app for some seconds, prints the resumed
 * activity and the texts on its screen, and saves a screenshot as target/start.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false  (not part of the tests)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.showWindows = true;
        host.launchLauncher();
        host.run(Long.getLong("start.millis", 4000));
        Activity shown = host.current();
        System.out.println("resumed: " + shown.getClass().getName());
        for (String text : Host.texts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        Host.screenshot(shown, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
        host.stop();
    }
}
