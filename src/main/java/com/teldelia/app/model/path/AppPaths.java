package com.teldelia.app.model.path;

import android.os.Environment;

/**
 * 存储路径
 */
public class AppPaths {

    /**
     * 存放目录
     */
    public static class Dirs {
        /**
         * 存储根目录
         */
        public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().toString();

        /**
         * APP存储根目录
         */
        public static final String APP_DIR = EXTERNAL_ROOT + "/KlineFight/";
        
        /**
         * 日志
         */
        public static final String LOG_DIR = APP_DIR + "log/";

        /**
         * 分享目录
         */
        public static final String SHARE_DIR = APP_DIR + "share/";

        /**
         * 缓存目录
         */
        public static final String CACHE_DIR = APP_DIR + "cache/";

        /**
         * 下载目录
         */
        public static final String DOWNLOAD_DIR = APP_DIR + "download/";

        /**
         * 上传文件目录
         */
        public static final String UPLOAD_DIR = APP_DIR + "upload/";

        /**
         * 图片目录
         */
        public static final String IMAGE_DIR = APP_DIR + "image/";


        /**
         * 相机裁剪目录
         */
        public static final String CAMERA_CROP_DIR = CACHE_DIR + ".camera_crop/";

        /**
         * 图片缓存目录
         */
        public static final String IMAGE_TEMP_DIR = CACHE_DIR + ".image/";

        /**
         * APK下载目录
         */
        public static final String APK_DIR = DOWNLOAD_DIR + "apk/";
    }

}
