/*
 * Contract for results that fill themselves from a JSON string with Gson.
 */
package com.teldelia.app.model.entity;

import com.google.gson.Gson;

public interface IResult {
    void parse(Gson gson, String json);
}
