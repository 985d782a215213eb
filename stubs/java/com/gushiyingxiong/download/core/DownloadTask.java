/* Stand-in for the maker's own download library (not published); only what the app calls, doing real downloads. */
package com.gushiyingxiong.download.core;

import com.gushiyingxiong.lib.download.DownloadInfo;

/**
 * One download: its key is the URL it is fetched from.
 */
public class DownloadTask extends DownloadInfo {
    private final String key;

    public DownloadTask(String key, String filePath) {
        this.key = key;
        this.filePath = filePath;
    }

    public String getKey() {
        return key;
    }
}
