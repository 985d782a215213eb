/* Stand-in for com.qiniu.android.http.ResponseInfo of the Qiniu cloud-upload SDK, which cannot be pointed at the local stand-in server. */
package com.qiniu.android.http;

/**
 * Outcome of one upload: the HTTP status, or -1 when the request did not complete.
 */
public final class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
