/*
 * Parses a response envelope and chooses what Gson binds to the target type by the kind of its
 * "result" node. Object results are bound directly and may finish parsing through IResult. Array
 * results start from an empty object and are handed to ArrayDeserializeListener. Primitive results
 * and a missing result bind the whole envelope, and the reader is closed in every case.
 */
package com.teldelia.app.model.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldelia.app.model.entity.ArrayDeserializeListener;
import com.teldelia.app.model.entity.IResult;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;
    private final JsonParser parser;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
        parser = new JsonParser();
    }

    /**
     * Top-level JSON that is not an object makes getAsJsonObject throw IllegalStateException. A
     * JSON null, e.g. {"result":null}, arrives as a JsonNull rather than null, so no branch
     * matches and null is returned.
     */
    public T deserialize(ResponseBody value) throws IOException {
        Reader reader = value.charStream();
        try {
            JsonElement jsonElement = parser.parse(reader);
            JsonElement resultElement = jsonElement.getAsJsonObject().get("result");
            if (resultElement != null) {
                T result = null;
                if (resultElement.isJsonObject()) {  //如果result节点是对象
                    JsonObject jo = resultElement.getAsJsonObject();
                    // E.g. {"result":{"id":1}} binds {"id":1} to type, and the same text is then
                    // passed to parse.
                    result = gson.fromJson(jo, type);
                    if (result instanceof IResult) {
                        ((IResult) result).parse(gson, jo.toString());
                    }
                }else if (resultElement.isJsonArray()) { //如果result节点是数组
                    JsonObject jo = new JsonObject();
                    // E.g. {"result":[1,2]} builds the object from {} and passes "[1,2]" to parse.
                    // A type that is not an ArrayDeserializeListener comes back with only default
                    // field values.
                    result = gson.fromJson(jo, type);
                    if (result instanceof ArrayDeserializeListener) {
                        ((ArrayDeserializeListener) result).parse(gson, resultElement.toString());
                    }
                }else if (resultElement.isJsonPrimitive()){  //如果result节点是基本类型
                    JsonObject jo = jsonElement.getAsJsonObject();
                    // E.g. {"result":5} binds the whole envelope, so type must declare the result
                    // field itself.
                    result = gson.fromJson(jo, type);
                }
                return result;
            } else {  //如果没有result节点
                JsonObject jo = jsonElement.getAsJsonObject();
                return gson.fromJson(jo, type);
            }
        } finally {
            CloseUtil.close(reader);
        }
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return deserialize(value);
    }
}
