/*
 * Tests how GsonResponseBodyConverter unwraps a body. An object under result is parsed as the
 * response itself, and an array under result fills the response's list. A string result or a
 * missing result makes it parse the whole body.
 */
package com.teldelia.app.model.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.teldelia.app.model.response.FeedbackResponse;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.model.response.ResultResponse;

import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class GsonResponseBodyConverterTest {

    /**
     * Builds a converter for the given type with the app's Gson and runs it on a JSON body; the
     * unchecked T lets each call site assign straight to its response type.
     */
    private static <T> T convert(Type type, String json) throws IOException {
        return new GsonResponseBodyConverter<T>(ApiServiceFactory.createGsonBuilder().create(), type)
                .convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void objectResultIsReadFromInsideResult() throws IOException {
        // The outer msg is lost because the fields come from inside result, not from the top
        // level.
        LoginResponse r = convert(LoginResponse.class, "{msg:'outer', result:{token:'t', user:{uid:'7'}}}");
        assertEquals("t", r.getToken());
        assertEquals("7", r.getUser().uid);
        assertNull(r.getMsg());
        ResultResponse charge = convert(ResultResponse.class, "{result:{id:'ch_1'}}");
        // For ResultResponse an object result comes back as its JSON text, written again with
        // quoted keys.
        assertEquals("{\"id\":\"ch_1\"}", charge.getResult());
    }

    @Test
    public void arrayResultGoesToTheListener() throws IOException {
        // The one array element becomes one conversation, and the numeric is_service_msg is
        // accepted.
        FeedbackResponse r = convert(FeedbackResponse.class, "{result:[{cid:2, content:'hi', is_service_msg:1}]}");
        assertEquals(1, r.getConversations().size());
        assertEquals("hi", r.getConversations().get(0).content);
    }

    @Test
    public void primitiveOrMissingResultReadsTheWholeBody() throws IOException {
        // Both cases fall back to the top level: 'done' is the string itself, and token is read
        // without any result wrapper.
        assertEquals("done", ((ResultResponse) convert(ResultResponse.class, "{result:'done'}")).getResult());
        assertEquals("t", ((LoginResponse) convert(LoginResponse.class, "{token:'t'}")).getToken());
    }
}
