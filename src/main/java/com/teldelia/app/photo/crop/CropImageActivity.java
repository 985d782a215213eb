/*
 * Takes every setting from the intent extras: onCreate decodes and centre-crops the image once
 * into cropped, and save reuses that bitmap, so saving never decodes again. The left title button
 * cancels and the right one saves; both finish the screen.
 */
package com.teldelia.app.photo.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.teldelia.kline.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen started by CropBuilder: shows the centre of the source image cut to the aspect
 * ratio; save writes it, scaled to outputX x outputY when scale is set, to the output Uri and
 * returns RESULT_OK.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	/**
	 * Set once in onCreate and only when decoding succeeded; otherwise the screen finishes.
	 */
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
		findViewById(R.id.title_bar_right_tv).setOnClickListener(this);
		Intent intent = getIntent();
		// The output size steers the sampling; it is 0 when the extras are missing.
		Bitmap source = decode(intent.getData(), intent.getIntExtra("outputX", 0), intent.getIntExtra("outputY", 0));
		if (source == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			// Finishing without setResult reports RESULT_CANCELED to the caller.
			finish();
			return;
		}
		// Aspect values below 1 become 1, so centerCrop never divides by zero.
		cropped = centerCrop(source, Math.max(1, intent.getIntExtra("aspectX", 1)), Math.max(1, intent.getIntExtra("aspectY", 1)));
		((ImageView) findViewById(R.id.image)).setImageBitmap(cropped);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_right_tv) {
			save();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void save() {
		Intent intent = getIntent();
		Bitmap bitmap = cropped;
		int outX = intent.getIntExtra("outputX", 0);
		int outY = intent.getIntExtra("outputY", 0);
		// Scaling is skipped unless scale is set and both sizes are positive; otherwise the crop
		// is saved at its own size.
		if (intent.getBooleanExtra("scale", false) && outX > 0 && outY > 0) {
			bitmap = Bitmap.createScaledBitmap(cropped, outX, outY, true);
		}
		Uri output = intent.getParcelableExtra("output");
		Intent result = new Intent();
		if (output != null) {
			String format = intent.getStringExtra("outputFormat");
			Bitmap.CompressFormat compressFormat = format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format);
			try {
				OutputStream out = getContentResolver().openOutputStream(output);
				try {
					bitmap.compress(compressFormat, intent.getIntExtra("quality", 90), out);
				} finally {
					// The stream is closed even when compress throws.
					out.close();
				}
			} catch (IOException e) {
				// A failed write shows the error message and ends the screen as cancelled.
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			// The Uri that was written goes back as the result data; without an output Uri the
			// data stays empty.
			result.setData(output);
		}
		if (intent.getBooleanExtra("return-data", false)) {
			result.putExtra("data", bitmap);
		}
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Decodes the image, sampled down while it stays at least twice the output size.
	 */
	private Bitmap decode(Uri uri, int outX, int outY) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The bounds pass consumes the stream, so a second stream is opened for the real
			// decode.
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// For a 4000x3000 image and output 300x300 the loop stops at 4, giving 1000x750, which
			// is still at least twice 300 on each side.
			while (options.outWidth / (sample * 2) >= Math.max(outX, 1) * 2
					&& options.outHeight / (sample * 2) >= Math.max(outY, 1) * 2) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException | SecurityException e) {
			return null;
		}
	}

	private static Bitmap centerCrop(Bitmap source, int ratioX, int ratioY) {
		int width = source.getWidth();
		int height = source.getHeight();
		// Cross-multiplying compares width/height with ratioX/ratioY without dividing: a 1000x750
		// source at 1:1 keeps 750x750 starting at x 125, y 0.
		if (width * ratioY > height * ratioX) {
			width = height * ratioX / ratioY;
		} else {
			height = width * ratioY / ratioX;
		}
		return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
				Math.max(1, width), Math.max(1, height));
	}
}
