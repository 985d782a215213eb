package com.teldelia.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * drawable://icon
 * drawable://6000102
 * drawable://icon?w=200
 * drawable://icon?w=200&h=200
 */
public class DrawableUriLoader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

    public DrawableUriLoader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromDrawable(String imageUri, Object extra) {
        InputStream is = null;
        String path = null;

        int index = imageUri.indexOf('?');
        if (index == -1) {
            path = imageUri.substring("drawable://".length(), imageUri.length());
        } else {
            path = imageUri.substring("drawable://".length(), index);
        }

        int resId = 0;

        // "6000102" goes to parseInt, while "icon" goes to the name lookup.
        if (path.matches("\\d+")) {
            resId = Integer.parseInt(path);
        } else {
            resId = DensityUtils.getResIdByName(path);
        }
        is = context.getResources().openRawResource(resId);
        Map<String, String> params = parseQueryParams(imageUri);

        if (params != null) {
            int width = 0;
            int height = 0;

            if (params.containsKey("w")) {
                width = Integer.parseInt(params.get("w"));
            }

            if (params.containsKey("h")) {
                height = Integer.parseInt(params.get("h"));
            }

            try {
                // A single dimension, such as w=200 alone, returns the raw resource stream
                // unresized.
                if (width != 0 && height != 0) {
                    Bitmap bm = decodeSampledBitmap(is, width, height);
                    // The original resource stream is closed before it is replaced by the PNG
                    // stream.
                    is.close();
                    is = bitmapToStream(bm);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    private InputStream bitmapToStream(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] byteArray = bos.toByteArray();
        return new ByteArrayInputStream(byteArray);
    }

    private Bitmap decodeSampledBitmap(InputStream is, int width, int height) throws IOException {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        options.inSampleSize = calculateInSampleSize(options, width, height);

        options.inJustDecodeBounds = false;
        // Rewinds after the bounds-only pass so the second decode reads the image from the start;
        // this relies on the resource stream supporting reset.
        is.reset();
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

        // Sampling only divides by powers of two, so the result is then scaled to the exact
        // requested size.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = scaleBitmap(bitmap, width, height);
        }

        return bitmap;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // For a 1000x800 image and a 200x200 request, the halves are 500 and 400. Both exceed
            // 200, so the size becomes 2. Then 400/2 is not greater than 200, so it stays 2 and
            // decodes to about 500x400.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can return the same bitmap when the size already matches, so the
        // source is recycled only when a new bitmap was made.
        if (bitmap != newBitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    private Map<String, String> parseQueryParams(String imageUri) {
        int index = imageUri.indexOf('?');
        if (index == -1) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        String query = imageUri.substring(index + 1);

        String[] pairs = query.split("&");
        for (String pair : pairs) {
            String[] splits = pair.split("=");
            // A repeated key overwrites the earlier value.
            map.put(splits[0], splits[1]);
        }
        return map;
    }
}
