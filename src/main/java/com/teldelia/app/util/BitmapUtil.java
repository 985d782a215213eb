/*
 * Bitmap helpers. roundCorners masks an image onto a new ARGB bitmap, and createBitmapSafe
 * allocates with a retry and a placeholder fallback. Both compressToFile overloads lower JPEG
 * quality until the output fits a KB limit, then write it to a file. getExifRotation reads the
 * EXIF orientation, which loadRotatedBitmap uses to produce an upright copy.
 */
package com.teldelia.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 提供一些BitMap相关的方法
 *
 */
public class BitmapUtil {
    /**
     * 圆角
     * 如果要圆形，可以将conners设为宽高的二分之一
     */
    public static Bitmap roundCorners(Bitmap bitmap, float conners) {
        // A null bitmap gives null back.
        if (bitmap == null) {
            return null;
        }

        // The result can be a 1x1 placeholder if allocation fails.
        Bitmap result = createBitmapSafe(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(result);
        Paint paint = new Paint();
        Rect r = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rf = new RectF(r);

        paint.setAntiAlias(true);
        // Clears to fully transparent so that everything outside the rounded rectangle stays
        // transparent.
        cvs.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The rounded rectangle acts as a mask; only its alpha matters to the next step.
        cvs.drawRoundRect(rf, conners, conners, paint);

        // SRC_IN keeps source pixels only where the mask was drawn, clipping the image to the
        // rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        cvs.drawBitmap(bitmap, r, r, paint);
        return result;
    }

    /**
     * On OutOfMemoryError it asks for garbage collection and retries once; a second failure or any
     * other exception yields a 1x1 ALPHA_8 bitmap instead of null.
     */
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
        Bitmap bm = null;
        try {
            bm = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                bm = Bitmap.createBitmap(width, height, config);
            } catch (OutOfMemoryError e1) {
            }
        } catch (Exception e) {
        }

        if (bm == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }

        return bm;
    }

	/**
	 * 压缩图片到指定大小
	 * @return 是否成功写入文件
	 */
	public static boolean compressToFile(String fileFrom, String toFilePath, int maxSizeK) {
		// An empty path or a non-positive limit returns false without touching any file.
		if (TextUtils.isEmpty(fileFrom) || TextUtils.isEmpty(toFilePath) || maxSizeK <= 0) {
			return false;
		}

		// The source is decoded synchronously through the image loader, using a URI built from the
		// path.
		Bitmap bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(ImageIntentUtil.getUriFromPath(fileFrom));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality steps 100, 90, ..., 10, and the quality 10 output is written even if it is still
		// over the limit. Size is compared in whole KB, so for maxSizeK 100 anything up to 103,423
		// bytes passes.
		while (baos.size() / 1024 > maxSizeK) {
			options -= 10;
			if (options <= 0) {
				break;
			}
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(toFilePath);
			baos.writeTo(fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
					bitmap.recycle();
				} catch (IOException e) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 压缩图片到指定大小
	 * @param toFilePath
	 *            指定保存的路径【包括文件名】【目录必须存在】
	 * @return 是否成功写入文件
	 */
	public static boolean compressToFile(Bitmap bitmap, String toFilePath, int maxSizeK) {
		if (bitmap == null || TextUtils.isEmpty(toFilePath) || maxSizeK <= 0) {
			return false;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Same quality loop as the path overload: with maxSizeK 50, a 60 KB output at quality 90
		// and a 45 KB output at 80 means quality 80 is written.
		while (baos.toByteArray().length / 1024 > maxSizeK) {
			options -= 10;
			if (options <= 0) {
				break;
			}
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		FileOutputStream fos = null;
		try {
			// The target directory must already exist; if the file cannot be opened, false is
			// returned.
			fos = new FileOutputStream(toFilePath);
			baos.writeTo(fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					return false;
				}
			}
		}

		return true;
	}

    /**
     * 获取图片的旋转角度
     */
    public static int getExifRotation(String filepath) {
        // Returns 0 for normal, flipped or unknown orientations, and when the EXIF data cannot be
        // read.
        int result = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);

            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * 加载方向正确的图片
     */
    public static Bitmap loadRotatedBitmap(String path) {
        Bitmap result = null;
        int rotate = getExifRotation(path);
        // With no rotation this returns null, so the caller must load the plain image itself.
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(ImageIntentUtil.getUriFromPath(path));
            Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may return the same instance; the original is recycled only when a new
            // bitmap was produced.
            if (bmp != bitmap) {
                bitmap.recycle();
                bitmap = bmp;
            }
            result = bitmap;
        }
        return result;
    }
}
