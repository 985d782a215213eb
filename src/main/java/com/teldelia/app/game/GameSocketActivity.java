/*
 * Owns one Socket.IO client connection for a game screen: it opens the socket in onCreate unless
 * auto-connect was turned off, and closes it in onDestroy. Subclasses supply the server URL and a
 * map from event names to listeners. That map is attached on connect and detached on disconnect,
 * together with the built-in connect, error, timeout and disconnect listeners. Outgoing events go
 * through emit, which sends only while connected.
 */
package com.teldelia.app.game;

import android.os.Bundle;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class GameSocketActivity extends BaseGameActivity {

    /**
     * Checked only in onCreate, so setAutoConnect has an effect only when it is called before this
     * class's onCreate runs.
     */
    private boolean autoConnect = true;
    private Socket socket;
    /**
     * Kept from connect so that disconnect removes exactly the same listener objects.
     */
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
        if (autoConnect) {
            connect();
        }
    }

    private void connect() {
        try {
            // A malformed URL is rethrown unchecked, so onCreate fails instead of running without
            // a socket.
            socket = IO.socket(getSocketUrl());
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }

        if (socket != null) {
            socket.on("connect_error", connectErrorListener);
            socket.on("connect_timeout", connectErrorListener);
            socket.on("connect", connectListener);
            socket.on("disconnect", disconnectListener);

            // Keys must be String event names and values must be Emitter.Listener instances; other
            // types fail with ClassCastException in the loop.
            socketListeners = getSocketEventHandlers();
            if (socketListeners != null) {
                Iterator iter = socketListeners.entrySet().iterator();
                Map.Entry entry = null;
                while (iter.hasNext()) {
                    entry = (Map.Entry) iter.next();
                    socket.on((String) entry.getKey(), (Emitter.Listener) entry.getValue());
                }
            }

            socket.connect();
        }
    }

    /**
     * Only called when socket is non-null; listeners are removed after the socket is disconnected.
     */
    private void disconnect() {
        socket.disconnect();
        socket.off("connect_error", connectErrorListener);
        socket.off("connect_timeout", connectErrorListener);
        socket.off("connect", connectListener);
        socket.off("disconnect", disconnectListener);
        if (socketListeners != null) {
            Iterator iter = socketListeners.entrySet().iterator();
            Map.Entry entry = null;
            while (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
                socket.off((String) entry.getKey(), (Emitter.Listener) entry.getValue());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (socket != null) {
            disconnect();
        }
    }

    public boolean isConnected() {
        // Not connected while connect has not created the socket.
        return socket != null && socket.connected();
    }

    public void emit(String event, Object... args) {
        // Events sent while disconnected are dropped without any error.
        if (isConnected()) {
            socket.emit(event, args);
        }
    }

    public abstract String getSocketUrl();

    public abstract HashMap getSocketEventHandlers();

    public abstract void onDisconnected();

    public abstract void prepareGame();

    public abstract void onSocketEvent(Object data);
}
