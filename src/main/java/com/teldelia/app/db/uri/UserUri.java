/*
 * Holds the content URI of the user table in the klinedb provider.
 */
package com.teldelia.app.db.uri;

import android.net.Uri;

import com.teldelia.app.db.DbColumns;

public class UserUri implements DbColumns {
    
    public static final Uri USER_URI = Uri.parse("content://klinedb/user");
}
