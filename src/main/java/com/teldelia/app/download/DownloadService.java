/*
 * Concrete download service that supplies DbSaveAction as the download configuration and
 * AppDownloadTask as the task handler.
 */
package com.teldelia.app.download;

import com.gushiyingxiong.lib.download.DownloadConfig;
import com.gushiyingxiong.lib.download.DownloadTaskHandler;
import com.teldelia.app.util.DbSaveAction;

public class DownloadService extends BaseDownloadService {

    @Override
    protected DownloadConfig createConfig() {
        return new DbSaveAction();
    }

    @Override
    protected DownloadTaskHandler createTaskHandler() {
        return new AppDownloadTask();
    }
    
    
}
