/*
 * Hook that gives an entity the Gson instance, raw JSON element, target type and context, so it
 * can fill fields itself; KlineGameReady uses it for its kline array.
 */
package com.teldelia.app.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface GsonDeserializeListener {
    void onDeserialize(Gson gson, JsonElement json, Type typeOfT, JsonDeserializationContext context);
}
