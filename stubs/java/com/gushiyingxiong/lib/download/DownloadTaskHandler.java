/* Stand-in for the maker's own download library (not published); only what the app calls, doing real downloads. */
package com.gushiyingxiong.lib.download;

import com.gushiyingxiong.download.core.DownloadTask;

/**
 * Does the work of one download task; true when it succeeded.
 */
public interface DownloadTaskHandler {
    boolean handle(DownloadTask task);
}
