/*
 * Collects crop settings and turns them into an explicit intent for CropImageActivity; the fluent
 * setters may be called in any order, and buildIntent reads the fields as they stand when it is
 * called.
 */
package com.teldelia.app.photo.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Builds the intent for the in-app crop screen, with the extras of the system crop intent.
 */
public class CropBuilder {

	private final int ratioX;
	private final int ratioY;
	private final int outX;
	private final int outY;
	private final Uri target;
	private Uri source;
	/**
	 * The stored string must name a Bitmap.CompressFormat constant, because CropImageActivity
	 * looks it up with valueOf.
	 */
	private String outputFormat = Bitmap.CompressFormat.JPEG.toString();
	private int quality = 90;
	private boolean returnData;
	private boolean scale;

	public CropBuilder(int ratioX, int ratioY, int outX, int outY, Uri target) {
		this.ratioX = ratioX;
		this.ratioY = ratioY;
		this.outX = outX;
		this.outY = outY;
		this.target = target;
	}

	public CropBuilder setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
		return this;
	}

	public CropBuilder setQuality(int quality) {
		this.quality = quality;
		return this;
	}

	public CropBuilder setReturnData(boolean returnData) {
		this.returnData = returnData;
		return this;
	}

	public CropBuilder setScale(boolean scale) {
		this.scale = scale;
		return this;
	}

	public CropBuilder setSource(Uri source) {
		this.source = source;
		return this;
	}

	public Intent buildIntent(Activity activity) {
		Intent intent = new Intent(activity, CropImageActivity.class);
		// Without setSource the data is null, and the crop screen shows its load error and closes.
		intent.setData(source);
		intent.putExtra("aspectX", ratioX);
		intent.putExtra("aspectY", ratioY);
		intent.putExtra("outputX", outX);
		intent.putExtra("outputY", outY);
		// target is where the crop screen writes the image; when it is null, nothing is written.
		intent.putExtra("output", target);
		intent.putExtra("outputFormat", outputFormat);
		intent.putExtra("quality", quality);
		intent.putExtra("return-data", returnData);
		intent.putExtra("scale", scale);
		return intent;
	}
}
