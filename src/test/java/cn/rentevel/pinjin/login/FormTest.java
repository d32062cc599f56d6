package cn.rentevel.pinjin.login;

import org.robolectric.shadows.ShadowToast;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;

/** What the start, sign-up, reset and login tests share: a tap's toast, the captcha. */
public abstract class FormTest extends HostedTest {

    /** Taps the view and waits for the toast with that text. */
    protected void tapToast(int id, String text) {
        ShadowToast.reset();
        click(id);
        awaitToast(text);
    }

    /** Types the code of the captcha image now shown (the screen's token picks it at the stand-in). */
    protected long typeCaptcha() throws Exception {
        host.show(host.current());
        java.lang.reflect.Field f = host.current().getClass().getDeclaredField("token");
        f.setAccessible(true);
        final long token = f.getLong(host.current());
        await(() -> host.server.store.captcha("" + token) != null);
        type(R.id.et_imagecode, host.server.store.captcha("" + token));
        return token;
    }
}
