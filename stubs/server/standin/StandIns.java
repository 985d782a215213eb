// Starts the stand-ins of the game's remote servers on this machine and points the app at them (System properties kline.*).
package standin;

public final class StandIns {
    private static HttpStandIn http;

    /** Idempotent: starts the servers once and sets the properties the app reads. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            http = HttpStandIn.start();
        } catch (Exception e) {
            throw new IllegalStateException("HTTP stand-in did not start", e);
        }
        System.setProperty("kline.api.url", http.baseUrl() + "api/v1/");
        System.setProperty("kline.replay.url", http.baseUrl());
        System.setProperty("kline.upload.url", http.baseUrl());
        SocketGameServer.start(http);
        // the start command's choice of server state: games waiting for the player (any of pk, xgame,
        // igame), the bars of a practice game, the player's real-trading account, the app patch on
        // offer, the customer service's answer to feedback, the opponents a match finds
        String waiting = System.getProperty("standin.waiting", "");
        http.setWaiting(waiting.contains("pk"), waiting.contains("xgame"), waiting.contains("igame"));
        http.setBars(Integer.getInteger("standin.bars", 100));
        http.setTradeAccount(System.getProperty("standin.trade.account", ""));
        http.setPatch(Integer.getInteger("standin.patch", 0));
        http.setServiceReply(System.getProperty("standin.service.reply"));
        SocketGameServer.get().setOpponents(Integer.getInteger("standin.opponents", 2));
    }

    /** The HTTP stand-in (started if needed), for its setters. */
    public static HttpStandIn http() {
        start();
        return http;
    }
}
