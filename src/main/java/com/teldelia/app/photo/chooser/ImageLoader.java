/*
 * Singleton thumbnail loader: loadImage answers from an LruCache or queues a decode on a
 * two-thread pool, and each finished bitmap goes into the cache and back to the caller on the main
 * thread. pause and resume share a lock and a flag that every queued decode checks before it
 * starts.
 */
package com.teldelia.app.photo.chooser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files as thumbnails of a given size on worker threads and keeps them in a
 * memory cache. While paused, the workers wait before decoding.
 */
public class ImageLoader {

	public interface ImageLoadCallback {
		void onImageLoaded(Bitmap bitmap, String uri);
	}

	private static ImageLoader instance;

	/**
	 * The limit is in bytes, since sizeOf returns each bitmap's byte count: a 256 MB heap limit
	 * gives a 32 MB cache.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Object pauseLock = new Object();
	private boolean paused = false;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Returns the cached bitmap, or null after starting a load whose bitmap (null if the file can
	 * not be decoded) goes to the callback on the main thread.
	 */
	public Bitmap loadImage(final String path, final Point size,
			final ImageLoadCallback callback) {
		// A hit returns at once, and the callback is never called.
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				waitWhilePaused();
				final Bitmap loaded = decode(path, size);
				// Failed decodes are not cached, so the next call for that path tries again; two
				// calls made before the first finishes both decode.
				if (loaded != null) {
					cache.put(path, loaded);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(loaded, path);
					}
				});
			}
		});
		return null;
	}

	/**
	 * Decodes already past their wait keep running; only those still queued hold back.
	 */
	public void pause() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	private void waitWhilePaused() {
		synchronized (pauseLock) {
			while (paused) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					// An interrupt ends the wait, and the decode proceeds even while paused.
					return;
				}
			}
		}
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps the image at least as large
	 * as the wanted size.
	 */
	private static Bitmap decode(String path, Point size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For a 4000x3000 file and size 200x200 the loop stops at 8, giving 500x375; a size of 0
		// counts as 1.
		while (options.outWidth / (sample * 2) >= Math.max(size.x, 1)
				&& options.outHeight / (sample * 2) >= Math.max(size.y, 1)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
