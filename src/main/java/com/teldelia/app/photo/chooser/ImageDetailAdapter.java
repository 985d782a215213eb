/*
 * This grid adapter shows one thumbnail for each image path. Each cell's image view is tagged with
 * its path before ImageLoader is asked for the bitmap. The loader either returns the bitmap at
 * once or calls back later with the uri. The callback looks up the view that currently holds that
 * tag in the grid, so a late bitmap lands only in a view still tagged with its path.
 */
package com.teldelia.app.photo.chooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teldelia.app.util.DensityUtils;
import com.teldelia.app.util.DeviceUtil;
import com.teldelia.kline.R;

import java.util.ArrayList;

public class ImageDetailAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private View gridView = null;
	private Point itemSize;

	public ImageDetailAdapter(Context context, ArrayList<String> paths,
			View gridView) {
		super();
		this.imagePaths = paths;
		this.context = context;
		this.gridView = gridView;

		// The requested bitmap size is a third of the screen width by 150 dp. For example, a
		// screen 1080 px wide gives columns 360 px wide.
		int columnWidth = DeviceUtil.getScreenSize(context)[0] / 3;
		int itemHeight = DensityUtils.dpToPx(context, 150);
		itemSize = new Point(columnWidth, itemHeight);
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	public String getImagePath(int position) {
		// A negative position returns null instead of looking up a path.
		if (position >= 0 && position <= imagePaths.size()) {
			return imagePaths.get(position);
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		return getImagePath(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated and its MyImageView is kept in a holder stored as the view's tag,
		// so recycled cells skip findViewById.
		DetailViewHolder holder = null;
		if (convertView == null) {
			holder = new DetailViewHolder();
			LayoutInflater inflater = LayoutInflater
					.from(context);
			convertView = inflater.inflate(
					R.layout.griditem_image_chooser_detail, null);

			holder.thumbnail = (MyImageView) convertView
					.findViewById(R.id.list_item_iv);

			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}

		String imagePath = getImagePath(position);
		// Retagging a recycled cell with the new path means a callback for its old path no longer
		// finds this view.
		holder.thumbnail.setTag(imagePath);
		Bitmap bmp = ImageLoader.getInstance().loadImage(
				imagePath, this.itemSize,
				new ImageLoader.ImageLoadCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String uri) {
						ImageView iv = (ImageView) gridView
								.findViewWithTag(uri);
						if (bitmap != null && iv != null) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
		// A bitmap returned at once is shown immediately. Otherwise the pic_thumb placeholder
		// stays until the callback sets the loaded image.
		if (bmp != null) {
			holder.thumbnail.setImageBitmap(bmp);
		} else {
			holder.thumbnail.setImageResource(R.drawable.pic_thumb);
		}

		return convertView;
	}

	static class DetailViewHolder {
		public MyImageView thumbnail;
	}
}
