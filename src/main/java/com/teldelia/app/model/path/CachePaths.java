package com.teldelia.app.model.path;

/**
 * 缓存文件保存路径
 */
public class CachePaths {

    /**
     * 头像相机照片路径
     */
    public static final String AVATAR_CAMERA_TEMP = AppPaths.Dirs.CAMERA_CROP_DIR + "avatar_camera.temp";
    
    /**
     * banner相机照片路径
     */
    public static final String BANNER_CAMERA_TEMP = AppPaths.Dirs.CAMERA_CROP_DIR + "banner_camera.temp";


    /**
     * 观点相机照片路径
     */
    public static final String VIEWPOINT_CAMERA_TEMP = AppPaths.Dirs.CAMERA_CROP_DIR + "viewpoint_camera.temp";
    
    /**
     * 裁剪后的头像路径
     */
    public static final String AVATAR_CROP = AppPaths.Dirs.CAMERA_CROP_DIR + "avater_crop.jpg";
    
    /**
     * 裁剪后的banner路径
     */
    public static final String BANNER_CROP = AppPaths.Dirs.CAMERA_CROP_DIR + "banner_crop.jpg";

    


    
}
