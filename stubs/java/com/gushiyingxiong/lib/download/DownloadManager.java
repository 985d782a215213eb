/* Stand-in for the maker's own download library (not published); only what the app calls, doing real downloads. */
package com.gushiyingxiong.lib.download;

import com.gushiyingxiong.download.core.DownloadSaver;
import com.gushiyingxiong.download.core.DownloadTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs download tasks one after another on a worker thread: each handler in turn until one
 * succeeds, then the config (when it is a saver) keeps the task's final state.
 */
public class DownloadManager {
    private final DownloadConfig config;
    private final Logger logger;
    private final List<DownloadTaskHandler> handlers = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DownloadManager(DownloadConfig config, Logger logger) {
        this.config = config;
        this.logger = logger;
    }

    public void addTaskHandler(DownloadTaskHandler handler) {
        handlers.add(handler);
    }

    public void download(final DownloadTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskHandler handler : handlers) {
                    if (handler.handle(task)) {
                        break;
                    }
                }
                logger.log(Level.FINE, "download " + task.getKey() + " state " + task.getState());
                if (config instanceof DownloadSaver) {
                    ((DownloadSaver) config).save(task);
                }
            }
        });
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
