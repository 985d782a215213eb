/*
 * Closes a Closeable in one call, with no null check or try/catch needed at the call site.
 */
package com.teldelia.app.model.api;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtil {
    /**
     * Closes quietly: null is skipped and errors from closing are ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; runtime exceptions thrown by close still
                // propagate.
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
