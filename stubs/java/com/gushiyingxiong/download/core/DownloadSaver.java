/* Stand-in for the maker's own download library (not published); only what the app calls. */
package com.gushiyingxiong.download.core;

import com.gushiyingxiong.lib.download.DownloadConfig;

/**
 * Config that keeps the state of each task that has run; true when it was stored.
 */
public abstract class DownloadSaver extends DownloadConfig {
    public abstract boolean save(DownloadTask task);
}
