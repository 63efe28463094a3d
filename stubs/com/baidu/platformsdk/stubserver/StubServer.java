/*
 * Plays the SDK's remote services inside the test process: every route is one HttpServer context
 * on a loopback port, and all state (accounts, codes, sessions, tokens, orders, uploads) lives in
 * this object's maps. Nothing survives stop, so a new server knows none of the sessions or tokens
 * a client saved earlier. Each request is also logged with its decoded payload, so a test can read
 * back what the client sent.
 */
package com.baidu.platformsdk.stubserver;

import com.bridetra.platform.util.AES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Local stand-in for the SDK's own servers (account/config/keep-alive/tag "game/call" server,
 * the "unionsdk" post-login/announcement/ad/stats server, the BI log, pay, and the H5 pages,
 * images and APK files that its config names). It is not the vendor's server: it speaks the
 * envelopes that this project's network layer defines, on 127.0.0.1 only, and computes its
 * answers from what it was sent (accounts, guests, passwords, tokens, SMS codes, bound phones,
 * real-name state, orders). Billing always answers "unpaid" unless a test calls
 * {@link #markOrderPaid(String)}; balances start at zero.
 * <p>
 * Start with {@link #start()}, point the SDK at it with {@link SdkPointer#pointSdkAt(StubServer)},
 * stop with {@link #stop()}.
 * <p>
 * S2 ("game/call", path /game/call and /useraction/call): POST JSON
 * {cmd, mode, ver, appid, channel, time, session, params (JSON text), sign} answered with
 * {code, msg, data}; command 1 (handshake) issues the session code, an unknown session is answered
 * 100 (key expired) until the client asks RefreshKey, and the sign is checked for apps registered
 * with {@link #registerApp(int, String)}. S1 ("unionsdk", path /unionsdk/NAME): POST body
 * AES-encrypted JSON (header encrypttype: 1) with a "tag", answered AES-encrypted with
 * errorcode/errormsg and Content-Length. /bilog takes
 * "action=..&data=.." forms.
 */
public class StubServer {

    /** wrong password / unknown account */
    public static final int ERR_PASSWORD = 20001;
    /** unknown or expired auto-login sign */
    public static final int ERR_AUTO_LOGIN = 20002;
    /** account name already taken */
    public static final int ERR_ACCOUNT_EXISTS = 20003;
    /** wrong or missing SMS/verify code */
    public static final int ERR_CODE = 20004;
    /** unknown access token */
    public static final int ERR_TOKEN = 40100;
    /** guest credential expired */
    public static final int ERR_GUEST_EXPIRED = 36005;
    /** bind target already used */
    public static final int ERR_BIND_USED = 80011;
    /** unknown command */
    public static final int ERR_UNKNOWN_CMD = 404;
    /** session key unknown or expired: the client asks for a new one (ProtocolRequest.RESULT_CODE_KEY_EXPIRED) */
    public static final int ERR_KEY_EXPIRED = 100;
    /** the envelope's sign does not match the app key registered for its appid */
    public static final int ERR_SIGN = 20005;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final AES aes = new AES();

    private final Map<String, Account> accountsById = new ConcurrentHashMap<String, Account>();
    private final Map<String, Account> accountsByName = new ConcurrentHashMap<String, Account>();
    private final Map<String, Account> accountsByPhone = new ConcurrentHashMap<String, Account>();
    private final Map<String, Account> accountsByToken = new ConcurrentHashMap<String, Account>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<Integer, String> appKeys = new ConcurrentHashMap<Integer, String>();
    private final List<String> requestLog = new ArrayList<String>();
    private final Map<String, List<JSONObject>> received = new HashMap<String, List<JSONObject>>();
    private int seq = 1000;

    /** One account on the stand-in. */
    public static class Account {
        public String accountId;
        public String name;
        public String password;
        public String phone;
        public String email;
        public String bduss;
        public boolean guest;
        public int idType = 1;
        public String autoLoginSign;
        public String accessToken;
        public boolean realName;
        public String realNameName;
        public String idCard;
        /** set: the account is forbidden, its logins answer 95 with this text */
        public String forbidden;
        /** set: its old-DK-token login answers this upgrade code (e.g. 41100) with a fresh token */
        public int upgradeCode;
        public long balance;
        /** cashier vouchers {Id, Amount (yuan), AmountText, Type, ExpireTime} and kudians {Id, Amount, Type, ExpireTime} */
        public final JSONArray vouchers = new JSONArray();
        public final JSONArray kudians = new JSONArray();
        /** bank cards entered in card payments (command 90) and kept bound: {BindId, PayCode, BankName, CardNo (full), Phone} */
        public final JSONArray cards = new JSONArray();
    }

    /** One order the stand-in recorded. */
    public static class Order {
        public String orderId;
        public String accountId;
        public JSONObject params;
        public boolean paid;
    }

    /** Baidu-bean bills (command 103), items {Name, Time "yyyyMMdd HH:mm:ss", OrderNo, Type, Money, ConsumeContent, BeanCount}. */
    public final JSONArray beanBills = new JSONArray();

    /** Consume bills (command 104), items {Name, Money, Time "yyyyMMdd HH:mm:ss", Discount, Status, ItemName, PayName, OrderNo}. */
    public final JSONArray consumeBills = new JSONArray();

    /** The maintenance notices (items {title, content, time}) of the announcement reply (tag 110). */
    public final JSONArray errorNotices = new JSONArray();

    /**
     * The newer game version the stand-in offers (command 105), in the reply's fields (update,
     * force, versionName, sname, filesize, downloadUrl, ...); empty: no newer version.
     */
    public final JSONObject gameUpdate = new JSONObject();

    /** set: the channel list (command 81) also offers the WeChat app pay channel (WeixinWallet) */
    public boolean weixinWallet;

    /**
     * The login settings the handshake answer (command 1) carries, under ConstantSetting's names
     * (LoginPageType, FirstOptionFlag, SecondOptionFlag, PluginDownloadUrl, PluginVersion, NoticeUrl, ...);
     * empty: none, and the SDK keeps its defaults.
     */
    public final JSONObject loginSettings = new JSONObject();

    /** Fields a run sets over the post-login answer (tag 600), e.g. download_flag "1". */
    public final JSONObject afterLogin = new JSONObject();

    /** Fields a run sets over the exit-ad answer (tag 601): adv_type, banner, recommend, hotgame_url. */
    public final JSONObject exitAds = new JSONObject();

    /** Fields a run sets over the log-switch answer (tag 604): flag, taskId, appid, secretId, secretKey, bucket. */
    public final JSONObject logSwitch = new JSONObject();

    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts on 127.0.0.1 on a free port.
     */
    public static StubServer start() throws IOException {
        // Port 0 lets the system pick a free port, so the URLs are known only after start; the
        // loopback address means only clients on this host can connect.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final StubServer stub = new StubServer(http);
        http.createContext("/", exchange -> {
            try {
                stub.dispatch(exchange);
            } catch (Exception e) {
                // A handler exception becomes HTTP 500 with the exception text as a plain-text
                // body, not an error envelope the client can parse.
                stub.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String gameUrl() {
        return baseUrl() + "/game/call";
    }

    public String actionUrl() {
        return baseUrl() + "/useraction/call";
    }

    public String biLogUrl() {
        return baseUrl() + "/bilog";
    }

    public String unionBaseUrl() {
        return baseUrl() + "/unionsdk/";
    }

    // ------------------------------------------------------------------ test hooks

    /** The last SMS/verify code sent to this phone (or e-mail / user name), as the phone would show it. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Registers an account with a password, as if the user had registered before. */
    /**
     * Registers an app: from then on every "game/call" envelope with this appid must carry
     * sign = md5(cmd|time|session|params|appKey) (lower-case hex). Unregistered appids are not checked.
     */
    public void registerApp(int appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    /** The session codes this server has issued (handshake, command 1). */
    public boolean isSessionIssued(String sessionCode) {
        return sessions.containsKey(sessionCode);
    }

    public synchronized Account addAccount(String name, String password) {
        Account account = newAccount();
        account.name = name;
        account.password = password;
        accountsByName.put(name, account);
        return account;
    }

    public Account accountByName(String name) {
        return accountsByName.get(name);
    }

    public Account accountByToken(String token) {
        return token == null ? null : accountsByToken.get(token);
    }

    public Order order(String orderId) {
        return orders.get(orderId);
    }

    /** The latest recorded order with this id or with this game (cooperator) order serial. */
    public Order orderBySerial(String serial) {
        Order found = orders.get(serial);
        if (found != null) {
            return found;
        }
        for (Order o : orders.values()) {
            if (serial.equals(o.params.optString("CooperatorOrderSerial")) && (found == null
                    || Integer.parseInt(o.orderId.substring(1)) > Integer.parseInt(found.orderId.substring(1)))) {
                found = o;
            }
        }
        return found;
    }

    /** The test's own call: marks a recorded order as paid. */
    public void markOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order != null) {
            order.paid = true;
        }
    }

    /** Requests received, e.g. "cmd:62", "unionsdk:600", "bilog:init", "GET /h5/float.html". */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requestLog);
    }

    public synchronized int count(String entry) {
        int n = 0;
        for (String s : requestLog) {
            if (s.equals(entry)) {
                n++;
            }
        }
        return n;
    }

    /** The file stored by a cloud-storage upload (HTTP PUT) under this path, or null. */
    public byte[] upload(String path) {
        return uploads.get(path);
    }

    private synchronized void log(String entry) {
        requestLog.add(entry);
    }

    /**
     * What the requests logged as that entry carried, oldest first: the S2 params, the S1 JSON, the
     * BI log's decoded data.
     */
    public synchronized List<JSONObject> received(String entry) {
        List<JSONObject> list = received.get(entry);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
    }

    private synchronized void receive(String entry, JSONObject body) {
        received.computeIfAbsent(entry, k -> new ArrayList<JSONObject>()).add(body);
    }

    // ------------------------------------------------------------------ dispatch

    private void dispatch(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (path.equals("/game/call") || path.equals("/useraction/call")) {
            JSONObject envelope = new JSONObject(new String(body, StandardCharsets.UTF_8));
            int cmd = envelope.optInt("cmd", -1);
            String paramsText = envelope.optString("params", "{}");
            JSONObject params = paramsText.isEmpty() ? new JSONObject() : new JSONObject(paramsText);
            log("cmd:" + cmd);
            receive("cmd:" + cmd, params);
            Reply reply = checkSign(envelope);
            if (reply == null) {
                // Only command 1 reads the envelope's session; every other command is answered
                // whatever session it carries.
                reply = cmd == 1 ? handshake(envelope.optString("session", ""), params) : handleCommand(cmd, params);
            }
            JSONObject answer = new JSONObject();
            answer.put("code", reply.code);
            answer.put("msg", reply.msg);
            answer.put("data", reply.data);
            sendJson(exchange, answer.toString());
        } else if ("PUT".equals(exchange.getRequestMethod())) { // cloud-storage upload (the log file)
            uploads.put(path, body);
            log("PUT " + path);
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (path.startsWith("/unionsdk/")) {
            // header "encrypttype: 1": AES body both ways (what the client sends); otherwise plain JSON
            boolean encrypted = "1".equals(exchange.getRequestHeaders().getFirst("encrypttype"));
            String text = new String(body, StandardCharsets.UTF_8);
            String plain = encrypted ? aes.aesDecrypt(text) : text;
            JSONObject request = plain.isEmpty() ? new JSONObject() : new JSONObject(plain);
            String name = path.substring("/unionsdk/".length());
            log("unionsdk:" + request.optString("tag", name));
            receive("unionsdk:" + request.optString("tag", name), request);
            JSONObject answer = handleUnion(name, request);
            send(exchange, 200, "application/text; charset=utf-8",
                    (encrypted ? aes.aesEncrypt(answer.toString()) : answer.toString()).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/bilog")) {
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            log("bilog:" + form.get("action"));
            // the data is Base64 of the record's JSON, URL-safe or plain
            String data = form.get("data");
            receive("bilog:" + form.get("action"), data == null ? new JSONObject() : new JSONObject(new String(
                    Base64.getDecoder().decode(data.replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8)));
            sendJson(exchange, "{\"errorcode\":0,\"errormsg\":\"ok\"}");
        } else if (path.equals("/sdkapi/sdkapkup/upgrade")) {
            log("unionsdk:112");
            JSONObject answer = ok();
            answer.put("open", "0");
            answer.put("update", "0");
            answer.put("update_url", baseUrl() + "/apk/plugin.apk");
            answer.put("update_des", "");
            answer.put("isdiff", "0");
            answer.put("diff_url", "");
            answer.put("plu_version", "1");
            answer.put("force", "0");
            answer.put("install_place", "0");
            sendJson(exchange, answer.toString());
        } else {
            log(exchange.getRequestMethod() + " " + path);
            serveFile(exchange, path);
        }
    }

    private static final class Reply {
        final int code;
        final String msg;
        final JSONObject data;

        Reply(int code, String msg, JSONObject data) {
            this.code = code;
            this.msg = msg;
            this.data = data == null ? new JSONObject() : data;
        }
    }

    private static Reply success(JSONObject data) {
        return new Reply(0, "ok", data);
    }

    private static Reply error(int code, String msg) {
        return new Reply(code, msg, null);
    }

    // ------------------------------------------------------------------ S2 commands

    /** null when the envelope's appid is unregistered or its sign matches */
    private Reply checkSign(JSONObject envelope) {
        String appKey = appKeys.get(envelope.optInt("appid", -1));
        if (appKey == null) {
            return null;
        }
        String text = envelope.optInt("cmd", -1) + "|" + envelope.optLong("time", 0) + "|"
                + envelope.optString("session", "") + "|" + envelope.optString("params", "") + "|" + appKey;
        return md5(text).equals(envelope.optString("sign", "")) ? null : error(ERR_SIGN, "sign error");
    }

    /**
     * Command 1: an empty session or RefreshKey "1" gets a new session code and secret; a session this
     * server issued is kept; an unknown one (e.g. from an earlier server run) is answered "key expired".
     */
    private Reply handshake(String session, JSONObject p) throws JSONException {
        boolean refresh = "1".equals(p.optString("RefreshKey"));
        String secret = session.isEmpty() ? null : sessions.get(session);
        if (!session.isEmpty() && secret == null && !refresh) {
            return error(ERR_KEY_EXPIRED, "key expired");
        }
        // A refresh issues a new pair even for a known session, and the old session stays valid in
        // the map.
        if (secret == null || refresh) {
            session = token();
            secret = token();
            sessions.put(session, secret);
        }
        JSONObject data = new JSONObject();
        data.put("ServerTime", System.currentTimeMillis());
        data.put("SessionCode", session);
        data.put("SessionSecret", secret);
        data.put("ChannelId", "1");
        data.put("ErrorConfigVersion", "1");
        putAll(data, loginSettings);
        return success(data);
    }

    private synchronized Reply handleCommand(int cmd, JSONObject p) throws JSONException {
        switch (cmd) {
        case 0: { // guest/login page config
            JSONObject config = new JSONObject();
            config.put("show_login_default", "0");
            config.put("support_guest", "1");
            config.put("login_list", "0,1,4");
            config.put("regist_default", "2");
            config.put("upgrade_default", "2");
            JSONObject data = new JSONObject();
            data.put("sdk_guest_config", config);
            return success(data);
        }
        case 2: { // error text table
            JSONObject data = new JSONObject();
            data.put("Default", "服务繁忙，请稍后再试");
            data.put(String.valueOf(ERR_PASSWORD), "账号或密码错误");
            data.put(String.valueOf(ERR_CODE), "验证码错误");
            data.put(String.valueOf(ERR_TOKEN), "登录已失效，请重新登录");
            return success(data);
        }
        case 3: // user check
        case 4: // activity config (cashier activity notices): none
        case 40: // tags
            return success(null);
        case 5: { // keep-alive: a real-named minor gets the anti-addiction code, its text is the page
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a != null && a.realName && isMinor(a.idCard)) {
                return error(10002, baseUrl() + "/h5/antiaddiction.html");
            }
            return a == null ? error(ERR_TOKEN, "token invalid") : success(null);
        }
        case 6: // basic config
            return success(basicConfig());
        case 8: { // announcements
            JSONObject data = new JSONObject();
            data.put("Announcements", new JSONArray());
            return success(data);
        }
        case 7: { // third-party login page
            JSONObject data = new JSONObject();
            data.put("LoginUrl", baseUrl() + "/h5/oauth.html?type=" + p.optString("ThirdPlatformType"));
            data.put("CallbackUrl", baseUrl() + "/h5/oauth_callback.html");
            return success(data);
        }
        case 9: { // logout notify
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a != null) {
                // Dropping the token from the index makes any later call with it answer 40100.
                accountsByToken.remove(a.accessToken);
                a.accessToken = null;
            }
            return success(null);
        }
        case 10: // bind phone: send code to the new phone
        case 66: { // send SMS code (login/register/upgrade)
            String phone = p.optString(cmd == 10 ? "PhoneNo" : "mobileNo", "");
            if (phone.isEmpty()) {
                return error(ERR_CODE, "phone missing");
            }
            // No SMS is sent: the six-digit code (100000 to 999999) only waits in this map for
            // lastSmsCode and one successful checkCode. A second send to the same target replaces
            // it.
            smsCodes.put(phone, code());
            return success(null);
        }
        case 11: { // bind phone: submit
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            String phone = p.optString("PhoneNo", "");
            if (!checkCode(phone, p.optString("PhoneCode", ""))) {
                return error(ERR_CODE, "wrong code");
            }
            Account other = accountsByPhone.get(phone);
            if (other != null && other != a) {
                return error(ERR_BIND_USED, "phone already bound");
            }
            bindPhone(a, phone);
            return success(null);
        }
        case 12: { // upstream SMS binding
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            JSONObject data = new JSONObject();
            data.put("SMSNumber", "10690000");
            data.put("SMSContent", "BD" + a.accountId);
            return success(data);
        }
        case 13: { // change password
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            if (a.password == null || !a.password.equals(p.optString("OldPassword"))) {
                return error(ERR_PASSWORD, "wrong password");
            }
            a.password = p.optString("NewPassword");
            return success(null);
        }
        case 16: // security info: e-mail
        case 18: { // secondary security info: old phone
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            String target = cmd == 16 ? a.email : a.phone;
            if (target == null) {
                return error(ERR_CODE, "no security info");
            }
            smsCodes.put(target, code());
            JSONObject data = new JSONObject();
            data.put("SecurityInfo", mask(target));
            return success(data);
        }
        case 17:
        case 19: { // verify security code
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            String target = cmd == 17 ? a.email : a.phone;
            return checkCode(target, p.optString("SecurityCode")) ? success(null) : error(ERR_CODE, "wrong code");
        }
        case 21:
        case 38: { // bind user name: send code to phone or e-mail
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            String target = p.optString("BindUserName", "");
            if (accountsByName.containsKey(target) || accountsByPhone.containsKey(target)) {
                return error(ERR_BIND_USED, "already used");
            }
            smsCodes.put(target, code());
            return success(null);
        }
        case 22:
        case 39: { // bind account (guest -> member)
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            String target = p.optString("BindUserName", "");
            if (!checkCode(target, p.optString("BindCode"))) {
                return error(ERR_CODE, "wrong code");
            }
            a.guest = false;
            a.password = p.optString("PassWord");
            if (target.contains("@")) {
                a.email = target;
            } else {
                bindPhone(a, target);
            }
            setName(a, target);
            JSONObject data = login(a);
            data.put("AlertMessageTitle", "");
            data.put("AlertMessageBody", "");
            return success(data);
        }
        case 31: { // generic JSON login: a known token logs in again, a helper app's auth code signs in
            if (p.has("Code")) {
                String key = "code:" + p.optString("LoginType") + ":" + p.optString("Code");
                Account a = accountsByName.get(key);
                if (a == null) {
                    a = newAccount();
                    setName(a, key);
                }
                return success(login(a));
            }
            Account a = accountByToken(p.optString("AccessToken", null));
            return a == null ? error(ERR_TOKEN, "token invalid") : success(login(a));
        }
        case 47: { // OAuth login
            String key = "oauth:" + p.optString("ThirdPlatformType") + ":" + p.optString("OAuthParams");
            Account a = accountsByName.get(key);
            if (a == null) {
                a = newAccount();
                setName(a, key);
            }
            return success(login(a));
        }
        case 49: { // account + password
            Account a = accountsByName.get(p.optString("UserName", ""));
            if (a == null || a.password == null || !a.password.equals(p.optString("Password"))) {
                return error(ERR_PASSWORD, "wrong user name or password");
            }
            if (a.forbidden != null) {
                return error(95, a.forbidden);
            }
            return success(login(a));
        }
        case 50: { // Baidu session (BDUSS)
            String bduss = p.optString("BDUSS", "");
            if (bduss.isEmpty()) {
                return error(ERR_TOKEN, "bduss missing");
            }
            // The BDUSS is checked against nothing: any non-empty value signs in, and the same
            // value (or the same AccessToken param) returns the same account.
            String name = p.optString("AccessToken", "baidu_" + bduss.hashCode());
            Account a = accountsByName.get(name);
            if (a == null) {
                a = newAccount();
                a.idType = 0;
                setName(a, name);
            }
            a.bduss = bduss;
            JSONObject data = login(a);
            data.put("AccountIDType", "0");
            return success(data);
        }
        case 51: { // old DK token
            Account a = accountByToken(p.optString("Bridetra_AccessToken", null));
            if (a != null && a.upgradeCode != 0) {
                // The upgrade reply still carries a full login, so the account gets a fresh token
                // along with the upgrade code.
                return new Reply(a.upgradeCode, "upgrade to a Baidu account", login(a));
            }
            return a == null ? error(ERR_TOKEN, "token invalid") : success(login(a));
        }
        case 53: { // real-name submit
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            String idCard = p.optString("IdCard", "");
            // Only presence and length are checked: any name with any 18 characters passes, with
            // no checksum or identity lookup.
            if (p.optString("RealName", "").isEmpty() || idCard.length() != 18) {
                return error(ERR_CODE, "invalid id card");
            }
            a.realName = true;
            a.realNameName = p.optString("RealName");
            a.idCard = idCard;
            return success(realName(a));
        }
        case 55: { // real-name query
            Account a = accountByToken(p.optString("AccessToken", null));
            return a == null ? error(ERR_TOKEN, "token invalid") : success(realName(a));
        }
        case 61: { // auto login with a saved sign
            Account a = accountsById.get(p.optString("AccountIDValue", ""));
            if (a == null || !a.autoLoginSign.equals(p.optString("AutoLoginSign"))) {
                return error(ERR_AUTO_LOGIN, "auto login sign invalid");
            }
            if (a.forbidden != null) {
                return error(95, a.forbidden);
            }
            return success(login(a));
        }
        case 62: { // guest login: a known guest signs in again, an empty id creates a guest
            String id = p.optString("AccountIDValue", "");
            Account a;
            if (id.isEmpty()) {
                a = newAccount();
                a.guest = true;
                a.idType = parseInt(p.optString("AccountIDType"), 0);
                setName(a, "guest" + a.accountId);
            } else {
                a = accountsById.get(id);
                if (a == null || !a.guest || !a.autoLoginSign.equals(p.optString("guestAutoLoginSign"))) {
                    return error(ERR_GUEST_EXPIRED, "guest credential expired");
                }
            }
            JSONObject data = login(a);
            data.put("AccountIDType", String.valueOf(a.idType));
            return success(data);
        }
        case 64: // phone + code login
        case 70: { // register / login by phone
            String phone = p.optString("mobileNo", "");
            if (!checkCode(phone, p.optString("code"))) {
                return error(ERR_CODE, "wrong code");
            }
            Account a = accountsByPhone.get(phone);
            if (a == null) {
                a = newAccount();
                bindPhone(a, phone);
                setName(a, phone);
            }
            return success(login(a));
        }
        case 65: { // register by user name + password + captcha
            String name = p.optString("userName", "");
            if (name.isEmpty() || p.optString("password", "").isEmpty()) {
                return error(ERR_PASSWORD, "user name or password missing");
            }
            if (accountsByName.containsKey(name)) {
                return error(ERR_ACCOUNT_EXISTS, "account exists");
            }
            Account a = addAccount(name, p.optString("password"));
            return success(login(a));
        }
        case 71: { // guest upgrade by phone
            String phone = p.optString("mobileNo", "");
            if (!checkCode(phone, p.optString("code"))) {
                return error(ERR_CODE, "wrong code");
            }
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                a = accountsByPhone.get(phone);
                if (a == null) {
                    a = newAccount();
                }
            } else if (accountsByPhone.containsKey(phone) && accountsByPhone.get(phone) != a) {
                return error(ERR_BIND_USED, "phone already bound");
            }
            a.guest = false;
            bindPhone(a, phone);
            setName(a, phone);
            return success(login(a));
        }
        case 75: { // guest upgrade by user name + password
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            String name = p.optString("userName", "");
            if (accountsByName.containsKey(name) && accountsByName.get(name) != a) {
                return error(ERR_ACCOUNT_EXISTS, "account exists");
            }
            a.guest = false;
            a.password = p.optString("password");
            setName(a, name);
            return success(login(a));
        }
        case 101: { // Baidu-bean balance (account-api's command): balances start at zero
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            JSONObject data = new JSONObject();
            data.put("BalanceAmount", a.balance);
            data.put("ExchangeRatio", 100);
            return success(data);
        }
        case 102: { // order status (account-api's command): unpaid unless markOrderPaid
            Order order = orderBySerial(p.optString("OrderSerial", ""));
            JSONObject data = new JSONObject();
            data.put("OrderSerial", p.optString("OrderSerial", ""));
            data.put("OrderStatus", order != null && order.paid ? 1 : 0);
            data.put("Amount", order == null ? 0
                    : order.params.optLong("OrderAmount", order.params.optLong("PayAmount", 0)));
            return success(data);
        }
        case 103: // Baidu-bean bills (account-api's command)
        case 104: { // consume bills (account-api's command): the bills a test put in, by month and page
            if (accountByToken(p.optString("AccessToken", null)) == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            JSONArray month = new JSONArray();
            JSONArray all = cmd == 103 ? beanBills : consumeBills;
            for (int i = 0; i < all.length(); i++) {
                // Without a Month, the prefix "-" matches no "yyyyMMdd ..." time, so the list is
                // empty. With Page 2 and PageSize 20, items 20 to 39 are sent, and HasMore is true
                // only if there are more than 40.
                if (all.getJSONObject(i).optString("Time").startsWith(p.optString("Month", "-"))) {
                    month.put(all.getJSONObject(i));
                }
            }
            int size = Math.max(1, p.optInt("PageSize", 20));
            int from = (Math.max(1, p.optInt("Page", 1)) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(month.length(), from + size); i++) {
                page.put(month.get(i));
            }
            JSONObject data = new JSONObject();
            data.put("HasMore", from + size < month.length());
            data.put("Orders", page);
            return success(data);
        }
        case 105: { // game update info (account-api's command): the offered version, else none
            if (gameUpdate.length() > 0) {
                return success(new JSONObject(gameUpdate.toString()));
            }
            JSONObject data = new JSONObject();
            data.put("update", "0");
            data.put("force", "0");
            data.put("packageName", p.optString("PackageName", ""));
            data.put("versionCode", p.optString("VersionCode", ""));
            data.put("versionName", p.optString("VersionName", ""));
            data.put("quickSwitch", "0");
            return success(data);
        }
        case 80: { // cashier info (pay helper's command): the bean balance, no vouchers or kudians
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            JSONObject data = new JSONObject();
            data.put("BeanBalance", a.balance);
            data.put("ExchangeRatio", 100);
            data.put("VoucherChangeAllowed", false);
            data.put("KudianChangeAllowed", false);
            data.put("DeductionDisabled", false);
            data.put("PayMode", 0);
            data.put("Extra", "");
            data.put("Vouchers", a.vouchers);
            data.put("Kudians", a.kudians);
            return success(data);
        }
        case 81: { // pay channel list (pay helper's command)
            if (accountByToken(p.optString("AccessToken", null)) == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            JSONArray channels = new JSONArray();
            String[][] list = {{"AliQrPay", "支付宝扫码"}, {"WeixinQr", "微信扫码"},
                    {"YiBaoCashCardPay", "储蓄卡"}, {"QuickPay", "信用卡"},
                    {"TencentPay", "财付通"}}; // a code with no flow of its own: the cashier's web pay page
            if (weixinWallet) {
                list = java.util.Arrays.copyOf(list, list.length + 1);
                list[list.length - 1] = new String[] {"WeixinWallet", "微信支付"};
            }
            for (String[] c : list) {
                JSONObject channel = new JSONObject();
                channel.put("PayCode", c[0]);
                channel.put("Name", c[1]);
                if (c[0].equals("YiBaoCashCardPay") || c[0].equals("QuickPay")) { // the user's bound cards
                    channel.put("BindCards", boundCards(accountByToken(p.optString("AccessToken")), c[0]));
                }
                channel.put("MarkType", 0);
                channel.put("LowerLimit", 0);
                channel.put("UpperLimit", 0);
                channel.put("Limited", false);
                channel.put("QuotaLeft", -1);
                channel.put("Disabled", false);
                channel.put("PresetAmounts", "10,20,50,100");
                if (c[0].equals("YiBaoCashCardPay")) { // the card input rules: the allowed lengths
                    channel.put("Rules", new JSONObject().put("CardNumberLengths", "16,17,18,19"));
                } else if (c[0].equals("QuickPay")) {
                    channel.put("Rules", new JSONObject().put("CardNumberLengths", "15,16")
                            .put("ValidDateLengths", "4").put("VerifyCodeLengths", "3"));
                }
                channels.put(channel);
            }
            JSONObject data = new JSONObject();
            data.put("PayChannels", channels);
            data.put("DefaultPayCode", "AliQrPay");
            data.put("CurrentPayCode", "");
            return success(data);
        }
        case 82: // bean pay (pay helper's command)
        case 83: // bean + voucher pay
        case 88: // QR order (AliQrPay / WeixinQr)
        case 90: { // bank card: submit the SMS code and pay
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            if (cmd == 90 && !keepCard(a, p)) {
                return error(ERR_CODE, "unknown bound card");
            }
            Order order = new Order();
            order.orderId = "o" + (++seq);
            order.accountId = a.accountId;
            order.params = p;
            orders.put(order.orderId, order);
            JSONObject data = new JSONObject();
            data.put("OrderId", order.orderId);
            long payAmount = p.optLong("PayAmount", 0);
            if (cmd == 88 && "WeixinWallet".equals(p.optString("PayCode"))) {
                return success(weixinAppPay(order, data));
            }
            if (cmd == 88) {
                data.put("QrUrl", baseUrl() + "/h5/pay.html?order=" + order.orderId);
                return success(data);
            }
            // Only the test-set balance can pay. For example, a balance of 500 with PayAmount 300
            // leaves 200 and a paid order, while a card (90) or QR order never pays here. An
            // unpaid order is still recorded and returned with its OrderId.
            if ((cmd == 82 || cmd == 83) && payAmount > 0 && a.balance >= payAmount) {
                // only a balance that a test set pays (with 83 the voucher/kudian CouponId pays the rest)
                a.balance -= payAmount;
                order.paid = true;
                return success(data);
            }
            // unpaid: 380001 balance insufficient, 380004 bank card payment failed
            return new Reply(cmd == 90 ? 380004 : 380001, "not paid", data);
        }
        case 89: { // bank card: send the SMS code (none is sent)
            if (accountByToken(p.optString("AccessToken", null)) == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            // Command 90 never checks an SMS code, so this answers success without storing one.
            return success(new JSONObject());
        }
        case 91: { // bank card: unbind a bound card (BindId)
            Account a = accountByToken(p.optString("AccessToken", null));
            if (a == null) {
                return error(ERR_TOKEN, "token invalid");
            }
            for (int i = 0; i < a.cards.length(); i++) {
                JSONObject card = a.cards.getJSONObject(i);
                if (card.getString("BindId").equals(p.optString("BindId"))
                        && card.getString("PayCode").equals(p.optString("PayCode"))) {
                    a.cards.remove(i);
                    return success(new JSONObject());
                }
            }
            return error(ERR_CODE, "unknown bound card");
        }
        default:
            return handlePay(cmd, p);
        }
    }

    /** The account's cards bound for that channel as the channel list shows them: {BindId, BankName, CardNo (masked)}. */
    private static JSONArray boundCards(Account a, String payCode) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; a != null && i < a.cards.length(); i++) {
            JSONObject card = a.cards.getJSONObject(i);
            if (card.getString("PayCode").equals(payCode)) {
                String number = card.getString("CardNo");
                list.put(new JSONObject().put("BindId", card.getString("BindId")).put("BankName", card.getString("BankName"))
                        .put("CardNo", number.substring(0, 4) + "****" + number.substring(number.length() - 4)));
            }
        }
        return list;
    }

    /**
     * The card of a card payment: a bound one named by its BindId (false if there is none such), or an
     * entered number, which is kept bound from then on.
     */
    private boolean keepCard(Account a, JSONObject p) throws JSONException {
        String bindId = p.optString("BindId", "");
        String number = p.optString("CardNo", "");
        for (int i = 0; i < a.cards.length(); i++) {
            JSONObject card = a.cards.getJSONObject(i);
            if (card.getString("PayCode").equals(p.optString("PayCode"))
                    && (bindId.isEmpty() ? card.getString("CardNo").equals(number) : card.getString("BindId").equals(bindId))) {
                return true;
            }
        }
        // An entered number is stored under a new "b" id from the shared counter; a number shorter
        // than 8 is not stored, yet still passes, because bindId is empty.
        if (bindId.isEmpty() && number.length() >= 8) {
            a.cards.put(new JSONObject().put("BindId", "b" + (++seq)).put("PayCode", p.optString("PayCode"))
                    .put("BankName", p.optString("PayCode").equals("QuickPay") ? "信用卡" : "储蓄卡")
                    .put("CardNo", number).put("Phone", p.optString("Phone")));
        }
        return bindId.isEmpty();
    }

    /**
     * The WeChat app pay order: the parameters its helper app hands to WeChat, signed as WeChat
     * checks them (MD5 of the sorted key=value pairs and the merchant key, upper case).
     */
    private JSONObject weixinAppPay(Order order, JSONObject data) throws JSONException {
        java.util.TreeMap<String, String> req = new java.util.TreeMap<String, String>();
        // the stand-in merchant: its WeChat app id, merchant number and signing key
        req.put("appid", "wx0000000000standin");
        req.put("partnerid", "1000000001");
        // The prepay id is made here from the order id and random hex rather than obtained from
        // WeChat, so WeChat itself knows no such order.
        req.put("prepayid", "wx" + order.orderId + token().substring(0, 12));
        req.put("package", "Sign=WXPay");
        req.put("noncestr", token());
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The TreeMap orders the keys alphabetically, so the signed text reads
        // appid=..&noncestr=..&package=..&partnerid=..&prepayid=..&timestamp=..&key=..; its MD5 is
        // then upper-cased.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            data.put(e.getKey(), e.getValue());
        }
        data.put("sign", md5(text.append("key=stand-in-merchant-key").toString()).toUpperCase());
        return data;
    }

    /**
     * Pay commands: orders are recorded and stay unpaid; balances start at zero.
     */
    private Reply handlePay(int cmd, JSONObject p) throws JSONException {
        String orderId = p.optString("OrderNo", p.optString("OrderId", ""));
        if (!orderId.isEmpty() && orders.containsKey(orderId)) {
            Order order = orders.get(orderId);
            JSONObject data = new JSONObject();
            data.put("OrderNo", order.orderId);
            data.put("OrderStatus", order.paid ? "1" : "0");
            return success(data);
        }
        // Any pay request with Amount, PayChannel or ProductId gets a new order; it reports status
        // "0" until markOrderPaid, since no payment is ever taken.
        if (p.has("Amount") || p.has("PayChannel") || p.has("ProductId")) {
            Order order = new Order();
            order.orderId = "o" + (++seq);
            Account a = accountByToken(p.optString("AccessToken", null));
            order.accountId = a == null ? null : a.accountId;
            order.params = p;
            orders.put(order.orderId, order);
            JSONObject data = new JSONObject();
            data.put("OrderNo", order.orderId);
            data.put("OrderStatus", "0");
            data.put("PayUrl", baseUrl() + "/h5/pay.html?order=" + order.orderId);
            return success(data);
        }
        return error(ERR_UNKNOWN_CMD, "unknown command " + cmd);
    }

    private JSONObject basicConfig() throws JSONException {
        JSONObject data = new JSONObject();
        String pages = baseUrl() + "/h5/";
        data.put("GetPassword_UserBaidu", pages + "getpassword_baidu.html");
        data.put("GetPassword_UserBridetra", pages + "getpassword_bridetra.html");
        data.put("GetPassword_User91", pages + "getpassword_91.html");
        data.put("GetPassword_PayBaidu", pages + "getpassword_paybaidu.html");
        data.put("GetPassword_Pay91", pages + "getpassword_pay91.html");
        data.put("BaiduServicePhone", "4000000000");
        data.put("AnnounceTimeInterval", "60");
        data.put("BaiduUserCssUrl", pages + "user.css");
        data.put("Task_IsOpen", "0");
        data.put("BaiduPhoneAssistant_SiteUrl", pages + "assistant.html");
        data.put("BaiduPassportReigster_Url", pages + "register.html");
        return data;
    }

    private JSONObject realName(Account a) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("IsRealNameAuth", a.realName ? "1" : "0");
        data.put("BaiduOauthID", a.accountId);
        data.put("RealName", a.realNameName == null ? "" : a.realNameName);
        data.put("IdCard", a.idCard == null ? "" : a.idCard);
        data.put("AuthInfo", a.realName ? "verified" : "unverified");
        data.put("RealNameAuthUrl", baseUrl() + "/h5/realname.html");
        data.put("IsEnterCashier", a.realName && isMinor(a.idCard) ? "0" : "1");
        return data;
    }

    /** An 18-digit id card whose birth date (digits 7-14) is less than 18 years ago. */
    private static boolean isMinor(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        try {
            java.time.LocalDate birth = java.time.LocalDate.parse(idCard.substring(6, 14),
                    java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return birth.plusYears(18).isAfter(java.time.LocalDate.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Issues a new access token and answers every login field the clients read. */
    private JSONObject login(Account a) throws JSONException {
        // Each login rotates the token, so the account's previous token stops working at once.
        if (a.accessToken != null) {
            accountsByToken.remove(a.accessToken);
        }
        a.accessToken = token();
        accountsByToken.put(a.accessToken, a);
        JSONObject data = new JSONObject();
        data.put("AccountID", a.accountId);
        data.put("AccountIDType", String.valueOf(a.idType));
        data.put("AutoLoginSign", a.autoLoginSign);
        data.put("AccessToken", a.accessToken);
        data.put("UID", a.accountId);
        data.put("CpUid", a.accountId);
        data.put("AccountName", a.name == null ? "" : a.name);
        data.put("DisplayName", a.name == null ? "" : a.name);
        data.put("BaiduAccessToken", a.accessToken);
        data.put("BaiduOauthID", a.accountId);
        data.put("OAuthUID", a.accountId);
        if (a.bduss != null) {
            data.put("BDUSS", a.bduss);
        }
        data.put("IsGuest", a.guest ? "1" : "0");
        data.put("HasPhoneNum", a.phone != null ? "1" : "0");
        data.put("PhoneNo", a.phone == null ? "" : a.phone);
        data.put("Bind91Email", a.email != null ? "1" : "0");
        return data;
    }

    private Account newAccount() {
        Account a = new Account();
        // Accounts, orders ("o") and bound cards ("b") draw on one counter starting at 1000, so
        // ids rise together and account ids are not consecutive.
        a.accountId = String.valueOf(++seq);
        a.autoLoginSign = token();
        accountsById.put(a.accountId, a);
        return a;
    }

    private void setName(Account a, String name) {
        if (a.name != null) {
            accountsByName.remove(a.name);
        }
        a.name = name;
        accountsByName.put(name, a);
    }

    private void bindPhone(Account a, String phone) {
        if (a.phone != null) {
            accountsByPhone.remove(a.phone);
        }
        a.phone = phone;
        accountsByPhone.put(phone, a);
    }

    private boolean checkCode(String target, String code) {
        if (target == null || code == null || code.isEmpty()) {
            return false;
        }
        String sent = smsCodes.get(target);
        if (sent != null && sent.equals(code)) {
            // A code works once: it is removed after the first match, so reusing it fails.
            smsCodes.remove(target);
            return true;
        }
        return false;
    }

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String code() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String mask(String text) {
        if (text.length() <= 4) {
            return text;
        }
        // For example, 13812345678 shows as 138****78; texts of 4 characters or fewer are returned
        // unmasked.
        return text.substring(0, 3) + "****" + text.substring(text.length() - 2);
    }

    private static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return def;
        }
    }

    // ------------------------------------------------------------------ S1 (unionsdk)

    private JSONObject ok() throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("errorcode", 0);
        answer.put("errormsg", "ok");
        return answer;
    }

    private JSONObject handleUnion(String name, JSONObject request) throws JSONException {
        JSONObject answer = ok();
        String pages = baseUrl() + "/h5/";
        if ("getInfoAfterLogin".equals(name)) { // tag 600
            Account a = accountByToken(request.optString("accesstoken", null));
            if (a == null) {
                answer.put("errorcode", ERR_TOKEN);
                answer.put("errormsg", "token invalid");
                return answer;
            }
            answer.put("sessionid", "s" + a.accountId);
            answer.put("dkuserid", "dk" + a.accountId);
            answer.put("operateUrl", pages + "float.html");
            answer.put("reddot_flag", "0");
            answer.put("reddot_number", "0");
            answer.put("screen_landscape_flag", "0");
            answer.put("download_flag", "0");
            answer.put("package_name", "");
            answer.put("pop_action", "0");
            answer.put("pop_url", pages + "pop.html");
            answer.put("pop_type", "0");
            answer.put("pop_message", "");
            answer.put("pop_message_btn", "");
            answer.put("pop_delay_time", "0");
            answer.put("download_url", baseUrl() + "/apk/game.apk");
            answer.put("download_appname", "game");
            answer.put("download_game_id", "1");
            answer.put("download_size", "1024");
            answer.put("download_game_icon_url", baseUrl() + "/img/icon.png");
            JSONObject floatWindow = new JSONObject();
            floatWindow.put("activityTitle", "");
            floatWindow.put("activityLink", pages + "activity.html");
            floatWindow.put("startTime", "");
            floatWindow.put("endTime", "");
            floatWindow.put("popupFrequency", 0);
            floatWindow.put("popupInterval", 0);
            answer.put("floatWindow", floatWindow);
            answer.put("actionnotice", new JSONArray());
            // The test's fields are applied after the defaults, so they override them.
            putAll(answer, afterLogin);
        } else if ("getErrorNotice".equals(name)) { // tag 110
            JSONObject h5 = new JSONObject();
            h5.put("url", pages + "notice.html");
            answer.put("h5WindowsList", h5);
            answer.put("errornotice", errorNotices);
            answer.put("actionnotice", new JSONArray());
        } else if ("getPictureScreen".equals(name)) { // tag 43
            answer.put("isclosed", "1");
            answer.put("logolist", new JSONArray());
        } else if ("getPictureAdvertising".equals(name)) { // tag 44
            answer.put("adid", "1");
            answer.put("adtype", "1");
            answer.put("imgurl", baseUrl() + "/img/ad.png");
            answer.put("actionurl", pages + "ad.html");
            answer.put("description", "");
            answer.put("visibility", "0");
        } else if ("getAdAfterExit".equals(name)) { // tag 601
            answer.put("adv_type", "0");
            answer.put("hotgame_url", pages + "hotgame.html");
            answer.put("banner", new JSONArray());
            answer.put("recommend", new JSONArray());
            putAll(answer, exitAds);
        } else if ("passiveGetSdkAction".equals(name)) { // tag 604
            answer.put("flag", 0);
            answer.put("taskId", "");
            answer.put("appid", "");
            answer.put("secretId", "");
            answer.put("secretKey", "");
            answer.put("bucket", "");
            putAll(answer, logSwitch);
        } else if (!"cs".equals(name) && !"passiveGetSdkActionState".equals(name)) {
            answer.put("errorcode", ERR_UNKNOWN_CMD);
            answer.put("errormsg", "unknown " + name);
        }
        return answer;
    }

    /** Puts the fields a run set over today's answer. */
    private static void putAll(JSONObject answer, JSONObject set) throws JSONException {
        for (java.util.Iterator<String> keys = set.keys(); keys.hasNext(); ) {
            String key = keys.next();
            answer.put(key, set.get(key));
        }
    }

    // ------------------------------------------------------------------ files

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/h5/")) {
            // Every /h5/ path returns a placeholder page whose heading is the path; for example,
            // /h5/float.html shows float.html.
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
                    + "</title></head><body><h1>" + path.substring(4) + "</h1></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", PNG_1X1);
        } else if (path.startsWith("/apk/")) {
            // The APK is a zip with one plain-text manifest entry and no signature, so it is not
            // an installable package.
            send(exchange, 200, "application/vnd.android.package-archive", apkBytes());
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 1x1 transparent PNG. */
    private static final byte[] PNG_1X1 = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    /** A small zip (an APK is a zip) with one entry. */
    private static byte[] apkBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
        zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
        zip.write("stub".getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ http helpers

    private void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // In HttpExchange, -1 means no body, while 0 would mean chunked, so an empty body must be
        // sent as -1.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                // Only names are URL-decoded; values stay raw, so a '+' in Base64 data stays '+'
                // instead of becoming a space.
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), pair.substring(i + 1));
            }
        }
        return form;
    }
}
