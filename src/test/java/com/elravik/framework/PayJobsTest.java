/*
 * Runs pay orders through the host and checks the order sent to ServerStandIn, the extras of the
 * pay screen and the PAY results. Each test starts the host, usually registers a user so the order
 * gets past login, and then sends PRODUCT. PRODUCT lacks Role_Id, so the tests add " Role_Id=r1"
 * whenever the order must be complete.
 */
package com.elravik.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvodex.paymentmain.ui.PaymentPayContro;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentpay.MMYPayMain;
import com.pelvodex.standin.ServerStandIn;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayJobsTest extends HostCase {
    /**
     * Price 6 and count 2 give the total of 12.0 that the order and the pay screen carry.
     */
    static final String PRODUCT = "pay Product_Id=p1 Product_Name=金币 Product_Price=6 Product_Count=2 Role_Name=hero Server_Id=s1 Role_Grade=10";

    @Test
    public void payNeedsNetworkLoginAndCompleteTable() throws Exception {
        host.start(true);
        ConnectivityManager cm = (ConnectivityManager) host.game.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // Removes the active network while keeping the old NetworkInfo, so it can be restored. The
        // first order fails with code 3 even though nobody is logged in, so the network check runs
        // before the login check.
        shadowOf(cm).setActiveNetworkInfo(null);
        run(PRODUCT + " Role_Id=r1");
        expect(PAY + "3 Network not available!");
        shadowOf(cm).setActiveNetworkInfo(net);
        // Without a login the order opens the login screen first. Registering there lets the order
        // go on, and the missing Role_Id then gives code 4.
        run(PRODUCT);
        assertEquals("PaymentCenterLogin", host.top().getClass().getSimpleName());
        run("type 用户名 carol", "type 密码 pw123456", "click 注册");
        expect(PAY + "4 something is null");
    }

    @Test
    public void completeOrderOpensPayScreenAndUnpaidReportsOne() throws Exception {
        host.start(true);
        register("dave");
        ServerStandIn.set("pay_channel", "alipay");
        run(PRODUCT + " Role_Id=r1");
        Intent shown = host.top().getIntent();
        Map<String, String> order = ServerStandIn.requests().stream()
                .filter(r -> "/order".equals(r.get("_path"))).findFirst().get();
        assertEquals("12.0", order.get("money"));
        assertEquals("10001", order.get("user_id"));
        assertEquals("金币", shown.getStringExtra("productName"));
        assertEquals("12.0", shown.getStringExtra("productPrice"));
        assertEquals(host.iap.getOrderId(), shown.getStringExtra("productDesc"));
        assertEquals("alipay", shown.getStringExtra("payType"));
        // The default of -1 makes sure a missing extra fails this check, instead of matching 0.0.
        assertEquals(0.0, shown.getDoubleExtra("mayi_coin", -1), 0);
        run("click 支付");
        // tradeCode was reset to 0 by freshSdk, and with it the pay click reports code 1.
        expect(PAY + "1 tradeCode=0");

        // Price 1.1 and count 3 must show as 3.3, not as the raw double product
        // 3.3000000000000003. skip(1) picks this second order request.
        run(PRODUCT.replace("Price=6 Product_Count=2", "Price=1.1 Product_Count=3") + " Role_Id=r1");
        assertEquals("3.3", host.top().getIntent().getStringExtra("productPrice"));
        assertEquals("3.3", ServerStandIn.requests().stream().filter(r -> "/order".equals(r.get("_path")))
                .skip(1).findFirst().get().get("money"));
    }

    @Test
    public void paidReportsZeroAfterTheUserCheckWhoseBoundPhoneOutlivesALogin() throws Exception {
        host.start(true);
        register("erin");
        run(PRODUCT + " Role_Id=r1");
        // With tradeCode 1 the pay click reports code 0. Counting dialogs first lets the test see
        // that a reminder dialog was added.
        MMYPayMain.tradeCode = 1;
        int dialogs = ShadowDialog.getShownDialogs().size();
        run("click 支付");
        expect(PAY + "0 pay success");
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(ShadowDialog.getShownDialogs().size() > dialogs && remind.isShowing());

        // Binds a phone in the reminder, then logs out and back in as erin. This shows the bound
        // phone is still on NOW_LOGIN_USER after the new login.
        run("type 手机号 13800000000", "click 绑定", "logout", "login", "type 用户名 erin", "type 密码 pw123456", "click 登录");
        assertEquals("13800000000", PaymentConstants.NOW_LOGIN_USER.getPhone());
        run(PRODUCT + " Role_Id=r1");
        dialogs = ShadowDialog.getShownDialogs().size();
        run("click 支付");
        assertEquals(2, host.results().stream().filter(r -> r.startsWith(PAY + "0 ")).count());
        // With a phone bound, the second paid order shows no new dialog, while two results with
        // code 0 are recorded.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void payControRejectsBlankNameAndOpensPayScreen() throws Exception {
        host.start(true);
        try {
            // A name of only a space is rejected with IllegalArgumentException before any screen
            // opens.
            PaymentPayContro.getInstance().pay(host.game.get(), " ", "6.0", "d");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        run("paydirect 金币 6.0 一袋金币");
        assertEquals(MMYPayMain.class, host.top().getClass());
        assertEquals("一袋金币", host.top().getIntent().getStringExtra("productDesc"));
    }
}
