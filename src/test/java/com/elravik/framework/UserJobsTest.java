/*
 * Checks the user plugin's result codes through the host: init, login by token check, logout,
 * failed and cancelled logins, the platform entry and the toolbar. The expected strings pair each
 * code with its message, for example 2 with login and 7 with logout. Tests that need a login get
 * it through HostCase.register.
 */
package com.elravik.framework;

import static org.junit.Assert.*;

import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.standin.ServerStandIn;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserJobsTest extends HostCase {

    @Test
    public void startCreatesBothPluginsAndUserInitReportsZeroOnce() throws Exception {
        host.start(true);
        assertNotNull(host.user);
        assertNotNull(host.iap);
        // Only the user plugin reports init. The list holds exactly that one result after both
        // plugins are created.
        assertEquals("[" + USER + "0 init success]", host.results().toString());
    }

    @Test
    public void iapCreatedFirstReportsFive() throws Exception {
        host.boot(true);
        // Creating the pay plugin before any user plugin reports code 5 with its init message.
        host.createPlugin("com/elravik/framework/IAPOnlinePelvoDex", InterfaceIAP.PluginType);
        expect(PAY + "5 init success");
    }

    @Test
    public void withoutAppKeyInitReportsOneAndLoginFive() throws Exception {
        host.boot(true);
        // Removing the app key before the user plugin is created makes init report 1, and the
        // later login request then reports 5.
        Wrapper.getDeveloperInfo().remove("PelvoDexAppKey");
        host.user = (UserPelvoDex) host.createPlugin("com/elravik/framework/UserPelvoDex", InterfaceUser.PluginType);
        expect(USER + "1 init fail");
        run("login");
        expect(USER + "5 initSDK failed!");
    }

    @Test
    public void loginChecksTokenThenLogoutAndRefusals() throws Exception {
        host.start(true);
        // Logging out before any login is refused with code 8.
        run("logout");
        expect(USER + "8 not logined");
        register("alice");
        // The first request to the login host is the token check, and it carries plugin_id 14.
        Map<String, String> check = ServerStandIn.requests().stream()
                .filter(r -> "login.example".equals(r.get("_host"))).findFirst().get();
        assertEquals("/oauth/check", check.get("_path"));
        assertEquals("14", check.get("plugin_id"));
        assertTrue(PelvoDexWrapper.getInstance().isLogined());
        // A blank name makes logout fail with code 8 and closes the latest dialog. Restoring the
        // name lets the next logout succeed with 7.
        PaymentConstants.NOW_LOGIN_USER.setName("");
        run("logout");
        expect(USER + "8 logout failed!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PaymentConstants.NOW_LOGIN_USER.setName("alice");
        run("logout");
        expect(USER + "7 ");
        assertFalse(PelvoDexWrapper.getInstance().isLogined());

        run("login", "type 用户名 alice", "type 密码 wrong", "click 登录");
        // A wrong password reports 5. The error text from the server is carried in the recorded
        // results.
        expect(USER + "5 login fail, error=");
        assertTrue(host.results().toString().contains("用户名或密码错误"));
        // Backing out of the login screen reports 6.
        run("back");
        expect(USER + "6 login cancel");
        run("login", "type 用户名 alice", "type 密码 pw123456", "click 登录");
        // A later correct login adds a second code 2 result after the one from register.
        assertEquals(2, host.results().stream().filter(r -> r.startsWith(USER + "2 ")).count());
    }

    @Test
    public void platformOpensUserCentreOrLoginFirst() throws Exception {
        host.start(true);
        // Without a login, platform opens the login screen. After registering there, platform
        // reports 9 and opens the user centre.
        run("platform");
        assertEquals("PaymentCenterLogin", host.top().getClass().getSimpleName());
        run("type 用户名 bob", "type 密码 pw123456", "click 注册");
        expect(USER + "2 login success");
        run("platform");
        expect(USER + "9 platform enter");
        assertEquals("PaymentCenterMain", host.top().getClass().getSimpleName());
    }

    @Test
    public void toolbarShowsAndHidesOnTheGameWindow() throws Exception {
        host.start(true);
        run("toolbar show");
        // host.toolbar() counts toolbar views on the game window: one after show, none after hide.
        assertEquals(1, host.toolbar().size());
        run("toolbar hide");
        assertEquals(0, host.toolbar().size());
    }
}
