/*
 * Concrete download service that pairs a DefaultTaskHandler with a DownloadTask added when the
 * service is created.
 */
package com.teldelia.common.download;

import com.gushiyingxiong.lib.download.Task;
import com.gushiyingxiong.lib.download.TaskHandler;
import com.teldelia.app.util.DefaultTaskHandler;

public class DownloadService extends BaseDownloadService {

	@Override
	protected TaskHandler createTaskHandler() {
		return new DefaultTaskHandler();
	}

	@Override
	protected Task createTask() {
		return new DownloadTask();
	}
}
