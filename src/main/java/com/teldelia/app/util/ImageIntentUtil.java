/*
 * Starts activities that pick or crop images, and converts file paths to Uris. pickImage chooses
 * between the app's own chooser, the gallery and the document picker, and falls back to the
 * chooser when launching throws. The crop methods either send the "com.android.camera.action.CROP"
 * intent or build one with the app's CropBuilder, and both first place a .nomedia file in the
 * image temp directory. Results arrive in the calling Activity's onActivityResult under the given
 * request code.
 */
package com.teldelia.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.teldelia.app.model.path.AppPaths;
import com.teldelia.app.photo.chooser.ImageChooserActivity;
import com.teldelia.app.photo.crop.CropBuilder;

import java.io.File;

/**
 * 图片Intent工具类
 * 
 */
public class ImageIntentUtil
{
    /**
     * 获取uri
     */
    public static Uri getFileUri(Context context, String filePath)
    {
        Uri uri = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
        {
            uri = FileProvider.getUriForFile(context,
                    "com.teldelia.kline.fileProvider", new File(filePath));
        }
        else
        {
            uri = Uri.fromFile(new File(filePath));
        }
        return uri;
    }

    /**
     * @param parent 父容器
     * @param prefer 是否优先使用系统默认图片选择器
     */
    public static void pickImage(Activity parent, boolean prefer)
    {
        try
        {
            // The caller's onActivityResult must match these request codes: 517 for the chooser,
            // 514 for the gallery and 513 for documents.
            if (!prefer)
                ImageIntentUtil.pickFromChooser(parent, 517);
            else
            {
                // ACTION_OPEN_DOCUMENT exists only from KitKat, so older releases use
                // ACTION_GET_CONTENT.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    ImageIntentUtil.pickFromGallery(parent, 514);
                else
                    ImageIntentUtil.pickFromDocuments(parent, 513);
            }
        } catch (Exception e)
        {
            // Reached for example when no installed app handles the intent
            // (ActivityNotFoundException). This fallback launch is not guarded itself.
            ImageIntentUtil.pickFromChooser(parent, 517);
        }
    }

    /**
     * 从图库中选择
     */
    public static void pickFromGallery(Activity activity, int requestCode)
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从文件夹中选择
     */
    public static void pickFromDocuments(Activity activity, int requestCode)
    {
        Intent openPicIntent = new Intent(
                Intent.ACTION_OPEN_DOCUMENT);
        // CATEGORY_OPENABLE limits the results to documents that can be opened as a stream.
        openPicIntent.addCategory(Intent.CATEGORY_OPENABLE);
        openPicIntent.setType("image/*");
        activity.startActivityForResult(openPicIntent, requestCode);
    }

    /**
     * 从自定义图片选择器中选择
     */
    public static void pickFromChooser(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, ImageChooserActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     *  裁剪图片， 使用系统的裁剪功能<br>
     */
    public static void cropImage(Activity activity, final Uri inputUri, Uri outUri,
            int outX, int outY, int requestCode)
    {
        cropImageWithOptions(activity, inputUri, outUri, outX, outY, 1, 1, requestCode);
    }

    /**
     *  裁剪图片， 使用系统的裁剪功能
     */
    public static void cropImageWithOptions(Activity activity, final Uri inputUri, Uri outUri,
            int outX, int outY, int aspectX, int aspectY, int requestCode)
    {
        FileUtil.createNoMediaFile(AppPaths.Dirs.IMAGE_TEMP_DIR);
        // Only apps that register this action handle it; if none does, startActivityForResult
        // throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
        {
            // Uses the same SDK threshold as getFileUri, so content Uris from FileProvider come
            // with read access for the crop app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX); // 裁剪框比例
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outX); // 输出图片大小
        intent.putExtra("outputY", outY);
        intent.putExtra("scale", true);// 去黑边
        intent.putExtra("output", outUri);
        // With return-data false, the crop result is written to outUri instead of being returned
        // as a bitmap extra.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪图片， 使用自定义的裁剪功能
     */
    public static void cropImageCustom(Activity activity, Uri sourcePath,
            Uri targetPath, int outX, int outY,
            int requestCode)
    {
        cropImageCustomWithOptions(activity, sourcePath, targetPath, outX, outY, 1, 1, requestCode);
    }

    /**
     * 裁剪图片， 使用自定义的裁剪功能
     */
    public static void cropImageCustomWithOptions(Activity activity, Uri sourcePath,
            Uri targetPath, int outX, int outY, int ratioX, int ratioY,
            int requestCode)
    {
        FileUtil.createNoMediaFile(AppPaths.Dirs.IMAGE_TEMP_DIR);
        // CropBuilder takes the ratio first and then the output size, which differs from this
        // method's parameter order.
        CropBuilder builder = new CropBuilder(ratioX, ratioY, outX,
                outY, targetPath);
        builder.setOutputFormat(Bitmap.CompressFormat.JPEG.toString());
        builder.setQuality(100);//不压缩
        builder.setReturnData(false);
        builder.setScale(true);
        builder.setSource(sourcePath);
        Intent intent = builder.buildIntent(activity);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 将图片路径转换成uri
     */
    public static String getUriFromPath(String path)
    {
        Uri uri = Uri.fromFile(new File(path));
        return Uri.decode(uri.toString());
    }
}
