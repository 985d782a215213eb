// Stands in for the game's socket servers (kgame: PK, xgame: coin battle, igame: gift game) on netty-socketio:
// the events KlineSocketActivity sends and handles, a match against stand-in opponents on a stock of the HTTP stand-in.
package standin;

import com.corundumstudio.socketio.AckCallback;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SocketGameServer {
    /** The games; each has a server of its own, as the app's three game hosts do. */
    static final String PK = "kgame", XGAME = "xgame", IGAME = "igame";
    static final int FIRST_INDEX = 59, ORIGIN_COIN = 1000, MAX_COIN = 3000;

    private static final ObjectMapper JSON = new ObjectMapper();
    private final HttpStandIn http;
    private final Random rnd = new Random();
    private final Map<UUID, Room> rooms = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "socket-stand-in"); t.setDaemon(true); return t;
    });
    private volatile int opponents = 2, duration, leverage = 10;

    /** One player of a room; earn_roi (percent) and the coin-battle coins follow its trades. */
    static class Player {
        JsonObject json;
        String uid;
        int window; // stand-in opponents trade on the close crossing this moving average; 0 for the human
        JsonArray control = new JsonArray();
        double roi, buyPrice;
        boolean holding;
        long coin = ORIGIN_COIN;
    }

    /** The match of one connected player. */
    class Room {
        final String game;
        final SocketIOClient client;
        final List<Player> players = new ArrayList<>();
        Player human;
        JsonObject ready;
        double[] close;
        int cur = FIRST_INDEX;
        boolean over;
        ScheduledFuture<?> end, ping;

        Room(String game, SocketIOClient client) { this.game = game; this.client = client; }
    }

    SocketGameServer(HttpStandIn http) { this.http = http; }

    private static SocketGameServer running;

    /** Starts a server per game on free loopback ports and points the app's socket URLs (kline.*game.url) at them. */
    static void start(HttpStandIn http) {
        SocketGameServer s = new SocketGameServer(http);
        for (String game : new String[]{PK, XGAME, IGAME}) {
            Configuration config = new Configuration();
            config.setHostname("127.0.0.1");
            try (ServerSocket free = new ServerSocket(0)) {
                config.setPort(free.getLocalPort());
            } catch (IOException e) {
                throw new IllegalStateException("socket stand-in did not start", e);
            }
            config.setWorkerThreads(2);
            SocketIOServer server = new SocketIOServer(config);
            server.addEventListener("login", Map.class, (client, data, ack) -> s.login(game, client, (Map<?, ?>) data.get("user")));
            server.addEventListener("trade", Map.class, (client, data, ack) -> s.move(client, ((Number) data.get("index")).intValue(), (Boolean) data.get("buy")));
            server.addEventListener("pass", Map.class, (client, data, ack) -> s.move(client, ((Number) data.get("index")).intValue(), null));
            server.addEventListener("quit", Object.class, (client, data, ack) -> s.leave(client));
            server.addDisconnectListener(s::leave);
            server.start();
            System.setProperty("kline." + game + ".url", "http://127.0.0.1:" + config.getPort() + "/");
        }
        running = s;
    }

    /** The server StandIns started (it starts them if needed), for its settings. */
    public static SocketGameServer get() {
        StandIns.start();
        return running;
    }

    // ---- settings a test may change ----

    /** Stand-in opponents per match; 0 lets the matching find nobody, and it ends with loginTimeout. */
    public void setOpponents(int opponents) { this.opponents = opponents; }

    /** Game time in seconds; 0 keeps the stock game's own duration. */
    public void setDuration(int seconds) { this.duration = seconds; }

    /** Coin battle: coins move by leverage × ROI of the origin coins (10 at start). */
    public void setLeverage(int leverage) { this.leverage = leverage; }

    // ---- events ----

    private void login(String game, SocketIOClient client, Map<?, ?> user) {
        String uid = user == null ? null : String.valueOf(user.get("uid"));
        JsonObject me = uid == null || !uid.equals(http.uidOf(String.valueOf(user.get("token")))) ? null : http.player(uid);
        Map<String, Object> result = new LinkedHashMap<>();
        if (me == null) {
            result.put("error", "登录已失效，请重新登录");
            client.sendEvent("loginResult", result);
            return;
        }
        result.put("guide_tips", game.equals(XGAME) ? "大乱斗：收益换金币，金币归零即被KO" : "买卖同一只股票，收益率最高者获胜");
        result.put("room_status", "正在匹配对手…");
        client.sendEvent("loginResult", result);
        Room room = new Room(game, client);
        room.human = player(me, 0);
        rooms.put(client.getSessionId(), room);
        timer.schedule(() -> match(room), 1, TimeUnit.SECONDS);
    }

    private void match(Room room) {
        synchronized (room) {
            if (room.over) return;
            if (opponents == 0) {
                room.over = true;
                rooms.remove(room.client.getSessionId());
                room.client.sendEvent("loginTimeout");
                return;
            }
            room.ready = http.newGame();
            if (duration > 0) room.ready.addProperty("duration", duration);
            JsonArray kline = room.ready.getAsJsonArray("kline");
            room.close = new double[kline.size()];
            for (int i = 0; i < kline.size(); i++) room.close[i] = kline.get(i).getAsJsonArray().get(2).getAsDouble();
            room.players.add(room.human);
            List<Integer> bots = new ArrayList<>();
            for (int i = 0; i < 12; i++) bots.add(90001 + i);
            Collections.shuffle(bots, rnd);
            for (int i = 0; i < opponents; i++) room.players.add(player(http.player(String.valueOf(bots.get(i))), 3 + 2 * i));
            settle(room);
            JsonArray players = new JsonArray();
            room.players.forEach(p -> players.add(p.json.deepCopy()));
            room.ready.add("players", players);
            room.client.sendEvent("gameReady", map(room.ready));
            // the app counts 3 s down before its clock starts
            room.end = timer.schedule(() -> end(room), room.ready.get("duration").getAsLong() + 3, TimeUnit.SECONDS);
            room.ping = timer.scheduleAtFixedRate(() -> ping(room), 5, 5, TimeUnit.SECONDS);
        }
    }

    /** A trade (buy true/false) or a pass (buy null) at index; the chart then shows bar index + 1. */
    private void move(SocketIOClient client, int index, Boolean buy) {
        Room room = rooms.get(client.getSessionId());
        if (room == null) return;
        synchronized (room) {
            if (room.over || room.ready == null || index < room.cur || index >= room.close.length - 1) return;
            if (buy != null) trade(room, room.human, index, buy);
            while (room.cur <= index) {
                room.cur++;
                for (Player p : room.players) {
                    if (p.window == 0) continue;
                    double ma = 0;
                    for (int j = room.cur - p.window + 1; j <= room.cur; j++) ma += room.close[j] / p.window;
                    if (!p.holding && room.close[room.cur] > ma || p.holding && room.close[room.cur] < ma) {
                        if (rnd.nextInt(4) > 0) trade(room, p, room.cur, !p.holding);
                    }
                }
            }
            settle(room);
            JsonArray players = new JsonArray();
            room.players.forEach(p -> players.add(p.json.deepCopy()));
            room.client.sendEvent("playerUpdate", map(obj("players", players)));
        }
    }

    private void trade(Room room, Player p, int index, boolean buy) {
        if (buy == p.holding) return;
        JsonObject t = new JsonObject();
        t.addProperty("index", index);
        t.addProperty("buy", buy);
        p.control.add(t);
        p.holding = buy;
        if (buy) p.buyPrice = room.close[index];
        else p.roi = (1 + p.roi) * room.close[index] / p.buyPrice - 1;
    }

    private void ping(Room room) {
        room.client.sendEvent("ping", new AckCallback<Object>(Object.class, 4) {
            @Override public void onSuccess(Object result) { online(room, true); }
            @Override public void onTimeout() { online(room, false); }
        });
    }

    private void online(Room room, boolean online) {
        synchronized (room) {
            if (room.over || room.human.json.get("online").getAsBoolean() == online) return;
            room.human.json.addProperty("online", online);
            room.client.sendEvent("playerUpdate", map(obj("player", room.human.json.deepCopy())));
        }
    }

    private void leave(SocketIOClient client) {
        Room room = rooms.remove(client.getSessionId());
        if (room == null) return;
        synchronized (room) {
            room.over = true;
            if (room.end != null) { room.end.cancel(false); room.ping.cancel(false); }
        }
    }

    /** The ranked end: every player with its rank and earnings, and every player's trades for replay. */
    private void end(Room room) {
        synchronized (room) {
            if (room.over) return;
            room.over = true;
            room.ping.cancel(false);
            rooms.remove(room.client.getSessionId());
            settle(room);
            List<Player> ranked = new ArrayList<>(room.players);
            ranked.sort((a, b) -> a.json.get("rank").getAsInt() - b.json.get("rank").getAsInt());
            JsonArray players = new JsonArray(), controls = new JsonArray();
            for (Player p : ranked) {
                int rank = p.json.get("rank").getAsInt();
                boolean xgame = room.game.equals(XGAME);
                p.json.addProperty("rank_type", p.json.get("earn_roi").getAsDouble() > 0 ? 1 : 2);
                p.json.addProperty("earn_coin", xgame ? p.coin - ORIGIN_COIN : rank == 1 ? 100 : rank == 2 ? 40 : -30);
                p.json.addProperty("earn_exp", rank == 1 ? 30 : rank == 2 ? 20 : 10);
                p.json.addProperty("earn_gift_coin", room.game.equals(IGAME) ? (rank == 1 ? 30 : rank == 2 ? 15 : 5) : 0);
                http.saveResult(room.ready.get("pkid").getAsString(), p.uid, p.json, p.control);
                players.add(p.json.deepCopy());
                JsonObject c = new JsonObject();
                c.addProperty("uid", p.uid);
                c.add("control", p.control.deepCopy());
                controls.add(c);
            }
            JsonObject end = obj("players", players);
            end.add("controls", controls);
            room.client.sendEvent("gameEnd", map(end));
        }
    }

    // ---- helpers ----

    private Player player(JsonObject json, int window) {
        Player p = new Player();
        p.json = json;
        p.uid = json.get("uid").getAsString();
        p.window = window;
        json.addProperty("online", true);
        json.addProperty("game_origin_coin", ORIGIN_COIN);
        json.addProperty("game_coin_max", MAX_COIN);
        return p;
    }

    /** ROI at the current bar (percent), rank by it, and the coin battle's coins with their effects. */
    private void settle(Room room) {
        for (Player p : room.players) {
            double roi = p.holding ? (1 + p.roi) * room.close[room.cur] / p.buyPrice - 1 : p.roi;
            p.json.addProperty("earn_roi", Math.round(roi * 10000) / 100.0);
            long coin = p.coin == 0 ? 0 : Math.max(0, Math.min(MAX_COIN, Math.round(ORIGIN_COIN * (1 + leverage * roi))));
            JsonArray fx = new JsonArray();
            if (room.game.equals(XGAME) && coin != p.coin) {
                long diff = coin - p.coin;
                fx.add(effect(diff >= 200 ? 2 : 1, (diff > 0 ? "+" : "") + diff));
                if (coin == 0) fx.add(effect(3, "KO"));
                p.coin = coin;
            }
            p.json.addProperty("game_coin", p.coin);
            p.json.add("effects", fx);
        }
        List<Player> order = new ArrayList<>(room.players);
        order.sort((a, b) -> Double.compare(b.json.get("earn_roi").getAsDouble(), a.json.get("earn_roi").getAsDouble()));
        for (int i = 0; i < order.size(); i++) order.get(i).json.addProperty("rank", i + 1);
    }

    private static JsonObject effect(int type, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject obj(String k, JsonElement v) { JsonObject o = new JsonObject(); o.add(k, v); return o; }

    /** Payloads go out as maps, which the app receives as JSON objects. */
    private static Map<?, ?> map(JsonObject o) {
        try {
            return JSON.readValue(o.toString(), Map.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
