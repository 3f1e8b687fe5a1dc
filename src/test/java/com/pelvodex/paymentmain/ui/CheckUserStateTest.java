/*
 * Tests what PaymentUsercenterContro.checkUserState shows after a payment, depending on the
 * logged-in user's type and phone. login sets the static PaymentConstants.NOW_LOGIN_USER and the
 * user_type preference together, and tearDown clears both so no user carries into the next test.
 * The dialogs are inflated from the user-info plugin, so setUp waits for its context before any id
 * or string is resolved through getPluginResId. The phone test first registers an account through
 * ServerStandIn so the binding is saved against that uid.
 */
package com.pelvodex.paymentmain.ui;

import static com.pelvodex.paymentmain.ui.PluginInstallTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvodex.paymentmain.business.AccountFactory;
import com.pelvodex.paymentmain.business.ResponseCallBack;
import com.pelvodex.paymentmain.dao.DaoFactory;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.vo.UserBean;
import com.pelvodex.plugin.manager.PluginManager;
import com.pelvodex.standin.ServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** after a payment: an auto user is asked to complete the account, a normal user without phone to bind one */
@RunWith(RobolectricTestRunner.class)
public class CheckUserStateTest {
    final Application app = RuntimeEnvironment.getApplication();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    PaymentUsercenterContro uc;

    @Before
    public void setUp() throws Exception {
        // Plugin ids and strings only resolve once the user-info plugin is installed.
        waitFor(() -> PluginManager.getInstance().getPluginContext("com.pelvodex.paymentuserinfo") != null);
        uc = PaymentUsercenterContro.getInstance(activity);
    }

    @After
    public void tearDown() {
        PaymentConstants.NOW_LOGIN_USER = null;
        PaymentSharedPerferenceUtil.getInstance(app).putString("user_type", null);
    }

    void login(String uid, String type) {
        UserBean u = new UserBean();
        u.setUid(uid);
        u.setName("lily");
        u.setPass("pw123");
        u.setUserType(type);
        u.setLoginType("loginin");
        u.setLoginTime(String.valueOf(System.currentTimeMillis()));
        // The static user is what checkUserState reads; the user_type preference is set to the
        // same type.
        PaymentConstants.NOW_LOGIN_USER = u;
        PaymentSharedPerferenceUtil.getInstance(app).putString("user_type", type);
    }

    @Test
    public void autoUserIsAskedToCompleteTheAccount() {
        login("9001", "auto");
        uc.checkUserState(activity);
        Dialog complete = uc.dialog_complete;
        assertTrue(complete.isShowing());
        TextView title = complete.findViewById(uc.getPluginResId("id", "tv_paycenter_complete_dialog_title"));
        // The title must come from the plugin's string, not from the app's resources.
        assertEquals(PluginManager.getInstance().getPluginContext("com.pelvodex.paymentuserinfo")
                .getString(uc.getPluginResId("string", "str_paycenter_compelete_title")), title.getText().toString());
        complete.findViewById(uc.getPluginResId("id", "btn_complete_submit")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(complete.isShowing());
        // Submit closes the dialog and starts the plugin's password screen through the application
        // context.
        assertEquals("com.pelvodex.paymentuserinfo.PaymentCenterModifyPwd",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    String toastAfter(Button button) throws Exception {
        // After the reset the latest toast is null until the click produces a new one; polling
        // allows a toast that is posted later.
        ShadowToast.reset();
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void normalUserWithoutPhoneBindsOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerStandIn.start();
        ServerStandIn.reset();
        // A one-element array lets the anonymous callback pass the JSON answer back to the test
        // thread.
        final JSONObject[] reg = new JSONObject[1];
        AccountFactory.createFactory(app).regist("lily", "pw123", "", new ResponseCallBack() {
            public void onSuccess(Object o) {
                reg[0] = (JSONObject) o;
            }

            public void onFail(String msg) {
                fail(msg);
            }
        });
        waitFor(() -> reg[0] != null);
        login(reg[0].getString("uid"), "normal");

        uc.checkUserState(activity);
        Dialog remind = uc.dialog_remindBind;
        assertTrue(remind.isShowing());
        EditText phone = remind.findViewById(uc.getPluginResId("id", "et_paycenter_bindphone_phone"));
        Button submit = remind.findViewById(uc.getPluginResId("id", "btn_bindphone_submit"));
        // Ten digits fail the length check.
        phone.setText("1380000000");
        assertEquals("手机号必须是11位。", toastAfter(submit));
        // Eleven characters pass the length check but fail the format check, and the dialog stays
        // open.
        phone.setText("1380000000x");
        assertEquals("绑定失败，手机号格式错误", toastAfter(submit));
        assertTrue(remind.isShowing());

        // Eleven digits succeed: the dialog closes, the stored user gets the phone and an update
        // broadcast is sent.
        phone.setText("13800000000");
        assertEquals("绑定手机成功。", toastAfter(submit));
        assertFalse(remind.isShowing());
        UserBean saved = DaoFactory.create(1, app).findUser(null, new String[]{reg[0].getString("uid")});
        assertEquals("13800000000", saved.getPhone());
        Intent update = null;
        // Keeps the last matching broadcast if several were sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.pelvodex.paycenter.updateuser".equals(i.getAction())) {
                update = i;
            }
        }
        assertEquals("13800000000", update.getStringExtra("phone"));
        assertEquals("lily", update.getStringExtra("username"));
        // Removes the users saved by this test.
        DaoFactory.create(1, app).deleteAllUsers();

        // An empty phone brings the bind dialog back; cancel must close it.
        PaymentConstants.NOW_LOGIN_USER.setPhone("");
        uc.checkUserState(activity);
        remind = uc.dialog_remindBind;
        remind.findViewById(uc.getPluginResId("id", "btn_bindphone_cancel")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(remind.isShowing());
    }
}
