/*
 * This is the first screen of the image picker. It builds a list of ImageGroup entries in a
 * background ImageGroupLoader and shows them in a grid. A tap opens ImageListActivity for that
 * group. onCreate starts loading through loadImages, the loader's callback fills the grid through
 * showGroups, and onActivityResult passes the chosen path back to this screen's caller before
 * finishing.
 */
package com.teldelia.app.photo.chooser;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.ui.base.BaseActivity;
import com.teldelia.app.util.StorageStateUtil;
import com.teldelia.kline.R;

import java.util.ArrayList;

public class ImageChooserActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ImageGroupAdapter imageAdapter = null;
	private ImageGroupLoader loadTask = null;
	private GridView imageGrid = null;

	/**
	 * This screen supplies no presenter.
	 */
	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitleText("选择图片");
		this.loadImages();
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		this.imageGrid = (GridView) inflater.inflate(
				R.layout.activity_image_chooser, container, false);
		// This pauses the shared ImageLoader while the grid is touch-scrolled or flung and resumes
		// it once scrolling goes idle.
		this.imageGrid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		return imageGrid;
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_title_bar, group, false);
	}

	private void loadImages() {
		// The loading indicator is hidden again in two places: the branch without mounted external
		// storage and the loader's callback.
		this.showLoading(R.string.loading);
		if (!StorageStateUtil.isExternalStorageMounted()) {
			this.hideLoading();
			this.showLongToast("没有sd卡");
		} else if (loadTask == null
				|| loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			// A new loader starts only when none exists or the last one is no longer RUNNING, so
			// repeated calls never run two loads at once.
			loadTask = new ImageGroupLoader(this, new ResultCallback() {
				@Override
				public void onResult(boolean status, String message, Object object) {
					hideLoading();
					// Anything other than a true status with an ArrayList result counts as failure
					// and shows the load-failed toast. The list's elements are cast to ImageGroup.
					if (status && null != object
							&& object instanceof ArrayList) {
						showGroups((ArrayList<ImageGroup>) object);
					} else {
						ImageChooserActivity.this.showLongToast("加载失败");
					}
				}
			});

			// An empty Void array is passed because the loader takes no parameters.
			TaskExecutor.execute(loadTask, new Void[0]);
		}
	}

	private void showGroups(ArrayList<ImageGroup> groups) {
		// An empty result shows a message dialog, and the adapter and click listener are still set
		// afterward.
		if (null == groups || groups.size() == 0) {
			this.showMessageDialog("没有图片");
		}
		imageAdapter = new ImageGroupAdapter(this, groups, this.imageGrid);
		this.imageGrid.setAdapter(imageAdapter);
		this.imageGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// getGroup returns null for a negative position, and in that case the tap does nothing.
		ImageGroup group = imageAdapter.getGroup(position);
		if (null != group) {
			ArrayList<String> filenames = group.getImagePaths();
			Intent intent = new Intent(this, ImageListActivity.class);
			intent.putExtra("extra_title", group.getDirName());
			intent.putStringArrayListExtra("extra_images", filenames);
			// 517 is the request code that onActivityResult matches below.
			startActivityForResult(intent, 517);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and any non-OK result are ignored, so this screen stays open.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 517) {
			// Only extra_path is copied into a fresh Intent for this screen's caller, and then
			// this screen finishes.
			Intent i = new Intent();
			i.putExtra("extra_path",
					data.getStringExtra("extra_path"));
			this.setResult(Activity.RESULT_OK, i);
			finish();
		}
	}
}
