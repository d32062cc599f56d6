/*
 * Checks the me tab: name, phone and avatar after sign-in, balances that update after a position
 * opens, and the page or screen that each entry opens. The page and link helpers finish each
 * opened screen so the next click lands on the me tab again.
 */
package cn.rentevel.pinjin.me;

import android.app.Activity;
import android.webkit.WebView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Shadows;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.net.RequestType;
import cn.rentevel.pinjin.position.Api;
import cn.rentevel.pinjin.ui.me.AboutUsActivity;
import cn.rentevel.pinjin.ui.me.MeSettingActivity;
import cn.rentevel.pinjin.ui.me.OutMoneyUseActivity;
import cn.rentevel.pinjin.ui.me.RechargeMoneyActivity;
import cn.rentevel.pinjin.ui.me.WebViewUseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The me tab. */
public class MeTabTest extends HostedTest {

    @Test
    public void accountShownKeptCurrentAndLinks() throws Exception {
        // The photo is set on the stub account before sign-in, so the signed-in user already
        // carries it.
        String photo = RequestType.XMGPUX + "/pjsmwp/img/speaker1.png";
        host.server.store.account("13800000000").userPhoto = photo;
        loggedIn();
        click(R.id.layout_nav_me);
        assertEquals("测试用户", text(R.id.tv_name));
        assertEquals("13800000000", text(R.id.tv_phone));
        SimpleDraweeView avatar = (SimpleDraweeView) host.current().findViewById(R.id.sdv_image);
        // The controller's string form is used as the failure message, so a mismatch prints what
        // the avatar actually loaded.
        assertTrue(String.valueOf(avatar.getController()), String.valueOf(avatar.getController()).contains(photo));
        awaitText(R.id.tv_total, "100000.00");
        // After this call the total falls by 2090.00 and the frozen field shows 2000.00.
        Api.open(3, 2, 1);
        awaitText(R.id.tv_total, "97910.00");
        awaitText(R.id.tv_frozen, "2000.00");

        page(R.id.ll_me1, "新手指引", "http://docs.company.example/pcviewer/65ZTAVSJ");
        page(R.id.ll_me2, "产品介绍", "http://docs.company.example/pcviewer/5J0TTFNL");
        page(R.id.ll_me3, "产品规则", "http://docs.company.example/rules");
        click(R.id.ll_me4);
        awaitToast("未安装QQ");
        link(R.id.ll_metting, MeSettingActivity.class);
        link(R.id.ll_me5, AboutUsActivity.class);
        link(R.id.btn_recharge, RechargeMoneyActivity.class);
        link(R.id.btn_outmoney, OutMoneyUseActivity.class);
    }

    /**
     * Checks the web screen that a tap opens, then closes it and runs the looper so the me tab is
     * current again.
     */
    private void page(int id, String title, String url) {
        click(id);
        awaitScreen(WebViewUseActivity.class);
        assertEquals(title, text(R.id.tv_toolbar_title));
        assertEquals(url, Shadows.shadowOf((WebView) host.current().findViewById(R.id.webview)).getLastLoadedUrl());
        host.current().finish();
        host.run(100);
    }

    /**
     * Only checks that the tap reaches the given screen, then returns to the me tab.
     */
    private void link(int id, Class<? extends Activity> screen) {
        click(id);
        awaitScreen(screen);
        host.current().finish();
        host.run(100);
    }
}
