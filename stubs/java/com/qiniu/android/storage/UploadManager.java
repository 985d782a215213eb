/* Stand-in for com.qiniu.android.storage.UploadManager of the Qiniu cloud-upload SDK: it sends the
 * file to the stand-in server (POST <host of kline.api.url>/upload?key=<key>, raw bytes) instead of
 * the cloud. */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {

    /**
     * Uploads the file in the background and reports on the main thread. The token and options
     * are not used by the stand-in server.
     */
    public void put(final String filePath, final String key, String token,
                    final UpCompletionHandler handler, Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResponseInfo info = upload(filePath, key);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, info, null);
                    }
                });
            }
        }).start();
    }

    private static ResponseInfo upload(String filePath, String key) {
        try {
            URL api = new URL(System.getProperty("kline.api.url", "https://game-api.example/api/v1/"));
            URL url = new URL(api, "/upload?key=" + URLEncoder.encode(key, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            try (InputStream in = new FileInputStream(filePath); OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            int code = conn.getResponseCode();
            ResponseInfo info = new ResponseInfo(code, code == 200 ? null : conn.getResponseMessage());
            conn.disconnect();
            return info;
        } catch (Exception e) {
            return new ResponseInfo(-1, e.toString());
        }
    }
}
