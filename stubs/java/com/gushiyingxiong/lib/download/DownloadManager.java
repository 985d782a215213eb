/* Stand-in for the maker's own download library (not published); only what the app calls. */
package com.gushiyingxiong.lib.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * Keeps the task handlers the download service adds until it is shut down. Nothing in the app
 * submits a download, so no task ever reaches them.
 */
public class DownloadManager {
    private final List<DownloadTaskHandler> handlers = new CopyOnWriteArrayList<>();

    public DownloadManager(DownloadConfig config, Logger logger) {
    }

    public void addTaskHandler(DownloadTaskHandler handler) {
        handlers.add(handler);
    }

    public void shutdown() {
        handlers.clear();
    }
}
