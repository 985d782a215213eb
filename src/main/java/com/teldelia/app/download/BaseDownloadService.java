/*
 * Android service that owns one DownloadManager for its lifetime. onCreate builds the manager from
 * the subclass's createConfig and registers the handler from createTaskHandler when there is one,
 * and onDestroy shuts it down. Binding returns a DownloadBinder, which clients cast to
 * IDownloadService.
 */
package com.teldelia.app.download;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gushiyingxiong.lib.download.DownloadConfig;
import com.gushiyingxiong.lib.download.DownloadManager;
import com.gushiyingxiong.lib.download.DownloadTaskHandler;
import com.teldelia.app.service.BaseService;
import com.teldelia.app.util.DebugUtils;

/**
 * 下载服务基类
 */
public abstract class BaseDownloadService extends BaseService {

    private IBinder binder = new DownloadBinder();
    private DownloadManager manager;

    /**
     * Empty binder; DownloadClient casts it to IDownloadService when the connection comes up.
     */
    class DownloadBinder extends Binder implements IDownloadService {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        manager = new DownloadManager(createConfig(), DebugUtils.getLogger());
        // 下载任务处理
        final DownloadTaskHandler handler = createTaskHandler();
        if (handler != null) {
            manager.addTaskHandler(handler);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        manager.shutdown();
    }

    /**
     * May return null, in which case onCreate adds no handler to the manager.
     */
    protected abstract DownloadTaskHandler createTaskHandler();

    /**
     * 下载的配置信息
     * @return config
     */
    protected abstract DownloadConfig createConfig();

}
