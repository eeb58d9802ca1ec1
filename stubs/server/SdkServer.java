// Stand-in for the SDK's own server (a sign-in and game service): plain code on 127.0.0.1, not the real service.
// It answers every path the SDK requests, with the JSON fields its response classes read and the envelope
// ret/flag/errcode/msg (ret 0 = success): sign-in checks (/auth/*: QQ, chat-app code/token/QR, guest), user info
// (/relation/*), message push, icon menus, ads, anti-addiction (/hope/*), cloud settings (/conf/*), the cloud-game
// and pay commands (/cmd/*), the share-picture upload, the report upload, and the pictures and pages its answers
// link to. Each answer is computed from the request (query string, cookies, POST body) and from the data a run
// books through the public setters (cloud settings, plugin builds, an ad, messages and the pay switch, icon menu
// items, a play-time limit, users not real-name); with nothing booked there are no cloud settings, plugins or ad,
// only the computed messages (sign-in welcome, pay failed), the gift and service menu items, no play-time rule and
// every user but guests real-name. What a later request needs (guest open ids, issued tokens, trace ids, uploaded
// pictures) is kept in memory. Each request answered is printed as one "METHOD path" line and kept in requests().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class SdkServer {
    /** Key the client signs /cmd/ bodies with (its placeholder). */
    static final String HMAC_SECRET = "YOUR_HMAC_SECRET";
    /** Prefix of the key the pay key is sealed with, as the client opens it. */
    static final String MIDAS_KEY_PREFIX = "KEY_PREFIX";

    private final SecureRandom random = new SecureRandom();
    private final String serverSecret = token();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Set<String>> tokens = new ConcurrentHashMap<>();    // open id -> tokens issued or seen
    private final Map<String, String> guests = new ConcurrentHashMap<>();         // device id -> guest open id
    private final Map<String, String> regChannels = new ConcurrentHashMap<>();    // open id -> channel of first sign-in
    private final Map<String, Long> playSeconds = new ConcurrentHashMap<>();      // open id -> play time reported
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final Set<String> traceIds = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();       // uploaded share pictures
    private final Map<String, String> cloudSettings = new ConcurrentHashMap<>();  // "scene|open id" ("" any user) -> sdkConf
    private final Map<Integer, int[]> plugins = new ConcurrentHashMap<>();        // plugin version -> {min host, max host, disabled}
    private final List<Message> messages = new CopyOnWriteArrayList<>();          // messages of the login pull
    private final Map<String, Long> menuItems = Collections.synchronizedMap(new LinkedHashMap<>()); // item -> red point last_ts (0 none)
    private volatile String ad;                                                    // name of the booked ad
    private volatile String payClosed;                                             // message of a closed pay switch
    private final Set<String> notRealName = ConcurrentHashMap.newKeySet();         // open ids booked as not real-name
    private volatile long playLimit = -1;                                          // play seconds allowed, -1: no limit booked
    private HttpServer server;
    private ExecutorService pool;

    public static void main(String[] args) throws Exception {
        new SdkServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    public SdkServer start(int port) throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "sdk-server"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[server] listening on http://127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** Books the cloud settings (sdkConf JSON text) of a scene (0 start, 1 login) for one open id, or for all with null. */
    public void setCloudSettings(int scene, String openId, String sdkConf) {
        cloudSettings.put(scene + "|" + (openId == null ? "" : openId), sdkConf);
    }

    /** Books a plugin build of this version for host versions min..max (file served here), or with disabled its disabling. */
    public void addPlugin(int version, int minHostVersion, int maxHostVersion, boolean disabled) {
        plugins.put(version, new int[]{minHostVersion, maxHostVersion, disabled ? 1 : 0});
    }

    /** Books the ad (picture and page served here, shown from a minute ago to a day ahead). */
    public void setAd(String name) {
        ad = name;
    }

    /** Books a message of the login pull for every user, shown afterSec after it; a bubble text makes it show that bubble when closed. */
    public void addMessage(int type, int showType, int afterSec, String title, String text, String bubbleText) {
        messages.add(new Message("booked" + messages.size(), type, showType, afterSec, title, text, bubbleText));
    }

    /** Books the pay switch of the login pull: closed, with this message toasted at each pay call (null: open). */
    public void setPayClosed(String message) {
        payClosed = message;
    }

    /** Books an icon menu item in both menus (page and picture served here), with a red point of this last_ts if above 0. */
    public void addMenuItem(String name, long lastTs) {
        menuItems.put(name, lastTs);
    }

    /** Books a play-time limit in seconds for every user: once a user's reported play time reaches it, an instruction ends play. */
    public void setPlayTimeLimit(long seconds) {
        playLimit = seconds;
    }

    /** Books the user with this open id as not real-name registered. */
    public void setNotRealName(String openId) {
        notRealName.add(openId);
    }

    /** The requests answered so far, one "METHOD path" line each. */
    public List<String> requests() {
        synchronized (log) { return new ArrayList<>(log); }
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String line = ex.getRequestMethod() + " " + path;
            log.add(line);
            System.out.println("[server] " + line);
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = new HashMap<>();
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) parseInto(q, cookies.replace(';', '&'));
            parseInto(q, ex.getRequestURI().getRawQuery());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/pic/") || path.startsWith("/iconshare/query_icon_logo")) {
                send(ex, 200, "image/png", png(path + q.getOrDefault("appid", "")));
            } else if (path.startsWith("/iconshare/img/")) {
                byte[] pic = pictures.get(path.substring("/iconshare/img/".length()));
                send(ex, pic == null ? 404 : 200, "image/png", pic == null ? new byte[0] : pic);
            } else if (path.startsWith("/plugin/")) {
                int[] plugin = plugins.get((int) parseLong(path.substring(8).replace(".apk", "")));
                send(ex, plugin == null ? 404 : 200, "application/octet-stream", plugin == null ? new byte[0] : pluginFile(path));
            } else if (path.startsWith("/page/")) {
                String html = "<html><body><h3>" + path.substring(6).replaceAll("[^\\w.-]", "") + "</h3></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer(path, q, body, ex, base).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Raw answer(String path, Map<String, String> q, byte[] bytes, HttpExchange ex, String base) throws Exception {
        String body = new String(bytes, StandardCharsets.UTF_8);
        String openId = q.getOrDefault("openid", "");
        switch (path) {
            case "/auth/qq_verify_login": {
                String atk = q.getOrDefault("atk", "");
                if (openId.isEmpty() || atk.isEmpty()) return fail(1001, "openid and atk are required");
                boolean first = !tokens.containsKey(openId);
                keep(openId, atk);
                keep(openId, q.get("ptk"));
                return signIn(openId, "qq", q, base, "first", first ? 1 : 0);
            }
            case "/auth/wx_verify_code": {
                String code = q.getOrDefault("code", "");
                if (code.isEmpty()) return fail(1001, "code is required");
                if (!usedCodes.add(code)) return fail(1003, "code already used");
                // The chat app's code carries its account (URL-safe Base64) before the first "."; a code without one has none.
                int dot = code.indexOf('.');
                String account = dot < 0 ? "" : new String(Base64.getUrlDecoder().decode(code.substring(0, dot)), StandardCharsets.UTF_8);
                String wxOpenId = digest("wx|" + account);
                boolean first = !tokens.containsKey(wxOpenId);
                return wxSignIn(wxOpenId, issue(wxOpenId), issue(wxOpenId), first, q, base);
            }
            case "/auth/wx_verify_login": {
                String atk = q.getOrDefault("atk", ""), rtk = q.getOrDefault("rtk", "");
                if (known(openId, atk)) return wxSignIn(openId, atk, rtk, false, q, base);
                if (known(openId, rtk)) return wxSignIn(openId, issue(openId), rtk, false, q, base);
                return fail(1002, "token not issued by this server");
            }
            case "/auth/wx_scan_code_login": {
                String appId = q.getOrDefault("wx_appid", ""), nonce = q.getOrDefault("noncestr", "");
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                String sign = hex(MessageDigest.getInstance("SHA-1").digest(("appid=" + appId + "&noncestr=" + nonce
                        + "&sdk_ticket=" + serverSecret + "&timestamp=" + ts).getBytes(StandardCharsets.UTF_8)));
                return ok("appid", appId, "openappid", q.getOrDefault("openappid", ""), "scope", q.getOrDefault("scope", ""),
                        "noncestr", nonce, "timestamp", ts, "signature", sign);
            }
            case "/auth/guest_verify_login": {
                String device = q.getOrDefault("deviceid", "");
                String guestId = !openId.isEmpty() ? openId : device.isEmpty() ? null : guests.get(device);
                if (guestId == null) guestId = "G_" + digest("guest|" + device + "|" + token()).substring(0, 24);
                if (!device.isEmpty()) guests.putIfAbsent(device, guestId);
                boolean first = !tokens.containsKey(guestId);
                String openKey = issue(guestId);
                return signIn(guestId, "guest", q, base, "first", first ? 1 : 0,
                        "openid", guestId, "openkey", openKey);
            }
            case "/relation/qq_userinfo": {
                if (!known(openId, q.get("openkey"))) return fail(1002, "openkey not issued for this openid");
                return ok("nickname", nick("qq", openId), "gender", "", "figureurl", base + "/pic/qq_" + openId + ".png",
                        "country", "", "province", "", "city", "");
            }
            case "/relation/wx_userinfo": {
                if (!known(openId, q.get("atk"))) return fail(1002, "atk not issued for this openid");
                return ok("nickname", nick("wx", openId), "openid", openId, "sex", "0", "picture", base + "/pic/wx_" + openId + ".png",
                        "unionid", digest("union|" + openId), "country", "", "province", "", "city", "");
            }
            case "/msg/msg_push": {
                if (!known(openId, q.get("access_token"))) return fail(1002, "access_token not issued for this openid");
                List<Object> items = new ArrayList<>();
                // Ids are joined by "_" and may hold "_" themselves, so an id is looked for between separators.
                String done = "_" + q.getOrDefault("msg_list", "") + "_";
                long end = System.currentTimeMillis() / 1000 + 7 * 86400;
                if ("login".equals(q.get("scene")) && !done.contains("_welcome_" + openId + "_"))
                    items.add(message("welcome_" + openId, "Welcome", "Signed in as " + openId, end));
                if ("afterpayFailed".equals(q.get("scene")))
                    items.add(message("payfail_" + token().substring(0, 8), "Payment failed", "Error code " + q.getOrDefault("pay_errcode", ""), end));
                if (!"login".equals(q.get("scene"))) return ok("data", arr(items.toArray()));
                for (Message m : messages) {
                    if (done.contains("_" + m.id + "_")) continue;
                    String page = base + "/page/msg_" + m.id;
                    List<Object> fields = new ArrayList<>(List.of("message_id", m.id, "message_type", m.type, "show_type", m.showType,
                            "title", m.title, "text", m.text, "show_delay_sec", 0, "show_after_sec", m.afterSec, "show_frequency", 1,
                            "end_time", end, "h5_url", page, "push_button_text", "Open", "push_button_url", page));
                    if (m.bubble != null) fields.addAll(List.of("action_after_close", obj("type", 1, "text", m.bubble)));
                    items.add(obj(fields.toArray()));
                }
                return payClosed == null ? ok("data", arr(items.toArray())) : ok("data", arr(items.toArray()), "pay_data",
                        obj("pay_enable", "0", "message_id", "pay_closed", "message_type", 3, "title", "Pay", "text", payClosed));
            }
            case "/icon/myapp_game_assist_menu": {
                boolean user = known(openId, q.get("access_token"));
                String page = base + "/page/";
                if ("get_game_menu".equals(q.get("cmd"))) {
                    if (!user) return fail(1002, "access_token not issued for this openid");
                    List<Object> list = new ArrayList<>();
                    for (Map.Entry<String, Long> item : menu())
                        list.add(obj("desc", item.getKey(), "jmp_url", page + item.getKey() + "?openid=" + openId, "red_point", redPoint(item)));
                    return ok("data", obj("menu_list", arr(list.toArray())));
                }
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Long> item : menu()) list.add(menuItem(item, base, openId));
                return ok("data", obj("static", obj("icon_can_be_showed", user ? 1 : 0, "menu_tag", q.getOrDefault("menu_tag", ""),
                        "menu_msg_url", page + "messages?openid=" + openId, "yyb_pic_url", base + "/pic/store.png",
                        "menu_list", arr(list.toArray()))));
            }
            case "/ad/getadinfo": {
                // Data is empty unless an ad is booked; only an app that names itself consistently is served.
                if (!q.getOrDefault("openappid", "").equals(q.get("qq_appid"))) return fail(1001, "openappid does not match qq_appid");
                String name = ad;
                long now = System.currentTimeMillis();
                return ok("data", name == null ? obj() : obj("pic_url", base + "/pic/ad_" + name + ".png", "action", base + "/page/ad_" + name,
                        "start_time", now - 60_000, "end_time", now + 86_400_000));
            }
            case "/hope/judgeTiming": {
                // The play time reported is kept per user and held against the booked limit.
                long played = playSeconds.merge(openId, parseLong(q.get("duration")), Long::sum);
                String trace = trace();
                return ok("traceId", trace, "context", q.getOrDefault("context", ""), "duration", played, "instructions", limit(openId));
            }
            case "/hope/queryCertification": {
                // The open id travels in the common "openid" (the client passes its context there).
                if (!known(openId, q.get("atk"))) return fail(1002, "atk not issued for this openid");
                // Guests and the users booked as not real-name are not real-name registered.
                int named = "7".equals(q.get("loginplatform")) || notRealName.contains(openId) ? 0 : 1;
                return ok("traceId", trace(), "certInfo", obj("isRealName", named, "adultType", named));
            }
            case "/hope/reportExecute":
                if (!traceIds.contains(q.getOrDefault("instrTraceId", ""))) return fail(1004, "trace id not issued by this server");
                return ok("ruleName", q.getOrDefault("ruleName", ""), "execTime", q.getOrDefault("execTime", ""));
            case "/conf/update_conf": {
                // The settings booked for the scene and this user, else for the scene; none booked: sdkConf is empty and the
                // settings stay those of the client.
                String scene = String.valueOf(parseLong(q.get("scene")));
                String conf = cloudSettings.getOrDefault(scene + "|" + openId, cloudSettings.getOrDefault(scene + "|", ""));
                return ok("sdkConf", conf, "scene", parseLong(q.get("scene")), "qq_appid", q.getOrDefault("qq_appid", ""));
            }
            case "/conf/sync_conf": {
                // The plugin builds booked (none: an empty list).
                List<Object> list = new ArrayList<>();
                for (Map.Entry<Integer, int[]> p : plugins.entrySet()) {
                    String file = "/plugin/" + p.getKey() + ".apk";
                    list.add(obj("plugin_version", p.getKey(), "plugin_min_host_version", p.getValue()[0], "plugin_max_host_version", p.getValue()[1],
                            "plugin_disable", p.getValue()[2], "plugin_download_url", base + file, "plugin_md5",
                            hex(MessageDigest.getInstance("MD5").digest(pluginFile(file))), "plugin_random_time", 0));
                }
                return ok("configs", obj("plugin", arr(list.toArray())));
            }
            case "/cmd/CloudCheckLoginV2": {
                if (!signed(ex, path, body)) return cmdFail(4001, "digest mismatch");
                String host = field(body, "hostUserID");
                if (host.isEmpty()) return cmdFail(4002, "hostUserID is required");
                keep(host, field(body, "cloudPayToken"));
                String pf = "yybcloudgame-" + field(body, "channel") + "-android";
                return cmdOk(obj("ret", 0, "errmsg", "", "pf", pf, "pfKey", hmacHex(serverSecret, host + "|" + pf)));
            }
            case "/cmd/QQCodeLogin": {
                if (!signed(ex, path, body)) return cmdFail(4001, "digest mismatch");
                String code = field(body, "loginCode");
                if (code.isEmpty()) return cmdFail(4002, "loginCode is required");
                if (!usedCodes.add(code)) return cmdFail(4003, "loginCode already used");
                String qqOpenId = digest("qq|" + field(body, "appID") + "|" + openId);
                return cmdOk(obj("ret", 0, "errmsg", "", "openID", qqOpenId, "accessToken", issue(qqOpenId),
                        "refreshToken", issue(qqOpenId), "payToken", issue(qqOpenId), "expiresIn", 7776000));
            }
            case "/cmd/GetMidasOfferid": {
                String user = field(body, "openid");
                if (!known(user, field(body, "openkey"))) return cmdFail(1002, "openkey not issued for this openid");
                String midasToken = token().substring(0, 6);
                String key = token().substring(0, 16);
                Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec((MIDAS_KEY_PREFIX + midasToken).getBytes(StandardCharsets.UTF_8), "AES"));
                return cmdOk(obj("offerid", field(body, "appid"), "midasToken", midasToken,
                        "midasKey", hex(aes.doFinal(key.getBytes(StandardCharsets.UTF_8)))));
            }
            case "/cmd/PayInfoEncode": {
                String user = field(body, "openid"), appId = field(body, "appid"), info = field(body, "payInfo"), ts = field(body, "timestamp");
                String md5 = hex(MessageDigest.getInstance("MD5").digest((field(body, "imei") + user + appId + info + ts).getBytes(StandardCharsets.UTF_8)));
                if (!md5.equalsIgnoreCase(field(body, "md5"))) return cmdFail(1005, "md5 mismatch");
                return cmdOk(obj("payInfoVertifyMsg", obj("openid", user, "appid", appId, "payInfo", info, "timestamp", ts,
                        "sign", hmacHex(serverSecret, user + "|" + appId + "|" + info + "|" + ts))));
            }
            case "/iconshare/share_info": {
                Map<String, String> form = multipart(bytes, ex.getRequestHeaders().getFirst("Content-Type"));
                byte[] image = form.getOrDefault("image", "").getBytes(StandardCharsets.ISO_8859_1);
                if (image.length == 0) return fail(1006, "no image in the upload");
                String id = hex(MessageDigest.getInstance("SHA-256").digest(image)).substring(0, 24) + ".png";
                pictures.put(id, image);
                return ok("data", obj("imgUrl", base + "/iconshare/img/" + id, "openid", form.getOrDefault("openid", ""),
                        "shareType", form.getOrDefault("shareType", "")));
            }
            case "/w.cgi": {
                Map<String, String> form = new HashMap<>();
                parseInto(form, body);
                int records = 0;
                while (form.containsKey(records + "_3")) records++;
                return ok("count", records, "appid", form.getOrDefault("appid", ""));
            }
            default:
                return fail(404, "no such path: " + path);
        }
    }

    // ---- sign-in answers ----

    private Raw signIn(String openId, String platform, Map<String, String> q, String base, Object... more) {
        String channel = q.getOrDefault("channel", q.getOrDefault("channel_id", "")), regChannel = q.get("regChannel");
        boolean hope = "1".equals(q.get("client_hope_switch"));
        regChannels.putIfAbsent(openId, regChannel == null || regChannel.isEmpty() ? channel : regChannel);
        String pf = platform + "_m-" + channel + "-android-" + regChannels.get(openId);
        List<Object> fields = new ArrayList<>(List.of("regChannel", regChannels.get(openId), "pf", pf,
                "pfKey", hmacHex(serverSecret, openId + "|" + pf), "nick_name", nick(platform, openId),
                "judgeLoginData", hope ? obj("ret", 0, "msg", "", "traceId", trace(), "context", "", "instructions", limit(openId)).toString() : ""));
        // A user not real-name is sent to the real-name page; once the client asks again as a visitor, it is let in as one.
        if (hope && notRealName.contains(openId))
            fields.addAll(List.of("visitorLoginData", obj("visitorSwitch", 1, "visitorLoginUrl", base + "/page/realname?openid=" + openId,
                    "visitorLoginState", "1".equals(q.get("visitor_switch")) ? 1 : 0).toString()));
        fields.addAll(List.of(more));
        return ok(fields.toArray());
    }

    private Raw wxSignIn(String openId, String atk, String rtk, boolean first, Map<String, String> q, String base) {
        keep(openId, atk);
        keep(openId, rtk);
        return signIn(openId, "wx", q, base, "first", first ? 1 : 0, "openid", openId,
                "atk", atk, "atk_expire", 7200, "rtk", rtk);
    }

    /** The instructions for a user whose play time has reached the booked limit: one that ends play, else none. */
    private Raw limit(String openId) {
        if (playLimit < 0 || playSeconds.getOrDefault(openId, 0L) < playLimit) return arr();
        return arr(obj("type", 2, "title", "Play time is over", "msg", "Today's " + playLimit + " s of play are used up",
                "modal", 1, "ruleFamily", "playtime"));
    }

    private static Raw message(String id, String title, String text, long end) {
        return obj("message_id", id, "message_type", 3, "show_type", 0, "title", title, "text", text,
                "show_delay_sec", 0, "show_after_sec", 0, "show_frequency", 1, "end_time", end);
    }

    private static Raw menuItem(Map.Entry<String, Long> item, String base, String openId) {
        String name = item.getKey();
        return obj("uniq_id", name, "title", name, "jmp_url", base + "/page/" + name + "?openid=" + openId,
                "pic_url", base + "/pic/menu_" + name + ".png", "red_point", item.getValue() > 0
                        ? obj("show_me", 1, "has_red", 1, "id", name, "last_ts", String.valueOf(item.getValue())) : obj("show_me", 1, "has_red", 0));
    }

    /** The menu: gift and service, then the items booked (one booked under a given name replaces it). */
    private List<Map.Entry<String, Long>> menu() {
        Map<String, Long> all = new LinkedHashMap<>();
        all.put("gift", 0L);
        all.put("service", 0L);
        synchronized (menuItems) { all.putAll(menuItems); }
        return new ArrayList<>(all.entrySet());
    }

    private static Raw redPoint(Map.Entry<String, Long> item) {
        return item.getValue() > 0 ? obj("has_red", 1, "id", item.getKey(), "last_ts", String.valueOf(item.getValue())) : obj("has_red", 0);
    }

    /** The file of a plugin build: its bytes are made from its path. */
    private static byte[] pluginFile(String path) {
        return ("plugin build " + path).getBytes(StandardCharsets.UTF_8);
    }

    private record Message(String id, int type, int showType, int afterSec, String title, String text, String bubble) { }

    private static String nick(String platform, String openId) {
        return platform + "_" + (openId.length() > 6 ? openId.substring(0, 6) : openId);
    }

    // ---- what is kept ----

    private void keep(String openId, String token) {
        if (openId != null && !openId.isEmpty() && token != null && !token.isEmpty())
            tokens.computeIfAbsent(openId, k -> ConcurrentHashMap.newKeySet()).add(token);
    }

    private String issue(String openId) {
        String t = token();
        keep(openId, t);
        return t;
    }

    private boolean known(String openId, String token) {
        Set<String> set = tokens.get(openId == null ? "" : openId);
        return set != null && token != null && set.contains(token);
    }

    private String trace() {
        String t = "T" + token().substring(0, 20);
        traceIds.add(t);
        return t;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    // ---- the /cmd/ envelope and signature ----

    private static Raw cmdOk(Raw data) {
        return obj("ret", 0, "flag", 0, "errcode", 0, "msg", "", "code", 0, "errmsg", "", "data", data);
    }

    private static Raw cmdFail(int code, String msg) {
        return obj("ret", 1, "flag", code, "errcode", code, "msg", msg, "code", code, "errmsg", msg);
    }

    private static boolean signed(HttpExchange ex, String path, String body) throws Exception {
        String ts = ex.getRequestHeaders().getFirst("Auth-Request-Time");
        String digest = ex.getRequestHeaders().getFirst("Auth-Secret-Digest");
        String text = String.join("\n", "POST", path, "json", "ysdk", ts, body);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(HMAC_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return digest != null && digest.trim().equals(Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8))));
    }

    // ---- request reading ----

    private static void parseInto(Map<String, String> map, String query) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.trim().isEmpty() || eq <= 0) continue;
            String key = URLDecoder.decode(pair.substring(0, eq).trim(), StandardCharsets.UTF_8);
            map.put(key, URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A top-level field of a JSON body, as text ("" when absent). */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))").matcher(json);
        if (!m.find()) return "";
        if (m.group(1) == null) return m.group(2);
        StringBuilder sb = new StringBuilder();
        String s = m.group(1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) { sb.append(c); continue; }
            char n = s.charAt(++i);
            if (n == 'u') { sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
            else sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 't' ? '\t' : n == 'b' ? '\b' : n == 'f' ? '\f' : n);
        }
        return sb.toString();
    }

    /** Parts of a multipart/form-data body by name; values as ISO-8859-1 text, so file bytes survive. */
    private static Map<String, String> multipart(byte[] body, String contentType) {
        Map<String, String> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            String value = part.substring(head + 4);
            parts.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return parts;
    }

    private static long parseLong(String s) {
        try { return Long.parseLong(s); } catch (Exception e) { return 0; }
    }

    // ---- answers ----

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    /** A 64 x 64 picture whose colour is made from the name it is asked for. */
    private static byte[] png(String name) throws java.io.IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String digest(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))).substring(0, 32).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hmacHex(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---- a tiny JSON writer ----

    /** JSON text already written; strings, numbers and booleans are written by obj/arr. */
    static final class Raw {
        final String text;
        Raw(String text) { this.text = text; }
        @Override public String toString() { return text; }
    }

    private static Raw ok(Object... fields) {
        Object[] all = new Object[fields.length + 8];
        System.arraycopy(new Object[]{"ret", 0, "flag", 0, "errcode", 0, "msg", "ok"}, 0, all, 0, 8);
        System.arraycopy(fields, 0, all, 8, fields.length);
        return obj(all);
    }

    private static Raw fail(int flag, String msg) {
        return obj("ret", 1, "flag", flag, "errcode", flag, "msg", msg);
    }

    static Raw obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i + 1 < kv.length; i += 2)
            sb.append(i == 0 ? "" : ",").append(value(kv[i])).append(':').append(value(kv[i + 1]));
        return new Raw(sb.append('}').toString());
    }

    static Raw arr(Object... items) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.length; i++) sb.append(i == 0 ? "" : ",").append(value(items[i]));
        return new Raw(sb.append(']').toString());
    }

    private static String value(Object v) {
        if (v instanceof Raw || v instanceof Number || v instanceof Boolean) return String.valueOf(v);
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(v == null ? "" : v).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
