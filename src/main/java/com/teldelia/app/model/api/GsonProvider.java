/*
 * Lazily creates one default Gson shared by all callers, using double-checked locking. The
 * volatile field lets other threads see a fully built instance.
 */
package com.teldelia.app.model.api;

import com.google.gson.Gson;

public class GsonProvider {
    private static volatile Gson instance;
    public static Gson getGson() {
        if (instance == null) {
            synchronized (GsonProvider.class) {
                if (instance == null) {
                    instance = new Gson();
                }
            }
        }
        return instance;
    }
}
