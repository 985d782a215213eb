/* Stand-in for the maker's own download library (not published); only what the app calls. */
package com.gushiyingxiong.lib.download;

/**
 * The library's task handler, which the app's AppDownloadTask uses unchanged.
 */
public class BaseDownloadTask implements DownloadTaskHandler {
}
