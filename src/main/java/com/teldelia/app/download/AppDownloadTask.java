/*
 * Download task handler that adds nothing to BaseDownloadTask; DownloadService registers it with
 * the manager.
 */
package com.teldelia.app.download;

import com.gushiyingxiong.lib.download.BaseDownloadTask;

public class AppDownloadTask extends BaseDownloadTask {

}
