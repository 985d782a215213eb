/*
 * Contract for filling an object from a raw JSON string with a supplied Gson.
 */
package com.teldelia.app.model.entity;

import com.google.gson.Gson;

public interface ArrayDeserializeListener {
    void parse(Gson gson, String json);
}
