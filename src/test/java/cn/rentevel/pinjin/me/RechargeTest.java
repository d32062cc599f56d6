/*
 * Checks the recharge screen. It tests the preset and typed amounts, card-number validation, the
 * card payment URL and the stub page it serves, and the dialog behind tv_weixin. The pay helper
 * reads the URL the payment web screen loaded and returns to the recharge screen.
 */
package cn.rentevel.pinjin.me;

import android.app.AlertDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.net.RequestType;
import cn.rentevel.pinjin.ui.me.RechargeMoneyActivity;
import cn.rentevel.pinjin.ui.me.WebViewUseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Recharge by card (the stand-in's page stays unpaid) or the WeChat dialog. */
public class RechargeTest extends HostedTest {

    @Test
    public void presetOrTypedAmountCardPageAndWeChat() throws Exception {
        loggedIn();
        host.launch(RechargeMoneyActivity.class);
        assertEquals("测试用户", text(R.id.tv_name1));
        assertEquals("100000.00", text(R.id.tv_total));
        // The 5000 button starts out selected.
        assertTrue(selected(R.id.btn_5000));
        // With no card number, the tap shows a toast and no new screen opens.
        click(R.id.btn_card);
        awaitToast("请输入银行卡号");
        assertTrue(host.current() instanceof RechargeMoneyActivity);

        click(R.id.btn_500);
        assertTrue(selected(R.id.btn_500) && !selected(R.id.btn_5000));
        type(R.id.et_card, "6217000011112222");
        String url = pay();
        // The URL carries the amount, the card number and the access token of the signed-in user.
        assertTrue(url, url.startsWith(RequestType.XMGHOST + "/api/recharge/Unionpay/create/500/android/6217000011112222?access_token="));
        // The stub serves this page; it reports the order as unpaid.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("unpaid"));
        }
        // An unpaid order leaves the stub account's balance at 100000.
        assertEquals(100000, host.server.store.account("13800000000").totalMoney, 0);

        // Typing an amount clears both preset selections, and the typed value is used in the URL.
        type(R.id.et_money, "321");
        assertFalse(selected(R.id.btn_500) || selected(R.id.btn_5000));
        assertTrue(pay().contains("/create/321/android/"));

        click(R.id.tv_weixin);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The confirm button inside the dialog closes it.
        dialog.findViewById(R.id.btn_comfire).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Taps card payment and returns the page the payment screen loads, back on this screen. */
    private String pay() {
        click(R.id.btn_card);
        awaitScreen(WebViewUseActivity.class);
        assertEquals("充值", text(R.id.tv_toolbar_title));
        String url = Shadows.shadowOf((WebView) host.current().findViewById(R.id.webview)).getLastLoadedUrl();
        host.current().finish();
        host.run(100);
        return url;
    }

    /**
     * Reads the selected state of a view on the current screen.
     */
    private boolean selected(int id) {
        return host.current().findViewById(id).isSelected();
    }
}
