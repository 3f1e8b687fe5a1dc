/*
 * Drives framework-level jobs through HostCase's host and checks what reaches the fake server
 * ServerStandIn, the host's result record and the Android shadows. The tests cover statistics sent
 * to the stats host, result delivery with and without the bridge, activity callbacks in
 * registration order, and the PluginHelper readers. They also cover notify-URL rewriting and a
 * Parcel round trip. Each test relies on HostCase.freshSdk having cleared the static SDK state
 * first. Most tests then call host.start or host.boot before anything else.
 */
package com.elravik.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.widget.TextView;

import com.cyledor.cocosruntime.thirdparty.ThirdPartyResultParcelable;
import com.elravik.Util.SdkHttpListener;
import com.pelvodex.paymentmain.util.ResourceUtil;
import com.pelvodex.standin.ServerStandIn;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FrameworkJobsTest extends HostCase {

    /** the decoded refs the stats stand-in received, once there are at least n */
    private static String stats(int n) throws Exception {
        List<String> refs = new ArrayList<String>();
        for (int i = 0; i < 500 && refs.size() < n; i++, Thread.sleep(20)) {
            refs.clear();
            for (Map<String, String> r : ServerStandIn.requests()) {
                if ("stats.example".equals(r.get("_host"))) {
                    refs.add(new String(Base64.getUrlDecoder().decode(r.get("ref")), StandardCharsets.UTF_8));
                }
            }
        }
        return refs.toString();
    }

    @Test
    public void statisticsCarryUApiKeyAndQueueUntilItIsThere() throws Exception {
        host.start(true);
        // Waits for four stats events: init, createPlugin and the plugin result.
        String refs = stats(4);
        assertTrue(refs, refs.contains("action=init") && refs.contains("game_company=Host Example Games"));
        // Both patterns require createPlugin and uapi_key to appear inside the list's brackets, in
        // either order.
        assertTrue(refs, refs.matches(".*\\[[^\\]]*action=createPlugin[^\\]]*uapi_key=host-example-uapikey.*")
                || refs.matches(".*\\[[^\\]]*uapi_key=host-example-uapikey[^\\]]*action=createPlugin.*"));
        assertTrue(refs, refs.contains("plugin_type=32") && refs.contains("action=onActionResult"));
        // Taking uApiKey out of the channel info holds back the next event. The key is kept in key
        // so it can be put back unchanged afterwards.
        Object key = Wrapper.getChannelInfo().remove("uApiKey");
        Statistics.callFunction("UserPelvoDex", "login");
        Thread.sleep(500);
        assertFalse(stats(0).contains("function_name=login"));
        // With the key restored, the logout call must bring out the login event that was held
        // back. stats(6) therefore expects both function names.
        Wrapper.getChannelInfo().put("uApiKey", key);
        Statistics.callFunction("UserPelvoDex", "logout");
        refs = stats(6);
        assertTrue(refs, refs.contains("function_name=login") && refs.contains("function_name=logout"));
    }

    @Test
    public void withoutBridgeResultsTakeTheNativePath() throws Exception {
        // false starts the host without the bridge. host.results() then stays empty even after a
        // user result and a pay result, which shows those results took the native path.
        host.start(false);
        assertTrue(PelvoDexWrapper.getInstance().SDKinited());
        UserWrapper.onActionResult(host.user, 7, "logout success!");
        IAPWrapper.onPayResult(host.iap, 0, "pay success");
        assertTrue(host.results().isEmpty());
    }

    @Test
    public void lifecycleReachesCallbacksInOrderAndDestroyClosesTheNotice() throws Exception {
        // These server values make the login show a notice dialog whose text the test reads back
        // further down.
        ServerStandIn.set("notice_content", "今日活动");
        ServerStandIn.set("notice_url", "http://pay.example/notice");
        host.start(true);
        final List<String> seen = new ArrayList<String>();
        // Registers two callbacks, a then b. The expected list shows every event reaching a before
        // b.
        for (final String n : new String[] {"a", "b"}) {
            PluginWrapper.setActivityCallback(new IActivityCallback() {
                public void onRestart() { seen.add(n + " restart"); }
                public void onPause() { seen.add(n + " pause"); }
                public void onResume() { seen.add(n + " resume"); }
                public void onStop() { seen.add(n + " stop"); }
                public void onDestroy() { seen.add(n + " destroy"); }
                public void onActivityResult(int q, int r, Intent d) { seen.add(n + " result"); }
                public void onNewIntent(Intent intent) { seen.add(n + " intent"); }
            });
        }
        run("login");
        Dialog notice = ShadowDialog.getLatestDialog();
        Context ctx = host.game.get();
        assertEquals("今日活动", ((TextView) notice.findViewById(
                ResourceUtil.getResId(ctx, "id", "tv_paycenter_dialog_content"))).getText().toString());
        // The new intent and the activity result come before the lifecycle commands, so they head
        // the expected list.
        host.game.newIntent(new Intent());
        PluginWrapper.onActivityResult(1, 0, null);
        run("pause", "stop", "restart", "resume", "pause", "stop", "destroy");
        assertEquals("[a intent, b intent, a result, b result, a pause, b pause, a stop, b stop, a restart, b restart, "
                + "a resume, b resume, a pause, b pause, a stop, b stop, a destroy, b destroy]", seen.toString());
        // After destroy, the notice dialog opened by login must no longer be showing.
        assertFalse(notice.isShowing());
    }

    @Test
    public void pluginHelperReadsAppChannelAndNetwork() throws Exception {
        // boot sets up the SDK without creating plugins, which is enough for PluginHelper's
        // readers.
        host.boot(true);
        assertEquals("PaymentMain", PluginHelper.getApplicationName());
        assertEquals("1.0", PluginHelper.getApplicationVersion());
        assertEquals("landscape", PluginHelper.getApplicationOrientation());
        assertTrue(PluginHelper.getDebugModeStatus());
        // An upper-case "TRUE" reads as false, and so does a missing key. Only the value that boot
        // supplies yields true.
        Wrapper.getChannelInfo().put("isDebugMode", "TRUE");
        assertFalse(PluginHelper.getDebugModeStatus());
        Wrapper.getChannelInfo().remove("isDebugMode");
        assertFalse(PluginHelper.getDebugModeStatus());

        final String[] reply = new String[1];
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("plugin_id", "14");
        // The listener writes into a one-element array so the anonymous class can hand the reply
        // back to the test thread.
        PluginHelper.pluginHttp(host.game.get(), info, new SdkHttpListener() {
            public void onResponse(String response) { reply[0] = response; }
            public void onError() { reply[0] = "error"; }
        });
        // Polls every 20 ms for up to 500 rounds. A null reply at the end makes the next assertion
        // fail.
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(reply[0], reply[0].contains("\"plugin_id\":\"14\""));

        ConnectivityManager cm = (ConnectivityManager) host.game.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(PluginHelper.networkReachable(host.game.get()));
        // With no active network set on the shadow, networkReachable turns false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(PluginHelper.networkReachable(host.game.get()));
    }

    @Test
    public void replaceNotifyUrlUsesDeveloperInfoAndRelay() throws Exception {
        host.boot(true);
        Hashtable<String, String> dev = Wrapper.getDeveloperInfo();
        // With no notify-URL entry, or with an empty one, the URL passed in comes back as it was.
        assertEquals("http://cp/pay", IAPWrapper.replaceNotifyURL(IAPOnlinePelvoDex.class, "http://cp/pay"));
        dev.put("IAPOnlinePelvoDex_notify_url", "");
        assertEquals("http://cp/pay", IAPWrapper.replaceNotifyURL(IAPOnlinePelvoDex.class, "http://cp/pay"));
        dev.put("IAPOnlinePelvoDex_notify_url", "http://cp/n");
        assertEquals("http://cp/n", IAPWrapper.replaceNotifyURL(IAPOnlinePelvoDex.class, "http://cp/pay"));
        dev.put("notifyStatus", "on");
        assertEquals("http://framework.example/notify?url=http%3A%2F%2Fcp%2Fn",
                IAPWrapper.replaceNotifyURL(IAPOnlinePelvoDex.class, "http://cp/pay"));
    }

    @Test
    public void thirdPartyResultSurvivesParcel() {
        ThirdPartyResultParcelable result = new ThirdPartyResultParcelable();
        result.setResult("{\"code\":0}");
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // The Parcel must be rewound to position 0 before CREATOR reads it. Otherwise the read
        // starts after the written data.
        parcel.setDataPosition(0);
        assertEquals("{\"code\":0}", ThirdPartyResultParcelable.CREATOR.createFromParcel(parcel).getResult());
        // Returns the obtained Parcel to Android's pool once the read is done.
        parcel.recycle();
    }
}
