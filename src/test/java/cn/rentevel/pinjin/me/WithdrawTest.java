/*
 * Checks the withdrawal screen. It covers the SMS code and its countdown, the toast for each empty
 * field in the order they are checked, each server error message, and a request that changes the
 * balance. The SMS code is read back from the stub's trading records, and the stub account's
 * balance shows whether money was taken.
 */
package cn.rentevel.pinjin.me;

import android.widget.TextView;

import org.junit.Test;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.ui.Login.MainActivity;
import cn.rentevel.pinjin.ui.me.OutMoneyUseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Withdrawal, and each server error it maps. */
public class WithdrawTest extends HostedTest {

    @Test
    public void smsCodeEmptyFieldsAndRequestSent() throws Exception {
        loggedIn();
        host.launch(OutMoneyUseActivity.class);
        assertEquals("100000.00", text(R.id.tv_total));
        // The code request starts a countdown; after two seconds the label reads 11Xs and the
        // button cannot be pressed.
        click(R.id.btn_get);
        awaitToast("短信已发送到您的手机上");
        host.run(2000);
        assertTrue(text(R.id.btn_get).matches("11[0-9]s"));
        assertFalse(host.current().findViewById(R.id.btn_get).isClickable());

        // Fields are checked in this order: amount, holder name, card number, trade password, SMS
        // code; each is filled only after its toast appears.
        submit("请输入提现金额");
        type(R.id.et_number, "100");
        submit("请输入持卡人姓名");
        type(R.id.et_name, "张三");
        submit("请输入银行卡号");
        type(R.id.et_card, "6217000011112222");
        submit("请输入交易密码");
        type(R.id.et_pwd, "123456");
        submit("请输入验证码");
        type(R.id.et_messagecode, host.server.trading.lastWithdrawSms("1"));
        submit("提现申请已提交，请耐心等待");
        awaitScreen(MainActivity.class);
        // A 100 withdrawal leaves 100000 - 100 = 99900 on the stub account.
        assertEquals(99900, host.server.store.account("13800000000").totalMoney, 0);
    }

    @Test
    public void serverErrorsShown() throws Exception {
        loggedIn();
        host.launch(OutMoneyUseActivity.class);
        click(R.id.btn_get);
        awaitToast("短信已发送到您的手机上");
        // A fresh screen has no local countdown, so the second request reaches the server, which
        // refuses it within its 120-second window.
        host.current().finish();
        host.launch(OutMoneyUseActivity.class);
        click(R.id.btn_get);
        awaitToast("120 秒内不能重复发送");

        type(R.id.et_name, "张三");
        type(R.id.et_card, "6217000011112222");
        type(R.id.et_number, "100");
        type(R.id.et_pwd, "123456");
        // Picks a code that differs from the one the stub sent, so the code check fails first.
        type(R.id.et_messagecode, "000000".equals(host.server.trading.lastWithdrawSms("1")) ? "111111" : "000000");
        submit("验证码错误");
        type(R.id.et_messagecode, host.server.trading.lastWithdrawSms("1"));
        type(R.id.et_pwd, "654321");
        submit("密码错误");
        type(R.id.et_pwd, "123456");
        // 5 falls below the minimum of 10, and 200000 exceeds the 100000 balance.
        type(R.id.et_number, "5");
        submit("金额小于10元");
        type(R.id.et_number, "200000");
        submit("余额不足");
        // None of the refused requests changed the balance.
        assertEquals(100000, host.server.store.account("13800000000").totalMoney, 0);
    }

    @Test
    public void smsReplyAfterASubmitStillStartsTheCountdown() {
        loggedIn();
        final OutMoneyUseActivity screen = host.launch(OutMoneyUseActivity.class);
        type(R.id.et_number, "100");
        type(R.id.et_name, "张三");
        type(R.id.et_card, "6217000011112222");
        type(R.id.et_pwd, "123456");
        type(R.id.et_messagecode, "x");
        // The submit, with a bad code, is sent before the SMS reply is handled, and the countdown
        // must still start once that reply arrives.
        screen.findViewById(R.id.btn_get).performClick();
        screen.findViewById(R.id.btn_submit).performClick();
        await(() -> ((TextView) screen.findViewById(R.id.btn_get)).getText().toString().endsWith("s"));
        host.run(1000);
        // Neither reply closes the screen.
        assertFalse(screen.isFinishing());
    }

    /**
     * Taps submit and waits for the given toast.
     */
    private void submit(String toast) {
        click(R.id.btn_submit);
        awaitToast(toast);
    }
}
