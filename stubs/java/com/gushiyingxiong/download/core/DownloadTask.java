/* Stand-in for the maker's own download library (not published); only what the app calls. */
package com.gushiyingxiong.download.core;

import com.gushiyingxiong.lib.download.DownloadInfo;

/**
 * One download: its key is the URL it is fetched from.
 */
public class DownloadTask extends DownloadInfo {
    protected String key;

    public String getKey() {
        return key;
    }
}
