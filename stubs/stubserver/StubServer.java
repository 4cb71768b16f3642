// Stands in for the SDK's game, sign-in and billing server (and the MLSDK server): in memory, every answer computed from the request.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final String APP_KEY = "example-app-key-3456";
    private static final String PAGE = "http://api.game-platform.example/pay/page/";
    private static final Set<String> TOKEN_PATHS = Set.of("user/tokenlogin", "user/sms", "user/setidcard",
            "user/setphone", "user/resetpass", "user/reset_pass_by_phone_after_login", "user/setinfo",
            "user/playerinfo", "user/checkdatastate", "usersdkmessage/setnomore", "pay/fcm/identify",
            "pay/fcm/money", "pay/paylist", "pay/payinit");
    private static final String[][] PAY_WAYS = {{"alipay", "支付宝"}, {"ali_app", "支付宝App"},
            {"wechat", "微信支付"}, {"unionpay", "银联支付"}, {"yeepay", "银行卡支付"}, {"zwxpay", "微信H5支付"},
            {"xypay_ali", "支付宝H5支付"}, {"wftpay", "微信WAP支付"}};
    private static final List<String> COUNTERS = List.of("recommand_time", "last_news", "last_gift", "last_message",
            "last_service_message");
    private static final SecureRandom RND = new SecureRandom();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer http;

    private static final class User {
        int id;
        String name, pass, phone = "", qq = "", trueName, idCard;
        boolean certified;
        JsonObject role;
        final Set<Integer> noMore = new HashSet<>();
    }

    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, User> tokens = new HashMap<>();
    private static final List<String[]> logins = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, JsonObject> orders = new HashMap<>();
    private static final Map<String, List<String>> devices = new HashMap<>();
    private static final Map<String, Integer> hits = new HashMap<>();
    private static final Map<String, String> bodies = new HashMap<>();
    private static final Map<String, Integer> broken = new HashMap<>();
    private static final int[] counters = new int[COUNTERS.size()];
    private static int nextId, nextOrder, identifyAsk, moneyAsk, noticeType, noticeId;
    private static String moneyMsg, noticeUrl, gameVersion, gameUrl;
    private static final JsonObject gameSettings = new JsonObject();

    static {
        reset();
    }

    private StubServer() {
    }

    /** Starts http on 127.0.0.1:80 and, with the system property stub.keystore, https on 127.0.0.1:443. */
    public static synchronized void start() {
        if (http != null) return;
        HttpServer h = null;
        try {
            ExecutorService ex = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            h.createContext("/", StubServer::handle);
            h.setExecutor(ex);
            h.start();
            String ks = System.getProperty("stub.keystore");
            if (ks != null) {
                char[] pw = "changeit".toCharArray();
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(ks)) {
                    store.load(in, pw);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, pw);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                s.createContext("/", StubServer::handle);
                s.setExecutor(ex);
                s.start();
            }
            http = h;
        } catch (Exception e) {
            if (h != null) h.stop(0);
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public static synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public static synchronized void addUser(String username, String encryptedPassword, String phone) {
        newUser(username, encryptedPassword, phone == null ? "" : phone, null);
    }

    public static synchronized void setIdentifyAsk(int ask) {
        identifyAsk = ask;
    }

    public static synchronized void setMoneyAsk(int ask, String msg) {
        moneyAsk = ask;
        moneyMsg = msg;
    }

    public static synchronized void setNotice(int type, String msgUrl) {
        noticeType = type;
        noticeUrl = msgUrl;
        if (msgUrl != null) noticeId++;
    }

    /** The operator publishes the latest game version; a client that sends another one is asked to update. */
    public static synchronized void setGameVersion(String version, String url) {
        gameVersion = version;
        gameUrl = url;
    }

    /** The operator's SDK update (sdk_type 0: none). */
    public static synchronized void setSdkUpdate(int type, String version, String url) {
        gameSettings.add("sdk_update", obj("sdk_type", type, "sdk_version", version, "sdk_url", url));
    }

    /** The operator's settings of one tracker, by its init field (gdt_param, quxuan_param, toutiao_param, ks_param). */
    public static synchronized void setTracker(String param, Object... fields) {
        gameSettings.add(param, obj(fields));
    }

    /** Something new for the users: raises that one counter of checkdatastate (COUNTERS names them). */
    public static synchronized void publish(String counter) {
        counters[COUNTERS.indexOf(counter)]++;
    }

    /** An outage of one path: it answers the status with an empty body (200: an empty answer). */
    public static synchronized void breakPath(String path, int status) {
        broken.put(path, status);
    }

    public static synchronized void expireTokens() {
        tokens.clear();
    }

    public static synchronized int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    public static synchronized String lastBody(String path) {
        return bodies.get(path);
    }

    public static synchronized void reset() {
        users.clear();
        tokens.clear();
        logins.clear();
        codes.clear();
        orders.clear();
        devices.clear();
        hits.clear();
        bodies.clear();
        broken.clear();
        java.util.Arrays.fill(counters, 0);
        nextId = 10001;
        nextOrder = 1;
        identifyAsk = 1;
        moneyAsk = 1;
        moneyMsg = "";
        noticeType = 0;
        noticeId = 0;
        noticeUrl = null;
        gameVersion = null;
        gameUrl = null;
        gameSettings.entrySet().clear();
        setTracker("gdt_param", "status", 0);
        setTracker("quxuan_param", "status", 0);
        setTracker("toutiao_param", "is_show", false);
        setTracker("ks_param", "status", 0);
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean api = path.startsWith("v3/") || path.startsWith("mlsdk/");
        // The SDK's API takes no plain HTTP.
        Integer status = path.startsWith("v3/") && !(ex instanceof HttpsExchange) ? Integer.valueOf(403) : broken(path);
        if (status != null) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        String out;
        try {
            out = api ? answer(path, form(ex.getRequestURI().getRawQuery()).get("sign"), body) : page(path);
        } catch (RuntimeException e) {
            out = GSON.toJson(fail("请求数据错误"));
        }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (api ? "application/json" : "text/html") + "; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static synchronized Integer broken(String path) {
        Integer status = broken.get(path);
        if (status != null) hits.merge(path, 1, Integer::sum);
        return status;
    }

    private static synchronized String page(String path) {
        hits.merge(path, 1, Integer::sum);
        String text = path;
        if (path.startsWith("pay/page/")) {
            JsonObject o = orders.get(path.substring(9));
            text = o == null ? "订单不存在" : "订单 " + s(o, "order_id") + " 金额 " + s(o, "money") + " 未支付";
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><p>" + text + "</p></body></html>";
    }

    private static synchronized String answer(String path, String sign, String body) {
        hits.merge(path, 1, Integer::sum);
        if (path.equals("v3/log/upload")) return GSON.toJson(ok(null));
        bodies.put(path, body);
        if (path.startsWith("mlsdk/")) return GSON.toJson(mlsdk(path.substring(6), parse(body)));
        if (sign == null || !sign.equalsIgnoreCase(md5(body + APP_KEY))) return GSON.toJson(fail("签名错误"));
        return GSON.toJson(v3(path.substring(3), parse(body)));
    }

    private static JsonObject v3(String p, JsonObject in) {
        User u = tokens.get(s(in, "token"));
        if (TOKEN_PATHS.contains(p) && u == null) return res(2, "登录已过期，请重新登录", null);
        String phone = s(in, "phone"), code = s(in, "sms_code"), err;
        switch (p) {
            case "game/init": {
                boolean update = gameVersion != null && !gameVersion.equals(s(in, "game_version"));
                JsonObject d = obj("update", update ? 1 : 0, "update_version", update ? gameVersion : s(in, "game_version"),
                        "update_url", gameUrl, "hide_ltd", 0, "gift_url", "http://api.sdk.example/web/gift",
                        "recommend_url", "http://api.sdk.example/web/recommend");
                gameSettings.entrySet().forEach(e -> d.add(e.getKey(), e.getValue()));
                return ok(d);
            }
            case "user/deviceuser":
                return ok(obj("accounts_list", devices.getOrDefault(s(in, "random_id"), List.of())));
            case "user/quickreg": {
                String name;
                do {
                    name = "yx" + (100000 + RND.nextInt(900000));
                } while (users.containsKey(name));
                StringBuilder pw = new StringBuilder();
                for (int i = 0; i < 8; i++) pw.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(RND.nextInt(31)));
                return ok(obj("username", name, "password", pw.toString()));
            }
            case "user/register": {
                String name = s(in, "username"), sent = codes.get(name);
                if (name.isEmpty() || s(in, "password").isEmpty()) return fail("账号和密码不能为空");
                if (users.containsKey(name)) return fail("该账号已被注册");
                if (sent != null && !sent.equals(code)) return fail("验证码错误");
                if (sent != null && byPhone(name) != null) return fail("该手机号已被绑定");
                return ok(login(newUser(name, s(in, "password"), sent != null ? name : "", s(in, "random_id")), 1));
            }
            case "user/preregister":
                phone = s(in, "username");
                if (phone.isEmpty()) return fail("请输入手机号");
                if (users.containsKey(phone) || byPhone(phone) != null) return fail("该手机号已被注册");
                issue(phone);
                return ok(obj("phone", phone));
            case "user/sms": // then as smsnologin, for the given phone or the user's own
                if (phone.isEmpty()) phone = u.phone;
            case "user/smsnologin":
                if (phone.isEmpty()) return fail("请输入手机号");
                issue(phone);
                return ok(obj("phone", phone));
            case "user/login":
            case "user/setidcardandlogin":
                u = users.get(s(in, "username"));
                if (u == null || u.pass.isEmpty() || !u.pass.equals(s(in, "password"))) return fail("账号或密码错误");
                if (p.equals("user/setidcardandlogin") && (err = certify(u, in)) != null) return fail(err);
                return ok(login(u, 0));
            case "user/tokenlogin":
                return ok(login(u, 0));
            case "user/phonelogin": {
                if (phone.isEmpty() || !code.equals(codes.get(phone))) return fail("验证码错误");
                User o = byPhone(phone);
                if (o != null) return ok(login(o, 0));
                if (users.containsKey(phone)) return fail("该手机号已被注册");
                return ok(login(newUser(phone, "", phone, s(in, "random_id")), 1));
            }
            case "user/setidcard":
                if ((err = certify(u, in)) != null) return fail(err);
                return ok(obj("identify_status", 1));
            case "user/setphone":
                if (s(in, "type").equals("1")) {
                    if (phone.isEmpty() || !code.equals(codes.get(phone))) return fail("验证码错误");
                    User o = byPhone(phone);
                    if (o != null && o != u) return fail("该手机号已绑定其他账号");
                    u.phone = phone;
                } else if (s(in, "type").equals("2")) {
                    if (u.phone.isEmpty()) return fail("未绑定手机");
                    if (!code.equals(codes.get(u.phone))) return fail("验证码错误");
                    u.phone = "";
                } else {
                    return fail("类型错误");
                }
                return ok(obj("identify_status", u.certified ? 1 : 0));
            case "user/resetpass":
                if (!u.pass.equals(s(in, "old_password"))) return fail("原密码错误");
                return setPass(u, in, null);
            case "user/reset_pass_by_phone_after_login":
                if (u.phone.isEmpty()) return fail("未绑定手机");
                if (!code.equals(codes.get(u.phone))) return fail("验证码错误");
                return setPass(u, in, null);
            case "user/resetpassnologin":
                if (phone.isEmpty() || !code.equals(codes.get(phone))) return fail("验证码错误");
                if ((u = byPhone(phone)) == null) return fail("该手机号未绑定账号");
                return setPass(u, in, obj("username", u.name));
            case "user/setinfo":
                u.qq = s(in, "qq");
                return ok(null);
            case "user/playerinfo":
                u.role = in;
                return ok(null);
            case "user/checkdatastate": {
                JsonObject d = new JsonObject();
                for (int i = 0; i < counters.length; i++) d.addProperty(COUNTERS.get(i), counters[i]);
                return ok(d);
            }
            case "user/online":
                return u == null ? fail("登录已失效，请重新登录") : ok(null);
            case "usersdkmessage/setnomore":
                if (!s(in, "no_more_msg").equals("false")) u.noMore.add((int) num(in, "user_sdk_message_id"));
                return ok(null);
            case "pay/fcm/identify":
                return ok(obj("identify_ask", u.certified ? 1 : identifyAsk));
            case "pay/fcm/money":
                return ok(obj("money_ask", moneyAsk, "money_msg", moneyMsg));
            case "pay/paylist": {
                JsonArray list = new JsonArray();
                for (String[] w : PAY_WAYS) list.add(obj("pay_type", w[0], "name", w[1]));
                return ok(obj("pay_list", list));
            }
            case "pay/payinit":
                return payInit(u, in);
            default:
                return fail("未知接口 " + p);
        }
    }

    private static JsonObject payInit(User u, JsonObject in) {
        double money = num(in, "money");
        if (!(money > 0)) return fail("充值金额错误");
        if (s(in, "pay_type").isEmpty()) return fail("请选择支付方式");
        String id = order(), amount = BigDecimal.valueOf(money).stripTrailingZeros().toPlainString();
        orders.put(id, obj("order_id", id, "userid", u.id, "money", amount, "pay_type", s(in, "pay_type"),
                "role_name", s(in, "role_name"), "server_id", s(in, "server_id"), "extra_info", s(in, "extra_info"), "status", 0));
        String ali = "out_trade_no=\"" + id + "\"&subject=\"充值\"&total_fee=\"" + amount + "\"";
        String app = "out_trade_no=" + id + "&total_amount=" + amount;
        String fen = BigDecimal.valueOf(money).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).toPlainString();
        return ok(obj("order_id", id, "alipay_content", ali, "alipay_sign", md5(ali + APP_KEY),
                "appOrderInfo", app + "&sign=" + md5(app + APP_KEY), "wechat_pay_url", PAGE + id + "?pay=wechat",
                "unionpay_url", PAGE + id + "?pay=unionpay", "unionpay_params", obj("orderId", id, "txnAmt", fen),
                "yeepay_url", PAGE + id + "?pay=yeepay", "zwx_prepay_url", PAGE + id + "?pay=zwxpay",
                "xy_token_id", hex(16), "wft_token_id", hex(16)));
    }

    private static JsonObject mlsdk(String p, JsonObject in) {
        String uid = s(in, "uid");
        if (p.equals("user/verify")) {
            for (String[] l : logins) {
                if (l[0].equals(uid) && l[1].equals(s(in, "comsdk_time")) && l[2].equals(s(in, "comsdk_token")))
                    return state(obj("userID", "ml" + uid, "token", hex(16)));
            }
            return obj("state", 0, "msg", "登录校验失败");
        }
        if (p.equals("pay/order")) {
            if (!(num(in, "price") > 0)) return obj("state", 0, "msg", "金额错误");
            boolean known = false;
            for (User u : users.values()) known |= uid.equals(String.valueOf(u.id)) || uid.equals("ml" + u.id);
            if (!known) return obj("state", 0, "msg", "用户不存在");
            String id = order();
            in.addProperty("order_id", id);
            in.addProperty("status", 0);
            orders.put(id, in);
            return state(obj("orderID", id));
        }
        return obj("state", 0, "msg", "未知接口 " + p);
    }

    private static JsonObject login(User u, int isRegister) {
        String token = hex(16), sign = hex(16);
        long ts = System.currentTimeMillis() / 1000;
        tokens.put(token, u);
        logins.add(new String[]{String.valueOf(u.id), String.valueOf(ts), sign});
        JsonObject d = obj("userid", u.id, "tstamp", ts, "sign", sign, "token", token, "username", u.name,
                "identify_ask", u.certified ? 1 : identifyAsk, "identify_status", u.certified ? 1 : 0,
                "phone", u.phone, "qq", u.qq, "is_register", isRegister, "online_push_status", 1,
                "online_push_cycle", 60, "cp_bind_phone_switch", 1, "cp_identify_switch", 1);
        if (noticeUrl != null && !u.noMore.contains(noticeId)) {
            d.addProperty("notice_type", noticeType);
            d.addProperty("msg_url", noticeUrl);
            d.addProperty("user_sdk_message_id", noticeId);
        }
        return d;
    }

    private static String certify(User u, JsonObject in) {
        String name = s(in, "true_name").trim(), card = s(in, "id_card").trim();
        if (name.isEmpty() || card.length() != 18) return "请输入正确的姓名和18位身份证号";
        u.trueName = name;
        u.idCard = card;
        u.certified = true;
        return null;
    }

    private static JsonObject setPass(User u, JsonObject in, JsonObject data) {
        if (s(in, "new_password").isEmpty()) return fail("新密码不能为空");
        u.pass = s(in, "new_password");
        return ok(data);
    }

    private static User newUser(String name, String pass, String phone, String device) {
        User u = new User();
        u.id = nextId++;
        u.name = name;
        u.pass = pass == null ? "" : pass;
        u.phone = phone;
        users.put(name, u);
        if (device != null && !device.isEmpty()) devices.computeIfAbsent(device, k -> new ArrayList<>()).add(0, name);
        return u;
    }

    private static User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private static void issue(String phone) {
        codes.put(phone, String.format("%06d", RND.nextInt(1000000)));
    }

    private static String order() {
        return "SO" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
    }

    private static JsonObject res(int errno, String msg, JsonElement data) {
        JsonObject o = obj("errno", errno, "msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return res(1, "success", data);
    }

    private static JsonObject fail(String msg) {
        return res(0, msg, null);
    }

    private static JsonObject state(JsonObject data) {
        return obj("state", 1, "data", data);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String s(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject in, String key) {
        try {
            return Double.parseDouble(s(in, key));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static JsonObject parse(String body) {
        if (body.trim().startsWith("{")) return JsonParser.parseString(body).getAsJsonObject();
        JsonObject o = new JsonObject();
        form(body).forEach(o::addProperty);
        return o;
    }

    private static Map<String, String> form(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
