/*
 * Holds the shared base of the job tests: one host per test, static SDK state reset before each
 * test, and short helpers for sending host commands and waiting for results. A subclass runs
 * commands in order, then uses expect to wait for a result string that begins with the USER or PAY
 * prefix.
 */
package com.elravik.framework;

import static org.junit.Assert.assertTrue;

import com.pelvodex.host.HostExample;
import com.pelvodex.paymentmain.ui.PaymentCenterInstance;
import com.pelvodex.paymentmain.ui.PaymentUsercenterContro;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentpay.MMYPayMain;
import com.pelvodex.standin.ServerStandIn;

import java.util.Vector;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The jobs run from the host example; each test starts from a fresh SDK and server state. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostCase {
    /**
     * Prefix of every result from the user plugin. The trailing space separates it from the result
     * code.
     */
    static final String USER = "com/elravik/framework/UserPelvoDex32 ";
    /**
     * Prefix of every result from the pay plugin, ended by a space in the same way.
     */
    static final String PAY = "com/elravik/framework/IAPOnlinePelvoDex8 ";
    final HostExample host = new HostExample();

    @Before
    public void freshSdk() {
        // Clears the static singletons and listeners with reflection. Without this, a plugin,
        // login or listener from an earlier test would carry into the next one.
        ReflectionHelpers.setStaticField(PelvoDexWrapper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PaymentCenterInstance.class, "instance", null);
        ReflectionHelpers.setStaticField(PaymentUsercenterContro.class, "instance", null);
        ReflectionHelpers.setStaticField(PluginWrapper.class, "mActivityCallback", new Vector<IActivityCallback>());
        ReflectionHelpers.setStaticField(Statistics.class, "pendingEvents", new java.util.ArrayList<Object>());
        PluginWrapper.mCocosRuntimeBridge = null;
        PaymentCenterInstance.loginListener = null;
        PaymentCenterInstance.tradeListener = null;
        PaymentConstants.NOW_LOGIN_USER = null;
        // Sets the pay result that MMYPayMain reports back to 0. PayJobsTest changes it to 1 for a
        // paid order.
        MMYPayMain.tradeCode = 0;
        // Starts the server first and resets it afterwards, so recorded requests and values set by
        // one test don't leak into the next.
        ServerStandIn.start();
        ServerStandIn.reset();
    }

    void run(String... commands) throws Exception {
        for (String c : commands) {
            host.command(c);
        }
    }

    /**
     * Fails with the whole result list in the message when host.waitFor does not see the result
     * within its limit of 20000.
     */
    void expect(String result) throws Exception {
        assertTrue(result + " in " + host.results(), host.waitFor(result, 20000));
    }

    /** registers name/pass on the login screen the SDK opens: ends logged in */
    void register(String name) throws Exception {
        // Uses the user-name and password fields and the register button by their labels. The
        // password is the one the other tests log in with.
        run("login", "type 用户名 " + name, "type 密码 pw123456", "click 注册");
        expect(USER + "2 ");
    }
}
