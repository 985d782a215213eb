/*
 * Runs the game's socket protocol for an activity. It points the base socket activity at the game
 * server and sends a login from the connect hook, and it offers helpers that emit trade, pass and
 * quit. Incoming events are matched by name to handlers. Each handler switches to the UI thread,
 * turns the JSON in the first argument into an entity through JsonUtil, and passes it to an
 * abstract hook that a concrete game screen implements.
 */
package com.teldelia.app.ui.activity.game;

import com.teldelia.app.KlineApplication;
import com.teldelia.app.model.entity.game.GameLoginResult;
import com.teldelia.app.model.entity.game.GameLoginUser;
import com.teldelia.app.model.entity.game.KlineGameEnd;
import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.model.entity.game.KlineGameReady;
import com.teldelia.app.model.entity.game.KlineTrade;
import com.teldelia.app.ui.listener.ActionListener;
import com.teldelia.app.util.DeviceUtil;
import com.teldelia.app.util.JsonUtil;
import com.teldelia.app.util.ServerUrls;
import com.teldelia.app.util.UrlDecoder;
import com.teldelia.app.util.UserSession;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class KlineSocketActivity extends GameSocketActivity {
	

	@Override
    public String getSocketUrl() {
	    return ServerUrls.getKgameUrl();
    }


	/**
	 * Builds a new event-name-to-handler map on each call. The handler fields it reads are
	 * instance initializers, so they are already set by the time this runs on a constructed
	 * activity.
	 */
	@Override
	public HashMap<String, ActionListener> getEventListeners() {
		HashMap<String, ActionListener> listeners = new HashMap<String, ActionListener>();
		listeners.put("loginResult", loginResultListener);
		listeners.put("gameReady", gameReadyListener);
		listeners.put("playerUpdate", playerUpdateListener);
		listeners.put("gameEnd", gameEndListener);
		listeners.put("loginTimeout", loginTimeoutListener);
		listeners.put("ping", new ActionListener() {
			@Override
			public void onEvent(Object... args) {
				// acknowledge the server's ping; the client library also emits "ping", without
				// arguments, for its own heartbeat
				if (args.length > 0) {
					io.socket.client.Ack callback = (io.socket.client.Ack) args[0];
					callback.call(1);
				}
			}
		});
		return listeners;
	}

	
	/**
	 * The login user is rebuilt from current session data each time the base class reports a
	 * connection.
	 */
	@Override
    public void onSocketConnected() {
	    sendLogin(createLoginUser());
    }
    
	/**
	 * Expects a logged-in user, because getUser() is dereferenced without a null check. The stored
	 * token is URL-decoded as UTF-8. With no stored token, user.token keeps whatever default
	 * GameLoginUser gives it.
	 */
	protected GameLoginUser createLoginUser(){
        GameLoginUser user = new GameLoginUser();
        user.uid = UserSession.getInstance().getUser().uid;

        String token = KlineApplication.getKlineApplication().getPreConfig().getToken();
        if (token != null) {
            user.token = UrlDecoder.decodeUrlUtf8(token);
        }
        user.udid = DeviceUtil.getDeviceId(this);
        return user;
    }
	
	 //send event
    protected void sendLogin(GameLoginUser user) {
        emitEvent("login", JsonUtil.toJsonObject("user", user));
    }

    protected void sendTrade(KlineTrade trade) {
        emitEvent("trade", trade.toJSONObject());
    }

    /**
     * Sends {"index": n}. If building the JSON throws, the error is only logged and no pass event
     * is emitted.
     */
    protected void sendPass(int index) {
        try {
            JSONObject json = new JSONObject();
            json.put("index", index);
            emitEvent("pass", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    protected void sendQuit(){
    	 emitEvent("quit");
    }

//**********************receive event*****************************
    /**
     * 登陆结果
     */
    
    protected abstract void onLoginResult(GameLoginResult result);
   

    /**
     * 游戏结束
     */
    protected abstract void onGameEnd(KlineGameEnd gameResult);
    

    /**
     * 玩家信息更新
     */
    protected abstract void onPlayersUpdate(KlineGamePlayer[] players);
    /**
     * 游戏准备
     */
    protected abstract void onGameReady(KlineGameReady ready);

	protected abstract void onLoginTimeout();
    

    /**
     * The handler parses inside the UI-thread task, which is why args is final. The payload must
     * be a JSONObject in args[0]; it is turned back into a string for JsonUtil.
     */
    private ActionListener loginResultListener = new ActionListener() {
        @Override
        public void onEvent(final Object... args) {
            runOnUiThread(() -> {
                JSONObject json = (JSONObject) args[0];
                GameLoginResult result = JsonUtil.fromJson(json.toString(), GameLoginResult.class);
                onLoginResult(result);
            });
        }
    };

    private ActionListener gameReadyListener = new ActionListener() {
        @Override
        public void onEvent(final Object... args) {
            runOnUiThread(() -> {
                JSONObject json = (JSONObject) args[0];
                KlineGameReady ready = JsonUtil.fromJson(json.toString(), KlineGameReady.class);
                onGameReady(ready);
            });
        }
    };

    /**
     * Accepts two payload shapes: a single "player" object, which is wrapped in a one-element
     * array, or a "players" array. If both keys are present, "player" wins. A payload with neither
     * key never reaches onPlayersUpdate, and a JSONException drops the update after logging it.
     */
    private ActionListener playerUpdateListener = new ActionListener() {
        @Override
        public void onEvent(final Object... args) {
            runOnUiThread(() -> {
                try {
                    JSONObject json = (JSONObject) args[0];
                    KlineGamePlayer[] players = null;
                    if (json.has("player")){
                    	 KlineGamePlayer player = JsonUtil.fromJson(json.getString("player"), KlineGamePlayer.class);
                         players = new KlineGamePlayer[1];
                         players[0] = player;
                         onPlayersUpdate(players);
                    } else if (json.has("players")){
                    	players = JsonUtil.fromJsonArray(json.getString("players"), KlineGamePlayer.class);
                    	onPlayersUpdate(players);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    };

    private ActionListener gameEndListener = new ActionListener() {
        @Override
        public void onEvent(final Object... args) {
            runOnUiThread(() -> {
                JSONObject json = (JSONObject) args[0];
                KlineGameEnd gameResult = JsonUtil.fromJson(json.toString(), KlineGameEnd.class);
                onGameEnd(gameResult);
            });
        }
    };
    
    /**
     * The event arguments are ignored; only the UI-thread call to the hook matters.
     */
    private ActionListener loginTimeoutListener  = new ActionListener() {
        @Override
        public void onEvent(final Object... args) {
            runOnUiThread(() -> {
				onLoginTimeout();
            });
            
        }
    };

}
