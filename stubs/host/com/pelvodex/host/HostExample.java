// Stand-in for the host game (a Cocos game) that starts this SDK: the host example.
package com.pelvodex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyledor.cocosruntime.ICocosRuntimeBridge;
import com.elravik.framework.IAPOnlinePelvoDex;
import com.elravik.framework.InterfaceIAP;
import com.elravik.framework.InterfaceUser;
import com.elravik.framework.PluginWrapper;
import com.elravik.framework.Statistics;
import com.elravik.framework.UserPelvoDex;
import com.pelvodex.down.service.DownService;
import com.pelvodex.paymentmain.ui.PaymentPayContro;
import com.pelvodex.paymentmain.util.PatchUtils;
import com.pelvodex.paymentmain.util.PaymentThreadPoolManager;
import com.pelvodex.standin.ServerStandIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the host game (a Cocos game and its runtime) that starts this SDK: a host Activity
 * calls PluginWrapper.init, creates the two plugins through initPlugin, reports to Statistics as
 * the runtime's native side does, forwards its lifecycle and receives results. It reads commands,
 * one a line, from -Dhost.script (a file; default stubs/host/script.txt), its leading set and file lines
 * before the start, plays the person on the screens the SDK opens and prints what comes back. -Dhost.nobridge=true
 * leaves the ICocosRuntimeBridge unset, so results take the native path (libhost).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /** straight to the process's stdout, in step with what the native library prints */
    public static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true,
            StandardCharsets.UTF_8);

    /** every result the bridge received, e.g. "com/elravik/framework/UserPelvoDex32 0 init success" */
    public final List<String> results = new ArrayList<String>();
    public ActivityController<Game> game;
    public UserPelvoDex user;
    public IAPOnlinePelvoDex iap;
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
    private int toastsSeen;
    private int dialogsSeen;
    private int toolbarSeen;
    private String progressSeen;
    private static volatile boolean ended;

    /** the game's Activity: starts the framework and forwards its lifecycle */
    public static class Game extends Activity {
        static ICocosRuntimeBridge bridge;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
            PluginWrapper.init(this);
            // init keeps the decor view's context, which is no Activity since Android 7; the
            // plugins cast their context to Activity, so the runtime hands over the Activity
            // itself through its native-activity entry point.
            CocosRuntime.attach(this);
            if (bridge != null) {
                PluginWrapper.setCocosRuntimeBridge(bridge);
            }
        }

        @Override protected void onPause() { super.onPause(); PluginWrapper.onPause(); }
        @Override protected void onResume() { super.onResume(); PluginWrapper.onResume(); }
        @Override protected void onStop() { super.onStop(); PluginWrapper.onStop(); }
        @Override protected void onRestart() { super.onRestart(); PluginWrapper.onRestart(); }
        @Override protected void onDestroy() { super.onDestroy(); PluginWrapper.onDestroy(); }
        @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); PluginWrapper.onNewIntent(intent); }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            PluginWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** the runtime's access to the framework's protected entry points */
    static class CocosRuntime extends PluginWrapper {
        static Object create(String classFullName) {
            return initPlugin(classFullName);
        }

        static void attach(Activity activity) {
            initFromNativeActivity(activity);
        }
    }

    /** the runtime's bridge: prints and keeps every result, and counts it for Statistics */
    class Bridge implements ICocosRuntimeBridge {
        private void result(String kind, String plugin, int ret, String msg) {
            synchronized (results) {
                results.add(plugin + " " + ret + " " + msg);
            }
            OUT.println("<< " + kind + " result " + plugin + " " + ret + " " + msg);
            Statistics.onActionResult(plugin, ret, msg);
        }

        public void elraVikOnUserActionResult(String p, int r, String m) { result("user", p, r, m); }
        public void elraVikOnPayResult(String p, int r, String m) { result("pay", p, r, m); }
        public void elraVikOnSocialResult(String p, int r, String m) { result("social", p, r, m); }
        public void elraVikOnShareResult(String p, int r, String m) { result("share", p, r, m); }
        public void elraVikOnAdsResult(String p, int r, String m) { result("ads", p, r, m); }
        public void elraVikOnPushActionResult(String p, int r, String m) { result("push", p, r, m); }
        public void elraVikOnPlayerGetPoints(String p, int points) { result("points", p, points, ""); }
        public String elraVikGetLoginServerIP() { return ""; }
        public String elraVikGetLoginServerID() { return ""; }
        public String elraVikPluginDecode(String decoded) { return decoded; }
    }

    @Test
    public void run() throws Exception {
        BufferedReader in = Files.newBufferedReader(Paths.get(System.getProperty("host.script", "stubs/host/script.txt")));
        String line = next(in);
        // the server's settings that the start's update check reads come first
        for (; line != null && line.matches("(set|file)\\s.*"); line = next(in)) {
            command(line);
        }
        // the SDK may end the game (System.exit), e.g. on a forced update's 取消
        Runtime.getRuntime().addShutdownHook(new Thread(() -> OUT.print(ended ? "" : "== the game exited\n")));
        start(!Boolean.getBoolean("host.nobridge"));
        for (; line != null; line = next(in)) {
            command(line);
        }
        OUT.println("== end of script");
        ended = true;
    }

    /** the next command line of the script, past blank lines and comments */
    private static String next(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().length() > 0 && !line.trim().startsWith("#")) {
                return line.trim();
            }
        }
        return null;
    }

    /** boots the game, creates the plugins as the runtime does and waits for the user plugin's init */
    public void start(boolean withBridge) throws Exception {
        boot(withBridge);
        Statistics.initInfo();
        user = (UserPelvoDex) createPlugin("com/elravik/framework/UserPelvoDex", InterfaceUser.PluginType);
        iap = (IAPOnlinePelvoDex) createPlugin("com/elravik/framework/IAPOnlinePelvoDex", InterfaceIAP.PluginType);
        if (!withBridge || !waitFor("UserPelvoDex32 ", 30000)) {
            settle(30000);
        }
    }

    /** the server stand-in, the natives, and the game's Activity (which starts the framework) */
    public void boot(boolean withBridge) {
        ServerStandIn.start();
        System.loadLibrary("host");
        bindDownService();
        OUT.println("== app " + RuntimeEnvironment.getApplication().getClass().getName()
                + (withBridge ? ", results through the bridge" : ", results through the natives"));
        Game.bridge = withBridge ? new Bridge() : null;
        game = Robolectric.buildActivity(Game.class).setup();
    }

    /** bindService of the downloader hands over the real DownService's binder, as Android does */
    public static void bindDownService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownService.class),
                Robolectric.buildService(DownService.class).create().get().onBind(new Intent(app, DownService.class)));
    }

    public List<String> results() {
        synchronized (results) {
            return new ArrayList<String>(results);
        }
    }

    /** lets the SDK work until a result containing part has arrived, at most ms */
    public boolean waitFor(String part, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (String.valueOf(results()).contains(part)) {
                settle(2000);
                return true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            report();
            Thread.sleep(20);
        }
        return false;
    }

    public Object createPlugin(String name, int type) {
        Object plugin = CocosRuntime.create(name);
        OUT.println("== initPlugin " + name + ": " + (plugin == null ? "null" : "created"));
        Statistics.createPlugin(name.substring(name.lastIndexOf('/') + 1), type);
        return plugin;
    }

    /** runs one command line, lets the SDK work, then prints what changed */
    public void command(String line) throws Exception {
        OUT.println("> " + line);
        String[] w = line.split("\\s+");
        String[] a = line.split("\\s+", 3);
        String rest = w.length > 1 ? line.split("\\s+", 2)[1] : "";
        try {
            switch (w[0]) {
                case "login": call("UserPelvoDex", "login"); user.login(); break;
                case "logout": call("UserPelvoDex", "logout"); user.logout(); break;
                case "platform": call("UserPelvoDex", "enterPlatform"); user.enterPlatform(); break;
                case "toolbar":
                    if ("hide".equals(rest)) {
                        call("UserPelvoDex", "hideToolBar");
                        user.hideToolBar();
                    } else {
                        call("UserPelvoDex", "showToolBar");
                        user.showToolBar(0);
                    }
                    break;
                case "pay":
                    Hashtable<String, String> info = new Hashtable<String, String>();
                    for (int i = 1; i < w.length; i++) {
                        int eq = w[i].indexOf('=');
                        info.put(w[i].substring(0, eq), w[i].substring(eq + 1));
                    }
                    call("IAPOnlinePelvoDex", "payForProduct");
                    iap.payForProduct(info);
                    break;
                case "paydirect":
                    String[] p = line.split("\\s+", 4);
                    PaymentPayContro.getInstance().pay(game.get(), p.length > 1 ? p[1] : null,
                            p.length > 2 ? p[2] : null, p.length > 3 ? p[3] : null);
                    break;
                case "pause": game.pause(); break;
                case "resume": game.resume(); break;
                case "stop": game.stop(); break;
                case "restart": game.restart(); break;
                case "destroy": game.destroy(); break;
                case "screen": printScreen(); break;
                case "type": field(a[1]).setText(a.length > 2 ? a[2] : ""); break;
                case "click": clickable(rest).performClick(); break;
                case "back": back(); break;
                case "wait": settle((long) (Double.parseDouble(rest) * 1000)); break;
                case "set": ServerStandIn.set(a[1], a.length > 2 ? a[2] : ""); break;
                case "file": ServerStandIn.file(a[1], Files.readAllBytes(Paths.get(a[2]))); break;
                default: OUT.println("<< unknown command"); break;
            }
        } catch (RuntimeException | IOException e) {
            OUT.println("<< " + e);
        }
        settle(20000);
    }

    private void call(String plugin, String function) {
        Statistics.callFunction(plugin, function);
    }

    /** idles the main looper until the SDK's threads and the looper stay quiet, at most ms */
    public void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 15) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || poolBusy();
            // one task at a time, so that a download's progress shows between its steps
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                report();
            }
            busy |= report();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    private static boolean poolBusy() throws Exception {
        Field f = PaymentThreadPoolManager.class.getDeclaredField("pool");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(PaymentThreadPoolManager.getInstance());
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** prints new toasts and dialogs, opens started screens, closes finished ones */
    private boolean report() {
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++, changed = true) {
            OUT.println("<< toast " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++, changed = true) {
            OUT.println("<< dialog");
            dump(dialogs.get(dialogsSeen).getWindow().getDecorView(), new int[2]);
        }
        if (game != null && toolbar().size() != toolbarSeen) {
            toolbarSeen = toolbar().size();
            OUT.println("<< toolbar " + (toolbarSeen > 0 ? "shown on the game's window" : "removed"));
            changed = true;
        }
        List<View> bars = game == null ? new ArrayList<View>() : views(ProgressBar.class);
        bars.removeIf(v -> ((ProgressBar) v).isIndeterminate()); // a spinner shows no progress
        String progress = bars.isEmpty() ? null : ((ProgressBar) bars.get(0)).getProgress() + "/" + ((ProgressBar) bars.get(0)).getMax();
        if (progress != null && !progress.equals(progressSeen)) {
            OUT.println("<< progress " + progress);
            changed = true;
        }
        progressSeen = progress;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
            open(intent);
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                OUT.println("<< screen closed: " + screens.get(i).get().getClass().getSimpleName());
                screens.remove(i).pause().stop().destroy();
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity top = screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
            if (top != null && top.getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                screens.get(screens.size() - 1).newIntent(intent);
                return;
            }
            screens.add(Robolectric.buildActivity(cls, intent).setup());
            printScreen();
        } catch (Exception e) {
            File file = "file".equals(intent.getScheme()) ? new File(intent.getData().getPath()) : null;
            OUT.println("<< opens " + intent + " " + intent.getExtras() + (file == null ? "" : " " + file.length()
                    + " bytes, md5 " + PatchUtils.getInstance(game.get()).getMd5(file.getPath())));
        }
    }

    public Activity top() {
        return screens.isEmpty() ? game.get() : screens.get(screens.size() - 1).get();
    }

    private Dialog topDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** the top screen, with every field, text and button; the open dialog; the floating toolbar */
    public void printScreen() {
        OUT.println("<< screen " + top().getClass().getSimpleName());
        dump(top().getWindow().getDecorView(), new int[2]);
        if (topDialog() != null) {
            OUT.println("<< dialog open");
            dump(topDialog().getWindow().getDecorView(), new int[2]);
        }
        for (View v : toolbar()) {
            OUT.println("<< toolbar on the game's window: button \"" + ((TextView) v).getText() + "\"");
        }
    }

    /** views the SDK put straight on a window (not a screen or dialog) */
    public List<View> toolbar() {
        List<View> views = new ArrayList<View>();
        WindowManager wm = (WindowManager) game.get().getSystemService(Activity.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof Button) {
                views.add(v);
            }
        }
        return views;
    }

    private void dump(View v, int[] n) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof EditText) {
            OUT.println("     field " + (++n[0]) + " \"" + ((EditText) v).getHint() + "\" = \"" + ((EditText) v).getText() + "\"");
        } else if (v instanceof Button) {
            OUT.println("     button " + (++n[1]) + " \"" + ((Button) v).getText() + "\"");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            OUT.println("     text \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), n);
            }
        }
    }

    /** the views of the open dialog, else the top screen, else the toolbar */
    private List<View> views(Class<? extends View> type) {
        List<View> found = new ArrayList<View>();
        collect(topDialog() != null ? topDialog().getWindow().getDecorView() : top().getWindow().getDecorView(), type, found);
        if (type == Button.class && screens.isEmpty() && topDialog() == null) {
            found.addAll(toolbar());
        }
        return found;
    }

    private static void collect(View v, Class<? extends View> type, List<View> found) {
        if (v.getVisibility() == View.VISIBLE && type.isInstance(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    /** a field by its number or hint */
    public EditText field(String name) {
        return (EditText) find(views(EditText.class), name, true);
    }

    /** a button by its number or text */
    public View clickable(String name) {
        return find(views(Button.class), name, false);
    }

    private static View find(List<View> views, String name, boolean hint) {
        for (int i = 0; i < views.size(); i++) {
            TextView v = (TextView) views.get(i);
            if (name.equals(String.valueOf(i + 1)) || name.equals(String.valueOf(hint ? v.getHint() : v.getText()))) {
                return v;
            }
        }
        throw new IllegalArgumentException("no such " + (hint ? "field" : "button") + ": " + name);
    }

    /** back on the open dialog, else on the top screen */
    public void back() {
        if (topDialog() != null) {
            topDialog().onBackPressed();
        } else if (!screens.isEmpty()) {
            top().onBackPressed();
        } else {
            OUT.println("<< back: the game stays");
        }
    }
}
