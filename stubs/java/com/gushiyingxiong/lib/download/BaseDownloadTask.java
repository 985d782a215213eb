/* Stand-in for the maker's own download library (not published); only what the app calls, doing real downloads. */
package com.gushiyingxiong.lib.download;

import com.gushiyingxiong.download.core.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the task's URL (its key) over HTTP into its file path.
 */
public class BaseDownloadTask implements DownloadTaskHandler {

    @Override
    public boolean handle(DownloadTask task) {
        task.state = DownloadInfo.STATE_RUNNING;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(task.getKey()).openConnection();
            File file = new File(task.getFilePath());
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            task.fileName = file.getName();
            task.fileSize = file.length();
            task.mimeType = conn.getContentType();
            task.state = DownloadInfo.STATE_DONE;
            return true;
        } catch (Exception e) {
            task.state = DownloadInfo.STATE_FAILED;
            return false;
        }
    }
}
