/*
 * Saves a download task by updating its database row, found by the task's key, and reports success
 * when the update changes at least one row.
 */
package com.teldelia.app.util;

import com.gushiyingxiong.download.core.DownloadSaver;
import com.gushiyingxiong.download.core.DownloadTask;
import com.teldelia.app.db.dao.DownloadDao;

public class DbSaveAction extends DownloadSaver
{

    @Override
    public boolean save(DownloadTask t)
    {
        return DownloadDao.getInstance().updateDownload(t, t.getKey()) > 0;
    }

}
