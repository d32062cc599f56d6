/*
 * Checks that the about screen shows the installed version name and that tapping the company entry
 * opens the web screen with the expected title and URL.
 */
package cn.rentevel.pinjin.me;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Shadows;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.ui.me.AboutUsActivity;
import cn.rentevel.pinjin.ui.me.WebViewUseActivity;

import static org.junit.Assert.assertEquals;

/** The about screen. */
public class AboutTest extends HostedTest {

    @Test
    public void installedVersionAndCompanyPage() throws Exception {
        // The version name is read from the package manager, so the expected text follows whatever
        // the build declares.
        String version = Host.app().getPackageManager().getPackageInfo(Host.app().getPackageName(), 0).versionName;
        host.launch(AboutUsActivity.class);
        assertEquals("示例理财  " + version + "版本", text(R.id.tv_name));
        click(R.id.tv_company);
        awaitScreen(WebViewUseActivity.class);
        assertEquals("示例理财", text(R.id.tv_toolbar_title));
        // Robolectric's WebView shadow records the last URL passed to load without fetching it.
        assertEquals("http://www.company.example/",
                Shadows.shadowOf((WebView) host.current().findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
