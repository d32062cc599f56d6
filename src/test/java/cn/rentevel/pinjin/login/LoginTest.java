/*
 * Drives LoginActivity against the host's server: a registered phone and its password log in, are
 * saved to ConfigKit with a token the server maps to account "1", and open MainActivity, while a
 * missing field or a wrong pair each gets its toast and leaves the token empty.
 */
package cn.rentevel.pinjin.login;

import org.junit.Test;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.kit.Config;
import cn.rentevel.pinjin.kit.ConfigKit;
import cn.rentevel.pinjin.ui.Login.LoginActivity;
import cn.rentevel.pinjin.ui.Login.MainActivity;

import static org.junit.Assert.assertEquals;

public class LoginTest extends FormTest {

    @Test
    public void loginSavesCredentialsAndOpensMain() {
        host.launch(LoginActivity.class);
        type(R.id.et_username, "13800000000");
        type(R.id.et_pwd, "123456");
        tapToast(R.id.btn_login, "登录成功");
        awaitScreen(MainActivity.class);
        ConfigKit c = BaseApp.getInstance().getConfigKit();
        assertEquals("13800000000", c.getString(Config.USER_NAME));
        assertEquals("123456", c.getString(Config.PASSWORD));
        // Looking the saved token up on the server proves it is a live token for account "1", not
        // just any non-empty string.
        assertEquals("1", host.server.store.accountForToken(c.getString(Config.ACCESS_TOKEN)).id);
        assertEquals("测试用户", BaseApp.getInstance().getCurrentUser().getNickname());
    }

    @Test
    public void messages() {
        host.launch(LoginActivity.class);
        // This prompt comes on launch, before any tap.
        awaitToast("请输入手机号码");
        type(R.id.et_username, "13800000000");
        tapToast(R.id.btn_login, "请输入登录密码");
        type(R.id.et_pwd, "654321");
        tapToast(R.id.btn_login, "手机号或交易密码错误,或手机尚未注册");
        type(R.id.et_username, "13900000000");
        type(R.id.et_pwd, "123456");
        tapToast(R.id.btn_login, "手机号或交易密码错误,或手机尚未注册");
        assertEquals("", BaseApp.getInstance().getConfigKit().getString(Config.ACCESS_TOKEN));
    }
}
