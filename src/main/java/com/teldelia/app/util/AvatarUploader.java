/*
 * Uploads a local avatar image to Qiniu cloud storage through the Qiniu UploadManager and reports
 * the stored image's URL through a callback. uploadAvatar reads the upload token and URL prefix
 * from the application's PreConfig. When the image is larger than 500 KB, it compresses the image
 * into a temporary file in the upload directory. It then uploads either that file or the original
 * under a key built from the user id and the current time. The completion handler reports success
 * or failure, and it deletes the temporary file if that file was the one uploaded.
 */
package com.teldelia.app.util;

import android.graphics.Bitmap;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.teldelia.app.KlineApplication;
import com.teldelia.app.model.entity.PreConfig;
import com.teldelia.app.model.path.AppPaths;

import org.json.JSONObject;

/**
 * 头像上传类
 * 
 */
public class AvatarUploader
{
    /**
     * 头像上传回调接口
     * 
     */
    public interface UploadCallback
    {
        /**
         * Receives the PreConfig URL prefix joined with the upload key, which is the address of
         * the stored image.
         */
        public void onSuccess(String avatar);

        public void onFailure();
    }

    /**
     * 上传头像
     * @param avatar 头像路径
     * @param callback 回调接口
     */
    public static void uploadAvatar(final String avatar,
            final UploadCallback callback)
    {
        PreConfig preConfig = KlineApplication.getKlineApplication()
                .getPreConfig();
        final String token = preConfig.getQToken();
        final String avatarPrefix = preConfig.getQUrlPrefix();

        // All uploads use this one temporary path, and flag 1 replaces any file left there by an
        // earlier upload with an empty one.
        final String uploadFilePath = AppPaths.Dirs.UPLOAD_DIR
                + "avatar_pic.tmp";
        FileUtil.createFile(uploadFilePath, 1);
        // 压缩文件
        // 判断文件大小 > 500 *1024
        boolean write = false;
        Bitmap b = BitmapUtil.loadRotatedBitmap(avatar);
        // getByteCount measures decoded pixel memory, not file size. For example, a 1000x1000
        // ARGB_8888 bitmap takes 4,000,000 bytes, about 3906 KB, so it is compressed from the
        // bitmap. The file-size branch runs only when decoding failed or the bitmap is 500 KB or
        // smaller.
        if (b != null && b.getByteCount() / 1024 > 500)
        {

            write = BitmapUtil.compressToFile(b, uploadFilePath,
                    500);
        }
        else if (FileUtil.getFileSize(avatar) / 1024 > 500)
        {
            write = BitmapUtil.compressToFile(avatar, uploadFilePath,
                    500);
        }

        // 写入文件失败或者图片不到500kb，就直接上传原始文件
        if (b != null)
            b.recycle();
        // Only a successful compression switches the upload to the temporary file.
        final String realPath = write ? uploadFilePath : avatar;
        String key = buildUploadKey();
        // The kline.upload.url setting replaces the cloud's upload host.
        String uploadUrl = System.getProperty("kline.upload.url");
        // Without the property, the default configuration is used. With it, both service addresses
        // of the zone point at that one URL.
        UploadManager upMgr = uploadUrl == null ? new UploadManager()
                : new UploadManager(new Configuration.Builder().zone(new Zone(
                        new ServiceAddress(uploadUrl), new ServiceAddress(uploadUrl))).build());
        upMgr.put(realPath, key, token, new UpCompletionHandler()
        {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response)
            {
                if (info == null || !info.isOK())
                {
                    if (callback != null)
                        callback.onFailure();
                }
                else
                {
                    if (callback != null)
                        callback.onSuccess(avatarPrefix + key);
                }
                // Compares paths, so the temporary file is deleted only when it was the one
                // uploaded, whether the upload succeeded or failed.
                if (realPath.equals(uploadFilePath))
                {
                    FileUtil.deleteRecursively(uploadFilePath);
                }
            }

        }, null);
    }

    // 由用户id和当前时间生成上传key
    private static String buildUploadKey()
    {
        // Two calls by the same user in the same millisecond produce the same input, and therefore
        // the same key.
        String raw = String.format("vp%s%s", UserSession.getInstance()
                .getUser().uid, System.currentTimeMillis());
        return new MD5Util().getMD5ofStr(raw);
    }
}
