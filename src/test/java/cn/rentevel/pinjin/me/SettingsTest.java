/*
 * Checks the settings screen. It edits the nickname, sets the sex, uploads a picked avatar, opens
 * the password reset, signs out, and shows the failure toast when the server refuses an update.
 * Child screens return their results through finishFor, because the test host does not pass
 * results back to the parent. The stub account object is watched directly to confirm what the
 * server stored.
 */
package cn.rentevel.pinjin.me;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cn.finalteam.galleryfinal.PhotoSelectActivity;
import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseApp;
import cn.rentevel.pinjin.kit.ConfigKit;
import cn.rentevel.pinjin.net.RequestType;
import cn.rentevel.pinjin.ui.Login.FindPwdActivity;
import cn.rentevel.pinjin.ui.Login.LoginActivity;
import cn.rentevel.pinjin.ui.me.MeSettingActivity;
import cn.rentevel.pinjin.ui.me.ModifyUserInfoActivity;
import cn.rentevel.pinjin.ui.me.SelectSexActivity;
import stubserver.Account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (avatar, nickname, sex, password reset, sign-out); and its one error message. */
public class SettingsTest extends HostedTest {

    @Test
    public void avatarNicknameSexResetAndSignOut() throws Exception {
        // The photo picker lists images from the public Pictures folder, so one PNG copied from
        // the stub server gives the grid exactly one item.
        File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        png.getParentFile().mkdirs();
        try (InputStream in = new URL(RequestType.XMGPUX + "/pjsmwp/img/speaker2.png").openStream()) {
            Files.copy(in, png.toPath());
        }
        // The same Account object the stub server updates, so its fields can be polled after each
        // change.
        Account account = host.server.store.account("13800000000");
        loggedIn();
        click(R.id.layout_nav_me);
        click(R.id.ll_metting);
        awaitScreen(MeSettingActivity.class);
        Activity settings = host.current();
        assertEquals("男", text(R.id.tv_sex));

        click(R.id.ll_setting2);
        awaitScreen(ModifyUserInfoActivity.class);
        assertEquals("测试用户", text(R.id.modify_et));
        // A name of only spaces is rejected with a toast, and the screen stays open.
        type(R.id.modify_et, "  ");
        click(R.id.btn_toolbar_done);
        awaitToast("输入不能为空");
        type(R.id.modify_et, "新昵称");
        // The new name appears in settings at once, while the server record and the success toast
        // arrive later.
        finishFor(settings, R.id.btn_toolbar_done);
        assertEquals("新昵称", text(R.id.tv_name));
        await(() -> "新昵称".equals(account.nickname));
        awaitToast("修改成功");

        click(R.id.ll_setting4);
        awaitScreen(SelectSexActivity.class);
        finishFor(settings, R.id.girl_ll);
        assertEquals("女", text(R.id.tv_sex));

        click(R.id.ll_setting1);
        awaitScreen(PhotoSelectActivity.class);
        // The grid fills asynchronously, so the test waits for its single child before clicking
        // it.
        GridView grid = (GridView) host.current().findViewById(R.id.gv_photo_select);
        await(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        await(() -> ((ImageView) settings.findViewById(R.id.sdv_photo)).getDrawable() instanceof BitmapDrawable);
        // The upload is stored under the avatar path; downloading it and comparing bytes with the
        // source file shows the image was uploaded unchanged.
        await(() -> account.userPhoto.startsWith(RequestType.XMGPUX + "/pjsmwp/avatar/"));
        File saved = File.createTempFile("avatar", ".png");
        try (InputStream in = new URL(account.userPhoto).openStream()) {
            Files.copy(in, saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(saved.toPath()));
        // The signed-in user in the app must end up with the server's new photo URL.
        await(() -> account.userPhoto.equals(BaseApp.getInstance().getCurrentUser().getUserPhoto()));

        click(R.id.ll_setting3);
        awaitScreen(FindPwdActivity.class);
        host.current().finish();
        host.run(100);
        // Closing settings returns to the me tab, which must show the new name and load the new
        // avatar.
        settings.finish();
        host.run(100);
        assertEquals("新昵称", text(R.id.tv_name));
        String avatar = String.valueOf(((SimpleDraweeView) host.current().findViewById(R.id.sdv_image)).getController());
        assertTrue(avatar, avatar.contains(account.userPhoto));

        click(R.id.ll_metting);
        // Sign-out must open the login screen and clear the stored user name, password and token.
        click(R.id.btn_off);
        awaitScreen(LoginActivity.class);
        ConfigKit config = BaseApp.getInstance().getConfigKit();
        assertTrue(config.getString("userName", "").isEmpty() && config.getString("password", "").isEmpty()
                && config.getString("access_token", "").isEmpty());
    }

    @Test
    public void refusedUpdateShowsFailure() throws Exception {
        loggedIn();
        host.launch(MeSettingActivity.class);
        Activity settings = host.current();
        // The stored token is swapped for one the stub rejects, so the nickname update fails and
        // the stored name stays as it was.
        BaseApp.getInstance().getConfigKit().putString("access_token", "expired").commit();
        click(R.id.ll_setting2);
        awaitScreen(ModifyUserInfoActivity.class);
        type(R.id.modify_et, "别名");
        finishFor(settings, R.id.btn_toolbar_done);
        awaitToast("修改失败");
        assertEquals("测试用户", host.server.store.account("13800000000").nickname);
    }

    /** Taps the view that ends the current screen and hands its result back, as Android does. */
    private void finishFor(Activity parent, int id) {
        Activity child = host.current();
        click(id);
        ShadowActivity shadow = shadowOf(child);
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        host.run(100);
    }
}
