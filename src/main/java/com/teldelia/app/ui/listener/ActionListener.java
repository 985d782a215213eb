/*
 * Adapts a socket.io Emitter listener so implementers only write onEvent.
 */
package com.teldelia.app.ui.listener;

public interface ActionListener extends io.socket.emitter.Emitter.Listener {

    void onEvent(Object... args);

    @Override
    default void call(Object... args) {
        onEvent(args);
    }
}
