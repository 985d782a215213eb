/*
 * Converts between JSON strings and objects with one Gson instance, created lazily from the API
 * factory's GsonBuilder, so that parsing uses the same settings as the API layer. It also parses
 * JSON arrays element by element and can wrap any object under a key in a JSONObject.
 */
package com.teldelia.app.util;

import com.google.gson.Gson;
import com.teldelia.app.model.api.ApiServiceFactory;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil
{
    private static Gson gson;

    public static Gson getGson()
    {
        // Created on first use and reused after that.
        if (gson == null)
        {
            gson = ApiServiceFactory.createGsonBuilder().create();
        }
        return gson;
    }

    public static <T> T[] fromJsonArray(String json, Class<T> elementClass)
    {
        if (json == null)
            return null;
        T[] output = null;
        try
        {
            // If the text is not a JSON array, the constructor throws and null is returned.
            // getString turns each object element back into JSON text before Gson parses it.
            JSONArray arr = new JSONArray(json);
            int size = arr.length();
            output = (T[]) Array.newInstance(
                    elementClass, size);
            for (int i = 0; i < size; i++)
            {
                output[i] = getGson().fromJson(arr.getString(i), elementClass);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // 解析中途出错时返回已解析的部分
        return output;
    }

    public static <T> T fromJson(String jsonString, Class<T> c)
    {
        if (jsonString == null)
            return null;
        return getGson().fromJson(jsonString, c);
    }
    
    public static JSONObject toJsonObject(String key, Object value)
    {
        JSONObject result = null;
        try
        {
            result = new JSONObject();
            // Gson output is parsed again as a JSONObject. A value that does not serialize to an
            // object, such as the String "abc" (which becomes "\"abc\""), throws JSONException,
            // and the method then returns the empty JSONObject already created, not null.
            result.put(key, new JSONObject(getGson().toJson(value)));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
