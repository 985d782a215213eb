/*
 * Holds the content URI of the downloads table in the klinedb provider.
 */
package com.teldelia.app.db.uri;

import android.net.Uri;

import com.teldelia.app.db.DbColumns;

/**
 * 下载表
 */
public class DownloadUri implements DbColumns {
    public static final Uri DOWNLOADS_URI = Uri.parse("content://klinedb/downloads");
}
