/*
 * Empty interface that inherits the _id and _count column names from BaseColumns.
 */
package com.teldelia.app.db;

import android.provider.BaseColumns;

public interface DbColumns extends BaseColumns {

}
