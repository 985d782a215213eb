/*
 * Turns the error body of a failed Retrofit response into an HttpResponse stamped with the HTTP
 * status code. It returns null when there is no error body, and an empty HttpResponse carrying
 * only the code when the body cannot be read or parsed.
 */
package com.teldelia.app.model.api;

import com.teldelia.app.model.response.HttpResponse;

import java.io.Reader;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class ErrorResponseParser {
    public static HttpResponse parseErrorBody(Response response){
        HttpResponse result = null;
        ResponseBody body = response.errorBody();
        if(body != null){
            Reader reader = null;
            try{
                reader = body.charStream();
                result = GsonProvider.getGson().fromJson(reader, HttpResponse.class);
                result.setStatusCode(getStatusCode(response));
            }catch (Exception e){
                result = new HttpResponse();
                result.setStatusCode(getStatusCode(response));
            }finally {
                if(reader != null){
                    try{
                        reader.close();
                    }catch (Exception e){
                    }
                }
            }
        }
        return result;
    }

    public static int getStatusCode(Response response){
        // Falls back to 0 when the response or its raw OkHttp response is null.
        return response != null && response.raw() != null ? response.raw().code() : 0;
    }
}
