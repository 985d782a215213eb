package com.teldelia.app.game;

import android.os.Bundle;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Opens the socket in onCreate unless auto-connect was turned off, and removes every listener it
 * added in onDestroy.
 */
public abstract class GameSocketActivity extends BaseGameActivity {

    private boolean autoConnect = true;
    private com.a.a.g.a.w socket;
    private HashMap socketListeners;
    private SocketListener connectErrorListener = new ConnectErrorListener(this);
    private SocketListener connectListener = new ConnectListener(this);
    private SocketListener disconnectListener = new DisconnectListener(this);

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setAutoConnect must be called before this point to have any effect.
        if (autoConnect) {
            connect();
        }
    }

    private void connect() {
        try {
            socket = com.a.a.g.a.b_2.a(getSocketUrl());
        } catch (URISyntaxException e) {
            // A malformed socket URL is fatal: it is rethrown unchecked, so onCreate fails.
            throw new RuntimeException(e);
        }

        if (socket != null) {
            socket.a("connect_error", connectErrorListener);
            socket.a("connect_timeout", connectErrorListener);
            socket.a("connect", connectListener);
            socket.a("disconnect", disconnectListener);

            // Kept so that disconnect removes exactly the handler instances registered here.
            // Values of any other type fail with a ClassCastException.
            socketListeners = getSocketEventHandlers();
            if (socketListeners != null) {
                Iterator iter = socketListeners.entrySet().iterator();
                Map.Entry entry = null;
                while (iter.hasNext()) {
                    entry = (Map.Entry) iter.next();
                    socket.a((String) entry.getKey(), (com.a.a.b.a_2.a_3) entry.getValue());
                }
            }

            socket.c();
        }
    }

    private void disconnect() {
        socket.e();
        socket.c("connect_error", connectErrorListener);
        socket.c("connect_timeout", connectErrorListener);
        socket.c("connect", connectListener);
        socket.c("disconnect", disconnectListener);
        if (socketListeners != null) {
            Iterator iter = socketListeners.entrySet().iterator();
            Map.Entry entry = null;
            while (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
                socket.c((String) entry.getKey(), (com.a.a.b.a_2.a_3) entry.getValue());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when no socket was created, for example when auto-connect was off.
        if (socket != null) {
            disconnect();
        }
    }

    public boolean isConnected() {
        // Not connected while connect has not created the socket.
        return socket != null && socket.f();
    }

    public void emit(String event, Object... args) {
        // Events emitted while disconnected are dropped without notice.
        if (isConnected()) {
            socket.a(event, args);
        }
    }

    public abstract String getSocketUrl();

    public abstract HashMap getSocketEventHandlers();

    public abstract void onDisconnected();

    public abstract void prepareGame();

    public abstract void onSocketEvent(Object data);
}
