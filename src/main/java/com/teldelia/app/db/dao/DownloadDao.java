/*
 * Persists download records through the content provider at DownloadUri.DOWNLOADS_URI. A single
 * synchronized instance, bound to the application context, writes changed DownloadInfo fields back
 * onto the row matched by its key.
 */
package com.teldelia.app.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.gushiyingxiong.lib.download.DownloadInfo;
import com.teldelia.app.BaseApplication;
import com.teldelia.app.db.CursorReader;
import com.teldelia.app.db.uri.DownloadUri;

public class DownloadDao extends CursorReader<DownloadInfo>{
    private static DownloadDao instance;
    
    private DownloadDao(Context context){
        super(context);
    }
    
    /**
     * Synchronized so that two threads racing on first use cannot build two instances. Throws
     * IllegalArgumentException while BaseApplication.getInstance() returns null.
     */
    public static synchronized DownloadDao getInstance(){
        if (instance==null){
            BaseApplication context = BaseApplication.getInstance();
            if (context == null){
                throw new IllegalArgumentException("context is null!");
            }
            instance = new DownloadDao(context);
        }
        return instance;
    }

    /**
     * Returns the number of rows the resolver reports updated, widened from int; 0 means no row
     * matched the selection.
     */
    public long updateValues(ContentValues values, String selection, String[] selectionArgs){
        return context.getContentResolver().update(DownloadUri.DOWNLOADS_URI, values, selection, selectionArgs);
    }
    
    /**
     * Writes every listed field of download onto the row whose key column equals key, passed as a
     * bound argument. The key column itself is left unchanged, and the return value is the updated
     * row count.
     */
    public long updateDownload(DownloadInfo download, String key){
        String selection = "key = ? ";
        String[] selectionArgs = {key};
        
        ContentValues values = new ContentValues();
        values.put("filePath", download.getFilePath());
        values.put("fileName", download.getFileName());
        values.put("fileSize", download.getFileSize());
        values.put("mimeType", download.getMimeType());
        values.put("haveRead", download.getHaveRead());
        values.put("state", download.getState());
        values.put("classid", download.getClassId());
        values.put("ext1", download.getExt1());
        values.put("ext2", download.getExt2());
        values.put("ext3", download.getExt3());
        values.put("ext4", download.getExt4());
        values.put("ext5", download.getExt5());
        return updateValues(values, selection, selectionArgs);
    }

}
