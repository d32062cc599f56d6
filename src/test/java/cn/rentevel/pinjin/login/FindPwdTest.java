/*
 * Covers the password-reset screen against the host's server. The first test goes from the login
 * screen through the captcha, an SMS code read from the server store and a new password, then logs
 * in with that password. The second walks the validation messages in the order the screen reports
 * them. It ends by checking the account's password is unchanged. typeCaptcha and tapToast come
 * from FormTest.
 */
package cn.rentevel.pinjin.login;

import org.junit.Test;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.ui.Login.FindPwdActivity;
import cn.rentevel.pinjin.ui.Login.LoginActivity;
import cn.rentevel.pinjin.ui.Login.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class FindPwdTest extends FormTest {
    private static final String PHONE = "13800000000";

    @Test
    public void resetFromLoginThenLoginWithTheNewPassword() throws Exception {
        host.launch(LoginActivity.class);
        click(R.id.tv_find);
        awaitScreen(FindPwdActivity.class);
        typeCaptcha();
        type(R.id.et_telephone, PHONE);
        tapToast(R.id.btn_get, "验证码已发送您的手机上");
        // The SMS code is taken from the server store, since the test has no phone to receive it.
        type(R.id.et_token, host.server.store.lastSms(PHONE));
        type(R.id.et_newpwd, "6543#21");
        type(R.id.et_confirm_pwd, "6543#21");
        tapToast(R.id.btn_done, "修改成功");
        awaitScreen(LoginActivity.class);
        assertEquals("6543#21", host.server.store.account(PHONE).password);
        type(R.id.et_username, PHONE);
        type(R.id.et_pwd, "6543#21");
        click(R.id.btn_login);
        awaitScreen(MainActivity.class);
    }

    @Test
    public void messages() throws Exception {
        host.launch(FindPwdActivity.class);
        tapToast(R.id.btn_done, "请输入手机号");
        type(R.id.et_telephone, "2380000000a");
        tapToast(R.id.btn_done, "输入手机号不合法");
        tapToast(R.id.btn_get, "输入手机号不合法");
        type(R.id.et_telephone, "13900000002");
        tapToast(R.id.btn_get, "请输入图片验证码");
        tapToast(R.id.btn_done, "请输入手机验证码");
        type(R.id.et_token, "000000");
        tapToast(R.id.btn_done, "请输入登录密码");
        type(R.id.et_newpwd, "654321");
        tapToast(R.id.btn_done, "请输入确认登录密码");
        type(R.id.et_confirm_pwd, "654320");
        tapToast(R.id.btn_done, "两次密码不一致");
        type(R.id.et_confirm_pwd, "654321");
        tapToast(R.id.btn_done, "此手机不正确");
        long token = typeCaptcha();
        tapToast(R.id.btn_get, "此手机号码尚未注册");
        // A refused code request must leave a new captcha behind.
        assertNotEquals(token, typeCaptcha());
        type(R.id.et_imagecode, "x");
        tapToast(R.id.btn_get, "图片验证码不正确");
        type(R.id.et_telephone, PHONE);
        // A registered number with a wrong SMS code is refused.
        tapToast(R.id.btn_done, "验证码错误");
        typeCaptcha();
        tapToast(R.id.btn_get, "验证码已发送您的手机上");
        click(R.id.sdv_image);
        typeCaptcha();
        // A second request right after a successful one is refused with the one-minute limit
        // message.
        tapToast(R.id.btn_get, "此手机号已经生成过验证码,1分钟内不能重复生成");
        assertEquals("123456", host.server.store.account(PHONE).password);
    }
}
