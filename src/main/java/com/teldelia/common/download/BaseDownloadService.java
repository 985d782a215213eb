/*
 * Bound service that owns one DownloadManager. Subclasses supply its task handler and an optional
 * first task in onCreate. Clients bind to get a DownloadBinder that starts and cancels downloads
 * by URL, and onDestroy releases the manager.
 */
package com.teldelia.common.download;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gushiyingxiong.lib.download.DownloadListener;
import com.gushiyingxiong.lib.download.DownloadManager;
import com.gushiyingxiong.lib.download.Task;
import com.gushiyingxiong.lib.download.TaskHandler;
import com.teldelia.common.service.BaseService;
import com.teldelia.common.utils.DebugFlags;

public abstract class BaseDownloadService extends BaseService {

	private IBinder binder = new DownloadBinder();
	private DownloadManager downloadManager;

	@Override
	public void onCreate() {
		downloadManager = new DownloadManager(createTaskHandler(), DebugFlags.isDebug());
		Task task = createTask();
		// A null task means nothing is added when the service is created.
		if(task != null) {
			downloadManager.addTask(task);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		downloadManager.release();
	}

	protected abstract TaskHandler createTaskHandler();

	protected abstract Task createTask();

	/**
	 * The manager is set in onCreate, which Android runs before onBind, so binder calls reach a
	 * created manager.
	 */
	class DownloadBinder extends Binder implements IDownloadService {

		@Override
		public boolean startDownload(String url, String filePath, DownloadListener downloadListener) {
			return downloadManager.download(url, filePath, downloadListener);
		}

		@Override
		public void cancelDownload(String url) {
			downloadManager.cancel(url);
		}
	}
}
