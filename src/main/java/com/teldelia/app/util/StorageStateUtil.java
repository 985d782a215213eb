package com.teldelia.app.util;

import android.os.Environment;

/**
 * 存储设备状态工具类
 *
 */
public class StorageStateUtil {
	  /**
     * Whether there is an external storage device that can be written at the
     * moment.
     */
    public static boolean isExternalStorageMounted() {
        String storageState = Environment.getExternalStorageState();
       
        // Only MEDIA_MOUNTED counts. Read-only mounts and every other state return false.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
     
        return false;
    }
}
