/*
 * Common base of reply objects: the server's msg, a status code the client sets, and a
 * null-tolerant ok check that works on any reply.
 */
package com.teldelia.app.model.response;

import com.teldelia.app.model.entity.IEntity;

/**
 * Base of all server replies: the server's message, plus the HTTP status code set by the client
 * (not read from JSON). Replies that went through Rx never get a code set and keep 0; HTTP errors
 * reach them as exceptions instead.
 */
public class HttpResponse implements IEntity {

    private static final long serialVersionUID = 1L;

    private String msg;
    /**
     * transient keeps it out of Java serialization and, by Gson's default, out of JSON parsing.
     */
    private transient int statusCode;

    public static boolean isResponseOk(HttpResponse response) {
        return response != null && response.isStatusOK();
    }

    public boolean isStatusOK() {
        // Status 0, 200 and 299 count as ok; 199, 300 and 404 do not.
        return statusCode == 0 || (statusCode >= 200 && statusCode < 300);
    }

    public String getMsg() {
        return msg;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
