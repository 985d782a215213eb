/* Stand-in for the maker's own download library (not published); only what the app calls. */
package com.gushiyingxiong.lib.download;

/**
 * What a DownloadManager hands its tasks to.
 */
public interface DownloadTaskHandler {
}
