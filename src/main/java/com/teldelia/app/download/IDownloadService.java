/*
 * Empty type through which clients hold the download service binder.
 */
package com.teldelia.app.download;

public interface IDownloadService {

}
