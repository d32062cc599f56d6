/*
 * Opens the deal tab's funds segment and follows its figures as the server's account changes.
 * After a position opens, it checks the total and frozen amounts and the floating profit the
 * server computes. Then it opens each of five linked screens in turn and closes it again.
 */
package cn.rentevel.pinjin.position;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Locale;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.ui.deal.PayRecordActivity;
import cn.rentevel.pinjin.ui.deal.SellRecordActivity;
import cn.rentevel.pinjin.ui.deal.ticket.DJQSelectedActivity;
import cn.rentevel.pinjin.ui.me.OutMoneyUseActivity;
import cn.rentevel.pinjin.ui.me.RechargeMoneyActivity;
import stubserver.Account;

/** The deal tab's funds page. */
public class FundsTest extends HostedTest {

    @Test
    public void balancesFollowTheAccountAndFiveLinksOpen() throws Exception {
        loggedIn();
        click(R.id.layout_nav_deal);
        Api.segment(host.current(), 2);
        // A fresh account shows 100000.00 with nothing frozen.
        awaitText(R.id.tv_total, "100000.00");
        awaitText(R.id.tv_frozen, "0.00");
        Api.open(3, 1, 1);
        // Opening one lot of tier 3 takes 2090.00 off the total, and 2000.00 of it shows as
        // frozen.
        awaitText(R.id.tv_total, "97910.00");
        awaitText(R.id.tv_frozen, "2000.00");
        Account account = host.server.store.account("13800000000");
        await(() -> {
            String profit = String.format(Locale.US, "%.2f", host.server.trading.floatingProfit(account));
            // The value must also be non-zero, so a price move has been applied before the match
            // counts.
            return funds(R.id.tv_yingkui).equals(profit) && !profit.equals("0.00");
        });

        link(R.id.btn_recharge, RechargeMoneyActivity.class);
        link(R.id.btn_outmoney, OutMoneyUseActivity.class);
        link(R.id.ll_me1, DJQSelectedActivity.class);
        link(R.id.ll_me2, SellRecordActivity.class);
        link(R.id.ll_me3, PayRecordActivity.class);
    }

    /** A text of the funds page (the positions page's rows have a tv_yingkui too). */
    private String funds(int id) {
        // Climbs from tv_frozen to the pager page that holds it and searches only that page.
        View v = host.current().findViewById(R.id.tv_frozen);
        while (!(v.getParent() instanceof ViewPager)) {
            v = (View) v.getParent();
        }
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void link(int id, Class<? extends Activity> screen) {
        click(id);
        awaitScreen(screen);
        // Finishing and running the host returns to the funds page before the next click.
        host.current().finish();
        host.run(100);
    }
}
