/*
 * Holds one socket.io connection for the activity's lifetime. onCreate opens it when autoConnect
 * is set and registers connect, disconnect and error listeners plus the map a subclass returns
 * from getEventListeners. The built-in listeners post to the UI thread and call the abstract
 * hooks. onDestroy disconnects and removes every registration that was made, and emitEvent sends
 * only while connected.
 */
package com.teldelia.app.ui.activity.game;

import android.os.Bundle;

import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.NullPresenter;
import com.teldelia.app.ui.listener.ActionListener;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public abstract class GameSocketActivity extends BaseGameActivity {

    private HashMap<String, ActionListener> socketListeners;
    private Socket socket;
    /**
     * Serves both connect_error and connect_timeout, passing the first event argument to
     * onSocketMessage on the UI thread.
     */
    private ActionListener connectErrorListener = new ActionListener() {
        @Override
        public void onEvent(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSocketMessage(args[0]);
                }
            });
        }
    };

    private ActionListener connectListener = new ActionListener() {
        @Override
        public void onEvent(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSocketConnected();
                }
            });
        }
    };

    private ActionListener disconnectListener = new ActionListener() {
        @Override
        public void onEvent(Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSocketDisconnected();
                }
            });
        }
    };

    /**
     * Read once, after super.onCreate. Only onCreate calls connectSocket, so with false the socket
     * stays null, isSocketConnected returns false and emitEvent sends nothing.
     */
    private boolean autoConnect = true;

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (autoConnect) {
            connectSocket();
        }
    }

    public abstract String getSocketUrl();

    @Override
    protected BasePresenter createPresenter() {
        return new NullPresenter();
    }

    /**
     * A malformed URL is rethrown unchecked and fails onCreate. The subclass map is fetched once
     * and kept, so disconnectSocket removes the same listener instances. Those listeners are
     * registered as given, without the UI-thread posting the built-in ones use.
     */
    private void connectSocket() {
        try {
            socket = IO.socket(getSocketUrl());
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }

        if (socket != null) {
            socket.on("connect_error", connectErrorListener);
            socket.on("connect_timeout", connectErrorListener);
            socket.on("connect", connectListener);
            socket.on("disconnect", disconnectListener);
            socketListeners = getEventListeners();
            if (socketListeners != null) {
                for (Map.Entry<String, ActionListener> entry : socketListeners.entrySet()) {
                    socket.on(entry.getKey(), entry.getValue());
                }
            }
            socket.connect();
        }


    }

    public abstract HashMap<String, ActionListener> getEventListeners();

    private void disconnectSocket() {
        // Each event and listener pair passed to on() in connectSocket is passed to off() here; keep
        // both lists in step.
        socket.disconnect();
        socket.off("connect_error", connectErrorListener);
        socket.off("connect_timeout", connectErrorListener);
        socket.off("connect", connectListener);
        socket.off("disconnect", disconnectListener);
        if (socketListeners != null) {
            for (Map.Entry<String, ActionListener> entry : socketListeners.entrySet()) {
                socket.off(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (socket != null) {
            disconnectSocket();
        }
    }

    public boolean isSocketConnected() {
        return socket != null && socket.connected();
    }

    /**
     * While not connected the event is dropped, not queued.
     */
    public void emitEvent(String eventName, Object... args) {
        if (isSocketConnected()) {
            socket.emit(eventName, args);
        }
    }

    public abstract void onSocketConnected();

    public abstract void onSocketMessage(Object message);

    public abstract void onSocketDisconnected();

}
