/* Stand-in for the maker's own download library (not published); only what the app calls. */
package com.gushiyingxiong.lib.download;

/**
 * Settings of a DownloadManager; the saver subclass keeps each finished task.
 */
public abstract class DownloadConfig {
}
