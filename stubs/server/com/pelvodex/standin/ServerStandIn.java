// Stand-in for the pay centre's, the framework's, the login and the stats servers.
package com.pelvodex.standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.pelvodex.paymentmain.util.PaymentServerInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the SDK talks to, none of which exists here: the pay centre (pay.example: user centre,
 * update check, plugin list and files, HTTPS coin processing and pay type), the framework server (framework.example:
 * pay order, plugin request), the login server (login.example, any path: token check) and the
 * statistics server (stats.example: records events). One in-process server on ports 80 and 443 of the address
 * pay.example resolves to (the JVM hosts file decides it); routes on Host, path and the "a" parameter.
 * Users, sessions, tokens, coins, records, verify codes and orders live in memory; every answer is computed from
 * the request, that state and what the run configures with set/file. requests() also shows a Range header as "_range".
 * A refused action answers HTTP 400 {"status":"0","error":...}, so it reaches the caller's onFail.
 */
public final class ServerStandIn {
    private static final String KEY = hex(16); // coin_pri_key of this run
    private static final Map<String, String> CONF = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> LOG = new ArrayList<>();
    private static final Map<String, User> USERS = new LinkedHashMap<>();
    private static final Map<String, String> SESSIONS = new HashMap<>(), TOKENS = new HashMap<>(), CODES = new HashMap<>();
    private static final Map<String, Map<String, String>> ORDERS = new HashMap<>();
    private static final Map<String, Integer> COUNTS = new HashMap<>();
    private static final Set<String> USED_CARDS = new HashSet<>();
    private static HttpServer http;
    private static HttpsServer https;

    static final class User {
        String uid, name, pass, phone = "", type;
        double coin;
        final List<JSONObject> charges = new ArrayList<>(), pays = new ArrayList<>();
    }

    static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    private ServerStandIn() {
    }

    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            InetAddress addr = InetAddress.getByName("pay.example");
            http = HttpServer.create(new InetSocketAddress(addr, 80), 0);
            https = HttpsServer.create(new InetSocketAddress(addr, 443), 0);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "server-stand-in");
                t.setDaemon(true);
                return t;
            });
            for (HttpServer s : new HttpServer[] {http, https}) {
                boolean secure = s == https;
                s.createContext("/", ex -> handle(ex, secure));
                s.setExecutor(pool);
                s.start();
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("server stand-in: " + e, e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : new HttpServer[] {http, https}) {
            if (s != null) {
                s.stop(0);
            }
        }
        http = null;
        https = null;
    }

    public static synchronized void reset() {
        CONF.clear();
        FILES.clear();
        synchronized (LOG) {
            LOG.clear();
            USED_CARDS.clear();
            for (Map<?, ?> m : Arrays.asList(USERS, SESSIONS, TOKENS, CODES, ORDERS, COUNTS)) {
                m.clear();
            }
        }
    }

    public static void set(String key, String value) {
        if (value == null) {
            CONF.remove(key);
        } else {
            CONF.put(key, value);
        }
    }

    public static void file(String path, byte[] body) {
        FILES.put(path, body);
    }

    public static List<Map<String, String>> requests() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    private static void handle(HttpExchange ex, boolean secure) {
        int code = 200;
        byte[] out;
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
            if (ex.getRequestHeaders().containsKey("Range")) {
                p.put("_range", ex.getRequestHeaders().getFirst("Range"));
            }
            byte[] file = host.equals("pay.example") ? FILES.get(path) : null;
            if (file != null) {
                log(p, host, path);
                sendFile(ex, file);
                return;
            }
            synchronized (LOG) {
                out = String.valueOf(answer(host, path, p, secure)).getBytes(UTF_8);
            }
        } catch (Refused e) {
            code = e.getMessage() == null ? 404 : 400;
            out = (e.getMessage() == null ? "not found" : String.valueOf(json("status", "0", "error", e.getMessage())))
                .getBytes(UTF_8);
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
            // the client went away
        }
        ex.close();
    }

    private static void log(Map<String, String> p, String host, String path) {
        Map<String, String> entry = new LinkedHashMap<>(p);
        entry.put("_host", host);
        entry.put("_path", path);
        synchronized (LOG) {
            LOG.add(entry);
        }
    }

    private static Object answer(String host, String path, Map<String, String> p, boolean secure) throws Exception {
        if (host.equals("pay.example") && path.equals("/") && "Index/processcoin".equals(p.get("s"))) {
            if (!secure) {
                throw new Refused("https only");
            }
            return coin(p, host, path);
        }
        log(p, host, path);
        if (host.equals("login.example")) {
            String uid = TOKENS.get(String.valueOf(p.get("token")));
            if (uid == null || !uid.equals(p.get("uid"))) {
                return json("status", "fail", "message", "token invalid");
            }
            return json("status", "ok", "ext", json("uid", uid, "uname", USERS.get(uid).name).toString());
        }
        if (host.equals("stats.example")) {
            return json("status", "ok", "events", count("stats"));
        }
        if (host.equals("framework.example")) {
            if (path.equals("/order")) {
                for (String f : new String[] {"money", "coin_num", "game_user_id", "game_server_id", "product_id",
                    "product_name", "user_id", "plugin_id"}) {
                    if (p.get(f) == null || p.get(f).isEmpty()) {
                        return json("status", "fail", "message", "missing " + f);
                    }
                }
                String id = System.currentTimeMillis() + String.format("%04d", count("order"));
                ORDERS.put(id, new HashMap<>(p));
                return json("status", "ok", "data", json("order_id", id));
            }
            if (path.equals("/plugin")) {
                return json("status", "ok", "data", new JSONObject(p));
            }
            throw new Refused(null);
        }
        if (!host.equals("pay.example")) {
            throw new Refused(null);
        }
        if (path.equals(path(PaymentServerInterface.PELVODEX_PAY_INCREMENT_UPDATE))) {
            JSONObject o = json("status", conf("status", "0"), "coin_pri_key", KEY), inc = json("is_increment", "0");
            String[] flags = {"coin_rate", "10", "pay_pass_is_set", "1", "can_find_pass", "1", "account_pay_cancel_is_use", "0"};
            for (int i = 0; i < flags.length; i += 2) {
                o.put(flags[i], conf(flags[i], flags[i + 1]));
            }
            for (Map.Entry<String, String> e : CONF.entrySet()) {
                if (e.getKey().startsWith("increment.")) {
                    inc.put(e.getKey().substring(10), e.getValue());
                } else if (Arrays.asList("update_url", "apksize", "close_status").contains(e.getKey())) {
                    o.put(e.getKey(), e.getValue());
                }
            }
            return o.put("increment", inc);
        }
        if (path.equals(path(PaymentServerInterface.PELVODEX_PLUGINS_URL))) {
            JSONObject o = new JSONObject();
            for (String n : new String[] {"PaymentUserInfo", "PaymentPay"}) {
                o.put(n, json("version", conf(n + ".version", "1.0"), "url", conf(n + ".url", "")));
            }
            return o;
        }
        if (path.equals("/payment/common/paytype.php") && secure) {
            return json("pay_channel", conf("pay_channel", ""));
        }
        if (path.equals(path(PaymentServerInterface.PELVODEX_PAY_GET_INFO_FROM_MAYI_CARD))) {
            String card = p.get("cardpass");
            String value = CONF.get("card." + card);
            if (value == null) {
                throw new Refused("卡密无效");
            }
            return json("status", "1", "cardpass", card, "value", Double.parseDouble(value),
                "used", USED_CARDS.contains(card) ? 1 : 0);
        }
        if (path.equals(path(PaymentServerInterface.PELVODEX_PAY_SEND_FQS_TO_SERVER)) && "sdkFeedback".equals(p.get("a"))) {
            if (p.get("content") == null || p.get("content").trim().isEmpty()) {
                throw new Refused("反馈内容不能为空");
            }
            return json("status", "1", "id", count("feedback"));
        }
        if (path.equals(path(PaymentServerInterface.PAYCENTER_USERCENTER_MAINURL))
            || path.equals(path(PaymentServerInterface.PELVODEX_PAY_USER_BASE_API_URL))) {
            return user(p);
        }
        throw new Refused(null);
    }

    private static Object user(Map<String, String> p) throws Exception {
        String a = String.valueOf(p.get("a"));
        String name = p.get("xname") == null ? "" : p.get("xname").trim();
        User u = USERS.get(p.getOrDefault("xuid", p.getOrDefault("uid", "")));
        switch (a) {
            case "reg":
            case "randreg":
                String pass = p.get("xpass");
                if (a.equals("randreg")) {
                    name = "pdx" + (10001 + USERS.size());
                    pass = hex(3);
                } else if (name.isEmpty() || pass == null || pass.isEmpty()) {
                    throw new Refused("用户名和密码不能为空");
                }
                if (byName(name) != null) {
                    throw new Refused("用户名已存在");
                }
                u = new User();
                u.uid = String.valueOf(10001 + USERS.size());
                u.name = name;
                u.pass = pass;
                u.phone = p.getOrDefault("xphone", "");
                u.type = a.equals("randreg") ? "auto" : "normal";
                USERS.put(u.uid, u);
                JSONObject r = session(u);
                return (a.equals("randreg") ? r.put("upass", pass) : r);
            case "checkup":
                return (name.isEmpty() || byName(name) != null ? json("status", "0", "error",
                    name.isEmpty() ? "用户名不能为空" : "用户名已存在") : json("status", "1"));
            case "login":
                u = byName(name);
                if (u == null || !u.pass.equals(p.get("xpass"))) {
                    throw new Refused("用户名或密码错误");
                }
                return session(u);
            case "loginout":
                String token = SESSIONS.remove(String.valueOf(p.get("xsession")));
                if (token == null) {
                    return json("loginOutCode", "failed");
                }
                TOKENS.remove(token);
                return json("loginOutCode", "success");
            case "manage":
                String newPass = p.getOrDefault("xpass", ""), phone = p.getOrDefault("xphone", "");
                String fail = u == null ? "用户不存在" : newPass.isEmpty() && phone.isEmpty() ? "没有要修改的信息"
                    : !newPass.isEmpty() && !u.pass.equals(p.get("xoldpass")) ? "原密码错误"
                    : !phone.isEmpty() && !phone.matches("\\d{11}") ? "手机号格式错误" : null;
                if (fail != null) {
                    return json("completeCode", "failed", "message", fail);
                }
                if (!newPass.isEmpty()) {
                    u.pass = newPass;
                    u.type = "normal";
                }
                u.phone = phone.isEmpty() ? u.phone : phone;
                return json("completeCode", "success", "message", "修改成功", "uid", u.uid, "uname", u.name);
            case "statistical":
            case "upstatistical":
                return json("status", "1", "count", count(a));
            case "gamenotice":
                return (CONF.containsKey("notice_content") || CONF.containsKey("notice_url") ? json("status", "1",
                    "notice_content", conf("notice_content", ""), "notice_url", conf("notice_url", ""))
                    : json("status", "0"));
            case "getApkUrl":
                return (CONF.containsKey("bbs_url") ? json("status", "1", "packageInfo", json("bbs_url", CONF.get("bbs_url")))
                    : json("status", "0"));
            case PaymentServerInterface.PELVODEX_PAY_USER_FAQS_URL:
            case "mumayiurls":
                return json("status", "1", "list", lines(a));
            case PaymentServerInterface.PELVODEX_PAY_USER_ABOUT_US_URL:
                return json("status", "1", "content", conf(a, ""));
            case "goodgame":
                int size = Integer.parseInt(p.getOrDefault("pagesize", "10"));
                int page = Integer.parseInt(p.getOrDefault("page", "1"));
                JSONArray all = lines(a), list = new JSONArray();
                for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.length(), page * size); i++) {
                    list.put(all.get(i));
                }
                return json("status", "1", "page", page, "total", all.length(), "list", list);
            default:
                break;
        }
        if (u == null) {
            throw new Refused(a.equals("null") ? null : "用户不存在");
        }
        switch (a) {
            case "sendPhoneVerifyCode":
                String phone = String.valueOf(p.get("dirt"));
                if (!phone.matches("\\d{11}")) {
                    throw new Refused("手机号格式错误");
                }
                String code = conf("verify_code", String.valueOf(100000 + new SecureRandom().nextInt(900000)));
                CODES.put(u.uid + "/" + phone, code);
                System.out.println("server stand-in: SMS to " + phone + ": " + code);
                return json("status", "1", "message", "验证码已发送");
            case "bindphone":
            case "unBindPhone":
                String ph = String.valueOf(p.get("phone"));
                if (a.equals("unBindPhone") && !ph.equals(u.phone)) {
                    throw new Refused("手机号与帐号不符");
                }
                if (p.get("vercode") == null || !p.get("vercode").equals(CODES.get(u.uid + "/" + ph))) {
                    throw new Refused("验证码错误");
                }
                CODES.remove(u.uid + "/" + ph);
                u.phone = a.equals("bindphone") ? ph : "";
                return json("status", "1", "uid", u.uid, "phone", u.phone);
            case PaymentServerInterface.PELVODEX_PAY_USER_CHARGE_RECORD:
            case PaymentServerInterface.PELVODEX_PAY_USER_PAY_RECORD:
                List<JSONObject> rec = a.equals(PaymentServerInterface.PELVODEX_PAY_USER_PAY_RECORD) ? u.pays : u.charges;
                int start = Integer.parseInt(p.getOrDefault("start", "0"));
                int n = Integer.parseInt(p.getOrDefault("offset", "10"));
                JSONArray list = new JSONArray();
                for (int i = Math.max(0, start); i < Math.min(rec.size(), start + n); i++) {
                    list.put(rec.get(i));
                }
                return json("status", "1", "total", rec.size(), "list", list);
            default:
                throw new Refused("未知操作 " + a);
        }
    }

    private static Object coin(Map<String, String> raw, String host, String path) throws Exception {
        Map<String, String> p = new LinkedHashMap<>(), logged = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : raw.entrySet()) {
            String k = decrypt(e.getKey());
            if (k != null) {
                p.put(k, decrypt(e.getValue()));
            } else {
                logged.put(e.getKey(), e.getValue());
            }
        }
        logged.putAll(p);
        log(logged, host, path);
        String a = String.valueOf(p.get("a"));
        User u = USERS.get(p.get("uid"));
        if (u == null) {
            throw new Refused(p.isEmpty() ? "参数无法解密" : "用户不存在");
        }
        switch (a) {
            case PaymentServerInterface.PELVODEX_PAY_GET_MAYI_COIN:
                return String.valueOf(u.coin);
            case PaymentServerInterface.PELVODEX_PAY_CHARGE_MAYI_COIN:
            case PaymentServerInterface.PELVODEX_PAY_CARD_CHARGE:
                double add;
                if (a.equals(PaymentServerInterface.PELVODEX_PAY_CARD_CHARGE)) {
                    String card = p.get("card_pass");
                    if (CONF.get("card." + card) == null || USED_CARDS.contains(card)) {
                        throw new Refused("卡密无效或已使用");
                    }
                    add = Double.parseDouble(CONF.get("card." + card));
                    USED_CARDS.add(card);
                } else {
                    add = number(p.get("add_coin"));
                }
                u.coin += add;
                u.charges.add(json("type", a, "coin", add, "orderId", p.getOrDefault("orderId", ""),
                    "time", System.currentTimeMillis()));
                return json("status", "1", "add_coin", add, "coin", u.coin);
            case PaymentServerInterface.PELVODEX_PAY_USE_MAYI_COIN:
                double use = number(p.get("use_coin"));
                if (!u.pass.equals(p.get("pay_pass"))) {
                    throw new Refused("支付密码错误");
                }
                if (use > u.coin) {
                    throw new Refused("蚂蚁币余额不足");
                }
                u.coin -= use;
                u.pays.add(json("coin", use, "productName", p.get("productName"), "productDesc", p.get("productDesc"),
                    "productPrice", p.get("productPrice"), "orderId", p.get("orderId"), "time", System.currentTimeMillis()));
                return json("status", "1", "use_coin", use, "coin", u.coin, "orderId", p.get("orderId"));
            default:
                throw new Refused("未知操作 " + a);
        }
    }

    private static String decrypt(String text) {
        try {
            byte[] all = Base64.getDecoder().decode(text);
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(KEY.getBytes(UTF_8)), 16);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
            return new String(c.doFinal(all, 16, all.length - 16), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static double number(String s) {
        double d = s != null && s.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(s) : 0;
        if (d <= 0) {
            throw new Refused("数量无效");
        }
        return d;
    }

    private static JSONObject session(User u) {
        String session = hex(16), token = hex(16);
        SESSIONS.put(session, token);
        TOKENS.put(token, u.uid);
        return json("status", "1", "uid", u.uid, "uname", u.name, "usertype", u.type, "phone", u.phone,
            "session", session, "token", token);
    }

    private static User byName(String name) {
        return USERS.values().stream().filter(u -> u.name.equals(name)).findFirst().orElse(null);
    }

    private static void sendFile(HttpExchange ex, byte[] file) throws Exception {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = file.length - 1, code = 200;
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] r = range.substring(6).split("-", -1);
            from = Integer.parseInt(r[0]);
            to = r[1].isEmpty() ? to : Math.min(to, Integer.parseInt(r[1]));
            code = from > to ? 416 : 206;
            String span = from > to ? "*" : from + "-" + to;
            ex.getResponseHeaders().set("Content-Range", "bytes " + span + "/" + file.length);
        }
        int n = Math.max(0, to - from + 1);
        ex.sendResponseHeaders(code, n == 0 ? -1 : n);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(file, Math.min(from, file.length), n);
        }
    }

    private static void parse(String form, Map<String, String> into) throws Exception {
        for (String kv : form == null ? new String[0] : form.split("&")) {
            if (!kv.isEmpty()) {
                int i = kv.indexOf('=');
                into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static String path(String url) throws Exception {
        return new URL(url).getPath();
    }

    private static String conf(String key, String def) {
        return CONF.getOrDefault(key, def);
    }

    private static JSONArray lines(String key) {
        JSONArray list = new JSONArray();
        for (String line : conf(key, "").split("\n")) {
            if (!line.trim().isEmpty()) {
                list.put(line.trim());
            }
        }
        return list;
    }

    private static int count(String what) {
        COUNTS.merge(what, 1, Integer::sum);
        return COUNTS.get(what);
    }

    private static JSONObject json(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(int bytes) {
        return String.format("%0" + bytes * 2 + "x", new BigInteger(bytes * 8, new SecureRandom()));
    }
}
