/*
 * Walks both sign-up screens against the host's server. Step one needs a phone, an image captcha
 * whose answer the test reads from the server by the screen's token, and an SMS code; step two
 * takes a name, the password twice and a sex, and a good run returns to LoginActivity with the
 * account stored. The message tests pin down the order in which each screen checks its fields and
 * which refusals the server sends back.
 */
package cn.rentevel.pinjin.login;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.ui.Login.LoginActivity;
import cn.rentevel.pinjin.ui.Login.RegisteOneActivity;
import cn.rentevel.pinjin.ui.Login.RegisteTwoActivity;
import stubserver.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends FormTest {
    private static final String PHONE = "13900000001";

    @Test
    public void signUpFromLogin() throws Exception {
        host.launch(LoginActivity.class);
        click(R.id.btn_toolbar_done);
        awaitScreen(RegisteOneActivity.class);
        long first = typeCaptcha();
        click(R.id.sdv_image);
        // Tapping the image loads a new captcha with a different token.
        assertNotEquals(first, typeCaptcha());
        type(R.id.et_telephone, PHONE);
        tapToast(R.id.btn_get, "验证码已发送到您手机上");
        // After sending, the button counts down, its text ending in "s", and cannot be tapped.
        assertTrue(text(R.id.btn_get).endsWith("s") && !((Button) host.current().findViewById(R.id.btn_get)).isClickable());
        type(R.id.et_messagecode, host.server.store.lastSms(PHONE));
        click(R.id.btn_done);
        awaitScreen(RegisteTwoActivity.class);
        type(R.id.et_name, "新用户");
        type(R.id.et_pwd, "abc#123");
        type(R.id.et_pwd_again, "abc#123");
        click(R.id.radio_nv);
        tapToast(R.id.btn_done, "注册成功，请重新登录");
        awaitScreen(LoginActivity.class);
        Account a = host.server.store.account(PHONE);
        // radio_nv is stored as sex 2.
        assertEquals("新用户/abc#123/2", a.nickname + "/" + a.password + "/" + a.sex);
    }

    @Test
    public void stepOneMessages() throws Exception {
        host.launch(RegisteOneActivity.class);
        tapToast(R.id.btn_done, "请输入手机号");
        type(R.id.et_telephone, "1380000000");
        tapToast(R.id.btn_get, "输入手机号不合法");
        type(R.id.et_telephone, PHONE);
        tapToast(R.id.btn_get, "请输入图片验证码");
        tapToast(R.id.btn_done, "请输入图片验证码");
        long token = typeCaptcha();
        tapToast(R.id.btn_done, "请输入手机验证码");
        type(R.id.et_messagecode, "000000");
        tapToast(R.id.btn_done, "验证码不存在");
        type(R.id.et_imagecode, "x");
        // A wrong captcha answer is refused and the screen fetches a new captcha, as the changed
        // token shows.
        tapToast(R.id.btn_get, "图片验证码错误");
        assertNotEquals(token, typeCaptcha());
        type(R.id.et_telephone, "13800000000");
        tapToast(R.id.btn_get, "此用户手机号已经注册过");
        type(R.id.et_telephone, PHONE);
        typeCaptcha();
        tapToast(R.id.btn_get, "验证码已发送到您手机上");
        click(R.id.sdv_image);
        typeCaptcha();
        // A second SMS for the same phone within one minute is refused even with a fresh, correct
        // captcha.
        tapToast(R.id.btn_get, "此手机号已经生成过验证码,1分钟内不能重复生成");
        // Picks whichever of the two codes differs from the one sent, so the check must fail.
        type(R.id.et_messagecode, host.server.store.lastSms(PHONE).equals("000000") ? "111111" : "000000");
        tapToast(R.id.btn_done, "验证码不正确");
    }

    @Test
    public void stepTwoMessages() {
        host.launch(new Intent(host.app(), RegisteTwoActivity.class).putExtra("code", "123456").putExtra("phoneNum", PHONE));
        tapToast(R.id.btn_done, "请输入名称");
        type(R.id.et_name, "新用户");
        tapToast(R.id.btn_done, "请输入密码");
        type(R.id.et_pwd, "abc123");
        tapToast(R.id.btn_done, "请输入确认密码");
        type(R.id.et_pwd_again, "abc124");
        tapToast(R.id.btn_done, "两次密码不一致");
        type(R.id.et_pwd_again, "abc123");
        // With every field filled, the code 123456 from the extras reaches the server and is
        // refused.
        tapToast(R.id.btn_done, "验证码不正确");
        host.launch(new Intent(host.app(), RegisteTwoActivity.class).putExtra("code", "123456").putExtra("phoneNum", "13800000000"));
        type(R.id.et_name, "新用户");
        type(R.id.et_pwd, "abc123");
        type(R.id.et_pwd_again, "abc123");
        tapToast(R.id.btn_done, "此用户手机号已经注册过");
        host.launch(new Intent(host.app(), RegisteTwoActivity.class).putExtra("code", "123456").putExtra("phoneNum", "139"));
        type(R.id.et_name, "新用户");
        type(R.id.et_pwd, "abc123");
        type(R.id.et_pwd_again, "abc123");
        // A three-digit phone gets the server's missing-parameter message.
        tapToast(R.id.btn_done, "参数缺失");
    }
}
