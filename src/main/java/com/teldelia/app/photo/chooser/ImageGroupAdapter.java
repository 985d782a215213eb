/*
 * This grid adapter shows one cell per image group, with its directory name, its image count and a
 * cover thumbnail taken from the first path. Each cover view is tagged with that path before
 * ImageLoader is asked for it. A bitmap that arrives later is placed through findViewWithTag on
 * the grid, so it only reaches a cell still showing that group. The groups list is held as given,
 * and getCount reads its size directly.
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
import android.widget.TextView;

import com.teldelia.app.util.DensityUtils;
import com.teldelia.app.util.DeviceUtil;
import com.teldelia.kline.R;

import java.util.List;

public class ImageGroupAdapter extends BaseAdapter {

	private Context context = null;
	private List<ImageGroup> groups = null;
	private View gridView = null;
	private Point itemSize;

	private int columnWidth;
	private int itemHeight;

	public ImageGroupAdapter(Context context, List<ImageGroup> groups,
			View gridView) {
		super();
		this.groups = groups;
		this.context = context;
		this.gridView = gridView;
		// Each cell asks for a bitmap half the screen wide and 150 dp high. For example, a screen
		// 1080 px wide gives 540 px.
		this.columnWidth = DeviceUtil.getScreenSize(context)[0] / 2;
		this.itemHeight = DensityUtils.dpToPx(context, 150);
		this.itemSize = new Point(columnWidth, itemHeight);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	public ImageGroup getGroup(int position) {
		if (position >= 0 && position <= groups.size()) {
			return groups.get(position);
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		// The first use of a cell inflates it and caches its three child views in a holder set as
		// the tag. Later uses read that holder back.
		if (convertView == null) {
			holder = new GroupViewHolder();
			LayoutInflater inflater = LayoutInflater
					.from(context);
			convertView = inflater.inflate(R.layout.griditem_image_chooser,
					null);

			holder.thumbnail = (MyImageView) convertView
					.findViewById(R.id.group_item_image_iv);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.group_item_title_tv);
			holder.countView = (TextView) convertView
					.findViewById(R.id.group_item_count_tv);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		ImageGroup group = getGroup(position);
		// When the group is null, none of the views are updated, so a recycled cell keeps what it
		// showed before.
		if (group != null) {
			String imagePath = group.getFirstImagePath();

			holder.titleView.setText(group.getDirName());
			// The count is formatted into the image_count string resource, so a group of 12 paths
			// passes 12 as the format argument.
			holder.countView.setText(context.getString(R.string.image_count,
					group.getImageCount()));

			// The cover path is the tag that the load callback searches for. An empty group tags
			// the view with an empty string.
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
			// is shown until the callback delivers the image.
			if (bmp != null) {
				holder.thumbnail.setImageBitmap(bmp);
			} else {
				holder.thumbnail.setImageResource(R.drawable.pic_thumb);
			}
		}

		return convertView;
	}

	static class GroupViewHolder {
		public MyImageView thumbnail;
		public TextView titleView;
		public TextView countView;
	}
}
