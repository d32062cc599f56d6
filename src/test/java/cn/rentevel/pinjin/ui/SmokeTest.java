package cn.rentevel.pinjin.ui;

import org.junit.Test;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.base.BaseApp;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends HostedTest {
    @Test
    public void loginStart() {
        loggedIn();
        assertEquals("13800000000", BaseApp.getInstance().getConfigKit1().getString("userName"));
    }
}
