// Stand-in for the game's HTTP server (API api/v1/*, replay view/{pid}) and for the cloud storage that the
// upload SDK posts avatars to (form upload at /, files served under files/); state in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpStandIn {
    static final String API = "/api/v1/";
    static final String[][] STOCKS = {{"600312", "华远制造"}, {"601538", "东川电力"}, {"000937", "海宁银行"},
            {"002417", "天穹医药"}, {"300186", "青岚科技"}, {"600745", "北辰物流"}};
    static final String[] LVL_NAMES = {"股市新手", "初级散户", "中级散户", "高级散户", "操盘手", "基金经理", "股神"};
    static final long[] PACK_COIN = {2000, 7000, 12000}, PACK_FEN = {600, 1800, 3000};
    static final String QQ_GROUP_KEY = "k7dR2pQx9LmB3vYt";

    /** One account; non-transient fields are the JSON of User/DetailUser (and the base of KlineGamePlayer). */
    static class Acct {
        String uid, nickname, picture, lvl_name, phone, country_code = "86";
        long coin, exp_up_need = 100, exp_current, single_win_count, single_fail_count, pk_win_count, pk_fail_count;
        boolean is_bind_phone;
        int medal_gold, medal_silver, medal_copper, vip_lvl, lvl = 1, week_win_count, p_win_count;
        transient String udid, pwd, lastCheckin, week, bestDay;
        transient int streak, lastAward;
        transient long weekCoin;
        transient float bestRoi;
        transient boolean bot;
        transient List<JsonObject> conversations = new ArrayList<>();
    }

    static class Game {
        String pkid, owner;
        JsonObject ready;
        Map<String, JsonElement[]> results = new LinkedHashMap<>(); // uid -> {player, control}
    }

    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    static class Req {
        Matcher m;
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>(); // file parts of a multipart form
        Acct me;
        String p(String k) { return form.get(k); }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    static class Route {
        String method; Pattern pattern; Handler h;
        Route(String method, String regex, Handler h) { this.method = method; this.pattern = Pattern.compile(regex); this.h = h; }
    }

    private final Gson gson = new Gson();
    private final Random rnd = new Random();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Acct> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> upTokens = new HashSet<>();
    private final Map<String, Game> games = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private String base;
    private int nextUid, nextGame = 1;
    private long nextCid = 1;
    private int patch, bars;
    private String tradeAccount, serviceReply;
    private boolean waiting, xgame, igame;

    /** Starts on a free loopback port; its threads are daemons so they never keep the JVM alive. */
    static HttpStandIn start() throws Exception {
        HttpStandIn s = new HttpStandIn();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", s::serve);
        server.setExecutor(Executors.newFixedThreadPool(4, run -> { Thread t = new Thread(run, "http-stand-in"); t.setDaemon(true); return t; }));
        Thread starter = new Thread(server::start); // the dispatcher thread inherits daemon from its creator
        starter.setDaemon(true);
        starter.start();
        starter.join();
        s.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        s.reset();
        return s;
    }

    public String baseUrl() { return base; }

    // ---- setters for state only the server controls ----

    /** Flags answered by query/waiting (a PK room, an x-game, a gift game waiting for the player). */
    public synchronized void setWaiting(boolean waiting, boolean xgame, boolean igame) {
        this.waiting = waiting; this.xgame = xgame; this.igame = igame;
    }

    /** The user name every player has at the real-trading partner ("" = no account; the partner tells the real server). */
    public synchronized void setTradeAccount(String tradeAccount) { this.tradeAccount = tradeAccount; }

    /** Daily bars of the games dealt from now on (100 at start). */
    public synchronized void setBars(int bars) { this.bars = bars; }

    /** Patch number system/check offers (0 at start: nothing above the installed version 1). */
    public synchronized void setPatch(int patch) { this.patch = patch; }

    /** What the customer service answers to each feedback message from now on (null: nothing). */
    public synchronized void setServiceReply(String serviceReply) { this.serviceReply = serviceReply; }

    /** Customer service answers in the feedback conversation of uid. */
    public synchronized void reply(String uid, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("is_service_msg", true); c.addProperty("cid", nextCid++);
        c.addProperty("nickname", "客服"); c.addProperty("content", content);
        users.get(uid).conversations.add(c);
    }

    /** Back to a fresh server: only the stand-in players, no users, games, files or flags. */
    public synchronized void reset() {
        users.clear(); tokens.clear(); upTokens.clear(); games.clear(); files.clear();
        patch = 0; bars = 100; tradeAccount = ""; serviceReply = null; waiting = xgame = igame = false; nextUid = 10001; nextCid = 1;
        Random r = new Random(7);
        String[] names = {"牛市老王", "追涨小李", "价值投资者", "短线猎手", "K线达人", "稳健派", "满仓侠", "波段王",
                "抄底专家", "龙头战法", "趋势交易员", "长线持有"};
        for (int i = 0; i < names.length; i++) {
            Acct a = new Acct();
            a.uid = String.valueOf(90001 + i); a.nickname = names[i]; a.bot = true;
            a.coin = 500 + r.nextInt(40000); a.vip_lvl = r.nextInt(5) == 0 ? 1 + r.nextInt(3) : 0;
            a.medal_gold = r.nextInt(8); a.medal_silver = r.nextInt(10); a.medal_copper = r.nextInt(12);
            a.single_win_count = r.nextInt(200); a.single_fail_count = r.nextInt(150);
            a.pk_win_count = r.nextInt(80); a.pk_fail_count = r.nextInt(80); a.p_win_count = (int) (a.single_win_count + a.pk_win_count);
            addExp(a, r.nextInt(4000));
            users.put(a.uid, a);
        }
    }

    // ---- for the socket-game stand-in ----

    /** A fresh stock game (KlineGameReady JSON without players), kept for replay under its pkid. */
    public synchronized JsonObject newGame() { return newGame(null).deepCopy(); }

    /** The account of uid as KlineGamePlayer JSON base (null if unknown); uidOf maps a login token to its uid. */
    public synchronized JsonObject player(String uid) { Acct a = users.get(uid); return a == null ? null : tree(a); }

    public synchronized String uidOf(String token) { return tokens.get(token); }

    /** Settles a multi-player result: its earn_coin/earn_exp go to the account, rank_type 1 counts a win; kept for replay. */
    public synchronized void saveResult(String pkid, String uid, JsonObject player, JsonArray control) {
        Acct a = users.get(uid);
        Game g = games.get(pkid);
        if (a == null || g == null) return;
        settle(a, num(player, "earn_coin"), num(player, "earn_exp"), num(player, "rank_type") == 1, false);
        g.results.put(uid, new JsonElement[]{player.deepCopy(), control == null ? new JsonArray() : control.deepCopy()});
    }

    // ---- HTTP ----

    private HttpStandIn() {
        // accounts
        route("POST", "account/reg/fast", r -> {
            String udid = need(r, "udid");
            Acct a = users.values().stream().filter(u -> udid.equals(u.udid)).findFirst().orElse(null);
            return login(a != null ? a : newUser(udid, null, null));
        });
        route("POST", "account/login", r -> {
            if ("0".equals(r.p("type"))) return login(me(r));
            Acct a = byPhone(need(r, "phone"));
            if (a == null) throw new Fail(404, "该手机号未注册");
            if (!need(r, "pwd").equals(a.pwd)) throw new Fail(400, "密码错误");
            if (r.p("udid") != null) a.udid = r.p("udid");
            return login(a);
        });
        route("POST", "account/reg", r -> {
            String phone = need(r, "phone");
            if (byPhone(phone) != null) throw new Fail(400, "该手机号已注册");
            return login(newUser(r.p("udid"), phone, need(r, "pwd")));
        });
        route("POST", "account/reset", r -> {
            Acct a = byPhone(need(r, "phone"));
            if (a == null) throw new Fail(404, "该手机号未注册");
            a.pwd = need(r, "pwd");
            return login(a);
        });
        route("POST", "account/bind", r -> {
            Acct a = users.get(need(r, "uid")), other = byPhone(need(r, "phone"));
            if (a == null || a.bot) throw new Fail(404, "用户不存在");
            if (other != null && other != a) throw new Fail(400, "该手机号已绑定其他账号");
            a.phone = r.p("phone"); a.pwd = need(r, "pwd"); a.is_bind_phone = true;
            return msg("绑定成功");
        });
        route("POST", "account/purchase/pingpp", r -> {
            me(r);
            String channel = need(r, "channel_type");
            int type = Integer.parseInt(need(r, "type"));
            if (!channel.equals("wx") && !channel.equals("alipay") || type < 0 || type > 2) throw new Fail(400, "不支持的支付方式");
            JsonObject c = new JsonObject(); // an unpaid charge, which the app hands to the payment screen
            c.addProperty("id", "ch_" + hex(16)); c.addProperty("object", "charge"); c.addProperty("paid", false);
            c.addProperty("channel", channel); c.addProperty("amount", PACK_FEN[type]); c.addProperty("subject", PACK_COIN[type] + "金币");
            return c;
        });
        // users
        route("GET", "users/(\\w+)/info", r -> obj("user", tree(user(r, false))));
        route("POST", "users/(\\w+)/update", r -> {
            Acct a = user(r, true);
            String nick = r.p("nickname"), pic = r.p("picture");
            if (nick != null && (nick.trim().isEmpty() || nick.length() > 20)) throw new Fail(400, "昵称不合法");
            if (nick != null) a.nickname = nick.trim();
            if (pic != null) a.picture = pic;
            return msg("修改成功");
        });
        route("GET", "users/(\\w+)/checkin", r -> checkin(user(r, true), false));
        route("POST", "users/(\\w+)/checkin", r -> checkin(user(r, true), true));
        // system
        route("GET", "system/check", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("patch", patch); o.addProperty("name", "1." + patch);
            o.addProperty("details", patch > 1 ? "版本 1." + patch + "：修复问题，提升稳定性" : "");
            o.addProperty("url", base + "page/update");
            return o;
        });
        route("GET", "system/qqgroup", r -> { JsonObject o = new JsonObject(); o.addProperty("qqgroup_key_a", QQ_GROUP_KEY); return o; });
        route("GET", "system/conversations", r -> {
            JsonArray list = new JsonArray();
            me(r).conversations.forEach(list::add);
            return obj("conversations", list);
        });
        route("POST", "system/conversation", r -> {
            Acct a = me(r);
            String content = r.p("content");
            if (content == null || content.trim().isEmpty()) throw new Fail(400, "内容不能为空");
            JsonObject c = new JsonObject();
            c.addProperty("is_service_msg", false); c.addProperty("cid", nextCid++);
            c.addProperty("nickname", a.nickname); c.addProperty("content", content);
            a.conversations.add(c);
            if (serviceReply != null) reply(a.uid, serviceReply);
            return obj("conversation", c.deepCopy());
        });
        // games
        route("GET", "trade/index", r -> {
            me(r);
            JsonObject e = new JsonObject();
            e.addProperty("username", tradeAccount);
            e.addProperty("intro", "开通实盘账户，用你在K线练习中的操作水平去交易真实市场。开户免费，入金前可先用模拟账户熟悉规则。");
            e.addProperty("reg_url", base + "page/reg");
            e.addProperty("download_url", base + "page/download");
            return obj("etoro", e);
        });
        route("GET", "single/start", r -> {
            Acct a = me(r);
            JsonObject ready = newGame(a.uid);
            JsonArray players = new JsonArray();
            JsonObject p = tree(a);
            p.addProperty("online", true); p.addProperty("game_coin", a.coin);
            players.add(p);
            ready.add("players", players);
            return ready.deepCopy();
        });
        route("POST", "single/upload", r -> upload(r));
        route("GET", "rank/list", r -> rank(r));
        route("GET", "query/waiting", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("waiting", waiting); o.addProperty("xgame", xgame); o.addProperty("igame", igame);
            return o;
        });
        // outside api/v1/
        routes.add(new Route("GET", "/view/(\\w+)", r -> replay(r)));
        // the upload SDK's form upload: fields token, key and file
        routes.add(new Route("POST", "/", r -> {
            // Only checks that login here handed out this token. The storage service also verifies
            // the token's signature and rejects it once the policy deadline has passed.
            if (!upTokens.contains(need(r, "token"))) throw new Fail(401, "bad token");
            // The key is required here. The storage service accepts a form without one and then
            // names the file after its hash.
            String key = need(r, "key");
            byte[] file = r.files.get("file");
            // Failures leave through serve as a JSON object with a "msg" field, while the storage
            // service reports errors under an "error" field.
            if (file == null) throw new Fail(400, "file is missing");
            files.put(key, file);
            JsonObject o = new JsonObject();
            // The hash is the plain hex SHA-1 of the file, not the storage service's own Base64
            // etag format, so it cannot be compared with hashes that service gives.
            o.addProperty("key", key); o.addProperty("hash", digest(file));
            return new Object[]{200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8)};
        }));
        routes.add(new Route("GET", "/files/(.+)", r -> {
            byte[] b = files.get(URLDecoder.decode(r.m.group(1), "UTF-8"));
            if (b == null) throw new Fail(404, "文件不存在");
            String type = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "image/png"
                    : b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg" : "application/octet-stream";
            return new Object[]{200, type, b};
        }));
        routes.add(new Route("GET", "/page/(launch|reg|download|update)", r -> {
            String title = Map.of("launch", "今日消息 " + LocalDate.now(), "reg", "实盘开户", "download", "实盘交易客户端",
                    "update", "新版本 1." + patch).get(r.m.group(1));
            String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3></body></html>";
            return new Object[]{200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
        }));
    }

    private void route(String method, String path, Handler h) { routes.add(new Route(method, API + path, h)); }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object res = dispatch(ex);
            if (res instanceof Object[]) {
                Object[] raw = (Object[]) res;
                status = (Integer) raw[0]; type = (String) raw[1]; out = (byte[]) raw[2];
            } else {
                out = gson.toJson(obj("result", (JsonElement) res)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = gson.toJson(obj("msg", new com.google.gson.JsonPrimitive(f.getMessage()))).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = gson.toJson(obj("msg", new com.google.gson.JsonPrimitive(String.valueOf(e)))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private synchronized Object dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        for (Route rt : routes) {
            Matcher m = rt.pattern.matcher(path);
            if (!m.matches() || !rt.method.equals(ex.getRequestMethod())) continue;
            Req r = new Req();
            r.m = m;
            byte[] body = ex.getRequestBody().readAllBytes();
            parseForm(ex.getRequestURI().getRawQuery(), r.form);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) parseMultipart(body, type, r);
            else parseForm(new String(body, StandardCharsets.UTF_8), r.form);
            String token = ex.getRequestHeaders().getFirst("AccessToken");
            r.me = token == null ? null : users.get(tokens.get(token));
            return rt.h.handle(r);
        }
        throw new Fail(404, "not found: " + path);
    }

    private static void parseForm(String s, Map<String, String> form) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String type, Req r) throws IOException {
        DefaultFullHttpRequest req = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, "/", Unpooled.wrappedBuffer(body));
        req.headers().set("Content-Type", type);
        HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), req, StandardCharsets.UTF_8);
        try {
            for (InterfaceHttpData d : decoder.getBodyHttpDatas()) {
                if (d instanceof FileUpload) r.files.put(d.getName(), ((FileUpload) d).get());
                else if (d instanceof Attribute) r.form.put(d.getName(), ((Attribute) d).getValue());
            }
        } finally {
            decoder.destroy();
        }
    }

    // ---- accounts ----

    private Acct newUser(String udid, String phone, String pwd) {
        Acct a = new Acct();
        a.uid = String.valueOf(nextUid++);
        a.nickname = "玩家" + a.uid;
        a.udid = udid; a.phone = phone; a.pwd = pwd; a.is_bind_phone = phone != null;
        a.coin = 1000;
        addExp(a, 0);
        users.put(a.uid, a);
        return a;
    }

    private JsonObject login(Acct a) {
        String token = hex(16);
        tokens.put(token, a.uid);
        JsonObject o = obj("user", tree(a));
        o.addProperty("token", token);
        // an upload token as the SDK reads it: access key, signature, URL-safe Base64 of the put policy
        String policy = "{\"scope\":\"avatars\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // The middle part is random hex, not the HMAC-SHA1 signature of the encoded policy under a
        // secret key that the storage service's tokens carry.
        String upToken = "standin:" + hex(10) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        upTokens.add(upToken);
        o.addProperty("qn_token", upToken);
        o.addProperty("qn_urlpre", base + "files/");
        o.addProperty("launch_url", base + "page/launch");
        return o;
    }

    private Acct byPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    private static Acct me(Req r) {
        if (r.me == null) throw new Fail(401, "登录已失效，请重新登录");
        return r.me;
    }

    /** The user of the path; own=true also requires the caller's token to belong to that user. */
    private Acct user(Req r, boolean own) {
        Acct a = users.get(r.m.group(1));
        if (a == null) throw new Fail(404, "用户不存在");
        if (own && me(r) != a) throw new Fail(403, "无权操作");
        return a;
    }

    private static void addExp(Acct a, long exp) {
        a.exp_current += exp;
        while (a.exp_current >= a.exp_up_need) { a.exp_current -= a.exp_up_need; a.lvl++; a.exp_up_need = 100L * a.lvl; }
        a.lvl_name = LVL_NAMES[Math.min(a.lvl, LVL_NAMES.length) - 1];
    }

    /** Starts a new week's counters; the stand-in players get a week of their own. */
    private Acct roll(Acct a) {
        LocalDate d = LocalDate.now();
        String wk = d.get(IsoFields.WEEK_BASED_YEAR) + "-" + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        if (!wk.equals(a.week)) {
            a.week = wk;
            Random r = new Random((a.uid + wk).hashCode());
            a.week_win_count = a.bot ? r.nextInt(25) : 0;
            a.weekCoin = a.bot ? r.nextInt(4000) : 0;
        }
        return a;
    }

    private void settle(Acct a, long coin, long exp, boolean win, boolean single) {
        roll(a);
        a.coin = Math.max(0, a.coin + coin);
        a.weekCoin += coin;
        addExp(a, exp);
        if (win) { a.week_win_count++; a.p_win_count++; }
        if (single) { if (win) a.single_win_count++; else a.single_fail_count++; }
        else { if (win) a.pk_win_count++; else a.pk_fail_count++; }
    }

    private JsonObject checkin(Acct a, boolean claim) {
        LocalDate today = LocalDate.now();
        boolean done = today.toString().equals(a.lastCheckin);
        int streak = done ? a.streak : today.minusDays(1).toString().equals(a.lastCheckin) ? a.streak + 1 : 1;
        int coin = done ? a.lastAward : 50 * Math.min(streak, 7);
        if (claim) {
            if (done) throw new Fail(400, "今天已经签到过了");
            a.lastCheckin = today.toString(); a.streak = streak; a.lastAward = coin; a.coin += coin;
            done = true;
        }
        JsonObject award = new JsonObject();
        award.addProperty("coin", coin);
        JsonObject o = obj("award", award);
        o.addProperty("is_checkin", done);
        return o;
    }

    // ---- games ----

    /** Trading-day bars of a random walk with volume, and MACD(12,26,9), KDJ(9,3,3), BOLL(20,2) from them. */
    private JsonObject newGame(String owner) {
        int n = bars;
        String[] stock = STOCKS[rnd.nextInt(STOCKS.length)];
        LocalDate d = LocalDate.now().minusDays(200 + rnd.nextInt(2500));
        double c = 5 + rnd.nextDouble() * 45, baseVol = 2e6 + rnd.nextDouble() * 3e7;
        double[] cl = new double[n], hi = new double[n], lo = new double[n];
        String[] dates = new String[n];
        JsonArray kline = new JsonArray();
        for (int i = 0; i < n; i++) {
            do d = d.plusDays(1); while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY);
            double ret = Math.max(-0.1, Math.min(0.1, 0.0005 + rnd.nextGaussian() * 0.02));
            double o = roundCents(c * (1 + Math.max(-0.09, Math.min(0.09, rnd.nextGaussian() * 0.006))));
            cl[i] = roundCents(c * (1 + ret));
            hi[i] = roundCents(Math.max(o, cl[i]) * (1 + Math.abs(rnd.nextGaussian()) * 0.01));
            lo[i] = roundCents(Math.min(o, cl[i]) * (1 - Math.abs(rnd.nextGaussian()) * 0.01));
            dates[i] = d.toString();
            JsonArray row = new JsonArray();
            row.add(dates[i]); row.add(o); row.add(cl[i]); row.add(hi[i]); row.add(lo[i]);
            row.add((long) (baseVol * Math.exp(rnd.nextGaussian() * 0.35) * (1 + 8 * Math.abs(ret))));
            kline.add(row);
            c = cl[i];
        }
        JsonArray macd = new JsonArray(), kdj = new JsonArray(), boll = new JsonArray();
        double e12 = cl[0], e26 = cl[0], dea = 0, k = 50, dd = 50;
        for (int i = 0; i < n; i++) {
            e12 = e12 + 2.0 / 13 * (cl[i] - e12);
            e26 = e26 + 2.0 / 27 * (cl[i] - e26);
            double dif = e12 - e26;
            dea = dea + 2.0 / 10 * (dif - dea);
            macd.add(row(dates[i], "MACD", 2 * (dif - dea), "DIF", dif, "DEA", dea));
            double h9 = hi[i], l9 = lo[i];
            for (int j = Math.max(0, i - 8); j < i; j++) { h9 = Math.max(h9, hi[j]); l9 = Math.min(l9, lo[j]); }
            double rsv = h9 == l9 ? 50 : (cl[i] - l9) / (h9 - l9) * 100;
            k = 2.0 / 3 * k + rsv / 3;
            dd = 2.0 / 3 * dd + k / 3;
            kdj.add(row(dates[i], "K", k, "D", dd, "J", 3 * k - 2 * dd));
            int from = Math.max(0, i - 19);
            double sum = 0, sq = 0;
            for (int j = from; j <= i; j++) sum += cl[j];
            double mid = sum / (i - from + 1);
            for (int j = from; j <= i; j++) sq += (cl[j] - mid) * (cl[j] - mid);
            double sd = Math.sqrt(sq / (i - from + 1));
            boll.add(row(dates[i], "UB", mid + 2 * sd, "BOLL", mid, "LB", mid - 2 * sd));
        }
        Game g = new Game();
        g.pkid = "g" + (nextGame++) + hex(4);
        g.owner = owner;
        JsonObject o = new JsonObject();
        o.addProperty("pkid", g.pkid); o.addProperty("symbol", stock[0]); o.addProperty("stock_name", stock[1]);
        o.addProperty("duration", 120); o.addProperty("coin_all", 0);
        o.add("kline", kline); o.add("macd", macd); o.add("kdj", kdj); o.add("boll", boll);
        g.ready = o;
        games.put(g.pkid, g);
        return o;
    }

    private static JsonObject row(String date, String a, double va, String b, double vb, String c, double vc) {
        JsonObject o = new JsonObject();
        o.addProperty("DATE", date);
        o.addProperty(a, Math.round(va * 1000) / 1000.0); o.addProperty(b, Math.round(vb * 1000) / 1000.0); o.addProperty(c, Math.round(vc * 1000) / 1000.0);
        return o;
    }

    /** Ranks the ROI among everyone's best of today, pays coins/exp (medals for a profitable top 3), keeps the game for replay. */
    private JsonObject upload(Req r) {
        Acct a = me(r);
        Game g = games.get(need(r, "pkid"));
        if (g == null || !a.uid.equals(g.owner)) throw new Fail(404, "赛局不存在");
        if (g.results.containsKey(a.uid)) throw new Fail(400, "成绩已提交");
        float pct = Float.parseFloat(need(r, "earn_roi")) * 100;
        String today = LocalDate.now().toString();
        int rank = 1;
        for (Acct o : users.values()) {
            if (o == a) continue;
            Float best = o.bot ? Float.valueOf((float) (new Random((o.uid + today).hashCode()).nextGaussian() * 8 + 1))
                    : today.equals(o.bestDay) ? Float.valueOf(o.bestRoi) : null;
            if (best != null && best > pct) rank++;
        }
        boolean win = pct > 0, medal = win && rank <= 3;
        int coin = win ? 20 + (int) Math.min(pct * 2, 200) + (medal ? (4 - rank) * 50 : 0) : (int) -Math.min(20, a.coin);
        int exp = 10 + (win ? 10 : 0) + (medal ? (4 - rank) * 10 : 0);
        if (medal) { if (rank == 1) a.medal_gold++; else if (rank == 2) a.medal_silver++; else a.medal_copper++; }
        settle(a, coin, exp, win, true);
        if (!today.equals(a.bestDay) || pct > a.bestRoi) { a.bestDay = today; a.bestRoi = pct; }
        JsonObject p = tree(a);
        p.addProperty("online", true); p.addProperty("rank", rank); p.addProperty("rank_type", win ? 1 : 2);
        p.addProperty("earn_exp", exp); p.addProperty("earn_coin", coin); p.addProperty("earn_gift_coin", 0);
        p.addProperty("earn_roi", pct); p.addProperty("win_roi", pct); p.addProperty("win_coin", coin);
        p.addProperty("game_coin", a.coin); p.add("effects", new JsonArray());
        g.results.put(a.uid, new JsonElement[]{p, new JsonArray()}); // the upload carries no trades
        return obj("user", p.deepCopy());
    }

    private JsonObject replay(Req r) {
        Game g = games.get(r.m.group(1));
        if (g == null || g.results.isEmpty()) throw new Fail(404, "暂无该赛局的回放");
        JsonElement[] res = r.me != null && g.results.containsKey(r.me.uid) ? g.results.get(r.me.uid) : g.results.values().iterator().next();
        JsonObject o = obj("user", res[0].deepCopy());
        o.add("game", g.ready.deepCopy());
        o.add("control", res[1].deepCopy());
        return o;
    }

    /** type 1: wins this week, 2: coins, 3: coins won this week (shown in the coin field). */
    private JsonObject rank(Req r) {
        int type = Integer.parseInt(need(r, "type"));
        if (type < 1 || type > 3) throw new Fail(400, "排行榜类型错误");
        ToLongFunction<Acct> score = type == 1 ? a -> a.week_win_count : type == 2 ? a -> a.coin : a -> a.weekCoin;
        List<Acct> all = new ArrayList<>(users.values());
        all.forEach(this::roll);
        all.sort(Comparator.comparingLong(score).reversed());
        JsonArray list = new JsonArray();
        JsonObject me = null;
        for (int i = 0; i < all.size(); i++) {
            Acct a = all.get(i);
            JsonObject p = tree(a);
            p.addProperty("rank", i < 50 ? i + 1 : -1);
            p.addProperty("coin", type == 3 ? a.weekCoin : a.coin);
            p.addProperty("totalMedal", a.medal_gold + a.medal_silver + a.medal_copper);
            if (i < 50) list.add(p);
            if (a == r.me) me = p.deepCopy();
        }
        JsonObject o = obj("hero_list", list);
        if (me != null) o.add("me", me);
        return o;
    }

    // ---- helpers ----

    private JsonObject tree(Acct a) { return gson.toJsonTree(roll(a)).getAsJsonObject(); }

    private static JsonObject obj(String k, JsonElement v) { JsonObject o = new JsonObject(); o.add(k, v); return o; }

    private static JsonObject msg(String m) { JsonObject o = new JsonObject(); o.addProperty("msg", m); return o; }

    private static long num(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0; }

    private static String need(Req r, String k) {
        String v = r.p(k);
        if (v == null || v.isEmpty()) throw new Fail(400, "缺少参数 " + k);
        return v;
    }

    private static double roundCents(double v) { return Math.round(v * 100) / 100.0; }

    private static String hex(int bytes) { return UUID.randomUUID().toString().replace("-", "").substring(0, bytes * 2); }

    private static String digest(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
